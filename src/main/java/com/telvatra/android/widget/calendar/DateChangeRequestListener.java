package com.telvatra.android.widget.calendar;

/**
 * Callback for a requested change of the calendar's displayed month and year.
 */
public interface DateChangeRequestListener {
  /**
   * This method will be fired if the date is changing on the calendar.
   */
  void onDateChangeRequest(int month, int year);
}
