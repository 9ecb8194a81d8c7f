package com.telvatra.godough.core.fragments.dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telvatra.android.util.CalendarUtils;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.widgets.calendar.CalendarGrid;
import com.telvatra.godough.core.widgets.calendar.DateChangeListener;
import com.telvatra.godough.core.widgets.calendar.DateChosenListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Dialog fragment that lets the user pick a date from a month calendar
 * that pages between months.
 */
public class CalendarDialogFragmentV2 extends DialogFragment implements
		DateChangeListener, DateChosenListener {

	private boolean allowViewBeforeMinimum;
	private boolean allowViewPastMaximum;
	Button btnCancel;
	Button btnOk;
	RelativeLayout container;

	Calendar currentMonth;

	private CalendarGrid dayGridViewOne;

	private CalendarGrid dayGridViewTwo;

	Calendar endDate;
	TextView monthYear;
	ImageButton nextMonthBtn;

	private DateChosenListener onDateChosen;

	private DialogInterface.OnDismissListener onDismiss;

	Calendar origSelectedDate;

	ImageButton previousMonth;
	Calendar selectedDate;

	Calendar startDate;

	/** whether or not, by default, weekends are selectable */
	private boolean isWeekendSelectable = false;

	/** boolean for whether or not this is currently displaying the first layout */
	private boolean showingFirstView = true;
	private List<Calendar> validDates;
	private Set<String> validDatesList;


	ViewFlipper viewFlipper;

	/**
	 * Retrieves the visibility to set the next month button to, based on the
	 * current month and end date
	 *
	 * @return whether or not to show the next month button.
	 */
	private int getNextMonthVisibility() {
		// Works on a copy so currentMonth is not moved. The check uses the first day of the
		// following month: with currentMonth in March and endDate on 31 March, 1 April is after
		// endDate, so the button is hidden.
		Calendar c = (Calendar) currentMonth.clone();
		CalendarUtils.clearTime(c);
		c.add(Calendar.MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, 1);

		if (endDate != null && c.after(endDate)) {
			return View.INVISIBLE;
		}

		return View.VISIBLE;
	}

	/**
	 * Retrieves the visibility to set the previous month button to, based on
	 * the current month and start date
	 *
	 * @return whether or not to show the previous month button.
	 */
	private int getPreviousMonthVisibility() {
		// Uses the last day of the previous month: with currentMonth in March and startDate on 10
		// February, the last day of February is not before startDate, so the button stays visible.
		// A null startDate is never a Calendar, so before() is false and the button shows.
		Calendar c = (Calendar) currentMonth.clone();
		CalendarUtils.clearTime(c);
		c.add(Calendar.MONTH, -1);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));

		if (c.before(startDate)) {
			return View.INVISIBLE;
		}

		return View.VISIBLE;
	}

	/**
	 * Used to initialize all things in the {@link #container} view that are
	 * created and maintained using the {@link CalendarGrid}, such as the grid
	 * themselves, the date selected when the dialog is first opened, and all
	 * valid dates that are selectable by the user
	 */
	private void initializeGrids() {
		// Initialize the first Grid
		dayGridViewOne = (CalendarGrid) container
				.findViewById(ResourceIds.Id.calendar_grid_first);
		dayGridViewOne.setStartDate(getStartDate());
		dayGridViewOne.setEndDate(getEndDate());
		dayGridViewOne.setWeekendSelectable(isWeekendSelectable());

		// Initialize the second Grid
		dayGridViewTwo = (CalendarGrid) container
				.findViewById(ResourceIds.Id.calendar_grid_second);
		dayGridViewTwo.setStartDate(getStartDate());
		dayGridViewTwo.setEndDate(getEndDate());
		dayGridViewTwo.setWeekendSelectable(isWeekendSelectable());

		// Set the initial selected date if available
		if (selectedDate != null) {
			dayGridViewOne.setSelectedDate(selectedDate);
			dayGridViewTwo.setSelectedDate(selectedDate);
		}

		// Set all valid dates if available
		if (validDates != null) {
			dayGridViewOne.setValidDates(validDates);
			dayGridViewTwo.setValidDates(validDates);

			// With no selected date, the first valid date's month is shown. This must run before
			// the grids are assigned months below, because that step reads currentMonth.
			if (dayGridViewOne.getSelectedDate() == null && !validDates.isEmpty()) {
				currentMonth = (Calendar) validDates.get(0).clone();
				dayGridViewOne.setDisplayedMonth(currentMonth);
				dayGridViewTwo.setDisplayedMonth(currentMonth);
			}
		}

		// The flipper starts on grid one (showingFirstView is true), so grid one gets currentMonth
		// and grid two gets the month after it.
		showingFirstView = true;
		Calendar nextMonth = (Calendar) currentMonth.clone();
		nextMonth.add(Calendar.MONTH, 1);
		dayGridViewOne.setDisplayedMonth(currentMonth);
		dayGridViewTwo.setDisplayedMonth(nextMonth);

		// Used to listen for changes to the date request to display a new month
		dayGridViewOne.setOnDateChangeRequest(this);
		dayGridViewTwo.setOnDateChangeRequest(this);

		// Used to set the date chosen, so that all views with a calendar grid
		// are also updated with the date
		dayGridViewOne.setOnDateChosen(this);
		dayGridViewTwo.setOnDateChosen(this);

		// Needs monthYear, which onCreateView sets before calling this method.
		updateMonthDisplay();
	}

	/**
	 * Utility method to instantiate the navigation buttons.
	 */
	private void initializeNavigationButtons() {
		nextMonthBtn = (ImageButton) container
				.findViewById(ResourceIds.Id.calendar_next_month);
		nextMonthBtn.setColorFilter(ContextCompat.getColor(getContext(), ResourceIds.Color2.fiColorPrimary));
		nextMonthBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// updateControls is called here as well, because onDateChangeRequest returns early
				// without updating the buttons when the move is out of range.
				CalendarDialogFragmentV2.this.onDateChangeRequest(
						Calendar.MONTH, 1);
				updateControls();
			}
		});

		previousMonth = (ImageButton) container
				.findViewById(ResourceIds.Id.calendar_previous_month);
		previousMonth.setColorFilter(ContextCompat.getColor(getContext(), ResourceIds.Color2.fiColorPrimary));
		previousMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CalendarDialogFragmentV2.this.onDateChangeRequest(
						Calendar.MONTH, -1);
				updateControls();
			}
		});
	}

	/*
	 * Used to update the previous month and next month buttons based on what
	 * month we are currently displaying
	 */
	private void updateControls() {
		// Check if the next button is visible
		if (nextMonthBtn != null && previousMonth != null) {
			nextMonthBtn.setVisibility(getNextMonthVisibility());

			// Check if the previous button is visible
			previousMonth.setVisibility(getPreviousMonthVisibility());
		}
	}

	/**
	 * Sets the dialog window to match the parent's width and wrap its
	 * content's height
	 *
	 * @param width
	 *            not used
	 */
	private void updateDialog(Integer width) {
		// Copies the current attributes so that only the width and height change.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		Window window = getDialog().getWindow();
		params.copyFrom(window.getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
	}

	/**
	 * Updates the display to show the month/year saved in the currentMonth
	 * {@link Calendar} object
	 */
	private void updateMonthDisplay() {
		if (monthYear != null) {
			// Locale.US is fixed, so the label is always the English month name followed by the
			// year, whatever the device locale is.
			String dateFormatted = currentMonth.getDisplayName(Calendar.MONTH,
					Calendar.LONG, Locale.US)
					+ " " + currentMonth.get(Calendar.YEAR);

			monthYear.setText(dateFormatted);
		}
	}

	/**
	 * @return the end date - the latest date that can be shown
	 */
	public Calendar getEndDate() {
		return endDate;
	}

	/**
	 * @return the starting date - the earliest date that is allowed to be shown
	 */
	public Calendar getStartDate() {
		return startDate;
	}

	/**
	 * Returns whether or not weekends are selectable
	 *
	 * @return true if weekends are selectable; false if not
	 */
	public boolean isWeekendSelectable() {
		return isWeekendSelectable;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the dates, listeners and currentMonth across configuration changes; onDestroyView
		// relies on this flag.
		this.setRetainInstance(true);
	}

	@Override
	public AccessibleDialog onCreateDialog(Bundle savedInstanceState) {
		final AccessibleDialog dialog = new AccessibleDialog(getActivity(), getTheme());

		// currentMonth may already be set by setSelectedDate or kept by the retained instance.
		// Only when it is missing does it default to today at midnight.
		if (currentMonth == null) {
			currentMonth = Calendar.getInstance();
			CalendarUtils.clearTime(currentMonth);
		}

		// Set once when the dialog is created; paging does not update it.
		dialog.setContentDescription(currentMonth.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + " "
				+ currentMonth.get(Calendar.YEAR));

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// No Title
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));


		if (currentMonth == null) {
			// Set default date to today
			currentMonth = Calendar.getInstance();
			CalendarUtils.clearTime(currentMonth);
		}

		this.container = (RelativeLayout) inflater.inflate(
				ResourceIds.Layout.calendar_dialog_fragment_v2, container);


		monthYear = (TextView) this.container
				.findViewById(ResourceIds.Id.calendar_month_year);

		viewFlipper = (ViewFlipper) this.container
				.findViewById(ResourceIds.Id.day_flipper);

		// Order matters. monthYear and viewFlipper must exist before the grids are built, and the
		// buttons must exist before updateControls, or its null guard skips them.
		initializeGrids();
		initializeNavigationButtons();
		updateControls();

		return this.container;
	}

	@Override
	public void onDateChangeRequest(int calendarField, int next) {
		// A move is refused when the target month's last day falls before startDate or its first
		// day falls after endDate. For example, with startDate on 10 February, moving back to January compares 31
		// January and is refused.
		if (startDate != null || endDate != null) {
			Calendar cal = (Calendar) currentMonth.clone();
			cal.add(calendarField, next);
			cal.set(Calendar.DAY_OF_MONTH,
					cal.getActualMaximum(Calendar.DAY_OF_MONTH));
			if (startDate != null
					&& startDate.after(cal)) {
				return;
			}
			cal.set(Calendar.DAY_OF_MONTH, 1);
			if (endDate != null
					&& endDate.before(cal)) {
				return;
			}
		}

		Animation startAnimation;
		Animation endAnimation;

		// Only +1 counts as forward. Any other step uses the backward animations, and any field
		// other than MONTH uses the vertical ones.
		if (calendarField == Calendar.MONTH) {
			// We are moving in X direction
			if (next == 1) {
				// Opening to the next month
				startAnimation = AnimationUtils.loadAnimation(GoDoughApp.getInstance()
						.getApplicationContext(), ResourceIds.Anim.push_left_in);

				endAnimation = AnimationUtils.loadAnimation(GoDoughApp.getInstance()
						.getApplicationContext(), ResourceIds.Anim.push_left_out);
			} else {
				// Opening to the previous month
				startAnimation = AnimationUtils.loadAnimation(GoDoughApp.getInstance()
						.getApplicationContext(), ResourceIds.Anim.push_right_in);

				endAnimation = AnimationUtils.loadAnimation(GoDoughApp.getInstance()
						.getApplicationContext(), ResourceIds.Anim.push_right_out);
			}
		} else {
			// We are moving in Y direction
			if (next == 1) {
				// Opening to the next year
				startAnimation = AnimationUtils.loadAnimation(GoDoughApp.getInstance()
						.getApplicationContext(), ResourceIds.Anim.push_up_in);

				endAnimation = AnimationUtils.loadAnimation(GoDoughApp.getInstance()
						.getApplicationContext(), ResourceIds.Anim.push_up_out);
			} else {
				// Opening to the previous year
				startAnimation = AnimationUtils.loadAnimation(GoDoughApp.getInstance()
						.getApplicationContext(), ResourceIds.Anim.push_down_in);

				endAnimation = AnimationUtils.loadAnimation(GoDoughApp.getInstance()
						.getApplicationContext(), ResourceIds.Anim.push_down_out);
			}
		}

		// currentMonth is changed only after the range check passes.
		currentMonth.add(calendarField, next);
		viewFlipper.setInAnimation(startAnimation);
		viewFlipper.setOutAnimation(endAnimation);

		// The grid that is off screen receives the new month and is then flipped in.
		// showingFirstView must keep matching the flipper's visible child.
		if (showingFirstView) {
			dayGridViewTwo.setDisplayedMonth(currentMonth);

			viewFlipper.showNext();
		} else {
			dayGridViewOne.setDisplayedMonth(currentMonth);

			viewFlipper.showPrevious();
		}

		showingFirstView = !showingFirstView;

		updateMonthDisplay();
		updateControls();

		// Allow the selected date to be read out using TalkBack if needed
		if (monthYear != null) {
			monthYear.announceForAccessibility(monthYear.getText().toString());
		}
	}

	@Override
	public void onDateChosen(Calendar SelectedDate) {
		// Both grids are updated so the highlight is correct whichever one is on screen.
		// setOnDateChosen must be called before the user can tap a date, or the listener call
		// fails.
		dayGridViewOne.setSelectedDate(SelectedDate);
		dayGridViewTwo.setSelectedDate(SelectedDate);
		selectedDate = SelectedDate;
		onDateChosen.onDateChosen(selectedDate);
	}



	@Override
	public void onDestroyView() {
		// With a retained instance, clearing the listener stops the dialog's teardown during a
		// configuration change from dismissing the fragment.
		if ((getDialog() != null) && getRetainInstance()) {
			getDialog().setOnDismissListener(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs in onStart because the dialog's window exists by then. The argument is ignored.
		updateDialog(null);
	}

	/**
	 * Sets the end date, which is the maximum date that can be shown
	 *
	 * @param endDate
	 *            the date to set as the end date
	 */
	public void setEndDate(Calendar endDate) {
		// A null value is ignored here and the time is kept, unlike setMaximumDate, which clears
		// the bound on null and truncates to midnight.
		if (endDate != null) {
			this.endDate = (Calendar) endDate.clone();
		}
	}

	/**
	 * Sets the maximum date that can be selected by the user. If a date greater
	 * than this date is tapped, nothing will occur.
	 *
	 * @param maxDate
	 *            the maximum date that can be selected
	 */
	public void setMaximumDate(Calendar maxDate) {
		if (maxDate == null) {
			this.endDate = maxDate;
		} else {

			this.endDate = (Calendar) maxDate.clone();
			// Cleared to midnight so that comparisons with day-level dates are not affected by the
			// time of day.
			CalendarUtils.clearTime(this.endDate);
		}
	}

	/**
	 * Sets the minimum date that can be selected by the user. If a date less
	 * than this date is tapped, nothing will occur.
	 *
	 * @param minDate
	 *            the minimum date that can be selected
	 */
	public void setMinimumDate(Calendar minDate) {
		if (minDate == null) {
			this.startDate = null;
		} else {
			this.startDate = (Calendar) minDate.clone();
			CalendarUtils.clearTime(startDate);
		}
	}

	/**
	 * Sets the listener to call the onDateChosen method when a date is tapped
	 * by the user
	 *
	 * @param onDateChosenListener
	 *            the {@link DateChosenListener} to set to listen for when the
	 *            user taps (selects) a date
	 */
	public void setOnDateChosen(DateChosenListener onDateChosenListener) {
		this.onDateChosen = onDateChosenListener;
	}

	/**
	 * Stores the listener for when the dialog is dismissed
	 *
	 * @param onDismissListener
	 *            the {@link DialogInterface.OnDismissListener} to store
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		this.onDismiss = onDismissListener;
	}


	/**
	 * Sets the default date, if one is set
	 *
	 * @param selectedDate
	 *            the date to set as the default
	 */
	public void setSelectedDate(Calendar selectedDate) {
		// selectedDate must not be null. Three separate copies keep paging, which moves
		// currentMonth in place, from changing the chosen or original date.
		this.origSelectedDate = (Calendar) selectedDate.clone();
		this.selectedDate = (Calendar) selectedDate.clone();
		this.currentMonth = (Calendar) selectedDate.clone();

		// Does nothing until the view exists, because monthYear is null.
		updateMonthDisplay();
	}

	public void setStartDate(Calendar startDate) {
		if (startDate != null) {
			this.startDate = (Calendar) startDate.clone();
		}
	}

	public void setTitle(String title) {
		// Intentionally does nothing
	}

	/**
	 * Sets the valid dates which are the only dates that can be selected by the
	 * user. If set, tapping all other dates won't do anything
	 *
	 * @param validDates
	 *            the {@link List} containing the valid dates to use
	 */
	public void setValidDates(List<Calendar> validDates) {
		this.validDates = validDates;

		// validDates must not be null. Each date becomes one yyyy-MM-dd key, so two entries on the
		// same day give one key. The list itself is kept as passed.
		validDatesList = new HashSet<String>(validDates.size());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		for (Calendar c : validDates) {
			validDatesList.add(format.format(c.getTime()));
		}
	}

	/**
	 * Turns on or off whether or not weekend date selections are valid
	 *
	 * @param isWeekendSelectable
	 *            true if the user should be able to select dates on a weekend;
	 *            false if not
	 */
	public void setWeekendSelectable(boolean isWeekendSelectable) {
		this.isWeekendSelectable = isWeekendSelectable;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}
}
