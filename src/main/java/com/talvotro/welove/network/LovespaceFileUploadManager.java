/*
 * Uploads a photo to an external photo service and reports the outcome through UploadCallback. The
 * public uploadPhoto builds a Retrofit service for the service's base path and sends the bean's
 * eight fields asynchronously. It calls onSuccess with the response's data object, or onError when
 * the body or its data is missing or the call fails. A private static uploadPhoto posts the same
 * eight fields as a form through the Apache HTTP client, blocking, and returns the raw response
 * text or null. The nested classes are the Serializable request and response shapes, each printing
 * itself as JSON through Gson.
 */
package com.talvotro.welove.network;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.tools.log.WeloveLog;

import retrofit2.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class LovespaceFileUploadManager {

    private static final String TAG = "LovespaceFileUploadManager";

    /**
     * Read only by the private blocking upload; the asynchronous path passes its own base path to
     * RetrofitFactory.
     */
    private static String TENCENT_PHOTO_UPLOAD_URL = "https://pic.sweet.snsapp.qq.com/v2/cgi-bin/sweet_photo_upload_open";

    /**
     * Each call returns a new instance; the class has no instance fields, so instances share no
     * state.
     */
    public static LovespaceFileUploadManager createInstance() {
        return new LovespaceFileUploadManager();
    }

    /**
     * Returns as soon as the call is enqueued; the callback runs later, when Retrofit delivers the
     * response or failure.
     */
    public void uploadPhoto(PhotoUploadBean bean, UploadCallback callback) {
        com.talvotro.welove.rxnetwork.base.request.RetrofitFactory.buildCustomRetrofit("https://pic.sweet.snsapp.qq.com/v2/cgi-bin/").create(SettingsApiService.class)
                .upLoadTimelinePhoto(bean.getAppid(),
                        bean.getOpenid(),
                        bean.getOpenkey(),
                        bean.getUpload_token(),
                        bean.getFilename(),
                        bean.getWidth(),
                        bean.getHeight(),
                        bean.getFile()).enqueue(new retrofit2.Callback<LovespacePhotoReceive>() {
                    @Override
                    public void onResponse(retrofit2.Call<LovespacePhotoReceive> call, Response<LovespacePhotoReceive> response) {
                        // A response with no body yields null data here, which the null check on
                        // the data reports as an error.
                        PhotoUploadReceive data = response.body() != null ? response.body().getData() : null;
                        // A body whose data is null is reported as an error whatever its code or
                        // message. Exceptions thrown by the callback are logged, so they do not
                        // escape into Retrofit's callback handling.
                        if (data != null) {
                            try {
                                if (callback != null) callback.onSuccess(data);
                            } catch (Exception e) {
                                WeloveLog.e("", e);
                            }
                        } else {
                            try {
                                // The same -12 code and message are used here and in onFailure, so
                                // the error carries no detail from the response or the Throwable.
                                if (callback != null)
                                    callback.onError(new RequestInfo(-12, "business exception", null));
                            } catch (Exception e) {
                                WeloveLog.e("", e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<LovespacePhotoReceive> call, Throwable t) {
                        // Like onResponse, the callback is null-checked and an exception thrown
                        // inside it is logged.
                        try {
                            if (callback != null)
                                callback.onError(new RequestInfo(-12, "business exception", null));
                        } catch (Exception e) {
                            WeloveLog.e("", e);
                        }
                    }
                });
    }

    //图片
    private static String uploadPhoto(PhotoUploadBean bean) throws Exception {
        HttpClient httpClient = new DefaultHttpClient();

        HttpPost post = new HttpPost(TENCENT_PHOTO_UPLOAD_URL);

        List<NameValuePair> params = new ArrayList<NameValuePair>(8);
        params.add(new BasicNameValuePair("appid", bean.getAppid()));
        params.add(new BasicNameValuePair("openid", bean.getOpenid()));
        params.add(new BasicNameValuePair("openkey", bean.getOpenkey()));
        params.add(new BasicNameValuePair("upload_token", bean.getUpload_token()));
        params.add(new BasicNameValuePair("filename", bean.getFilename()));
        params.add(new BasicNameValuePair("width", String.valueOf(bean.getWidth())));
        params.add(new BasicNameValuePair("height", String.valueOf(bean.getHeight())));
        // file is a String sent as an ordinary form value. Only its length is logged below.
        params.add(new BasicNameValuePair("file", bean.getFile()));

        // openkey and upload_token are masked in the log. getFile() must be non-null here, or
        // length() throws before the request is sent.
        WeloveLog.d(TAG, "appid: " + bean.getAppid() +
                " \n openid: " + bean.getOpenid() +
                " \n openkey: ***" +
                " \n upload_token: ***" +
                " \n filename: " + bean.getFilename() +
                " \n width: " + bean.getWidth() +
                " \n height: " + bean.getHeight() +
                " \n file: " + bean.getFile().length());

        try {
            // If building the entity fails, the error is logged and the post still goes out with
            // no body.
            post.setEntity(new UrlEncodedFormEntity(params));
        } catch (Exception e) {
            WeloveLog.e(TAG, e);
        }

        try {
            // The status code is not checked, so the text of a non-success response is returned as
            // the result. Any exception while executing or reading returns null.
            HttpResponse response = httpClient.execute(post);
            String resultString = EntityUtils.toString(response.getEntity());
            // Logs the response object's summary, not the body string returned below.
            WeloveLog.d(TAG, "response String: " + response.toString());

            return resultString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds the request fields; the two upload paths send every field as a form value, with width
     * and height converted to text.
     */
    public static class PhotoUploadBean implements Serializable {

        private static final long serialVersionUID = -4367025793204082652L;

        private String appid;

        private String openid;

        private String openkey;

        private String upload_token;

        private String filename;

        private int width;

        private int height;

        private String file;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getOpenkey() {
            return openkey;
        }

        public void setOpenkey(String openkey) {
            this.openkey = openkey;
        }

        public String getUpload_token() {
            return upload_token;
        }

        public void setUpload_token(String upload_token) {
            this.upload_token = upload_token;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        @Override
        public String toString() {
            // Builds a new Gson per call. Gson's defaults omit null fields, and the whole file
            // string is included in the output.
            return new GsonBuilder().create().toJson(this);
        }
    }

    /**
     * Response envelope from the service; uploadPhoto reads only data and ignores code and
     * message.
     */
    public static class LovespacePhotoReceive implements Serializable {

        private static final long serialVersionUID = -7188156764528038344L;

        private int code;

        private PhotoUploadReceive data;

        private String message;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public PhotoUploadReceive getData() {
            return data;
        }

        public void setData(PhotoUploadReceive data) {
            this.data = data;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            return new GsonBuilder().create().toJson(this);
        }
    }

    /**
     * Result of a successful upload, handed unchanged to UploadCallback.onSuccess.
     */
    public static class PhotoUploadReceive implements Serializable {

        private static final long serialVersionUID = -6882646695863591341L;

        private String albumid;

        private String lloclist;

        private String url;

        public String getAlbumid() {
            return albumid;
        }

        public void setAlbumid(String albumid) {
            this.albumid = albumid;
        }

        public String getLloclist() {
            return lloclist;
        }

        public void setLloclist(String lloclist) {
            this.lloclist = lloclist;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return new GsonBuilder().create().toJson(this);
        }
    }

    /**
     * For each uploadPhoto(bean, callback) request with a non-null callback, exactly one of these
     * methods is called.
     */
    public interface UploadCallback {

        void onSuccess(PhotoUploadReceive data);

        void onError(RequestInfo error);

    }
}
