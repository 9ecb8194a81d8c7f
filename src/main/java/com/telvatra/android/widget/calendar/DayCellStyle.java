/*
 * Lists seven constants with no fields, constructors or methods of their own.
 */
package com.telvatra.android.widget.calendar;

public enum  DayCellStyle {
    date,
    dow,
    day,
    dayNoSelectText,
    dayWeekendText,
    dayDiffMonth,
    selected
}
