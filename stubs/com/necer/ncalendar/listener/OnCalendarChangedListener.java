// Stand-in for the NCalendar fork's date listener (com.necer.ncalendar.listener).
package com.necer.ncalendar.listener;

import org.joda.time.DateTime;

public interface OnCalendarChangedListener {

    /**
     * The selected day changed: isAll is true when the user picked the day, false when the calendar
     * moved to another month (or first showed its month) and selected a day there by itself.
     */
    void onCalendarChanged(DateTime dateTime, boolean isAll);
}
