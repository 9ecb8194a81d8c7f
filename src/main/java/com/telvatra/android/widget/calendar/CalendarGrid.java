/*
 * Month view that takes 42 day cells from an inflated layout and arranges them as six Sunday-first
 * weeks, letting the user tap an allowed weekday to choose it. A caller sets the limits (minDate,
 * maxDate, setValidDates), the listeners and optionally a selected date, then calls
 * onDateSelected, which stores the month and runs refreshDays. No cell gets a click listener
 * before that first refresh. refreshDays walks one Calendar forward a day per cell, styles each
 * cell as outside the month, available, selected or unavailable, and stores the cell's date. A tap
 * stores that date, redraws the grid and hands a copy to the OnDateChosenListener, while flings
 * ask the DateChangeRequestListener for a month or year step.
 */
package com.telvatra.android.widget.calendar;

import android.content.Context;
import android.graphics.Color;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * This custom view displays a 2D grid of dates
 * for each day of a month. To choose a date, user may press and select a date.
 */
public class CalendarGrid extends RelativeLayout implements GestureDetector.OnGestureListener, DateSelectedListener {

    // The currently selected date in the header and grid view
    Calendar currentMonth;
    /**
     * Points at this same view, because inflate with this as root returns the root; all cell
     * lookups go through it.
     */
    CalendarGrid gridView;

    /**
     * Filled in layout order by createDayCells, so index i is row i/7 and column i%7 with Sunday
     * first; its size of 42 fixes how many days refreshDays draws.
     */
    ArrayList<DayCell> dayCells = new ArrayList<>();
    /**
     * Inclusive bounds checked in isDateSelectable with Calendar.before and after, so the time of
     * day on both sides counts; null means no bound.
     */
    Calendar minDate, maxDate;
    private GestureDetector gestureDetector;
    private DateChangeRequestListener dateChangeListener;
    private OnDateChosenListener dateChosenListener;
    private Calendar selectedDate;

