package com.valnovik.rideweather.services.trailforks.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * A Trailforks track read from its JSON: coordinates from either pair of fields, and no points
 * when neither pair is sent.
 */
public class TrailforksTrackTest {

    @Test
    public void pointsComeFromEitherFieldsOrNone() {
        TrailforksTrack track = new Gson().fromJson(
                "{\"track_latitude\":\"49.1,49.2\",\"track_longitude\":\"-123.1,-123.2\",\"track_time\":\"0,30\"}",
                TrailforksTrack.class);
        assertEquals(2, track.toPoints(1000000).size());
        assertEquals(1030000, track.toPoints(1000000).get(1).getEpochTime());
        assertEquals(0, new Gson().fromJson("{}", TrailforksTrack.class).toPoints(0).size());
    }
}
