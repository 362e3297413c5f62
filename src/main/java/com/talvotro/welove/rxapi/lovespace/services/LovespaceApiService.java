/*
 * Declares the Retrofit endpoints for the love space login, the photo upload token, and the
 * invitation accept, refuse and cancel calls. Each returns an RxJava 1 Observable of the parsed
 * response. Every method is a POST whose arguments all travel as URL query parameters rather than
 * in a body. Each relative path is resolved against the base URL of whichever Retrofit instance
 * creates the service.
 */
package com.talvotro.welove.rxapi.lovespace.services;

import com.talvotro.welove.rxapi.lovespace.response.AcceptInviteResult;
import com.talvotro.welove.rxapi.lovespace.response.LovespaceLoginResult;
import com.talvotro.welove.rxapi.lovespace.response.PhotoTokenResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface LovespaceApiService {

    @POST("v5/passport/sweet/login")
    Observable<LovespaceLoginResult> getLoginReq(@Query("platform") String platform, @Query("platform_token") String platformToken, @Query("platform_refresh_token") String refreshToken, @Query("platform_uid") String platformUid);

    @POST("v5/sweet/photo/token")
    Observable<PhotoTokenResult> getPhotoToken(@Query("open_id") String openId, @Query("open_key") String openKey, @Query("name") String fileName,
                                               @Query("size") int fileSize, @Query("width") int width, @Query("height") int height, @Query("hash_value") String fileHash);

    /**
     * The doodleUrl argument is sent under the inviter_name query key.
     */
    @POST("v5/invitation/sweet/acceptInvite")
    Observable<AcceptInviteResult> getAcceptInviteReq(@Query("inviter_openid") String inviterId, @Query("inviter_name") String doodleUrl);

    @POST("v5/invitation/sweet/refuseInvite")
    Observable<JsonModel> getRefuseInviteReq(@Query("inviter_openid") String inviterId);

    @POST("v5/invitation/sweet/cancelInvite")
    Observable<JsonModel> getCancelInviteReq(@Query("invite_openid") String inviteeId);

}
