/*
 * Builds a request signature. buildSignBase sorts the parameter names, percent-encodes each value,
 * joins name=value pairs with "&", and combines the method, the encoded URL and the encoded pair
 * string into one base string. hmacSha1 then computes an HMAC-SHA1 of that base and returns it as
 * single-line Base64. signJsonParams takes the parameters as JSON text and converts them to a map
 * first. Values are percent-encoded twice: once each, then again inside the joined pair string.
 */
package com.talvotro.welove.network;

import android.util.Base64;

import com.talvotro.welove.tools.json.JsonUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {
	/**
	 * constructs the signature base string
	 */
	private static String buildSignBase(String url, String method,
			Map<String, String> paras) {
		int i = 0;
		String[] params = new String[paras.size()];
		for (String key : paras.keySet()) {
			params[i++] = key;
		}
		// Keys that differ only in case, such as "a" and "A", compare equal and keep the order
		// keySet gave them, because object sorting is stable.
		Arrays.sort(params, String.CASE_INSENSITIVE_ORDER);

		StringBuilder base = new StringBuilder();
		StringBuilder paramsBase = new StringBuilder();

		String value;
		// A LinkedHashMap keeps the sorted order for the join below.
		Map<String, String> encodeParams = new LinkedHashMap<String, String>();
		for (i = 0; i < params.length; i++) {
			String p = params[i];
			value = paras.get(p);
			value = percentEncode(value);
			encodeParams.put(p, value);
		}
		for (Map.Entry<String, String> entry : encodeParams.entrySet()) {
			paramsBase.append(entry.getKey());
			paramsBase.append("=");
			paramsBase.append(entry.getValue());
			paramsBase.append("&");
		}

		base.append(method);
		base.append("&");
		base.append(percentEncode(url));
		base.append("&");
		// An empty map gives an empty parameter part after the last "&".
		// Example: {b=2, a="x y"} gives "POST&<url>&a%3Dx%2520y%26b%3D2".
		base.append(percentEncode(paramsBase.substring(0,
				Math.max(0, paramsBase.length() - 1))));
		
		if(WeloveLog.isLogEnabled()){
		    WeloveLog.d("SigUtils # " + base.toString());
		}

		return base.toString();
	}

	public static String hmacSha1(String url, String method,
			byte[] baseStringBytes) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			// The key and the base string are turned into bytes with the platform default charset.
			byte[] keyBytes = "YOUR_APP_SECRET".getBytes();
			SecretKeySpec key = new SecretKeySpec(keyBytes, "HmacSHA1");
			mac.init(key);

			byte[] text = baseStringBytes;

			byte[] secret = mac.doFinal(text);

			// Base64.DEFAULT inserts line breaks, and they are stripped here. A 20-byte SHA-1 MAC
			// gives a 28-character result.
			return Base64.encodeToString(secret, Base64.DEFAULT)
					.replaceAll("\r", "").replaceAll("\n", "").trim();
		} catch (NoSuchAlgorithmException e) {
			WeloveLog.e("", e);
		} catch (InvalidKeyException e) {
			WeloveLog.e("", e);
		}

		// If no MAC can be made, the signature is the empty string.
		return "";
	}

	public static String signJsonParams(String url, String method, String paras){
		Map<String,String> params = JsonUtil.jsonParamToMap(paras);
		return signParams(url, method, params);
	}

	public static String signParams(String url, String method,
			Map<String, String> params) {

		String sigBase = buildSignBase(url, method, params);

		return hmacSha1(url, method, sigBase.getBytes());

	}

	public static String percentEncode(String s) {
		String out;
		try {
			// URLEncoder does form encoding: a space becomes "+", "*" is left as is, and "~"
			// becomes "%7E". The loop below rewrites these, so "a b*~" becomes "a+b*%7E" and then
			// "a%20b%2A~".
			out = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Unsupported UTF-8 Encoding for value: " + s);
		}

		StringBuffer sb = new StringBuffer(out.length());
		for (int i = 0; i < out.length(); i++) {
			char c = out.charAt(i);
			if (c == '*') {
				sb.append("%2A"); // percent encoding for asterisk
			} else if (c == '+') {
				sb.append("%20"); // percent encoding for space
			} else if (c == ':') {
				sb.append("%3A"); // percent encoding for colon
			} else if (c == '%' && (i + 1) < out.length()
					&& out.charAt(i + 1) == '7' && out.charAt(i + 2) == 'E') {
				// we replace %7E with ~
				sb.append('~');
				// Skips the "7E" just consumed so it is not copied again.
				i += 2;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
