/*
 * Builds the request that submits one feedback entry. The caller sets type, text, contact and
 * versionName, and getObservable passes them in that order to SettingsApiService.sendFeedback.
 * Nothing here checks the text or contact, so empty or null values go out as they are.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 提交一条意见反馈：类型、内容、联系方式与版本名，发往 v1/user/feedback。
 */
public class SendFeedbackReq extends BaseRequest {

    /**
     * Same int field name as FeedbackListReq's type, but no values are defined here; it is 0 if
     * unset.
     */
    private int type;
    private String text;
    private String contact;
    /**
     * Set by the caller, since this class does not look up the app version itself.
     */
    private String versionName;

    public SendFeedbackReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class)
                .sendFeedback(getType(), getText(), getContact(), getVersionName());
    }
}
