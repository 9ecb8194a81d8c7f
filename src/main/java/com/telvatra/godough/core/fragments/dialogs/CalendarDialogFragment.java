/*
 * Shows a month calendar in a dialog that flips between two grids, so the target month can be
 * loaded into the hidden grid and animated in. Callers set the selected, minimum, maximum and
 * valid dates before the view is built. onCreateView binds the controls, and initializeGrids loads
 * the current and following months. Each navigation passes through onDateChangeRequest, which
 * checks the bounds, moves currentMonth and refreshes the label and arrows. Day taps return
 * through onDateChosen; OK reports that choice and Cancel reports the date originally given to
 * setSelectedDate.
 */
package com.telvatra.godough.core.fragments.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telvatra.android.util.CalendarUtils;
import com.telvatra.android.widget.calendar.CalendarGrid;
import com.telvatra.android.widget.calendar.DateChangeRequestListener;
import com.telvatra.android.widget.calendar.OnDateChosenListener;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CalendarDialogFragment extends DialogFragment implements DateChangeRequestListener, OnDateChosenListener {
  RelativeLayout container;
  Button btnOk;
  Button btnCancel;

  ViewFlipper viewFlipper;
  TextView monthYear;

  ImageButton nextMonthBtn;
  ImageButton previousMonth;

  Calendar selectedDate;
  Calendar startDate;
  Calendar endDate;
  /**
   * The month on display; navigation mutates it in place and passes it straight to the grids.
   */
  Calendar currentMonth;
  /**
   * A separate copy of the date given to setSelectedDate, reported by Cancel.
   */
  Calendar origSelectedDate;
  private CalendarGrid dayGridViewOne;
  private CalendarGrid dayGridViewTwo;
  private boolean isWeekendSelectable;
  private boolean allowViewBeforeMinimum;
  private boolean allowViewPastMaximum;
  private DialogInterface.OnDismissListener onDismiss;
  private OnDateChosenListener onDateChosen;
  /**
   * True while dayGridViewOne is the visible child of viewFlipper; it is toggled on every accepted
   * move.
   */
  private boolean showingFirstView = true;

  private List<Calendar> validDates;
  /**
   * Valid dates formatted as yyyy-MM-dd.
   */
  private Set<String> validDatesList;

  public boolean isWeekendSelectable() {
    return isWeekendSelectable;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retaining the instance keeps currentMonth, the bounds and the selection across configuration
    // changes. That is why currentMonth is defaulted only while it is still null.
    this.setRetainInstance(true);
  }

  @Override
  public AccessibleDialog onCreateDialog(Bundle savedInstanceState) {
    AccessibleDialog result = new AccessibleDialog(getActivity(), getTheme());

    if (currentMonth == null) {
      currentMonth = Calendar.getInstance();
      CalendarUtils.clearTime(currentMonth);
    }

    // The dialog's spoken description is the month name in US English followed by the year.
    String dateTitle = currentMonth.getDisplayName(Calendar.MONTH,
      Calendar.LONG,
      Locale.US) + " " +
      currentMonth.get(Calendar.YEAR);

    result.setContentDescription(dateTitle);

    return result;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

    // This must run before any content is added, because Android accepts window features only
    // before that point.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    if (currentMonth == null) {
      currentMonth = Calendar.getInstance();
      CalendarUtils.clearTime(currentMonth);
    }

    container = (RelativeLayout) inflater.inflate(ResourceIds.Layout.calendar_dialog_fragment, parent);
    // Initialize calendar header controls
    monthYear = (TextView) container.findViewById(ResourceIds.Id.calendar_month_year); // Month and Year label
    btnOk = (Button) container.findViewById(ResourceIds.Id.btn_ok); // OK button
    viewFlipper = (ViewFlipper) container.findViewById(ResourceIds.Id.day_flipper); // Flipper to animate calendar grids

    // The grids are looked up inside container, so this must follow the inflate.
    initializeGrids();

    btnOk.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

        if (onDateChosen != null) {
          // Reports the last day tapped, or else the date given to setSelectedDate; the value is
          // null if neither happened.
          onDateChosen.onDateChosen(selectedDate);
        }
      }
    });

    btnCancel = (Button) container.findViewById(ResourceIds.Id.btn_cancel);
    btnCancel.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {

        if (onDateChosen != null) {
          // Cancel reports the original date, so the listener gets back whatever was set before
          // any taps.
          onDateChosen.onDateChosen(origSelectedDate);

        }

      }
    });

    // Initialize month change buttons
    initializeNavigationButtons();

    // Sets the arrows' visibility for the starting month.
    updateControls();
    return container;
  }

  private int getNextMonthVisibility() {
    // Works on a clone so that the check does not move the displayed month.
    Calendar toCheck = (Calendar) currentMonth.clone();

    CalendarUtils.clearTime(toCheck);

    toCheck.add(Calendar.MONTH, 1);
    // Example: showing any day in March, the check date becomes April 1. With endDate March 31,
    // April 1 is after it, so the next arrow is hidden; with no endDate the arrow stays visible.
    toCheck.set(Calendar.DAY_OF_MONTH, 1);

    return (endDate != null && toCheck.after(endDate)) ? View.INVISIBLE : View.VISIBLE;
  }

  private int getPreviousMonthVisibility() {
    Calendar toCheck = (Calendar) currentMonth.clone();

    CalendarUtils.clearTime(toCheck);

    toCheck.add(Calendar.MONTH, -1);
    // Example: showing March, the check date is the last day of February, and a startDate of March
    // 1 hides the arrow. Calendar.before returns false for a null startDate, so the arrow stays
    // visible when there is no minimum.
    toCheck.set(Calendar.DAY_OF_MONTH, toCheck.getActualMaximum(Calendar.DATE));

    // If the date we're checking is LESS THAN the minimum date, do not show Previous button
    return toCheck.before(startDate) ? View.INVISIBLE : View.VISIBLE;
  }

  /**
   * Initializes the daily grids
   */
  private void initializeGrids() {
    dayGridViewOne = (CalendarGrid) container.findViewById(ResourceIds.Id.calendar_grid_first);
    dayGridViewTwo = (CalendarGrid) container.findViewById(ResourceIds.Id.calendar_grid_second);
    // The selection goes to both grids so it shows on whichever grid is visible.
    if( selectedDate != null) {
      dayGridViewOne.setSelectedDate(selectedDate);
      dayGridViewTwo.setSelectedDate(selectedDate);
    }

    if ((validDates != null)) {
      dayGridViewOne.setValidDates(validDates);
      dayGridViewTwo.setValidDates(validDates);

      // With no selection, the first entry of validDates decides the starting month, so the list
      // order matters here.
      if ((dayGridViewOne.getSelectedDate() == null) && !validDates.isEmpty()) {
        currentMonth = (Calendar) validDates.get(0).clone();
        dayGridViewOne.onDateSelected(currentMonth);
        dayGridViewTwo.onDateSelected(currentMonth);
      }
    }

    Calendar nextMonth = (Calendar) currentMonth.clone();
    nextMonth.add(Calendar.MONTH, 1);

    // The first grid shows the current month and the second is preloaded with the next month,
    // matching showingFirstView being true.
    dayGridViewOne.onDateSelected(currentMonth);
    dayGridViewTwo.onDateSelected(nextMonth);
    showingFirstView = true;

    // Both grids report back to this fragment, so their navigation requests and day taps land in
    // onDateChangeRequest and onDateChosen.
    dayGridViewOne.setOnDateChangeRequest(this);
    dayGridViewTwo.setOnDateChangeRequest(this);

    dayGridViewOne.setOnDateChosen(this);
    dayGridViewTwo.setOnDateChosen(this);

    updateMonthDisplay();
  }

  /**
   * Initializes the calendar navigation buttons
   */
  private void initializeNavigationButtons() {
    nextMonthBtn = (ImageButton) container.findViewById(ResourceIds.Id.calendar_next_month);
    nextMonthBtn.setColorFilter(ContextCompat.getColor(getContext(), ResourceIds.Color2.fiColorPrimary));
    nextMonthBtn.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {

        onDateChangeRequest(Calendar.MONTH, 1);
        // This also runs here because onDateChangeRequest returns early, without refreshing
        // anything, when a move is out of bounds.
        updateControls();
      }
    });

    previousMonth = (ImageButton) container.findViewById(ResourceIds.Id.calendar_previous_month);
    previousMonth.setColorFilter(ContextCompat.getColor(getContext(), ResourceIds.Color2.fiColorPrimary));
    previousMonth.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {

        onDateChangeRequest(Calendar.MONTH, -1);
        updateControls();
      }
    });
  }

  /**
   * Updates the month navigation buttons
   */
  private void updateControls() {
    // Skipped until onCreateView has bound both arrow buttons.
    if ((nextMonthBtn != null) && (previousMonth != null)) {
      nextMonthBtn.setVisibility(getNextMonthVisibility());
      previousMonth.setVisibility(getPreviousMonthVisibility());
    }
  }

  /**
   * Updates the month and year display
   */
  private void updateMonthDisplay() {
    // monthYear is null until the view exists, for example when setSelectedDate is called before
    // the dialog is shown.
    if ((monthYear != null)) {
      String label = currentMonth.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + " " +
        currentMonth.get(Calendar.YEAR);
      monthYear.setText(label);
    }
  }

  /**
   * Handles the request for navigating to adjacent dates.
   */
  @Override
  public void onDateChangeRequest(final int calendarUnit, final int deltaUnits) {

    // Bounds are checked only when at least one of startDate or endDate is set.
    if (!((startDate == null) && (endDate == null))) {
      final Calendar afterMove = (Calendar) currentMonth.clone();
      afterMove.add(calendarUnit, deltaUnits);
      // Example: from March, a step of -1 gives February, moved to its last day. With startDate
      // March 1, that day is before the minimum, so the move is refused unless
      // allowViewBeforeMinimum is set.
      afterMove.set(Calendar.DAY_OF_MONTH, afterMove.getActualMaximum(Calendar.DAY_OF_MONTH));

      if (((startDate != null) && !allowViewBeforeMinimum) && startDate.after(afterMove)) {
        return;
      }

      // The forward check uses the first day of the target month. Example: from March, +1 gives
      // April 1, which is refused when endDate is March 31 unless allowViewPastMaximum is set.
      afterMove.set(Calendar.DAY_OF_MONTH, 1);
      if (((endDate != null) && !allowViewPastMaximum)) {
        if (endDate.before(afterMove)) {
          return;
        }
      }
    }

    Animation in = null;
    Animation out = null;

    // Only a delta of exactly 1 gets the forward animation, and any other delta gets the backward
    // one. currentMonth still moves by the full delta.
    if (calendarUnit == Calendar.MONTH) {
      if (deltaUnits == 1) {
        in = AnimationUtils.loadAnimation(GoDoughApp.getInstance().getApplicationContext(), ResourceIds.Anim.push_left_in);
        out = AnimationUtils.loadAnimation(GoDoughApp.getInstance().getApplicationContext(), ResourceIds.Anim.push_left_out);
      } else {
        in = AnimationUtils.loadAnimation(GoDoughApp.getInstance().getApplicationContext(), ResourceIds.Anim.push_right_in);
        out = AnimationUtils.loadAnimation(GoDoughApp.getInstance().getApplicationContext(), ResourceIds.Anim.push_right_out);
      }
    } else {
      if (deltaUnits == 1) {
        in = AnimationUtils.loadAnimation(GoDoughApp.getInstance().getApplicationContext(), ResourceIds.Anim.push_up_in);
        out = AnimationUtils.loadAnimation(GoDoughApp.getInstance().getApplicationContext(), ResourceIds.Anim.push_up_out);
      } else {
        in = AnimationUtils.loadAnimation(GoDoughApp.getInstance().getApplicationContext(), ResourceIds.Anim.push_down_in);
        out = AnimationUtils.loadAnimation(GoDoughApp.getInstance().getApplicationContext(), ResourceIds.Anim.push_down_out);
      }
    }

    // Moves the shared currentMonth in place once the bounds checks have passed.
    currentMonth.add(calendarUnit, deltaUnits);

    viewFlipper.setInAnimation(in);
    viewFlipper.setOutAnimation(out);

    // The hidden grid is loaded with the new month before the flip. With two children, showNext
    // and showPrevious simply alternate between them.
    if (showingFirstView) {
      dayGridViewTwo.onDateSelected(currentMonth);
      viewFlipper.showNext();
    } else {
      dayGridViewOne.onDateSelected(currentMonth);
      viewFlipper.showPrevious();
    }
    showingFirstView = !showingFirstView;

    updateMonthDisplay();
    updateControls();
    if (monthYear != null) {
      // Reads the new month label aloud for screen readers.
      monthYear.announceForAccessibility(monthYear.getText().toString());
    }
  }

  @Override
  public void onDateChosen(Calendar date) {

    // Marks the day on both grids so the selection stays visible after a flip; the Calendar is
    // stored as given.
    dayGridViewOne.setSelectedDate(date);
    dayGridViewTwo.setSelectedDate(date);
    selectedDate = date;

  }

  @Override
  public void onDestroyView() {
    // A retained DialogFragment listens for its own dialog's dismissal. Clearing the listener
    // stops the view teardown during a configuration change from dismissing the fragment.
    if (getDialog() != null && getRetainInstance()) {
      getDialog().setOnDismissListener(null);
    }
    super.onDestroyView();
  }

  public void setMaximumDate(Calendar maximumDate) {
    if (maximumDate == null) {
      endDate = maximumDate;
    } else {
      // Stores a copy with its time cleared, so later changes to the caller's object do not shift
      // the bound and comparisons use the cleared value.
      endDate = (Calendar) maximumDate.clone();
      CalendarUtils.clearTime(endDate);
    }
  }

  public void setMinimumDate(Calendar minimumDate) {
    if (minimumDate == null) {
      startDate = null;
    } else {
      startDate = (Calendar) minimumDate.clone();
      // Copied and time-cleared for the same reasons as endDate; a null argument removes the
      // minimum.
      CalendarUtils.clearTime(startDate);
    }
  }

  public void setOnDateChosen(OnDateChosenListener listener) {
    onDateChosen = listener;
  }

  public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    onDismiss = listener;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // Forwarded only after the base class has handled the dismissal.
    if (onDismiss != null) {
      onDismiss.onDismiss(dialog);
    }
  }

  public void setSelectedDate(Calendar selectedDate) {

    // Three separate copies are kept so that navigation, which mutates currentMonth, cannot alter
    // the selection or the value Cancel returns. A null argument throws NullPointerException.
    origSelectedDate = (Calendar) selectedDate.clone();
    this.selectedDate = (Calendar) selectedDate.clone();
    this.currentMonth = (Calendar) selectedDate.clone();
    updateMonthDisplay();
  }

  public void setTitle(String title) {
  }

  public void setValidDates(List<Calendar> validDates) {
    this.validDates = validDates;
    // Keeps the caller's list for the grids and also builds the string set. Duplicate days
    // collapse into one entry, and a null list throws NullPointerException.
    this.validDatesList = new HashSet<>(validDates.size());
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    for (Calendar date : validDates) {
      validDatesList.add(format.format(date.getTime()));
    }
  }

  public void setWeekendSelectable(boolean weekendSelectable) {
    isWeekendSelectable = weekendSelectable;
  }
}
