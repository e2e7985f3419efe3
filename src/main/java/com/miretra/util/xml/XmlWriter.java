/*
 * Writes XML as a series of calls. The first startElement writes the declaration. Each start
 * closes any pending start tag with '>', then begins the new tag on a fresh line and pushes its
 * name. Attributes are added to that pending tag. endElement must name the innermost open element.
 * Closing the root writes a newline and flushes, and the writer never closes the stream.
 */
package com.miretra.util.xml;

import com.miretra.util.key.Keyed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;

/**
 * Streams an indented UTF-8 XML document: elements are opened and closed by name, attributes go to
 * the element opened last. The stream is flushed whenever the root element is closed; write
 * failures surface as UncheckedIOException.
 */
public class XmlWriter {
    /**
     * Local time to the second, with no zone or fraction, formatted in the default time zone.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    private final Writer out;
    /**
     * Names of the open elements, innermost at the head; its size is the indent depth.
     */
    private final Deque<String> open = new ArrayDeque<String>();
    /** True while the start tag of the innermost element still waits for its closing '>'. */
    private boolean tagOpen = false;
    /**
     * Set by the first startElement, so the declaration is written only once, even if a second
     * root follows.
     */
    private boolean started = false;

    public XmlWriter(OutputStream os) {
        this.out = new OutputStreamWriter(os, StandardCharsets.UTF_8);
    }

    public void startElement(String name) {
        if (!this.started) {
            write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            this.started = true;
        }
        // The '>' of the parent's start tag waits until a child arrives, so an element with no
        // children can still close as "/>".
        if (this.tagOpen) {
            write('>');
        }
        newLine(this.open.size());
        write('<');
        write(name);
        this.open.push(name);
        this.tagOpen = true;
    }

    public void endElement(String name) {
        // A mismatch, or nothing open, throws before anything is written; with an empty stack peek
        // gives null, so the message reads <null>.
        if (this.open.isEmpty() || !this.open.peek().equals(name)) {
            throw new IllegalStateException("Closing <" + name + "> but the open element is <" + this.open.peek() + ">");
        }
        this.open.pop();
        // No child has been started since this start tag: startElement("a"), attribute("x", "1"),
        // endElement("a") gives <a x="1"/>.
        if (this.tagOpen) {
            write("/>");
            this.tagOpen = false;
        } else {
            // After the pop the size is this element's own depth, so the end tag lines up with its
            // start tag.
            newLine(this.open.size());
            write("</");
            write(name);
            write('>');
        }
        // The root is closed, and flushing pushes out whatever the encoder still holds.
        if (this.open.isEmpty()) {
            write('\n');
            flush();
        }
    }

    public void attribute(String name, String value) {
        // After a child or an end tag the start tag is already closed, so attributes can no longer
        // go there.
        if (!this.tagOpen) {
            throw new IllegalStateException("Attribute " + name + " written outside a start tag");
        }
        // A null value writes nothing, which is how the Keyed and Date forms skip null.
        if (value == null) {
            return;
        }
        write(' ');
        write(name);
        write("=\"");
        write(escape(value));
        write('"');
    }

    public void attribute(String name, int value) {
        attribute(name, String.valueOf(value));
    }

    public void attribute(String name, long value) {
        attribute(name, String.valueOf(value));
    }

    public void attribute(String name, double value) {
        attribute(name, String.valueOf(value));
    }

    public void doubleAttribute(String name, double value) {
        attribute(name, String.valueOf(value));
    }

    public void attribute(String name, boolean value) {
        attribute(name, String.valueOf(value));
    }

    /** Writes the key of a keyed object. */
    public void attribute(String name, Keyed keyed) {
        attribute(name, keyed == null ? null : String.valueOf(keyed.getKey()));
    }

    public void attribute(String name, Date date) {
        attribute(name, date == null ? null : new SimpleDateFormat(DATE_PATTERN).format(date));
    }

    public void dateAttribute(String name, Date date) {
        attribute(name, date);
    }

    public void startTag(String name) {
        startElement(name);
    }

    public void openElement(String name) {
        startElement(name);
    }

    public void open(String name) {
        startElement(name);
    }

    public void endTag(String name) {
        endElement(name);
    }

    public void closeElement(String name) {
        endElement(name);
    }

    public void close(String name) {
        endElement(name);
    }

    public void attr(String name, String value) {
        attribute(name, value);
    }

    public void addAttribute(String name, String value) {
        attribute(name, value);
    }

    public void writeAttribute(String name, String value) {
        attribute(name, value);
    }

    public void writeAttribute(String name, int value) {
        attribute(name, value);
    }

    public void writeIntAttribute(String name, int value) {
        attribute(name, value);
    }

    private void write(String s) {
        try {
            this.out.write(s);
        } catch (IOException e) {
            // Write failures become unchecked, so none of the public methods declare IOException.
            throw new UncheckedIOException(e);
        }
    }

    private void write(char c) {
        write(String.valueOf(c));
    }

    private void flush() {
        try {
            this.out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Two spaces per level: an element inside two open ones starts after a newline and four
     * spaces.
     */
    private void newLine(int depth) {
        write('\n');
        for (int i = 0; i < depth; i++) {
            write("  ");
        }
    }

    /**
     * Escapes one character at a time, so ampersands from earlier replacements are never escaped
     * again: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Newline, return and tab become
     * character references so a parser keeps them rather than turning them into spaces. Other
     * characters below 0x20 are dropped, because XML 1.0 forbids them.
     */
    static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': b.append("&amp;"); break;
            case '<': b.append("&lt;"); break;
            case '>': b.append("&gt;"); break;
            case '"': b.append("&quot;"); break;
            case '\n': b.append("&#10;"); break;
            case '\r': b.append("&#13;"); break;
            case '\t': b.append("&#9;"); break;
            default:
                if (c >= 0x20 || c == '\t') {
                    b.append(c);
                }
            }
        }
        return b.toString();
    }
}
