/*
 * Sends a new feed post. The caller sets title, content, photoIds, tabId and tell, and
 * getObservable passes them to NewLifeService.doLifeFeedPublish in that order. The setter order
 * does not matter, as long as all setters run before getObservable.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeFeedPublishReq extends BaseRequest {

    private String title;
    private String content;
    /**
     * photoIds is a single String passed through unchanged. Like title and content, it is null
     * until it is set.
     */
    private String photoIds;
    private int tabId;
    private int tell;

    public int getTell() {
        return tell;
    }

    public void setTell(int tell) {
        this.tell = tell;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }


    /**
     * 构造函数
     *
     * @param subscriber 订阅者
     * @param appCompatActivity 页面context
     */
    public LifeFeedPublishReq(ApiSubscriber subscriber, RxAppCompatActivity appCompatActivity){
        super(subscriber, appCompatActivity);

        // Set to true here, while the list requests in this package pass false; only this class
        // and LifeTabListReq pass true.
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    /**
     * 拿到Observable
     */
    @Override
    public Observable getObservable() {
        // tell goes last even though it is declared last among the fields and read first by the
        // getters. tabId and tell are both int, so swapping them would compile.
        return RetrofitFactory.getRetrofit().create(NewLifeService.class).doLifeFeedPublish(getTitle(),getContent(),getPhotoIds(),getTabId(), getTell());
    }
}
