package com.telvatra.godough.core.widgets.calendar;

/**
 * Asked to move a calendar by a step of a field, e.g. (Calendar.MONTH, 1) for the next month.
 */
public interface DateChangeListener {
	void onDateChangeRequest(int calendarField, int next);
}
