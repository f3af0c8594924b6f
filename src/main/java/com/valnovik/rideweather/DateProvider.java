/*
 * Supplies a point in time as epoch milliseconds together with a readable label. now() reads the
 * clock on every call and is labelled "Now"; atDateTimeWithRelativeDate fixes a Date and labels it
 * relative to the current day. toString returns the label, so a provider can be shown directly
 * wherever text is expected.
 */
package com.valnovik.rideweather;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public abstract class DateProvider {
    public static DateProvider now() {
        return new DateProvider() {
            @Override
            public long getEpochDate() {
                return System.currentTimeMillis();
            }

            @Override
            public String getLabel() {
                return "Now";
            }
        };
    }

    public static DateProvider atDateTimeWithRelativeDate(Date dateTime) {
        return new DateProvider() {
            DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                    DateFormat.SHORT);
            DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

            @Override
            public long getEpochDate() {
                return dateTime.getTime();
            }

            @Override
            public String getLabel() {
                // The label is chosen at call time, so one provider can read "today" before
                // midnight and a full date after it.
                if (isToday(dateTime)) {
                    return MessageFormat.format("{0} today", timeFormat.format(dateTime));
                } else if (isTomorrow(dateTime)) {
                    return MessageFormat.format("{0} tomorrow", timeFormat.format(dateTime));
                } else {
                    return dateFormat.format(dateTime);
                }
            }

            private boolean isToday(Date date) {
                Calendar then = new GregorianCalendar();
                then.setTime(date);
                Calendar now = new GregorianCalendar();

                // Compares era, year and day of year in the default time zone, so this matches
                // calendar days, not 24-hour spans.
                return then.get(Calendar.ERA) == now.get(Calendar.ERA)
                        && then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                        && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
            }

            private boolean isTomorrow(Date date) {
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(date);
                // Shifts the date back one day and tests for today: 08:00 tomorrow becomes 08:00
                // today and matches.
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                date = calendar.getTime();
                return isToday(date);
            }
        };
    }

    public abstract long getEpochDate();

    public abstract String getLabel();

    @Override
    public String toString() {
        return getLabel();
    }
}
