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

    private final XmlSerializer target = Xml.newSerializer();

    @Override
    public void setFeature(String arg0, boolean arg1) throws IllegalArgumentException, IllegalStateException {
        target.setFeature(arg0, arg1);
    }

    @Override
    public boolean getFeature(String arg0) {
        return target.getFeature(arg0);
    }

    @Override
    public void setProperty(String arg0, Object arg1) throws IllegalArgumentException, IllegalStateException {
        target.setProperty(arg0, arg1);
    }

    @Override
    public Object getProperty(String arg0) {
        return target.getProperty(arg0);
    }

    @Override
    public void setOutput(OutputStream arg0, String arg1) throws IOException, IllegalArgumentException, IllegalStateException {
        target.setOutput(arg0, arg1);
    }

    @Override
    public void setOutput(Writer arg0) throws IOException, IllegalArgumentException, IllegalStateException {
        target.setOutput(arg0);
    }

    @Override
    public void startDocument(String arg0, Boolean arg1) throws IOException, IllegalArgumentException, IllegalStateException {
        target.startDocument(arg0, arg1);
    }

    @Override
    public void endDocument() throws IOException, IllegalArgumentException, IllegalStateException {
        target.endDocument();
    }

    @Override
    public void setPrefix(String arg0, String arg1) throws IOException, IllegalArgumentException, IllegalStateException {
        target.setPrefix(arg0, arg1);
    }

    @Override
    public String getPrefix(String arg0, boolean arg1) throws IllegalArgumentException {
        return target.getPrefix(arg0, arg1);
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
    public XmlSerializer startTag(String arg0, String arg1) throws IOException, IllegalArgumentException, IllegalStateException {
        target.startTag(arg0, arg1);
        return this;
    }

    @Override
    public XmlSerializer attribute(String arg0, String arg1, String arg2) throws IOException, IllegalArgumentException, IllegalStateException {
        target.attribute(arg0, arg1, arg2);
        return this;
    }

    @Override
    public XmlSerializer endTag(String arg0, String arg1) throws IOException, IllegalArgumentException, IllegalStateException {
        target.endTag(arg0, arg1);
        return this;
    }

    @Override
    public XmlSerializer text(String arg0) throws IOException, IllegalArgumentException, IllegalStateException {
        target.text(arg0);
        return this;
    }

    @Override
    public XmlSerializer text(char[] arg0, int arg1, int arg2) throws IOException, IllegalArgumentException, IllegalStateException {
        target.text(arg0, arg1, arg2);
        return this;
    }

    @Override
    public void cdsect(String arg0) throws IOException, IllegalArgumentException, IllegalStateException {
        target.cdsect(arg0);
    }

    @Override
    public void entityRef(String arg0) throws IOException, IllegalArgumentException, IllegalStateException {
        target.entityRef(arg0);
    }

    @Override
    public void processingInstruction(String arg0) throws IOException, IllegalArgumentException, IllegalStateException {
        target.processingInstruction(arg0);
    }

    @Override
    public void comment(String arg0) throws IOException, IllegalArgumentException, IllegalStateException {
        target.comment(arg0);
    }

    @Override
    public void docdecl(String arg0) throws IOException, IllegalArgumentException, IllegalStateException {
        target.docdecl(arg0);
    }

    @Override
    public void ignorableWhitespace(String arg0) throws IOException, IllegalArgumentException, IllegalStateException {
        target.ignorableWhitespace(arg0);
    }

    @Override
    public void flush() throws IOException {
        target.flush();
    }
}
