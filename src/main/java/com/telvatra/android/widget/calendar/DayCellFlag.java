/*
 * Lists nine constants with no fields, constructors or methods of their own.
 */
package com.telvatra.android.widget.calendar;

public enum DayCellFlag {
    date,
    dow,
    day,
    dayNoSelectText,
    dayWeekendText,
    dayDiffMonth,
    today,
    selectedDay,
    gridLine
}
