/*
 * Declares the cover-page endpoints as a Retrofit interface. Retrofit.create turns each method
 * into a POST whose arguments go out as query parameters. Each method returns an RxJava Observable
 * of either a typed result or the generic JsonModel. Request classes such as SpacePopReq obtain
 * this interface through RetrofitFactory and return one of these observables from getObservable.
 */
package com.talvotro.welove.rxapi.cover.service;

import com.talvotro.welove.rxapi.cover.response.CoupletResult;
import com.talvotro.welove.rxapi.cover.response.FestivalInfoResult;
import com.talvotro.welove.rxapi.cover.response.GeoWeathersResult;
import com.talvotro.welove.rxapi.cover.response.GetUserFeelingResult;
import com.talvotro.welove.rxapi.cover.response.IndexpageInfoResult;
import com.talvotro.welove.rxapi.cover.response.QQGiftGetResult;
import com.talvotro.welove.rxapi.cover.response.QQGiftInfoResult;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.cover.response.SpacePopResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface CoverApiService {

    //获取空间详情
    @POST(value = "v5/space/getInfo")
    Observable<SpaceInfoResult> getSpaceInfoReq(@Query(value = "love_space_id") long loveSpaceId, @Query(value = "fields") String fields,
                                                @Query(value = "is_login") int isLogin);

    //获取好友心情
    @POST(value = "v5/useremotion/getone")
    Observable<GetUserFeelingResult> getUseremotionGetone(@Query(value = "user_id") long userId);

    //修改心情
    @POST(value = "v5/useremotion/change")
    Observable<JsonModel> getUseremotionChange(@Query(value = "emotion") long emotion);

    //获取地理位置
    @POST(value = "v1/geo/location")
    Observable<JsonModel> getGeoLocation(@Query(value = "longitude") double longitude, @Query(value = "latitude") double latitude,
                                         @Query(value = "fields") String fields);

    //获取地理定位的天气信息
    @POST(value = "v1/geo/weathers")
    Observable<GeoWeathersResult> getGeoWeathers();

    //设置封面
    @POST(value = "v1/space/cover/set")
    Observable<JsonModel> getSpaceCoverSet(@Query(value = "cover_type") int coverType);

    //设置封面
    @POST(value = "v5/space/cover")
    Observable<JsonModel> getSpaceCover(@Query(value = "photo_id") long photoId);

    //获取空间的弹窗信息(挂件信息)
    @POST(value = "v5/space/pop")
    Observable<SpacePopResult> getSpacePop();

    //获取主页信息
    @POST(value = "v5/indexpage/info")
    Observable<IndexpageInfoResult> getIndexpageInfoReq();

    //获取节日，纪念日弹窗信息
    @POST(value = "v5/space/guidepop")
    Observable<FestivalInfoResult> getFestivalInfo();

    //春联信息接口
    @POST(value = "/v5/shop/chunlian/info")
    Observable<CoupletResult> getCouplet();

    // qq小程序登录礼包信息
    @POST(value = "v5/qqmp_gift/info")
    Observable<QQGiftInfoResult> QQGiftInfo();

    // qq小程序签到
    @POST(value = "v5/qqmp_gift/signin")
    Observable<JsonModel> QQGiftCheckIn();

    // qq小程序领取登录奖励
    @POST(value = "v5/qqmp_gift/get")
    Observable<QQGiftGetResult> QQGiftGet(@Query(value = "gift_id") String giftId);

}
