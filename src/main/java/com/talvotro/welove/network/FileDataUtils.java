/*
 * Byte and text helpers plus a blocking multipart/form-data upload over HttpURLConnection. upload
 * calls openUploadConnection, which writes the form fields, one file part and the closing
 * boundary, then reads the whole response with readStream and returns it trimmed. readFileBytes
 * and readAllBytes load data into memory in the form upload takes, and writeFile saves bytes to a
 * path. The upload sets a header from AppInfo.getInstance(), so AppInfo must be initialized first,
 * and it must run off the Android main thread because it does network I/O synchronously.
 */
package com.talvotro.welove.network;

import android.os.Bundle;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public final class FileDataUtils {
	/**
	 * Joins the lines with no separator, so "a\nb" becomes "ab". The stream is decoded with the
	 * platform default charset through a 1000-character buffer.
	 */
	public static String readStream(InputStream inputStream) throws IOException {
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream), 1000);
		for (String line = reader.readLine(); line != null; line = reader
				.readLine()) {
			builder.append(line);
		}
		inputStream.close();
		return builder.toString();
	}

	public static String upload(String urlString, Bundle params, String name,
			String fileName, String fileCT, byte[] data) {
		HttpURLConnection connection = null;
		try {
			connection = openUploadConnection(urlString, params, name,
					fileName, fileCT, data);

			// HttpURLConnection throws here for error statuses such as 404 or 500, so those end up
			// in the catch below as well.
			String result = FileDataUtils.readStream(connection
					.getInputStream());

			return result.trim();
		} catch (Exception e) {
			Log.e("UploadUtil", "", e);
			// Every failure is rethrown unchecked, so callers get either the trimmed body or a
			// RuntimeException, never null.
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Opens a multipart POST connection and writes the form fields and the file to it.
	 */
	private static HttpURLConnection openUploadConnection(String urlString,
			Bundle params, String name, String fileName, String fileCT,
			byte[] data) {
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			// The connect and read timeouts are 60 seconds each.
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);

			conn.setRequestProperty("connection", "keep-alive");
			// Throws if AppInfo has not been initialized, and that error is wrapped like any other
			// failure.
			conn.setRequestProperty("Welove-UA", AppInfo
					.getInstance().buildUserAgent());
			conn.setRequestProperty("Accept-Language", Locale.getDefault().toString());


			String BOUNDARY = "-----------------------------114975832116442893661388290519";
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			// Each part starts with "--" plus the boundary. The closing marker built below adds a
			// trailing "--".
			String headerDelimiter = "--" + BOUNDARY;

			StringBuilder bodySb = new StringBuilder();
			if (params != null) {
				// Each Bundle entry becomes one text part. getString returns null for a non-String
				// value, and that value is written as the text "null".
				for (String key : params.keySet()) {
					String value = params.getString(key);

					bodySb.append(headerDelimiter);
					bodySb.append("\r\n");
					bodySb.append("Content-Disposition: form-data; name=\"");
					bodySb.append(key);
					bodySb.append("\"");
					bodySb.append("\r\n\r\n");
					bodySb.append(value);
					bodySb.append("\r\n");
				}
			}

			StringBuilder headerSb = new StringBuilder();
			headerSb.append(headerDelimiter);
			headerSb.append("\r\n");
			headerSb.append("Content-Disposition: form-data; name=\"");
			headerSb.append(name);
			headerSb.append("\"");
			headerSb.append("; filename=\"");
			headerSb.append(fileName);
			headerSb.append("\"");
			headerSb.append("\r\n");
			headerSb.append("Content-Type: ");
			headerSb.append(fileCT);
			headerSb.append("\r\n\r\n");
			// The header and the field text are encoded with the platform default charset.
			byte[] fileHead = headerSb.toString().getBytes();

			// The CRLF ends the file bytes, then "--boundary--" closes the whole body.
			byte[] lenTail = ("\r\n" + headerDelimiter + "--" + "\r\n").getBytes();

			byte[] paramsData = bodySb.toString().getBytes();

			OutputStream os = conn.getOutputStream();
			// The body order is fields, file part header, raw file bytes, then the tail. A null
			// data array throws here and is wrapped like other failures.
			os.write(paramsData);
			os.write(fileHead);
			os.write(data);
			os.write(lenTail);
			os.flush();

			// Closing the output only finishes the request body; the caller reads the response
			// from the returned connection and disconnects it.
			os.close();

			return conn;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public static byte[] readFileBytes(File file) {
		try {
			// Returns null for a missing file, and also for an empty one, since readAllBytes
			// treats empty as null.
			return readAllBytes(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			Log.e("UploadUtil", "", e);
			return null;
		}
	}

	/**
	 * Reads the whole stream; returns null if it is empty or reading fails.
	 */
	public static byte[] readAllBytes(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] data = null;

		BufferedInputStream bufferedInput = new BufferedInputStream(in);
		try {
			byte[] buf = new byte[1024];
			int length = 0;
			// Copies in 1024-byte chunks until read returns -1.
			while ((length = bufferedInput.read(buf)) != -1) {
				out.write(buf, 0, length);
			}
			data = out.toByteArray();
			if (data.length == 0) {
				data = null;
			}
		} catch (IOException e) {
			// data is assigned only after the loop ends, so a read error discards any bytes
			// already copied and null is returned.
			Log.e("UploadUtil", "", e);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				Log.e("UploadUtil", "", e);
			}
			try {
				// Closing the buffered wrapper also closes the caller's stream.
				bufferedInput.close();
			} catch (IOException e) {
				Log.e("UploadUtil", "", e);
			}
		}

		return data;
	}

	/**
	 * Overwrites any existing file at path. It returns false when opening or writing fails, for
	 * example when the parent directory does not exist.
	 */
	public static boolean writeFile(String path, byte[] data) {
		FileOutputStream output = null;
		boolean success = false;
		try {
			output = new FileOutputStream(path);
			output.write(data);
			success = true;
		} catch (IOException e) {
			success = false;
		} finally {
			if (output != null)
				try {
					output.close();
				} catch (IOException e) {
					Log.e("UploadUtil", "", e);
				}
		}
		return success;
	}
}
