/*
 * Reads TCX XML with a pull parser and turns each Trackpoint into a GpxPoint, taking the name from
 * Name elements whose parent is Course and a distance from DistanceMeters text. read walks the
 * events once, keeping a stack of open element names and the most recently started tag. Text is
 * routed into fields by that tag, and closing a Trackpoint emits a point from the values gathered
 * so far. Parser and I/O failures are rethrown as RuntimeException.
 */
package com.valnovik.rideweather.gpx;

import com.google.common.base.CharMatcher;
import com.google.common.base.Strings;
import com.valnovik.rideweather.format.IsoDate;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TcxReader implements GpxFileReader {

    private static final String TRACK_POINT = "Trackpoint";
    private static final String TIME = "Time";
    private static final String DISTANCE = "DistanceMeters";
    private static final String ALTITUDE_METERS = "AltitudeMeters";
    private static final String LONGITUDE_DEGREES = "LongitudeDegrees";
    private static final String LATITUDE_DEGREES = "LatitudeDegrees";
    private static final String NAME = "Name";

    @Override
    public Gpx read(InputStream inputStream) {
        XmlPullParser parser = createParser(inputStream);
        return read(parser);
    }

    private Gpx read(XmlPullParser parser) {
        try {
            List<GpxPoint> points = new ArrayList<>();
            // A stack of open element names, whose second-to-last entry is the parent of the
            // current element.
            List<String> path = new ArrayList<>();
            // Cleared at each Trackpoint start and set by DistanceMeters text, so the result is
            // the last DistanceMeters after the final Trackpoint start. It is null if that
            // Trackpoint had none, or the initial 0.0 if neither element appears.
            Double distance = 0.0;
            StringBuilder name = new StringBuilder();
            int eventType = parser.getEventType();
            long time = 0;
            // time, latitude and longitude are not reset between points, so a Trackpoint lacking
            // one of them repeats the previous value. Only elevation is reset.
            double latitude = 0, longitude = 0;
            Double elevation = null;
            String tag = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // Because the parser is namespace-aware, getName returns the local name, so
                    // prefixed elements still match the constants.
                    tag = parser.getName();
                    path.add(tag);
                    if (tag.equals(TRACK_POINT)) {
                        distance = null;
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    String data = parser.getText();
                    data = data.trim();
                    // tag is "" after every end tag, so whitespace between elements matches no
                    // branch.
                    if (tag.equals(TIME)) {
                        time = IsoDate.parse(data).getTime();
                    } else if (tag.equals(LATITUDE_DEGREES) && !Strings.isNullOrEmpty(data)) {
                        latitude = parseDoubleSafely(data);
                    } else if (tag.equals(LONGITUDE_DEGREES) && !Strings.isNullOrEmpty(data)) {
                        longitude = parseDoubleSafely(data);
                    } else if (tag.equals(ALTITUDE_METERS) && !Strings.isNullOrEmpty(data)) {
                        elevation = parseDoubleSafely(data);
                    } else if (tag.equals(DISTANCE)) {
                        distance = parseDoubleSafely(data);
                    } else if (tag.equals(NAME) && path.size() > 1) {
                        if (path.get(path.size() - 2).equals("Course")) {
                            // The untrimmed text is appended, and several text events are joined,
                            // so whitespace is trimmed and collapsed once at the end.
                            name.append(parser.getText());
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (!path.isEmpty()) {
                        path.remove(path.size() - 1);
                    }
                    if (parser.getName().equals(TRACK_POINT)) {
                        if (elevation == null) {
                            // A point without AltitudeMeters gets the ELEVATION_NONE sentinel,
                            // which GpxWriter skips when writing ele.
                            elevation = GpxPoint.ELEVATION_NONE;
                        }
                        points.add(new GpxPoint(latitude, longitude, elevation, time));
                        elevation = null;
                        tag = "";
                    } else {
                        tag = "";
                    }
                }
                eventType = parser.next();
            }

            String finalName = CharMatcher.whitespace()
                    .trimAndCollapseFrom(name.toString(), ' ');
            // The distance is truncated to whole meters by longValue, so 1234.9 becomes 1234.
            return new Gpx(finalName, distance == null ? null : Long.valueOf(distance.longValue()), points);
        } catch (IOException | XmlPullParserException e) {
            throw new RuntimeException(e);
        }

    }


    /**
     * Returns null for unparsable text instead of throwing.
     */
    private Double parseDoubleSafely(String data) {
        try {
            return Double.parseDouble(data);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private XmlPullParser createParser(InputStream inputStream) {
        try {
            XmlPullParser result = createParser();
            // The input encoding is fixed to UTF-8 here instead of being left to the parser to
            // detect.
            result.setInput(inputStream, StandardCharsets.UTF_8.name());
            return result;
        } catch (XmlPullParserException e) {
            throw new RuntimeException(e);
        }
    }

    private XmlPullParser createParser() {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setValidating(false);
            return factory.newPullParser();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