    /**
     * False by default, which makes isDateSelectable reject Saturdays and Sundays.
     */
    private boolean weekendsSelectable;
    /**
     * Null means any date passes; otherwise it holds yyyy-MM-dd keys, so matching ignores time of
     * day.
     */
    private Set<String> validDates;
    /**
     * Must use the same pattern as the formatter in setValidDates, or no key would ever match.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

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

    /**
     * Fills the 7x6 grid of days according to the specified month. Days are
     * placed the same way it would be laid out on a calendar.
     */
    private void refreshDays() {
        // Month index the grid is showing; cells whose date falls in another month are greyed out.
        int currentMonth = this.currentMonth.get(Calendar.MONTH);
        Calendar calendar = (Calendar) this.currentMonth.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Shifts back so the first cell is the Sunday on or before the 1st. A month starting
        // Wednesday (DAY_OF_WEEK 4) gives 2, so lenient day -2 is three days before the 1st and
        // the 1st lands in cell 3. A Sunday start gives -1, so cell 0 is the 1st.
        int difference = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY - 1;
        calendar.set(Calendar.DAY_OF_MONTH, -difference);
        for (int i = 0; i < dayCells.size(); i++) {
            final DayCell dayTextView = dayCells.get(i);
            // Leading and trailing days from the neighbouring months are shown disabled and never
            // selectable.
            if(calendar.get(Calendar.MONTH) != currentMonth){
                dayTextView.textView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                dayTextView.textView.setEnabled(false);
                dayTextView.textView.setTextColor(getResources().getColor(ResourceIds.Color2.secondaryText));
                dayTextView.textView.setBackgroundColor(Color.TRANSPARENT);
                dayTextView.textView.setContentDescription(getContext().getString(ResourceIds.CoreStringIds.accessibility_not_valid_selection));
            }else {
                // Only in-month days that pass isDateSelectable and fall Monday to Friday become
                // enabled, focusable cells with a click listener.
                if(isDateSelectable(calendar) && calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                    boolean isSelected = CalendarUtils.isSameDay(calendar, selectedDate);
                    dayTextView.textView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                    if (isSelected) {
                        // This announcement repeats on every refresh while this day stays
                        // selected.
                        dayTextView.textView.announceForAccessibility(getContext().getString(ResourceIds.CoreStringIds.accessibility_date_is_selected, String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))));
                        dayTextView.textView.setContentDescription(getContext().getString(ResourceIds.CoreStringIds.accessibility_date_is_selected, String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))));
                        dayTextView.textView.setBackgroundResource(ResourceIds.Drawables.calendar_day_selected);
                        dayTextView.textView.setTextColor(ContextCompat.getColor(getContext(), ResourceIds.Color2.textIcon));
                    } else {
                        dayTextView.textView.setContentDescription(getContext().getString(ResourceIds.CoreStringIds.accessibility_date_is_available, String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))));
                        dayTextView.textView.setBackgroundResource(ResourceIds.Drawables.btn_transparent_selector);
                        dayTextView.textView.setTextColor(ContextCompat.getColor(getContext(), ResourceIds.Color2.primaryText));
                    }
                    dayTextView.textView.setTypeface(null, Typeface.NORMAL);
                    // The listener captures this DayCell, whose date is replaced just below, so a
                    // tap reads the date stored by the latest refresh.
                    setupClickListener(dayTextView);
                    dayTextView.textView.setEnabled(true);
                    dayTextView.textView.setFocusable(true);
                }else{
                    dayTextView.textView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                    dayTextView.textView.setTextColor(getResources().getColor(ResourceIds.Color2.secondaryText));
                    dayTextView.textView.setContentDescription(getContext().getString(ResourceIds.CoreStringIds.accessibility_date_is_not_available, String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))));
                    dayTextView.textView.setTypeface(null, Typeface.NORMAL);
                    dayTextView.textView.setEnabled(false);
                    dayTextView.textView.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            // Each cell keeps its own copy, because calendar keeps advancing for the following
            // cells.
            dayTextView.date = (Calendar) calendar.clone();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Uses this view as the gesture listener; onTouchEvent feeds the detector every touch.
        gestureDetector = new GestureDetector(context, this);

        this.gridView = (CalendarGrid) inflate(getContext(), ResourceIds.Layout.calendar_grid, this);
        createDayCells();
    }

    /**
     * Runs once from init; the lookup order from calendar_date1 to calendar_date42 decides each
     * cell's grid position.
     */
    private void createDayCells(){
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
     * Checks to see if a day is not before the min date, not after the max,
     * not a weekend (unless weekends are selectable), and is one of the valid
     * dates if such a set was given.
     *
     * @param calendar A calendar with day set to test.
     */
    private boolean isDateSelectable(Calendar calendar) {
        if(minDate != null && calendar.before(minDate)) return false;
        if(maxDate != null && calendar.after(maxDate)) return false;
        if(!weekendsSelectable && (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) return false;
        if(validDates != null) {
            // Formats with the shared dateFormat and needs an exact key match, so an empty set
            // blocks every date.
            return validDates.contains(dateFormat.format(calendar.getTime()));
        }
        return true;
    }

    private void setupClickListener(final DayCell dayCell) {
        dayCell.textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v instanceof TextView) {
                    // Stores the cell's own Calendar rather than a copy, then redraws so the
                    // highlight moves before the listener runs.
                    selectedDate = dayCell.date;
                    refreshDays();
                    // There is no null check, so setOnDateChosen must be called before any enabled
                    // cell can be tapped; the listener gets a copy, so changing it leaves
                    // selectedDate untouched.
                    dateChosenListener.onDateChosen((Calendar) selectedDate.clone());
                }
            }
        });
    }

    /**
     * Shows the month of the given date in the grid.
     */
    @Override
    public void onDateSelected(Calendar calendar) {
        // Copied so that later changes by the caller don't shift the grid; refreshDays resets the
        // day to the 1st, so only the year and month matter.
        currentMonth = ((Calendar) calendar.clone());
        refreshDays();
    }

    /**
     * Returns the stored object itself; it is null until setSelectedDate or a tap sets it.
     */
    public Calendar getSelectedDate() {
        return selectedDate;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on down lets the detector see the rest of the gesture, which onFling
        // depends on.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (dateChangeListener != null) {
            // Deltas are start minus end. Swiping right gives a negative deltaX and a request of
            // -1 month, while swiping left gives +1. Years follow the same rule, so a downward
            // swipe gives -1.
            float deltaX = e1.getX() - e2.getX();
            float deltaY = e1.getY() - e2.getY();
            // When the horizontal and vertical distances are equal, the vertical branch handles
            // the fling.
            if(Math.abs(deltaX) > Math.abs(deltaY)) {
                // month
                dateChangeListener.onDateChangeRequest(Calendar.MONTH, deltaX < 0 ? -1 : 1);
            } else {
                dateChangeListener.onDateChangeRequest(Calendar.YEAR, deltaY < 0 ? -1 : 1);
            }
        }
        // Consumes the fling even when no listener is set.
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
        // Taps are not consumed here; enabled cells handle them with their own click listeners.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on this view goes to the gesture detector, whose result decides whether the
        // event is consumed.
        return gestureDetector.onTouchEvent(event);
    }

    public void setOnDateChangeRequest(DateChangeRequestListener listener) {
        this.dateChangeListener = listener;
    }

    public void setOnDateChosen(OnDateChosenListener listener) {
        this.dateChosenListener = listener;
    }

    public void setSelectedDate(Calendar selectedDate) {
        // Only stores the reference; the grid shows it after the next refreshDays, which
        // onDateSelected or a tap triggers.
        this.selectedDate = selectedDate;
    }

    public void setValidDates(List<Calendar> validDates) {
        // A null list leaves any earlier set in place.
        if(validDates == null) return;
        this.validDates = new HashSet<>(validDates.size());
        // Dates collapse to day keys, so duplicates or different times on the same day become one
        // entry.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for(Calendar cal : validDates) {
            this.validDates.add(formatter.format(cal.getTime()));
        }
    }

    /**
     * Pairs a cell view with the date it last showed; date stays null until the first refreshDays.
     */
    class DayCell {
        public TextView textView;
        public Calendar date;

        public DayCell(TextView textView) {
            this.textView = textView;
            this.date = null;
        }
    }

}
