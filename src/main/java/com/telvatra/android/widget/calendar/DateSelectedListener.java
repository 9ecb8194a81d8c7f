package com.telvatra.android.widget.calendar;

import java.util.Calendar;

/**
 * Callback that receives the selected date as a Calendar.
 */
public interface DateSelectedListener {
  /**
   * This method will be fired if the date is selected.
   */
  void onDateSelected(Calendar selectedDate);
}
