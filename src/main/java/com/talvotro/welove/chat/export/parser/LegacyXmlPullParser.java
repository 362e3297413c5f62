package com.talvotro.welove.chat.export.parser;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML reader for the chat import on systems before API 19, where XmlPullParserFactory is not
 * used: reads through the platform's XmlPull parser ({@link Xml#newPullParser()}), which every API
 * level provides.
 */
public class LegacyXmlPullParser implements XmlPullParser {

    private final XmlPullParser source = Xml.newPullParser();

    @Override
    public void setFeature(String arg0, boolean arg1) throws XmlPullParserException {
        source.setFeature(arg0, arg1);
    }

    @Override
    public boolean getFeature(String arg0) {
        return source.getFeature(arg0);
    }

    @Override
    public void setProperty(String arg0, Object arg1) throws XmlPullParserException {
        source.setProperty(arg0, arg1);
    }

    @Override
    public Object getProperty(String arg0) {
        return source.getProperty(arg0);
    }

    @Override
    public void setInput(Reader arg0) throws XmlPullParserException {
        source.setInput(arg0);
    }

    @Override
    public void setInput(InputStream arg0, String arg1) throws XmlPullParserException {
        source.setInput(arg0, arg1);
    }

    @Override
    public String getInputEncoding() {
        return source.getInputEncoding();
    }

    @Override
    public void defineEntityReplacementText(String arg0, String arg1) throws XmlPullParserException {
        source.defineEntityReplacementText(arg0, arg1);
    }

    @Override
    public int getNamespaceCount(int arg0) throws XmlPullParserException {
        return source.getNamespaceCount(arg0);
    }

    @Override
    public String getNamespacePrefix(int arg0) throws XmlPullParserException {
        return source.getNamespacePrefix(arg0);
    }

    @Override
    public String getNamespaceUri(int arg0) throws XmlPullParserException {
        return source.getNamespaceUri(arg0);
    }

    @Override
    public String getNamespace(String arg0) {
        return source.getNamespace(arg0);
    }

    @Override
    public int getDepth() {
        return source.getDepth();
    }

    @Override
    public String getPositionDescription() {
        return source.getPositionDescription();
    }

    @Override
    public int getLineNumber() {
        return source.getLineNumber();
    }

    @Override
    public int getColumnNumber() {
        return source.getColumnNumber();
    }

    @Override
    public boolean isWhitespace() throws XmlPullParserException {
        return source.isWhitespace();
    }

    @Override
    public String getText() {
        return source.getText();
    }

    @Override
    public char[] getTextCharacters(int[] arg0) {
        return source.getTextCharacters(arg0);
    }

    @Override
    public String getNamespace() {
        return source.getNamespace();
    }

    @Override
    public String getName() {
        return source.getName();
    }

    @Override
    public String getPrefix() {
        return source.getPrefix();
    }

    @Override
    public boolean isEmptyElementTag() throws XmlPullParserException {
        return source.isEmptyElementTag();
    }

    @Override
    public int getAttributeCount() {
        return source.getAttributeCount();
    }

    @Override
    public String getAttributeNamespace(int arg0) {
        return source.getAttributeNamespace(arg0);
    }

    @Override
    public String getAttributeName(int arg0) {
        return source.getAttributeName(arg0);
    }

    @Override
    public String getAttributePrefix(int arg0) {
        return source.getAttributePrefix(arg0);
    }

    @Override
    public String getAttributeType(int arg0) {
        return source.getAttributeType(arg0);
    }

    @Override
    public boolean isAttributeDefault(int arg0) {
        return source.isAttributeDefault(arg0);
    }

    @Override
    public String getAttributeValue(int arg0) {
        return source.getAttributeValue(arg0);
    }

    @Override
    public String getAttributeValue(String arg0, String arg1) {
        return source.getAttributeValue(arg0, arg1);
    }

    @Override
    public int getEventType() throws XmlPullParserException {
        return source.getEventType();
    }

    @Override
    public int next() throws XmlPullParserException, IOException {
        return source.next();
    }

    @Override
    public int nextToken() throws XmlPullParserException, IOException {
        return source.nextToken();
    }

    @Override
    public void require(int arg0, String arg1, String arg2) throws XmlPullParserException, IOException {
        source.require(arg0, arg1, arg2);
    }

    @Override
    public String nextText() throws XmlPullParserException, IOException {
        return source.nextText();
    }

    @Override
    public int nextTag() throws XmlPullParserException, IOException {
        return source.nextTag();
    }
}
