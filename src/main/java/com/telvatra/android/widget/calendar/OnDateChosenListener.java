/*
 * Callback that receives a chosen Calendar through its single method onDateChosen.
 */
package com.telvatra.android.widget.calendar;

import java.util.Calendar;

public interface OnDateChosenListener {
  abstract void onDateChosen(Calendar date);
}
