/*
 * A chained builder. Call setCalendar and setRecurringMode, then reset (which reads the calendar)
 * or setWeekDay, then advance. advance changes the given Calendar in place and returns it.
 */
package com.mitetra.android.fakecallme;

import java.util.Calendar;

// Moves a call's calendar to its next due time by its repeat mode (RECURRING_NO, RECURRING_DAILY, RECURRING_WEEKLY).
public class CalendarResolver {
    private Calendar calendar;
    private String recurringMode = "RECURRING_NO";
    private int weekDay;

    public CalendarResolver setCalendar(Calendar calendar) {
        this.calendar = calendar;
        return this;
    }

    public CalendarResolver setRecurringMode(String recurringMode) {
        this.recurringMode = recurringMode;
        return this;
    }

    public CalendarResolver reset() {
        weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        return this;
    }

    // day as in Calendar.DAY_OF_WEEK: 1 = Sunday ... 7 = Saturday
    public CalendarResolver setWeekDay(int weekDay) {
        this.weekDay = weekDay;
        return this;
    }

    /**
     * Daily mode steps one day at a time until the time is strictly after now. Weekly mode first
     * moves 0 to 6 days forward to weekDay, for example from Tuesday (3) to Friday (6) by (6 - 3 +
     * 7) % 7 = 3 days, then adds whole weeks until after now. Any other mode returns the calendar
     * unchanged.
     */
    public Calendar advance() {
        long now = System.currentTimeMillis();
        if ("RECURRING_DAILY".equals(recurringMode)) {
            while (calendar.getTimeInMillis() <= now) calendar.add(Calendar.DAY_OF_MONTH, 1);
        } else if ("RECURRING_WEEKLY".equals(recurringMode)) {
            calendar.add(Calendar.DAY_OF_MONTH, (weekDay - calendar.get(Calendar.DAY_OF_WEEK) + 7) % 7);
            while (calendar.getTimeInMillis() <= now) calendar.add(Calendar.WEEK_OF_YEAR, 1);
        }
        return calendar;
    }
}
