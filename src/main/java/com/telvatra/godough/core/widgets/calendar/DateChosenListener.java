package com.telvatra.godough.core.widgets.calendar;

import java.util.Calendar;

/**
 * Told of the day the user picked in a calendar.
 */
public interface DateChosenListener {
	void onDateChosen(Calendar date);
}
