package com.telvatra.godough.core.widgets.calendar;

import java.util.Calendar;

/**
 * A view that shows one month.
 */
public interface DateBindable {
	void setDisplayedMonth(Calendar month);
}
