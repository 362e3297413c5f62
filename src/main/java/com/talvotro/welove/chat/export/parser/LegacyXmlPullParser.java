/*
 * Implements XmlPullParser purely by delegation: every method forwards to one parser from
 * Xml.newPullParser and returns its result unchanged. The wrapper keeps no state of its own, so
 * input, position and features all live in that parser. The usual pull order applies: set
 * features, then setInput, then step with next or nextTag and read the current event. One instance
 * reads one document at a time, and calling setInput again resets it for new input.
 */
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

    /**
     * Created with the wrapper and never replaced, so every call acts on the same parser.
     */
    private final XmlPullParser source = Xml.newPullParser();

    @Override
    public void setFeature(String name, boolean state) throws XmlPullParserException {
        // Features such as namespace processing can only be changed before parsing starts, so call
        // this before setInput.
        source.setFeature(name, state);
    }

    @Override
    public boolean getFeature(String name) {
        return source.getFeature(name);
    }

    @Override
    public void setProperty(String name, Object value) throws XmlPullParserException {
        source.setProperty(name, value);
    }

    @Override
    public Object getProperty(String name) {
        return source.getProperty(name);
    }

    @Override
    public void setInput(Reader in) throws XmlPullParserException {
        source.setInput(in);
    }

    @Override
    public void setInput(InputStream inputStream, String inputEncoding) throws XmlPullParserException {
        // With a null encoding the parser detects the encoding from the document itself.
        source.setInput(inputStream, inputEncoding);
    }

    @Override
    public String getInputEncoding() {
        return source.getInputEncoding();
    }

    @Override
    public void defineEntityReplacementText(String entityName, String replacementText) throws XmlPullParserException {
        source.defineEntityReplacementText(entityName, replacementText);
    }

    @Override
    public int getNamespaceCount(int depth) throws XmlPullParserException {
        // Counts are cumulative, covering all namespaces declared up to the given depth, so the
        // difference between two depths gives one element's declarations.
        return source.getNamespaceCount(depth);
    }

    @Override
    public String getNamespacePrefix(int pos) throws XmlPullParserException {
        return source.getNamespacePrefix(pos);
    }

    @Override
    public String getNamespaceUri(int pos) throws XmlPullParserException {
        return source.getNamespaceUri(pos);
    }

    @Override
    public String getNamespace(String prefix) {
        return source.getNamespace(prefix);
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
        // Gives the text of text events and, after nextToken, of other tokens; for start and end
        // tags it is null.
        return source.getText();
    }

    @Override
    public char[] getTextCharacters(int[] holderForStartAndLength) {
        // The returned array belongs to the parser and may be reused; the text lies at the start
        // and length written into the two-element holder.
        return source.getTextCharacters(holderForStartAndLength);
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
    public String getAttributeNamespace(int index) {
        return source.getAttributeNamespace(index);
    }

    @Override
    public String getAttributeName(int index) {
        return source.getAttributeName(index);
    }

    @Override
    public String getAttributePrefix(int index) {
        return source.getAttributePrefix(index);
    }

    @Override
    public String getAttributeType(int index) {
        return source.getAttributeType(index);
    }

    @Override
    public boolean isAttributeDefault(int index) {
        return source.isAttributeDefault(index);
    }

    @Override
    public String getAttributeValue(int index) {
        return source.getAttributeValue(index);
    }

    @Override
    public String getAttributeValue(String namespace, String name) {
        // Null when the current start tag has no such attribute; with namespace processing off,
        // namespace must be null.
        return source.getAttributeValue(namespace, name);
    }

    @Override
    public int getEventType() throws XmlPullParserException {
        return source.getEventType();
    }

    @Override
    public int next() throws XmlPullParserException, IOException {
        // next skips comments and processing instructions and merges adjacent text, while
        // nextToken reports each of these tokens separately.
        return source.next();
    }

    @Override
    public int nextToken() throws XmlPullParserException, IOException {
        return source.nextToken();
    }

    @Override
    public void require(int type, String namespace, String name) throws XmlPullParserException, IOException {
        // Throws when the current event does not match; a null namespace or name matches any
        // value.
        source.require(type, namespace, name);
    }

    @Override
    public String nextText() throws XmlPullParserException, IOException {
        // Reads the text of a text-only element and leaves the parser on its END_TAG.
        return source.nextText();
    }

    @Override
    public int nextTag() throws XmlPullParserException, IOException {
        // Skips whitespace to the next START_TAG or END_TAG and throws on any other content.
        return source.nextTag();
    }
}
