/*
 * Writes XML straight to the Writer, leaving each start tag open until something closes it.
 * writeStartElement resolves the prefix bound by setPrefix, writes "<name", and pushes the
 * qualified name; writeNamespace and writeAttribute then append to that open tag, so they must
 * come directly after it, since neither checks. writeCharacters, writeEndElement and the next
 * writeStartElement first write the pending ">". writeEndElement pops the innermost name, and
 * writeEndDocument ends whatever is still open before flushing.
 */
package com.valnovik.rideweather.xml;

import com.google.common.escape.Escaper;
import com.google.common.xml.XmlEscapers;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes XML text to a {@link Writer}. Methods that declare no IOException rethrow one as a
 * RuntimeException.
 */
public class DefaultXmlStreamWriter implements XmlStreamWriter {

    private static final Escaper ATTRIBUTE_ESCAPER = XmlEscapers.xmlAttributeEscaper();
    private static final Escaper CONTENT_ESCAPER = XmlEscapers.xmlContentEscaper();

    private final Writer writer;
    private final Map<String, String> prefixByUri = new HashMap<>();
    /**
     * Qualified names of the open elements, innermost first.
     */
    private final Deque<String> openElements = new ArrayDeque<>();
    private boolean startTagOpen;

    public DefaultXmlStreamWriter(Writer writer) {
        this.writer = writer;
    }

    @Override
    public void writeStartDocument(String encoding, String version) throws IOException {
        // Example: ("UTF-8", "1.0") writes <?xml version="1.0" encoding="UTF-8"?>; neither value
        // is escaped, and this must come before any element.
        writer.write("<?xml version=\"" + version + "\" encoding=\"" + encoding + "\"?>");
    }

    @Override
    public void setPrefix(String prefix, String uri) {
        // Keyed by URI: a later binding for the same URI replaces the earlier one and affects only
        // elements started afterwards.
        prefixByUri.put(uri, prefix);
    }

    @Override
    public void writeNamespace(String prefix, String uri) throws IOException {
        // An empty prefix declares the default namespace.
        writer.write(prefix.isEmpty() ? " xmlns" : " xmlns:" + prefix);
        writer.write("=\"" + ATTRIBUTE_ESCAPER.escape(uri) + "\"");
    }

    @Override
    public void writeStartElement(String namespaceUri, String localName) {
        String prefix = prefixByUri.get(namespaceUri);
        // Example: a URI bound to "x" with localName "trk" gives "x:trk"; an unbound URI or empty
        // prefix gives "trk".
        String name = prefix == null || prefix.isEmpty() ? localName : prefix + ":" + localName;
        // A still-open parent tag is closed first, so the new element nests inside it.
        closeStartTag();
        write("<" + name);
        startTagOpen = true;
        // The exact qualified name is kept so the end tag matches it.
        openElements.push(name);
    }

    @Override
    public void writeAttribute(String name, String value) {
        write(" " + name + "=\"" + ATTRIBUTE_ESCAPER.escape(value) + "\"");
    }

    @Override
    public void writeCharacters(String text) {
        // The tag is closed even for null text, which then writes nothing more.
        closeStartTag();
        if (text != null) {
            write(CONTENT_ESCAPER.escape(text));
        }
    }

    @Override
    public void writeEndElement() {
        closeStartTag();
        // No self-closing form: an empty element ends as "<a></a>". More ends than starts throws,
        // because pop on an empty deque does.
        write("</" + openElements.pop() + ">");
    }

    @Override
    public void writeEndDocument() throws IOException {
        // Unbalanced documents are completed here, innermost element first.
        while (!openElements.isEmpty()) {
            writeEndElement();
        }
        // Flushes but does not close; close is separate.
        writer.flush();
    }

    @Override
    public void close() throws IOException {
        writer.close();
    }

    private void closeStartTag() {
        if (startTagOpen) {
            write(">");
            startTagOpen = false;
        }
    }

    private void write(String text) {
        try {
            writer.write(text);
        } catch (IOException e) {
            // Wrapped so methods without an IOException in their signature can still report the
            // write failure.
            throw new RuntimeException(e);
        }
    }
}
