/*
 * Implements XmlSerializer by forwarding each call to one serializer from Xml.newSerializer. The
 * chaining methods return the wrapper instead of the inner serializer's result, so calls written
 * as a chain keep going through it. Calls follow the XmlPull order: setOutput, then optional
 * features and prefixes, then startDocument. After that come matched startTag and endTag pairs,
 * with attributes right after their startTag, and finally endDocument.
 */
package com.talvotro.welove.chat.export.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.xmlpull.v1.XmlSerializer;

/**
 * XML writer for the chat export on systems before API 19: writes through the platform's XmlPull
 * serializer ({@link Xml#newSerializer()}), which every API level provides.
 */
public class LegacyXmlSerializer implements XmlSerializer {

    /**
     * Holds all writing state; the wrapper has none and only forwards calls.
     */
    private final XmlSerializer target = Xml.newSerializer();

    @Override
    public void setFeature(String name, boolean state) throws IllegalArgumentException, IllegalStateException {
        target.setFeature(name, state);
    }

    @Override
    public boolean getFeature(String name) {
        return target.getFeature(name);
    }

    @Override
    public void setProperty(String name, Object value) throws IllegalArgumentException, IllegalStateException {
        target.setProperty(name, value);
    }

    @Override
    public Object getProperty(String name) {
        return target.getProperty(name);
    }

    @Override
    public void setOutput(OutputStream os, String encoding) throws IOException, IllegalArgumentException, IllegalStateException {
        // Must come before startDocument; the encoding decides how characters are turned into
        // bytes on the stream.
        target.setOutput(os, encoding);
    }

    @Override
    public void setOutput(Writer writer) throws IOException, IllegalArgumentException, IllegalStateException {
        target.setOutput(writer);
    }

    @Override
    public void startDocument(String encoding, Boolean standalone) throws IOException, IllegalArgumentException, IllegalStateException {
        // Writes the XML declaration; a null standalone leaves that attribute out.
        target.startDocument(encoding, standalone);
    }

    @Override
    public void endDocument() throws IOException, IllegalArgumentException, IllegalStateException {
        // Closes every tag still open and flushes the output.
        target.endDocument();
    }

    @Override
    public void setPrefix(String prefix, String namespace) throws IOException, IllegalArgumentException, IllegalStateException {
        // Binds the prefix for the next startTag only, so call it just before that tag.
        target.setPrefix(prefix, namespace);
    }

    @Override
    public String getPrefix(String namespace, boolean generatePrefix) throws IllegalArgumentException {
        return target.getPrefix(namespace, generatePrefix);
    }

    @Override
    public int getDepth() {
        return target.getDepth();
    }

    @Override
    public String getNamespace() {
        return target.getNamespace();
    }

    @Override
    public String getName() {
        return target.getName();
    }

    @Override
    public XmlSerializer startTag(String namespace, String name) throws IOException, IllegalArgumentException, IllegalStateException {
        target.startTag(namespace, name);
        // Returning this rather than the delegate's value keeps chained calls on the wrapper.
        return this;
    }

    @Override
    public XmlSerializer attribute(String namespace, String name, String value) throws IOException, IllegalArgumentException, IllegalStateException {
        // Only valid right after startTag, before any text or child tag.
        target.attribute(namespace, name, value);
        return this;
    }

    @Override
    public XmlSerializer endTag(String namespace, String name) throws IOException, IllegalArgumentException, IllegalStateException {
        // Namespace and name must match the innermost open startTag.
        target.endTag(namespace, name);
        return this;
    }

    @Override
    public XmlSerializer text(String text) throws IOException, IllegalArgumentException, IllegalStateException {
        // Escapes markup characters such as < and &, unlike cdsect, which writes its text inside a
        // CDATA section.
        target.text(text);
        return this;
    }

    @Override
    public XmlSerializer text(char[] buf, int start, int len) throws IOException, IllegalArgumentException, IllegalStateException {
        target.text(buf, start, len);
        return this;
    }

    @Override
    public void cdsect(String text) throws IOException, IllegalArgumentException, IllegalStateException {
        target.cdsect(text);
    }

    @Override
    public void entityRef(String text) throws IOException, IllegalArgumentException, IllegalStateException {
        target.entityRef(text);
    }

    @Override
    public void processingInstruction(String text) throws IOException, IllegalArgumentException, IllegalStateException {
        target.processingInstruction(text);
    }

    @Override
    public void comment(String text) throws IOException, IllegalArgumentException, IllegalStateException {
        target.comment(text);
    }

    @Override
    public void docdecl(String text) throws IOException, IllegalArgumentException, IllegalStateException {
        target.docdecl(text);
    }

    @Override
    public void ignorableWhitespace(String text) throws IOException, IllegalArgumentException, IllegalStateException {
        target.ignorableWhitespace(text);
    }

    @Override
    public void flush() throws IOException {
        // Pushes buffered output to the stream or writer without ending the document.
        target.flush();
    }
}
