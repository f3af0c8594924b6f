/*
 * Parses a GPX document with an XmlPullParser into a Gpx. One loop walks the parser events,
 * keeping the current element name and the latest lat, lon, elevation and time, and each closing
 * trkpt turns those values into a GpxPoint. Text from name elements becomes the track name. Parser
 * and I/O errors are rethrown as RuntimeException.
 */
package com.valnovik.rideweather.gpx;

import com.google.common.base.CharMatcher;
import com.valnovik.rideweather.format.IsoDate;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GpxReader implements GpxFileReader {

    private static final String LON = "lon";

    private static final String LAT = "lat";

    private static final String TIME = "time";

    private static final String ELE = "ele";

    private static final String TRKPT = "trkpt";

    @Override
    public Gpx read(InputStream input) {
        return read(createParser(input));
    }

    private Gpx read(XmlPullParser parser) {
        try {
            List<GpxPoint> points = new ArrayList<>();
            double lat = 0, lon = 0;
            double ele = GpxPoint.ELEVATION_NONE;
            long time = 0;
            String elementName = null;
            int eventType = parser.getEventType();
            String name = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        elementName = parser.getName();
                        // Coordinates come from the trkpt attributes; a missing attribute reads as
                        // 0.
                        if (elementName.equals(TRKPT)) {
                            lon = readDouble(parser, LON);
                            lat = readDouble(parser, LAT);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Elevation is reset for each point but time is not, so a trkpt without a
                        // time element reuses the previous point's time, or 0 for the first point.
                        if (parser.getName().equals(TRKPT)) {
                            points.add(new GpxPoint(lat, lon, ele, time));
                            ele = GpxPoint.ELEVATION_NONE;
                            // Clearing the element name after any closing tag keeps text between
                            // elements, such as whitespace, from being read as a time, name or
                            // elevation.
                            elementName = "";
                        } else {
                            elementName = "";
                        }
                        break;
                    case XmlPullParser.TEXT:
                        if (elementName.equals(TIME)) {
                            // IsoDate converts the trimmed text, and its getTime() value becomes
                            // the point's epoch time.
                            time = IsoDate.parse(parser.getText().trim()).getTime();
                        } else if (elementName.equals("name")) {
                            // Text from every name element, e.g. both a metadata name and a track
                            // name, is appended, and a name split across several text events is
                            // joined.
                            name += parser.getText();
                        } else if (elementName.equals(ELE)) {
                            try {
                                ele = Double.parseDouble(parser.getText().trim());
                            } catch (NumberFormatException ignored) {
                                // A non-numeric elevation leaves the point marked as having none.
                                ele = GpxPoint.ELEVATION_NONE;
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
            // Trims the name and collapses runs of whitespace, so a name with line breaks and
            // indentation becomes single-spaced.
            name = CharMatcher.whitespace().trimAndCollapseFrom(name, ' ');
            return new Gpx(name, null, points);
        } catch (IOException | XmlPullParserException e) {
            throw new RuntimeException(e);
        }
    }

    private XmlPullParser createParser(InputStream input) {
        try {
            XmlPullParser parser = createParser();
            parser.setInput(input, StandardCharsets.UTF_8.name());
            return parser;
        } catch (XmlPullParserException e) {
            throw new RuntimeException(e);
        }
    }

    private double readDouble(XmlPullParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equals(parser.getAttributeName(i))) {
                return Double.parseDouble(parser.getAttributeValue(i));
            }
        }
        return 0;
    }

    private XmlPullParser createParser() {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // Namespace awareness makes getName return local names, so prefixed tags still match
            // the constants.
            factory.setNamespaceAware(true);
            factory.setValidating(false);
            return factory.newPullParser();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
