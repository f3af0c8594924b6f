package com.valnovik.rideweather.services.ridewithgps.model;

import com.valnovik.rideweather.format.IsoDate;

import java.util.Date;

/**
 * Parses the ISO-8601 timestamps Ride with GPS sends, such as "2020-01-02T03:04:05-07:00".
 */
public class RideWithGpsDate {

    /**
     * Never returns null: a missing timestamp gives the epoch, so callers can always call getTime.
     */
    public static Date parseDate(String date) {
        if (date == null) {
            return new Date(0);
        }
        return IsoDate.parse(date);
    }

    private RideWithGpsDate() {
    }
}
