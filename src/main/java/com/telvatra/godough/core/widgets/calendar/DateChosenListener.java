package com.telvatra.godough.core.widgets.calendar;

import java.util.Calendar;

/**
 * Told of the date the user picked on a calendar.
 */
public interface DateChosenListener {
	void onDateChosen(Calendar date);
}
