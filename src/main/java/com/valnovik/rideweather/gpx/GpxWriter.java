/*
 * Serializes a Gpx to GPX 1.1 XML: a root gpx element in the default GPX namespace, a fixed
 * metadata link block, then one trk holding the name and a single trkseg with one trkpt per point,
 * in list order. The File, OutputStream and Writer constructors each wrap their target one step
 * further until they reach the XmlStreamWriter constructor, so all output goes through a single
 * XmlStreamWriter. write emits one complete document per call, and close then closes that writer.
 */
package com.valnovik.rideweather.gpx;

import com.valnovik.rideweather.xml.DefaultXmlStreamWriter;
import com.valnovik.rideweather.xml.XmlStreamWriter;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes an {@link Gpx} as GPX XML.
 */
public class GpxWriter implements Closeable {

    private static final String NS_GPX_1_1 = "http://www.topografix.com/GPX/1/1";
    /**
     * Nine fractional digits, so 49.25 is written as "49.250000000" in any default locale.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.000000000", DecimalFormatSymbols.getInstance(Locale.US));
    private final XmlStreamWriter xmlWriter;
    /**
     * Each writer keeps its own formatter because SimpleDateFormat holds mutable state between
     * format calls.
     */
    private final SimpleDateFormat dateFormat = createDateFormat();

    public GpxWriter(XmlStreamWriter xmlWriter) {
        this.xmlWriter = xmlWriter;
    }

    public GpxWriter(File file) throws IOException {
        this(new BufferedOutputStream(new FileOutputStream(file)));
    }

    public GpxWriter(OutputStream outputStream) {
        // The stream is encoded as UTF-8, matching the encoding that write names in the XML
        // declaration.
        this(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
    }

    public GpxWriter(Writer writer) {
        this(new DefaultXmlStreamWriter(writer));
    }

    public void write(Gpx gpx) throws IOException {
        xmlWriter.writeStartDocument(StandardCharsets.UTF_8.name(), "1.0");
        writeDocument(gpx);
        xmlWriter.writeEndDocument();
    }

    private void writeDocument(Gpx gpx) throws IOException {
        // Binding the empty prefix before the start element lets gpx be written unprefixed, and
        // writeNamespace then declares it as xmlns on the root, where every child element inherits
        // it.
        xmlWriter.setPrefix("", NS_GPX_1_1);
        xmlWriter.writeStartElement(NS_GPX_1_1, "gpx");
        xmlWriter.writeNamespace("", NS_GPX_1_1);
        // creator and version are root attributes, so they must follow writeStartElement and come
        // before the first child element is started.
        xmlWriter.writeAttribute("creator", "Trail Forecast");
        xmlWriter.writeAttribute("version", "1.1");
        writeMetadata();
        writeTrack(gpx);
        xmlWriter.writeEndElement();
    }

    private void writeMetadata() {
        // Three nested starts (metadata, link, text) are closed by the three ends below in reverse
        // order.
        xmlWriter.writeStartElement(NS_GPX_1_1, "metadata");
        xmlWriter.writeStartElement(NS_GPX_1_1, "link");
        xmlWriter.writeAttribute("href", "http://www.trailforecast.example");
        xmlWriter.writeStartElement(NS_GPX_1_1, "text");
        xmlWriter.writeCharacters("Trail Forecast");
        xmlWriter.writeEndElement();
        xmlWriter.writeEndElement();
        xmlWriter.writeEndElement();
    }

    /**
     * All points go into one trkseg. The method is protected so a subclass can change the track
     * layout.
     */
    protected void writeTrack(Gpx gpx) throws IOException {
        xmlWriter.writeStartElement(NS_GPX_1_1, "trk");
        writeName(gpx);
        xmlWriter.writeStartElement(NS_GPX_1_1, "trkseg");
        for (GpxPoint point : gpx.getPoints()) {
            writePoint(point);
        }
        xmlWriter.writeEndElement();
        xmlWriter.writeEndElement();
    }

    private void writePoint(GpxPoint point) throws IOException {
        xmlWriter.writeStartElement(NS_GPX_1_1, "trkpt");
        // Coordinates use the nine-digit Locale.US format, so a default locale with a decimal
        // comma cannot turn 49.25 into "49,25".
        xmlWriter.writeAttribute("lat", decimalFormat.format(point.getLatitude()));
        xmlWriter.writeAttribute("lon", decimalFormat.format(point.getLongitude()));
        // Points carrying the ELEVATION_NONE sentinel get no ele element. Other values use
        // Double.toString, so 250 is written as "250.0" rather than with nine fixed digits.
        if (point.getElevation() != GpxPoint.ELEVATION_NONE) {
            xmlWriter.writeStartElement(NS_GPX_1_1, "ele");
            xmlWriter.writeCharacters(Double.toString(point.getElevation()));
            xmlWriter.writeEndElement();
        }
        // A time of zero or below gets no time element. ele is written before time, the order the
        // GPX 1.1 schema requires inside trkpt.
        if (point.getEpochTime() > 0) {
            xmlWriter.writeStartElement(NS_GPX_1_1, "time");
            xmlWriter.writeCharacters(formatDate(point));
            xmlWriter.writeEndElement();
        }
        xmlWriter.writeEndElement();
    }

    /**
     * Epoch milliseconds are rendered in UTC to whole seconds, so any milliseconds are dropped.
     */
    protected String formatDate(GpxPoint point) {
        return dateFormat.format(new Date(point.getEpochTime()));
    }

    protected void writeName(Gpx gpx) throws IOException {
        xmlWriter.writeStartElement(NS_GPX_1_1, "name");
        xmlWriter.writeCharacters(gpx.getName());
        xmlWriter.writeEndElement();
    }

    @Override
    public void close() throws IOException {
        xmlWriter.close();
    }

    private SimpleDateFormat createDateFormat() {
        // The Z is a quoted literal, so only the UTC time zone set on the next line makes it true.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat;
    }

}
