/*
 * Adds an app_key, a signature and, when the user has a token, an access_token to the query of
 * each request, and appends Content-Type, Accept-Language and Welove-UA headers. RequestSigner
 * signs a string built from the host, port and encoded path, together with the method and a
 * parameter map. That map holds app_key, the token and the request's original query parameters.
 * The rewritten URL then goes on with the unchanged method and body.
 */
package com.talvotro.welove.rxnetwork.base.client.interceptor;

import android.text.TextUtils;

import com.talvotro.welove.network.AppInfo;
import com.talvotro.welove.network.RequestSigner;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserSpaceData;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * https请求的拦截器：追加app_key、签名、access_token及通用请求头
 */
public class HttpsLogInterceptor implements Interceptor {

    private static final String CLASS_NAME = HttpsLogInterceptor.class.getSimpleName();
    public static String LOG_TAG = "AppHttpLog";



    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        StringBuilder sb = new StringBuilder();
        sb.append("https://");
        sb.append(request.url().host());
        if (request.url().port() != 80 && request.url().port() != 443) {
            sb.append(":");
            sb.append(request.url().port());
        }

        sb.append(request.url().encodedPath());

        HttpUrl.Builder urlBuilder = request.url().newBuilder();

        urlBuilder.addQueryParameter("app_key", "YOUR_APP_KEY");

        String localToken = UserSpaceData.getInstance().getAccessToken();

        String sigStr = RequestSigner.signParams(sb.toString(), request.method(), buildSignParams(request.url()));

        WeloveLog.debug("sigStr ==> " + sigStr);

        // An empty signature adds no sig parameter at all.
        if (!TextUtils.isEmpty(sigStr)) {
            urlBuilder.addQueryParameter("sig", sigStr);
        }

        if (!TextUtils.isEmpty(localToken)) {
            urlBuilder.addQueryParameter("access_token", localToken);
        }

        HttpUrl newUrl = urlBuilder.build();

        Request realNewRequest = buildHeaders(request).method(request.method(), request.body()).url(newUrl).build();

        return chain.proceed(realNewRequest);
    }



    private Request.Builder buildHeaders(Request request) {

        final Request.Builder requestBuilder = request.newBuilder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept-Language", Locale.getDefault().toString());

        requestBuilder.addHeader("Welove-UA", AppInfo.getInstance().getUserAgent());

        return requestBuilder;
    }

    /**
     * app_key and a non-empty token go in first; a query parameter of the same name then
     * overwrites them, because HashMap keeps the last value put.
     */
    private Map<String, String> buildSignParams(HttpUrl url) {

        String token = UserSpaceData.getInstance().getAccessToken();

        Map<String, String> params = new HashMap<>();
        params.put("app_key", "YOUR_APP_KEY");
        if (!TextUtils.isEmpty(token)) {
            params.put("access_token", token);
        }

        for (String key : url.queryParameterNames()) {
            params.put(key, joinValues(url.queryParameterValues(key)));
        }

        return params;
    }

    private String joinValues(List<String> values) {

        if (values == null || values.size() == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i< values.size(); ++i){
            sb.append(values.get(i));
            if (i < values.size()-1) {
                sb.append(",");
            }

        }
        return sb.toString();
    }

}
