/*
 * Contract for turning a GPX input stream into a Gpx track.
 */
package com.valnovik.rideweather.gpx;

import java.io.InputStream;

public interface GpxFileReader {

    public Gpx read(InputStream input);

}
