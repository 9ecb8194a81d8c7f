/*
 * Orders Calendar instances chronologically, returning 1, -1 or 0 from the after and before
 * checks, for any API that needs a Comparator<Calendar>.
 */
package com.telvatra.android.widget.calendar;

import java.util.Calendar;
import java.util.Comparator;

public class CalendarComparator implements Comparator<Calendar> {


  public int compareDates(final Calendar date1, final Calendar date2) {
    if (date1.after(date2)) {
      return 1;
    } else if (date1.before(date2)) {
      return -1;
    }

    return 0;
  }

  @Override
  public int compare(final Calendar date1, final Calendar date2) {
    return compareDates(date1, date2);
  }

}
