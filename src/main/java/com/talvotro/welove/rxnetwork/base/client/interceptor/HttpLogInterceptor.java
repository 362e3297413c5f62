/*
 * Adds an app_key, a signature and, when the user has a token, an access_token to each request's
 * query string, and appends three fixed headers. intercept builds the string to sign from the
 * host, port and encoded path. It signs that string through RequestSigner with the method and the
 * map from buildSignParams, which reads the original query before the new parameters are added. It
 * then proceeds with the same method and body.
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
 * http请求的拦截器：追加app_key、签名、access_token及通用请求头
 */
public class HttpLogInterceptor implements Interceptor {

    private static final String CLASS_NAME = HttpLogInterceptor.class.getSimpleName();
    public static String LOG_TAG = "AppHttpLog";

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        // The base is the http prefix, the host, the port only when it is not 80, and the path
        // without the query: port 8080 and path /v1/list give the host followed by
        // ':8080/v1/list'.
        StringBuilder sb = new StringBuilder();
        sb.append("http://");
        sb.append(request.url().host());
        if (request.url().port() != 80) {
            sb.append(":");
            sb.append(request.url().port());
        }

        sb.append(request.url().encodedPath());

        HttpUrl.Builder urlBuilder = request.url().newBuilder();

        urlBuilder.addQueryParameter("app_key", "YOUR_APP_KEY");

        String localToken = UserSpaceData.getInstance().getAccessToken();

        String sigStr = RequestSigner.signParams(sb.toString(), request.method(), buildSignParams(request.url()));

        WeloveLog.debug("sigStr ==> " + sigStr);

        if (!TextUtils.isEmpty(sigStr)) {
            urlBuilder.addQueryParameter("sig", sigStr);
        }

        // The token is left out when empty, both here and in buildSignParams, so the sent and
        // signed parameter sets agree.
        if (!TextUtils.isEmpty(localToken)) {
            urlBuilder.addQueryParameter("access_token", localToken);
        }

        HttpUrl newUrl = urlBuilder.build();

        Request realNewRequest = buildHeaders(request).method(request.method(), request.body()).url(newUrl).build();

        return chain.proceed(realNewRequest);
    }



    /**
     * addHeader appends rather than replaces, so a header of the same name already on the request
     * stays beside the added one.
     */
    private Request.Builder buildHeaders(Request request) {

        final Request.Builder requestBuilder = request.newBuilder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept-Language", Locale.getDefault().toString());

        requestBuilder.addHeader("Welove-UA", AppInfo.getInstance().getUserAgent());

        return requestBuilder;
    }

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

    /**
     * Joins the repeated values of one parameter with commas, so id=3&id=7 is signed as 3,7; null
     * or empty input gives null.
     */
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
