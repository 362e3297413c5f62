/*
 * Request wrapper for submitting feedback. The caller sets the text, version name, photo IDs, a
 * type code and a contact string in fields, and getObservable passes them to sendNewFeedback on a
 * new SettingsApiService proxy. Both constructors give BaseRequest the subscriber plus an activity
 * or context and set the same progress, cancel and cache flags.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 说明:
 * 提交反馈信息
 */
public class SendFeedbackNewReq extends BaseRequest {
    private String text;
    private String versionName;
    /**
     * Held as a single String, so any joining of several IDs has to happen before setPhotoIds is
     * called.
     */
    private String photoIds;
    /**
     * An int, so an unset type is sent as 0 instead of being absent.
     */
    private int type;
    private String contact;



    public SendFeedbackNewReq(ApiSubscriber apiSubscriber,RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public SendFeedbackNewReq(ApiSubscriber apiSubscriber,Context context) {
        super(apiSubscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * The arguments go out as type, text, contact, versionName, photoIds, which is not the field
     * declaration order; when editing, keep this order matched to sendNewFeedback's parameter
     * list.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class).sendNewFeedback(
                getType(),getText(),getContact(),getVersionName(),getPhotoIds());
    }
}
