/*
 * Request object for space information: getObservable passes loveSpaceId, a field list and
 * isLogin, in that order, to CoverApiService. The field list comes from getFields, which returns a
 * fixed comma-separated string. The two constructors differ only in the context type.
 */
package com.talvotro.welove.rxapi.cover.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.cover.service.CoverApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class SpaceInfoReq extends BaseRequest {

    /**
     * Stays 0 until setIsLogin is called; it is sent as the third argument.
     */
    private int isLogin;

    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    /**
     * Stays 0 until set; it is passed as the first argument.
     */
    private long loveSpaceId;

    private String fields;

    public SpaceInfoReq(ApiSubscriber callback, RxAppCompatActivity context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public SpaceInfoReq(ApiSubscriber callback, Context context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(CoverApiService.class).getSpaceInfoReq(getLoveSpaceId(),getFields(),getIsLogin());
    }

    /**
     * Returns the same three comma-separated names on every call.
     */
    public String getFields() {
        return "wish,anniversary,together";
    }
}
