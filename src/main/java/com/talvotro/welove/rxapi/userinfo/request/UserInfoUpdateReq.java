/*
 * Builds a partial profile update. Callers set a name, a sex or both, then getObservable turns
 * only the values that were set into parameters for UserInfoApiService.
 */
package com.talvotro.welove.rxapi.userinfo.request;

import android.content.Context;

import com.talvotro.welove.rxapi.userinfo.services.UserInfoApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * 修改昵称或性别，只发送设置了的项，发往 v1/user/info/update。
 */
public class UserInfoUpdateReq extends BaseRequest {

    private String userName;
    private String sex;

    /**
     * Sets BaseRequest's flags before any request is built: progress off, cancel on, cache off.
     */
    public UserInfoUpdateReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    @Override
    public Observable getObservable() {
        // Example: with userName "abc" and sex left null the map is {user_name=abc}; with both
        // null the call still goes out, with an empty map.
        Map<String, String> params = new HashMap<>();
        if (getUserName() != null) {
            params.put("user_name", getUserName());
        }
        if (getSex() != null) {
            params.put("sex", getSex());
        }
        // A new service proxy is created from the shared Retrofit instance on every call.
        return RetrofitFactory.getRetrofit().create(UserInfoApiService.class)
                .updateUserInfo(params);
    }
}
