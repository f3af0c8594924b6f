package com.valnovik.rideweather.xml;

import java.io.IOException;

/**
 * A small StAX-like XML writer. A start tag stays open for namespaces and attributes until content
 * or an end tag follows. Text and attribute values are escaped.
 */
public interface XmlStreamWriter {

    void writeStartDocument(String encoding, String version) throws IOException;

    /**
     * Binds a prefix to a namespace for the elements started afterwards. The empty prefix makes
     * those elements unprefixed.
     */
    void setPrefix(String prefix, String uri) throws IOException;

    /**
     * Writes a namespace declaration on the open start tag.
     */
    void writeNamespace(String prefix, String uri) throws IOException;

    void writeStartElement(String namespaceUri, String localName);

    void writeAttribute(String name, String value);

    /**
     * A null text writes nothing.
     */
    void writeCharacters(String text);

    void writeEndElement();

    /**
     * Ends every element still open and flushes.
     */
    void writeEndDocument() throws IOException;

    /**
     * Closes the underlying writer.
     */
    void close() throws IOException;
}
