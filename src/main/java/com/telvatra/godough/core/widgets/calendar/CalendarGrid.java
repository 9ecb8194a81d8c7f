/*
 * Lays out a month as 42 day cells (six rows of seven, starting on a Sunday) and styles each cell
 * as outside the month, unavailable, selected or available. A day is available only if it passes
 * the optional start and end bounds, the weekend flag and the optional list of valid dates, which
 * are compared as yyyy-MM-dd strings. Tapping an available cell makes its day the selected date,
 * redraws the grid and passes a copy of that date to the chosen listener. A fling asks the change
 * listener to move one month (horizontal) or one year (vertical). Setters only store values, so
 * call them before setDisplayedMonth, because the cells are redrawn only by that call or by a tap.
 */
package com.telvatra.godough.core.widgets.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.android.util.CalendarUtils;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.format.ViewTheme;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Gesture callbacks are driven by onTouchEvent, which forwards every touch this view receives to
 * the detector built in init.
 */
public class CalendarGrid extends RelativeLayout implements GestureDetector.OnGestureListener, DateBindable {
    private GestureDetector gestureDetector;
    private DateChangeListener dateChangeRequestListener;
    private DateChosenListener dateChosenListener;
    /**
     * Null means there is no list. Entries are day keys in Locale.US yyyy-MM-dd form, so a match
     * ignores the time of day.
     */
    private Set<String> validDates;
    /**
     * View.inflate with a non-null root returns that root, so this field is this same view and the
     * cast succeeds.
     */
    CalendarGrid gridView;
    /**
     * Must be set by setDisplayedMonth before updateDays runs. Only its month and year choose the
     * grid, but its time of day is carried into every cell date.
     */
    Calendar displayedMonth;
    /**
     * Holds 42 cells in reading order, so index 0 is the top-left Sunday and index 41 is the
     * bottom-right Saturday.
     */
    ArrayList<DayCell> dayCells = new ArrayList<>();

    /**
     * setSelectedDate stores the caller's own object, while a tap stores the tapped cell's date.
     */
    private Calendar selectedDate;
    Calendar startDate;
    Calendar endDate;
    /**
     * Uses the same pattern and locale as setValidDates, so the keys built by isDateSelectable
     * match the keys in the list.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * False by default, so Saturdays and Sundays stay disabled until setWeekendSelectable(true) is
     * called.
     */
    private boolean weekendSelectable = false;

    public CalendarGrid(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CalendarGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CalendarGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        gestureDetector = new GestureDetector(context, this);
        gridView = (CalendarGrid) inflate(getContext(), ResourceIds.Layout.calendar_grid_v2, this);
        // Must come after inflation, because the cell ids are looked up in the inflated layout.
        findDayCells();
    }

