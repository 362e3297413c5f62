/*
 * Sends form-encoded requests to the app's API and returns the response body as a string. The base
 * address is read once, when the class loads, from saved settings, falling back to a built-in
 * default. Relative paths are appended to it, while any path containing "http" is used as given.
 * Parameters arrive as a map, a JSON string or a model object turned into a map. Each request adds
 * a "sig" signature over the parameters unless the caller already supplied one. executeRequest
 * logs its failures and returns an empty string instead of throwing.
 */
package com.talvotro.welove.network;

import android.os.Bundle;
import android.util.Log;

import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.rxnetwork.base.request.ApiUrls;
import com.talvotro.welove.tools.json.JsonUtil;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class HttpApi {

    /**
     * Read by requestWithModel, requestWithJsonParams, uploadFile and uploadFileWithModel;
     * executeRequest and the execute helpers use their own baseUrl argument instead.
     */
    public static String baseUrl;

    static {
        // Runs once per class load, so a setting changed afterwards is not picked up here.
        String url = SettingsPrefs.getInstance().getHttpApiUrl();
        if (url != null) {
            baseUrl = url;
        } else {
            baseUrl = ApiUrls.defaultBaseUrl;
        }
    }

    /**
     * 使用Model对象提交
     */
    public static String requestWithModel(boolean post, String url, Object model) {
        return executeWithModel(baseUrl, true, url, model);
    }

    public static String requestWithJsonParams(boolean post, String url, String json) {
        return executeWithJson(baseUrl, true, url, json);
    }

    /**
     * A relative path is appended directly with no slash inserted: base "S/" plus "user/info"
     * gives "S/user/info". Any value containing "http" anywhere is returned unchanged.
     */
    public static String buildUrl(String baseUrl, String url) {
        if (url != null && url.contains("http")) {
            return url;
        } else {
            return baseUrl + url;
        }
    }

    /**
     * Returns the body only for HTTP 200; any other status, or any exception, leaves the result as
     * "". The connection is disconnected in finally on every path.
     */
    public static String executeRequest(String baseUrl, boolean post, String url, Map<String, String> params) {
        String result = "";
        HttpURLConnection connection = null;
        String address = buildUrl(baseUrl, url);

        try {
            if (post) {
                // Both branches use 20-second connect and read timeouts and the same three
                // headers. POST writes the signed parameters as a UTF-8 form body.
                connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Welove-UA", AppInfo.getInstance().getUserAgent());
                connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
                connection.getOutputStream().write(URLEncodedUtils.format(buildNameValuePairs(params, address), "UTF-8").getBytes());
                connection.getOutputStream().close();
            } else {
                // The signature is computed over the bare address, before the query string is
                // attached.
                String getQuery = buildGetQuery(params, address);
                connection = (HttpURLConnection) new URL(address + "?" + getQuery).openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Welove-UA", AppInfo.getInstance().getUserAgent());
                connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
            }
            result = readResponse(connection);
        } catch (IOException e) {
            e.printStackTrace();

            // Logs the url as passed, which may be relative, rather than the full address.
            RemoteLog.traceApiPushNotRealTime("api req " + e.getClass().getCanonicalName() + " " + e.getMessage() + " " + url);
        } catch (Exception e) {
            e.printStackTrace();

            RemoteLog.traceApiPushNotRealTime("api req " + e.getClass().getCanonicalName() + " " + e.getMessage() + " " + url);
        } finally {
            if (connection != null)
                connection.disconnect();
        }

        return result;
    }

    /**
     * 使用url与json字符串提交
     */
    public static String executeWithJson(String baseUrl, boolean post, String url, String json) {
        Map params = JsonUtil.jsonParamToMap(json);

        return executeRequest(baseUrl, post, url, params);
    }

    /**
     * 使用url与model提交
     */
    public static String executeWithModel(String baseUrl, boolean post, String url, Object model) {
        String result = "";

        try {
            // Errors thrown while reading the model's properties are caught below and leave the
            // result as "".
            Map params = IntrospectionUtils.getParamMap(model, true);
            result = executeRequest(baseUrl, post, url, params);
        } catch (Exception e) {
            // model.toString() throws here if model is null, and that escapes the catch.
            Log.e("executeWithUrl:", "Introspection error:" + e.getMessage() + ", model:" + model.toString());
        }

        return result;
    }

    /**
     * Copies every parameter into a Bundle and adds "sig" only when it is absent. The signature is
     * computed over the original map, so it never covers itself.
     */
    public static String uploadFile(String url, Map<String, String> params, String tag, File file) {
        String uploadUrl = buildUrl(baseUrl, url);

        Bundle formParams = new Bundle();
        Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            formParams.putString((String) entry.getKey(), (String) entry.getValue());
        }

        // Uploads are always signed with the POST method.
        if(!params.containsKey("sig")) {
            //生成签名
            String signature = null;
            signature = RequestSigner.signParams(uploadUrl, "POST", params);

            formParams.putString("sig", signature);
        }

        return FileDataUtils.upload(uploadUrl, formParams, tag, file.getName(), null, FileDataUtils.readFileBytes(file));
    }

    /**
     * 使用model与文件提交
     */
    public static String uploadFileWithModel(String url, Object model, String targetFileKey, File file) {
        // Returns null when reading the model's properties fails. Any other exception from the
        // upload propagates to the caller.
        try {
            Map params = IntrospectionUtils.getParamMap(model, true);
            return uploadFile(url, params, targetFileKey, file);
        } catch (InvocationTargetException e) {
            WeloveLog.e("", e);
        } catch (IllegalAccessException e) {
            WeloveLog.e("", e);
        }
        return null;
    }

    /**
     * The signature pair is added after all caller parameters and is computed over a map that has
     * no "sig" key.
     */
    private static List<NameValuePair> buildNameValuePairs(Map<String, String> params, String url) {
        List<NameValuePair> result = new ArrayList();
        for (Map.Entry entry : params.entrySet()) {
            result.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
        }

        if(!params.containsKey("sig")) {
            String signature = null;
            signature = RequestSigner.signParams(url, "POST", params);
            result.add(new BasicNameValuePair("sig", signature));
        }

        return result;
    }

    /**
     * Only values are URL-encoded; keys are appended as they are. With "sig" already present, the
     * loop's trailing '&' remains: {a=1, sig=x} gives "a=1&sig=x&" (order follows the map).
     * Without it, the result is "a=1&sig=" plus the encoded signature.
     */
    private static String buildGetQuery(Map<String, String> params, String url) throws UnsupportedEncodingException {
        StringBuilder post = new StringBuilder();
        for (Map.Entry entry : params.entrySet()) {
            post.append((String) entry.getKey());
            post.append("=");
            post.append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
            post.append("&");
        }

        if(!params.containsKey("sig")) {
            //生成签名
            String signature = null;
            signature = RequestSigner.signParams(url, "GET", params);
            post.append("sig=");
            post.append(URLEncoder.encode(signature, "UTF-8"));
        }

        return post.toString();
    }

    /**
     * Unwraps a gzip Content-Encoding first. Lines are joined with no separator, so line breaks in
     * the body are dropped. The reader uses the platform's default charset.
     */
    private static String readResponse(HttpURLConnection connection) throws IOException {
        String result = "";
        // Non-200 responses return "" without reading the error stream.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream in = connection.getInputStream();

            String encoding = connection.getContentEncoding();
            //是否是压缩流
            if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
                in = new GZIPInputStream(in);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            StringBuilder response = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            result = response.toString();
            in.close();
        }

        return result;
    }

}
