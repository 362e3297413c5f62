/*
 * Turns a config file into nested Maps, Lists and scalars. read loads the whole file as UTF-8
 * text. It takes the JSON path when the trimmed text starts with a brace or bracket and the
 * property-list XML path otherwise, and turns every read or parse failure into null. The JSON path
 * converts org.json values recursively through fromJson. The XML path pulls events up to the first
 * element other than plist, then descends through readValue, which consumes each element through
 * its end tag so the caller's loop resumes at the next sibling. All maps are LinkedHashMaps, so
 * iteration follows the order the entries were added.
 */
package com.talvotro.welove.util.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the games' config files, XML property lists (or JSON), into plain Java values:
 * dict/object as Map, array as List, string as String, integer as Integer (Long when it does not
 * fit), real as Double, true/false as Boolean. null when the file cannot be read or parsed.
 */
public class ConfigFileReader {

    public static Object read(File file) {
        // A null argument, a missing path and a directory all yield null before any I/O is done.
        if (file == null || !file.isFile()) {
            return null;
        }
        String text;
        try {
            text = readText(file);
        } catch (IOException e) {
            return null;
        }
        String trimmed = text.trim();
        try {
            // Only the first non-space character decides the format, so whitespace before "{"
            // still takes the JSON path.
            if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
                return fromJson(new JSONTokener(trimmed).nextValue());
            }
            return readPlist(trimmed);
        } catch (JSONException | XmlPullParserException | IOException | RuntimeException e) {
            return null;
        }
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The buffer is sized once from file.length(), and the string is decoded only up to
            // offset, the count of bytes actually read.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int read;
            // read returns -1 at end of stream. The offset check ends the loop once the buffer is
            // full, and for an empty file it ends the loop without calling read.
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) != -1) {
                offset += read;
            }
            return new String(data, 0, offset, Charset.forName("UTF-8"));
        } finally {
            // The finally block closes the stream even when a read throws; the IOException still
            // reaches read, which returns null.
            in.close();
        }
    }

    /**
     * Recursively replaces JSONObject with a LinkedHashMap and JSONArray with an ArrayList.
     * JSONObject.NULL becomes Java null, and strings, numbers and booleans pass through as
     * org.json produced them.
     */
    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static Object readPlist(String text) throws XmlPullParserException, IOException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(text));
        // skip to the root value inside <plist>
        int event = parser.next();
        // The first start tag not named plist is taken as the root, so a bare <dict> with no plist
        // wrapper is also accepted. If the document ends before any such element, the result is
        // null.
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && !"plist".equals(parser.getName())) {
                return readValue(parser);
            }
            event = parser.next();
        }
        return null;
    }

    /**
     * Reads the value whose start tag the parser stands on, up to its end tag.
     */
    private static Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
        String tag = parser.getName();
        // The dict loop stops at the first END_TAG seen at this level. Each child value is
        // consumed through its own end tag by the recursive call, so that END_TAG is the dict's
        // own. Text and whitespace events fail the START_TAG check and are skipped.
        if ("dict".equals(tag)) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            String key = null;
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("key".equals(parser.getName())) {
                    // nextText leaves the parser on </key>. The key is held until the next value
                    // element is read and is then reset, so each key pairs with the one value that
                    // follows it.
                    key = parser.nextText();
                } else {
                    map.put(key, readValue(parser));
                    key = null;
                }
            }
            return map;
        }
        if ("array".equals(tag)) {
            List<Object> list = new ArrayList<Object>();
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    list.add(readValue(parser));
                }
            }
            return list;
        }
        // <true/> and <false/> are empty elements. One next() moves onto their end tag, leaving
        // the parser where every container loop expects a finished child.
        if ("true".equals(tag) || "false".equals(tag)) {
            parser.next();
            return "true".equals(tag);
        }
        // nextText reads the element's text and stops on its end tag, the same end position the
        // container loops rely on. Surrounding whitespace is trimmed before any parse.
        String content = parser.nextText().trim();
        if ("integer".equals(tag)) {
            // Parsing as a long and then narrowing keeps small values as Integer: "42" gives
            // Integer 42, while "3000000000" is above Integer.MAX_VALUE (2147483647) and stays a
            // Long. Text beyond the long range throws NumberFormatException, which read turns into
            // null.
            long value = Long.parseLong(content);
            if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                return (int) value;
            }
            return value;
        }
        if ("real".equals(tag)) {
            return Double.parseDouble(content);
        }
        // string, date, data: their text
        return content;
    }
}