    /**
     * Walks 42 consecutive days from the Sunday on or before the 1st and restyles each cell in
     * place, replacing every cell's date.
     */
    private void updateDays() {
        int displayedMonthNumber = displayedMonth.get(Calendar.MONTH);

        // Works on a clone so that stepping through the days leaves displayedMonth unchanged.
        Calendar mTime = (Calendar) displayedMonth.clone();
        mTime.set(Calendar.DAY_OF_MONTH, 1);
        int startday = mTime.get(Calendar.DAY_OF_WEEK);
        // Step back to the Sunday that starts the first grid row
        startday = 1 - (startday - 1);
        // Example: if the 1st is a Wednesday (DAY_OF_WEEK 4), startday is 1 - 3 = -2. A lenient
        // Calendar turns day -2 into three days before the 1st, which is the Sunday. If the 1st is
        // a Sunday (DAY_OF_WEEK 1), startday stays 1.
        mTime.set(Calendar.DAY_OF_MONTH, startday);
        // Six rows are needed: a 31-day month that starts on a Saturday reaches 6 + 31 = 37 cells,
        // which is more than 35.
        for (int i = 0; i < dayCells.size(); i++) {
            DayCell cell = dayCells.get(i);

            // Days from the neighbouring months still show their number but are disabled and get
            // no click listener in this pass.
            if (mTime.get(Calendar.MONTH) != displayedMonthNumber) {
                cell.textView.setText("" + mTime.get(Calendar.DATE));
                cell.textView.setEnabled(false);
                cell.textView.setTextColor(ContextCompat.getColor(getContext(), ResourceIds.Color2.secondaryText));
                cell.textView.setBackgroundColor(0); // Clear background for other months.
                ViewTheme.setTextEnabledColors(cell.textView, false);
                cell.textView.setContentDescription(getContext().getString(
                        ResourceIds.CoreStringIds.accessibility_not_valid_selection));
            } else if (!isDateSelectable(mTime) || mTime.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY && !isWeekendSelectable() || mTime.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && !isWeekendSelectable()) {
                // An in-month day lands here if it is out of bounds, missing from the valid list,
                // or on a weekend while weekends are off.
                cell.textView.setText("" + mTime.get(Calendar.DATE));
                cell.textView.setTextColor(ContextCompat.getColor(getContext(), ResourceIds.Color2.secondaryText));
                cell.textView.setContentDescription(getContext().getString(ResourceIds.CoreStringIds.accessibility_date_is_not_available, String.valueOf(mTime.get(Calendar.DAY_OF_MONTH))));
                cell.textView.setTypeface(null, Typeface.NORMAL);

                ViewTheme.setTextEnabledColors(cell.textView, false);
                cell.textView.setEnabled(false);
                cell.textView.setBackgroundColor(0); // Clear background for disabled button
            } else {
                boolean isSelectedDate = CalendarUtils.isSameDay(mTime, selectedDate);
                cell.textView.setText("" + mTime.get(Calendar.DATE));

                if (isSelectedDate) {
                    // The announcement fires on every redraw that shows the selected day, so both
                    // a tap and a month change can speak it.
                    cell.textView.announceForAccessibility(getContext().getString(ResourceIds.CoreStringIds.accessibility_date_is_selected, String.valueOf(mTime.get(Calendar.DAY_OF_MONTH))));
                    cell.textView.setContentDescription(getContext().getString(ResourceIds.CoreStringIds.accessibility_date_is_selected, String.valueOf(mTime.get(Calendar.DAY_OF_MONTH))));
                    cell.textView.setBackgroundResource(ResourceIds.Drawables.calendar_day_selected);
                    cell.textView.setTextColor(ContextCompat.getColor(getContext(), ResourceIds.Color2.textIcon));
                } else {
                    cell.textView.setContentDescription(getContext().getString(ResourceIds.CoreStringIds.accessibility_date_is_available, String.valueOf(mTime.get(Calendar.DAY_OF_MONTH))));
                    cell.textView.setBackgroundResource(ResourceIds.Drawables.btn_transparent_selector);
                    cell.textView.setTextColor(ContextCompat.getColor(getContext(), ResourceIds.Color2.primaryText));
                }
                cell.textView.setTypeface(null, Typeface.NORMAL);
                // A listener from an earlier redraw can stay on a cell that is now disabled, but a
                // disabled view does not deliver clicks.
                setupClickListener(cell);
                cell.textView.setEnabled(true);
                cell.textView.setFocusable(true);
            }

            // Each cell gets its own clone, because mTime keeps moving forward after this line.
            cell.date = (Calendar) mTime.clone();

            mTime.add(Calendar.DATE, 1);
        }
    }

