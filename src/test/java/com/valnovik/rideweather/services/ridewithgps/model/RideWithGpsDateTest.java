package com.valnovik.rideweather.services.ridewithgps.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.time.Instant;

/**
 * Ride with GPS timestamps with an offset (of one or two hour digits), in UTC, with milliseconds, and a missing one.
 */
public class RideWithGpsDateTest {

    @Test
    public void parsesTheIsoFormsAndNeverReturnsNull() {
        long expected = Instant.parse("2020-01-02T10:04:05Z").toEpochMilli();
        assertEquals(expected, RideWithGpsDate.parseDate("2020-01-02T03:04:05-07:00").getTime());
        assertEquals(expected, RideWithGpsDate.parseDate("2020-01-02T03:04:05-7:00").getTime());
        assertEquals(expected, RideWithGpsDate.parseDate("2020-01-02T15:34:05+05:30").getTime());
        assertEquals(expected, RideWithGpsDate.parseDate("2020-01-02T10:04:05Z").getTime());
        assertEquals(expected + 250, RideWithGpsDate.parseDate("2020-01-02T10:04:05.250Z").getTime());
        assertEquals(0, RideWithGpsDate.parseDate(null).getTime());
    }
}
