/*
 * Turns a second count into short text. It prints hours and minutes from one hour up, seconds
 * alone below one minute, and minutes with optional seconds in between.
 */
package com.valnovik.rideweather.format;

public class DurationFormat {
    public static String format(long durationInSeconds) {
        long secondsRemainder = durationInSeconds % 60;
        long totalMinutes = (durationInSeconds - secondsRemainder) / 60;
        long minutesRemainder = totalMinutes % 60;
        long hours = (totalMinutes - minutesRemainder) / 60;

        if (hours > 0) {
            // This equals minutesRemainder, and seconds are dropped. Example: 3725 s gives 62
            // total minutes and 1 hour, so the result is "1h 2m".
            long minutesDisplay = totalMinutes - 60 * hours;
            StringBuilder builder = new StringBuilder(16);
            builder.append(hours);
            builder.append("h ");
            builder.append(minutesDisplay);
            builder.append("m");
            return builder.toString();
        } else if ((totalMinutes == 0) && (hours == 0)) {
            StringBuilder builder = new StringBuilder(8);
            builder.append(secondsRemainder);
            builder.append("s");
            return builder.toString();
        } else {
            long minutesDisplay = totalMinutes;
            long secondsDisplay = secondsRemainder;
            StringBuilder builder = new StringBuilder(8);
            builder.append(minutesDisplay);
            builder.append("m");
            // Seconds are shown only when non-zero and under 30 minutes. So 125 gives "2m 5s",
            // 1805 gives "30m" and 120 gives "2m".
            if ((secondsDisplay > 0) && (minutesDisplay < 30)) {
                builder.append(' ');
                builder.append(secondsDisplay);
                builder.append('s');
            }
            return builder.toString();
        }
    }
}
