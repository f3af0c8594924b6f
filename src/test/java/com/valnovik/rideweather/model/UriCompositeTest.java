package com.valnovik.rideweather.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A Ride with GPS route URI carries its created and updated times as parts; read back, the
 * composite is the same, offsets with '+' included.
 */
public class UriCompositeTest {

    @Test
    public void partsSurviveTheRoundTrip() {
        String uri = UriComposite.ofBaseUri("route:1").add("2020-01-02T03:04:05+05:30").add("a;b").toCompositeUri();
        assertEquals(uri, UriComposite.ofCompositeUri(uri).toCompositeUri());
        assertEquals("route:1", UriComposite.ofCompositeUri(uri).getBaseUri());
    }
}
