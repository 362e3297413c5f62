/*
 * Declares the surprise endpoints as Retrofit POST calls that each return an RxJava 1 Observable,
 * which the request classes obtain through RetrofitFactory. Arguments travel as URL query
 * parameters rather than in a request body, even though every call is a POST.
 */
package com.talvotro.welove.mvp.maincover.surprise.request;

import com.talvotro.welove.mvp.maincover.surprise.model.SurpriseInfo;
import com.talvotro.welove.mvp.maincover.surprise.model.SurprisePublishResult;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface SurpriseApi {

    /**
     * 发布惊喜
     */
    @POST("v5/surprise/publish")
    Observable<SurprisePublishResult> publish(@Query("photo_id") long photoId,
                                              @Query("extension") String extension);

    /**
     * 查看惊喜
     */
    @POST("v5/surprise/view")
    Observable<BaseResponse> viewSurprise();

    /**
     * 检查是否存在惊喜
     */
    @POST("v5/surprise/exist")
    Observable<SurpriseInfo> checkExist(@Query("from_lover") int fromLover);
}