    /**
     * Checks the bounds first, then weekends, then the valid list. before and after compare full
     * instants, so a cell on the start day passes only if its time of day is not earlier than
     * startDate's.
     */
    private boolean isDateSelectable(Calendar date) {

        if (startDate != null && date.before(startDate)) {
            return false;
        }

        if (endDate != null && date.after(endDate)) {
            return false;
        }

        if (!weekendSelectable && (date.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                || date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
            return false;
        }

        if (validDates != null) {
            return validDates.contains(dateFormat.format(date.getTime()));
        }

        return true;

    }

    /**
     * The ids must map to TextViews, in reading order, and there must be 42 of them to match the
     * grid walk in updateDays.
     */
    private void findDayCells() {
        dayCells.clear();

        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date1)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date2)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date3)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date4)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date5)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date6)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date7)));

        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date8)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date9)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date10)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date11)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date12)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date13)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date14)));

        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date15)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date16)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date17)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date18)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date19)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date20)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date21)));

        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date22)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date23)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date24)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date25)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date26)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date27)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date28)));

        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date29)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date30)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date31)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date32)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date33)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date34)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date35)));

        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date36)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date37)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date38)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date39)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date40)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date41)));
        dayCells.add(new DayCell((TextView) gridView.findViewById(ResourceIds.Id.calendar_date42)));
    }

    /**
     * Links a cell's view to the day it is currently showing. date stays null until the first
     * updateDays.
     */
    class DayCell {
        public TextView textView;
        public Calendar date;

        public DayCell(TextView textView) {
            this.textView = textView;
            date = null;
        }
    }

    /**
     * Replaces any earlier listener on the cell. A tap expects setOnDateChosen to have been called
     * already, since the listener is invoked directly.
     */
    private void setupClickListener(final DayCell dayCell) {
        dayCell.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof TextView) {
                    selectedDate = dayCell.date;
                    // The redraw moves the highlight and reassigns every cell date, so
                    // selectedDate keeps pointing at the object that was tapped.
                    updateDays();

                    dateChosenListener.onDateChosen((Calendar) selectedDate.clone());
                }
            }
        });
    }

    @Override
    public void setDisplayedMonth(Calendar month) {
        // Clones the month so later changes by the caller do not move the grid, then redraws at
        // once.
        this.displayedMonth = (Calendar) month.clone();
        updateDays();
    }


    public boolean isWeekendSelectable() {
        return weekendSelectable;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The differences are start minus end. Example: a swipe from x=300 to x=100 with little
        // vertical movement gives xDiff = 200, which requests MONTH +1. A swipe to the right
        // requests -1. When the two distances are equal, the year branch is taken.
        if(dateChangeRequestListener != null ) {
            float xDiff = e1.getX()-e2.getX();
            float yDiff = e1.getY()-e2.getY();
            float xDiffAbs = Math.abs(xDiff);
            float yDiffAbs = Math.abs(yDiff);
            if(xDiffAbs > yDiffAbs) {
                dateChangeRequestListener.onDateChangeRequest(Calendar.MONTH, xDiff<0 ? -1 : 1);
            } else {
                dateChangeRequestListener.onDateChangeRequest(Calendar.YEAR, yDiff<0 ? -1 : 1);
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child cell has consumed reach this method.
        return gestureDetector.onTouchEvent(event);
    }

    public void setEndDate(Calendar endDate) {
        // A null argument is ignored, so an existing bound cannot be cleared through this setter,
        // and nothing is redrawn.
        if(endDate != null) {
            this.endDate = (Calendar) endDate.clone();
        }
    }

    public void setOnDateChangeRequest(DateChangeListener dateChangeRequest) {
        this.dateChangeRequestListener = dateChangeRequest;
    }

    public void setOnDateChosen(DateChosenListener listener) {
        dateChosenListener = listener;
    }

    public void setSelectedDate(Calendar date) {
        // Neither clones nor redraws, so changes the caller makes to this object show up at the
        // next redraw.
        this.selectedDate = date;
    }

    public void setStartDate(Calendar startDate) {
        // Works like setEndDate: null keeps the current bound, and the new bound applies at the
        // next redraw.
        if(startDate != null) {
            this.startDate = (Calendar) startDate.clone();
        }
    }

    public void setValidDates(List<Calendar> dates) {
        // Null keeps the previous list. An empty list installs an empty set, which disables every
        // in-month day.
        if (dates == null) {
            return;
        }
        validDates = new HashSet<>(dates.size());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (Calendar calendar : dates) {
            validDates.add(format.format(calendar.getTime()));
        }
    }

    public void setWeekendSelectable(boolean isSelectable) {
        // The new value applies at the next redraw.
        this.weekendSelectable = isSelectable;
    }
}
