/*
 * Wraps a Volley RequestQueue for image loading and runs API calls on an AsyncTask that posts form
 * parameters through HttpApi. sendRequest starts a RequestTask. Before it runs, the task checks
 * connectivity; in the background it adds the access token and app key, turns the request into a
 * parameter map, signs it and calls HttpApi.executeRequest. When it finishes, it parses the reply
 * into the given BaseReceive subclass and picks a callback by that object's result field. API
 * calls do not enter the Volley queue, so cancelRequests and cancelAll reach only image requests.
 */
package com.talvotro.welove.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.talvotro.welove.R;
import com.talvotro.welove.request.ApiRequest2;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.tools.JSONHandler;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserSpaceData;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 网络的client类，提供了使用Volley封装 发送http请求的功能
 */
public class NetworkClient {

    private static NetworkClient instance ;
    /**
     * Static and set only in the constructor, so it holds the context passed to the first
     * getInstance call.
     */
    private static Context appContext;
    private RequestQueue requestQueue ;
    /**
     * Instantiates a new api client.
     */
    private NetworkClient(Context context) {
        appContext = context ;
        // Creates the Volley queue eagerly; getRequestQueue still checks for null on every use.
        requestQueue = getRequestQueue() ;
    }

    /**
     * 获取一个Volley的请求队列
     * @return
     */
    private RequestQueue getRequestQueue(){
        if (requestQueue == null){
            // Uses the application context, so the queue does not keep an Activity alive.
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * 使用Volley请求队列把请求加入队列中
     * @param req
     * @param <T>
     */
    private <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * 获取NetworkClient类的 单实例 全局只要一个实例即可
     * @param context
     * @return
     */
    public synchronized static NetworkClient getInstance(Context context){
        // Synchronized so concurrent first calls create one instance; the context argument of any
        // later call is ignored.
        if(instance == null){
            instance = new NetworkClient(context);
        }

        return instance ;
    }

    /**
     * 取消给定tag标志的网络请求
     * @param tag
     */
    public void cancelRequests(String tag) {
        // Volley rejects a null tag in cancelAll, and this guard skips null or empty tags, so
        // untagged images can only be stopped by cancelAll().
        if(!WeloveStringUtil.isEmpty(tag)){
            getRequestQueue().cancelAll(tag);
        }
    }

    /**
     * 取消请求队列里的全部请求
     */
    public void cancelAll() {
        // A filter that accepts every request cancels everything queued or in flight in this
        // Volley queue.
        getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /**
     * 发送http的请求，并对返回请求后生成的BaseReceive数据调用callback做进一步的处理
     * @param apiRequest
     * @param receiveCls
     * @param httpCallback
     */
    public void sendRequest(final ApiRequest2 apiRequest, final Class receiveCls, final HttpCallback httpCallback){
        // Every call through here is signed and carries no tag.
        executeRequest(true, apiRequest, receiveCls,httpCallback, null);
    }

    /**
     * 发送API请求并调用callback
     * @param sign 是否是已签名的请求
     * @param apiRequest 请求Request
     * @param callback callback
     */
    private void executeRequest(boolean sign, ApiRequest2 apiRequest, Class receiveCls, HttpCallback callback, String tag) {

        // Each call creates a new AsyncTask. Plain execute() runs tasks one at a time on
        // AsyncTask's default serial executor, so a slow call delays the ones behind it.
        new RequestTask(appContext, sign, receiveCls, callback).execute(apiRequest);

    }

    /**
     * Sets the access token and the app key on the request.
     * @throws java.io.UnsupportedEncodingException
     */
    private void applyCommonParams(ApiRequest2 apiRequest)
            throws UnsupportedEncodingException {
        UserSpaceData space = UserSpaceData.getInstance();

        // This must happen before the parameter map is built so that the token and the key are
        // both sent and signed.
        apiRequest.setAccessToken(space.getAccessToken());
        apiRequest.setAppKey("YOUR_APP_KEY");
    }

    /**
     * 发送请求用的AsyncTask
     */
    class RequestTask extends AsyncTask<ApiRequest2, Void, String> {

        private Context context;
        private Handler handler;
        private boolean signed;
        private Class responseType;
        private HttpCallback callback;

        /**
         * Instantiates a new request task.
         *
         * @param context context used for error messages and the main looper
         * @param signed whether a signature is added to the parameters
         * @param responseType class the response JSON is parsed into
         * @param callback receives the result
         */
        public RequestTask(Context context, boolean signed, Class responseType, HttpCallback callback) {
            this.context = context;
            this.signed = signed;
            this.responseType = responseType;
            this.callback = callback;
            // Bound to the main looper, so messages sent from the background thread are handled on
            // the UI thread.
            handler = new Handler(context.getMainLooper());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // check whether net is available
            if (!NetworkUtil.isConnectionAvailable()) {
                // A task cancelled here skips onPostExecute, so the failure callback below fires
                // only once for the missing connection.
                this.cancel(true);
                try{
                    if (callback != null) {
                        // Code -10 is also used for an empty response in handleResponse, so
                        // callers cannot tell the two cases apart.
                        callback.onHttpRequestFailed(new RequestInfo(-10, ResourceUtil.getStr(R.string.network_disconnect_exception), context));
                    }
                }catch(Exception ex){
                    WeloveLog.e("", ex);
                }
            }
        }

        @Override
        protected String doInBackground(ApiRequest2... requests) {
            return executeInBackground(requests);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);
        }

        protected String executeInBackground(ApiRequest2... requests) {
            // Only the first request is used; any further arguments are ignored.
            ApiRequest2 request = requests[0];
            String url = HttpApi.buildUrl(HttpApi.baseUrl, request.getUrlSuffix());
            Map<String,String> paramMap = null;
            try{
                // 添加公共返回,并将参数转换为Map类型
                applyCommonParams(request);
                paramMap = IntrospectionUtils.getParamMapV2(request);
                // 删除urlSuffix这个自定义的属性
                if(paramMap.containsKey("url_suffix")){
                    // The removal comes before signing, so url_suffix is left out of both the sent
                    // parameters and the signature base.
                    paramMap.remove("url_suffix");
                }
                if (signed) {
                    // The signature is added after signing, so "sig" is never part of its own base
                    // string.
                    String sig = RequestSigner.signParams(url, "POST", paramMap);
                    paramMap.put("sig", sig);
                }
            }catch(Exception ex){
                // A failure here only logs. The request is still sent with whatever paramMap
                // holds: null, unsigned, or missing fields.
                WeloveLog.e("", ex);
            }

            String response = null ;
            // 服务器的访问过程
            try {
                // Any exception leaves response null, which handleResponse reports as code -10.
                response = HttpApi.executeRequest(HttpApi.baseUrl, signed, url, paramMap);
            } catch (final Exception e) {
                handler.sendMessage(new Message());
                Log.e("ApiClient#send", "",  e);
            }

            return response ;

        }

        protected void handleResponse(String result) {

            if(TextUtils.isEmpty(result)){
                new ClientError(-2).setMessage(
                        ResourceUtil.getStr(R.string.network_disconnect_exception));
                try{
                    if (callback != null) {
                        callback.onHttpRequestFailed(new RequestInfo(-10, ResourceUtil.getStr(R.string.network_disconnect_exception), context));
                    }
                }catch(Exception ex){
                    WeloveLog.e("", ex);
                }
                return ;
            }

            try {
                // The cast needs responseType to be a BaseReceive subclass. Any other type throws,
                // and that is reported as -12 below.
                BaseReceive receive = (BaseReceive) JSONHandler.parse(result, responseType);
                if (receive!= null) {
                    receive.setJson(result);
                    // Only result 1 counts as success. Any other value goes to the caller with the
                    // server's own code and error message.
                    if (receive.getResult() == 1){
                        try{
                            if (callback != null) {
                                // Each callback has its own try, so a callback that throws is
                                // logged and does not also trigger the -12 failure below.
                                callback.onHttpRequestSuccess(receive);
                            }
                        }catch(Exception ex){
                            WeloveLog.e("", ex);
                        }
                    }
                    else{
                        try{
                            if (callback != null) {
                                callback.onHttpRequestFailed(new RequestInfo(receive.getResult(), receive.getErrorMsg(),context));
                            }
                        }catch(Exception ex){
                            WeloveLog.e("", ex);
                        }
                    }
                }else{
                    try{
                        if (callback != null) {
                            // Code -11 is used when the parser returns null for a non-empty body.
                            callback.onHttpRequestFailed(new RequestInfo(-11, "no response!", context));
                        }
                    }catch(Exception ex){
                        WeloveLog.e("", ex);
                    }

                }

            } catch (final Exception e) {
                try{
                    // 解析异常
                    if (callback != null) {
                        // Code -12 covers parse and cast failures.
                        callback.onHttpRequestFailed(new RequestInfo(-12, "business exception", context));
                    }
                }catch(Exception ex){
                    WeloveLog.e("", ex);
                }

                Log.e("ApiClient#receive", "" , e);
            }

        }
	}

    // ================================图片下载==============================


    /**
     * 注意：图片的读取两个参数
     * @param url
     * @param bitmapCallback
     */
    public void loadImage(String url, BitmapCallback bitmapCallback){
        // A maximum width and height of 0 tell Volley not to scale, so the full-size image is
        // decoded at 4 bytes per pixel.
        this.loadImageScaled(url, 0, 0, Bitmap.Config.ARGB_8888, bitmapCallback, null);
    }

    public void loadImageWithTag(String url, BitmapCallback bitmapCallback, String tag){
        this.loadImageScaled(url, 0, 0, Bitmap.Config.ARGB_8888, bitmapCallback, tag);
    }

    public void loadImageScaled(String url, int maxWidth, int maxHeight,
                                           Bitmap.Config decodeConfig, final BitmapCallback bitmapCallback, String tag) {

        ImageRequest imageRequest= new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // Volley delivers responses on the main thread, so both callbacks run there.
                deliver(bitmap);
            }

            public void deliver(Bitmap bitmap){
                if(bitmapCallback!= null){
                    bitmapCallback.onSuccess(bitmap);
                }
            }
        }, maxWidth, maxHeight, decodeConfig, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(bitmapCallback!= null){
                    bitmapCallback.onFailure();
                }
            }
        });
        // The tag may be null. Such requests are skipped by cancelRequests but still stopped by
        // cancelAll.
        imageRequest.setTag(tag);
        // The first timeout is 20 s, with 2 retries and backoff multiplier 1. Each retry adds
        // timeout times the multiplier, so the attempts wait 20 s, 40 s and 80 s.
        imageRequest.setRetryPolicy(
                new DefaultRetryPolicy(20000, 2, 1.0f));

        this.addToRequestQueue(imageRequest);
    }

    // ==============================回掉函数定义区===========================================================
    /**
     *  图片返回的回掉函数
     */
    public interface BitmapCallback{

        /**
         * 数据返回成功的回掉函数
         * @param bitmap
         */
        public void onSuccess(Bitmap bitmap);

        /**
         * 数据返回失败回掉函数
         */
        public void onFailure();
    }

    /**
     * 发送额外的请求的回掉函数
     */
    public interface HttpCallback {

        /**
         * 继承时，建议用try-catch语句包裹住方法实现体
         *
         * @param data An object will be provided if a request sent successfully.
         */
        public void onHttpRequestSuccess(BaseReceive data);

        /**
         * 继承时，建议用try-catch语句包裹住方法实现体
         *
         */
        public void onHttpRequestFailed(RequestInfo error);
    }
}
