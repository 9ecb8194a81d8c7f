package com.telvatra.godough.core.widgets.calendar;

/**
 * Asked to move a calendar's shown month: the Calendar field (MONTH or YEAR) and the step (1 or -1).
 */
public interface DateChangeListener {
	void onDateChangeRequest(int calendarField, int step);
}
