/*
 * Holds an athlete's personal-record effort on a segment. The start date string is parsed on the
 * first getDate call and then cached, and the elapsed time is kept as read.
 */
package com.valnovik.rideweather.services.strava.model;

import com.valnovik.rideweather.format.IsoDate;

import java.util.Date;

public class StravaAthletePrEffort {
    private String start_date;
    private long elapsed_time;

    private Date parsedStartDate;

    public Date getDate() {
        if (parsedStartDate == null) {
            parsedStartDate = IsoDate.parse(start_date);
        }
        return parsedStartDate;
    }

    public long getElapsedTime() {
        return elapsed_time;
    }
}
