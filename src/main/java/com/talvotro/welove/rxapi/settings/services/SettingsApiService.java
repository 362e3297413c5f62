/*
 * Retrofit interface for the settings, account, feedback, app recommendation and game switch
 * endpoints, from which Retrofit builds an implementation at runtime. The first five methods
 * return Call, which is run with execute or enqueue. The rest return RxJava Observables, which
 * need an RxJava call adapter on the Retrofit instance and send nothing until subscribed. Most
 * endpoints are POSTs whose arguments travel as URL query parameters, and Retrofit drops any query
 * parameter whose argument is null.
 */
package com.talvotro.welove.rxapi.settings.services;

import com.talvotro.welove.games.farm.GetAuthIdGetResult;
import com.talvotro.welove.games.farm.HttpsGetResult;
import com.talvotro.welove.games.farm.HttpsPostResult;
import com.talvotro.welove.network.LovespaceFileUploadManager;
import com.talvotro.welove.rxapi.settings.response.ConnectBindListResult;
import com.talvotro.welove.rxapi.settings.response.DebugApiResult;
import com.talvotro.welove.rxapi.settings.response.FeedbackListResult;
import com.talvotro.welove.rxapi.settings.response.GameSignSwitchQueryResult;
import com.talvotro.welove.rxapi.settings.response.GameSignSwitchSetResult;
import com.talvotro.welove.rxapi.settings.response.PhoneCodeSendResult;
import com.talvotro.welove.rxapi.settings.response.PhoneLoginPasswordResult;
import com.talvotro.welove.rxapi.settings.response.PhoneRegisterResult;
import com.talvotro.welove.rxapi.settings.response.RecommendAppsListResult;
import com.talvotro.welove.rxapi.settings.response.SetTreeVersionResult;
import com.talvotro.welove.rxapi.settings.response.SettingsItemUrlResult;
import com.talvotro.welove.rxapi.settings.response.SettingsListResult;
import com.talvotro.welove.rxapi.settings.response.TreeVersionResult;
import com.talvotro.welove.rxapi.settings.response.UserCodeSendResult;
import com.talvotro.welove.rxapi.settings.response.UserConfigListResult;
import com.talvotro.welove.rxapi.settings.response.UserInfoResult;
import com.talvotro.welove.rxapi.settings.response.VersionResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface SettingsApiService {

    /**
     * There is no leading slash, so this path is added to the base URL's path, unlike getAuthId
     * and verifyText, which resolve from the host root.
     */
    @GET("api/app/env")
    public Call<DebugApiResult> getDebugApi();

    /**
     * With its leading slash, this path replaces any path part of the base URL. All four arguments
     * go in the query string.
     */
    @GET("/api/v1/authState")
    public Call<GetAuthIdGetResult> getAuthId(@Query("user_id") String user, @Query("app_name") String appName,
            @Query("app_version") String appVersion, @Query("app_os") String appOS);

    /**
     * This POST has only query parameters, so its request body is empty.
     */
    @POST("api/v1/auth")
    public Call<HttpsPostResult> postAuthId(@Query("user_id") String userId, @Query("name") String applyName,
            @Query("id") String id);

    /**
     * The text travels in the URL, so Retrofit URL-encodes it as a query value.
     */
    @GET("/api/v1/verify/text")
    public Call<HttpsGetResult> verifyText(@Query("text") String text);

    /**
     * FormUrlEncoded needs at least one Field. Here only file goes in the form body, while the
     * other seven values go in the URL. Width and height are ints, so they are always sent, even
     * as 0.
     */
    @FormUrlEncoded
    @POST("sweet_photo_upload_open")
    public Call<LovespaceFileUploadManager.LovespacePhotoReceive> upLoadTimelinePhoto(@Query("appid") String appid,
            @Query("openid") String openid, @Query("openkey") String openkey, @Query("upload_token") String uploadToken,
            @Query("filename") String filename, @Query("width") int width, @Query("height") int height,
            @Field("file") String file);

    /**
     * This call takes no arguments, so the request carries only what the Retrofit instance adds to
     * every call.
     */
    @POST("v1/user/getInfo")
    Observable<UserInfoResult> getUserInfo();

    /**
     * This uses the same endpoint as sendNewFeedback but has no photo_ids. Calling sendNewFeedback
     * with a null photoIds sends the same query as this method, because Retrofit omits null query
     * values.
     */
    @POST("v1/user/feedback")
    Observable<JsonModel> sendFeedback(@Query("type") int type,
                                @Query("text") String text,
                                @Query("contact") String contact,
                                @Query("version_name") String versionName);

    /**
     * Here photo_ids is one string, so several ids must already be joined by the caller before the
     * call.
     */
    @POST("v1/user/feedback")
    Observable<JsonModel> sendNewFeedback(@Query("type") int type,
            @Query("text") String text,
            @Query("contact") String contact,
            @Query("version_name") String versionName,
            @Query("photo_ids") String photoIds);

    /**
     * All three arguments are ints, so type, start and count are always in the query, even when
     * they are 0.
     */
    @POST("v1/user/feedback/list")
    Observable<FeedbackListResult> getFeedbackList(@Query("type") int type,
                                @Query("start") int start,
                                @Query("count") int count);

    @POST("v1/space/close")
    Observable<JsonModel> closeSpace();

    @POST("v1/app/recommend/list")
    Observable<RecommendAppsListResult> getRecommendAppsList(@Query("start") int start,
                                                      @Query("count") int count);

    /**
     * The imei is sent as a plain query value next to the id; a null imei is omitted from the
     * query.
     */
    @POST("v1/app/recommend/click")
    Observable<JsonModel> recommendAppClick(@Query("id") int id, @Query("imei") String imei);

    @POST("v1/version/check")
    Observable<VersionResult> getLatestVersion(@Query("version_name") String versionName);

    @POST("v1/app/setting/gets")
    Observable<SettingsListResult> getSettingList();

    /**
     * The id is sent as setting_id; SettingsListResult declares int constants from 1 to 7 for
     * setting entries.
     */
    @POST("v1/app/setting/get")
    Observable<SettingsItemUrlResult> getSettingItemUrl(@Query("setting_id") int id);

    /**
     * The o_p value is the originPassword argument and n_p is newPassword, so swapping the
     * arguments swaps the query values.
     */
    @POST("v5/account/password/reset")
    Observable<JsonModel> doPasswordReset(@Query("o_p") String originPassword, @Query("n_p") String newPassword);

    /**
     * Unlike doPasswordReset, this takes no current password. It uses the phone number and code
     * instead, and n_p again carries the new password.
     */
    @POST("v5/account/password/forget")
    Observable<JsonModel> phoneForget(@Query("app_key") String appKey, @Query("phone_number") String phoneNumber, @Query("code") String code,
                                @Query("n_p") String newPassword);

    /**
     * Gender and photoId are primitives, so they are always sent, even as 0, while any null string
     * argument is left out of the query.
     */
    @POST("v5/account/phone/register")
    Observable<PhoneRegisterResult> phoneRegister(@Query("app_key") String appKey, @Query("phone_number") String phoneNumber,
                                           @Query("code") String code, @Query("password") String password, @Query("user_name") String userName,
                                           @Query("gender") int gender, @Query("photo_id") long photoId);

    @POST("v5/account/phone/login/password")
    Observable<PhoneLoginPasswordResult> phoneLogin(@Query("app_key") String appKey, @Query("phone_number") String phoneNumber,
                                             @Query("password") String password);

    /**
     * This differs from phoneCodeSend by its own path and the extra area_code parameter. Both
     * reply with an is_used flag.
     */
    @POST("v5/account/user/code/send")
    Observable<UserCodeSendResult> userCodeSend(@Query("phone_number") String phoneNumber, @Query("client_id") String clientId, @Query("type") int type,
                                         @Query("area_code") String areaCode);

    /**
     * Type is an int and always sent, while a null phoneNumber or clientId is omitted.
     */
    @POST("v5/account/phone/code/send")
    Observable<PhoneCodeSendResult> phoneCodeSend(@Query("phone_number") String phoneNumber, @Query("client_id") String clientId, @Query("type") int type);

    /**
     * The platform_expire_in value is an int and is always sent. The token and name strings are
     * dropped from the query when they are null.
     */
    @POST("v5/account/connect/bind")
    Observable<JsonModel> bind(@Query("platform") String platform, @Query("platform_uid") String platformUid,
                        @Query("platform_token") String platformToken, @Query("platform_refresh_token") String platformRefreshToken,
                        @Query("platform_expire_in")int platformExpireIn, @Query("user_name") String userName);

    /**
     * Only the platform name is sent, so the request identifies nothing beyond the platform
     * itself.
     */
    @POST("v5/account/connect/unbind")
    Observable<JsonModel> unbind(@Query("platform") String platform);

    @POST("v5/account/connect/bind/list")
    Observable<ConnectBindListResult> getBindList();

    @POST("v1/game/tree/cocos/version/query")
    Observable<TreeVersionResult> getTreeVersion();

    /**
     * The version is sent as an int query value, and the reply model adds no fields beyond
     * BaseResponse.
     */
    @POST("v1/game/tree/cocos/version/save")
    Observable<SetTreeVersionResult> setTreeVersion(@Query("version") int version);

    @POST("v1/user/config/list")
    Observable<UserConfigListResult> getUserConfigList();

    /**
     * Both arguments are ints, so a config of 0 is still sent rather than omitted.
     */
    @POST("v1/user/config/update")
    Observable<JsonModel> updateUserConfig(@Query("sub_type") int subType, @Query("config") int config);

    /**
     * This is the only account call here that takes both a code and a password, and a null
     * areaCode is left out.
     */
    @POST("v5/account/user/code/verify")
    Observable<JsonModel> userCodeVerify(@Query("phone_number") String phoneNumber, @Query("code") String code, @Query("type") int type, @Query("password") String password, @Query("area_code") String areaCode);

    /**
     * Both type and value are ints, so every call sends both, for example type 1 with value 0.
     */
    @POST("v5/game/remind/signin/switch/set")
    Observable<GameSignSwitchSetResult> setSignSwitch(@Query("type") int type, @Query("value") int value);

    /**
     * The reply's settings list is read through GameSignSwitchQueryResult.getSettings.
     */
    @POST("v5/game/remind/signin/switch/query")
    Observable<GameSignSwitchQueryResult> getSignStatus();
}
