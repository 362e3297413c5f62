/*
 * Builds the call for a moderator action on a feed or comment. The caller sets feedId, tabId,
 * action, itemId and toTabId through the setters, and then getObservable reads all five and passes
 * them to NewLifeService.adminAction. The fields keep their last values, so one instance can be
 * reused by changing them between getObservable calls.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeActionAdminReq extends BaseRequest {

    /**
     * Codes for the action field. Nothing in this class checks that action matches one of them, so
     * any int given to setAction is sent as is.
     */
    public static int DELETE_FEED = 1;
    public static int DELETE_COMMENT = 2;

    public static int FEED_ESSENCE = 5;//加精
    public static int FEED_MOVE = 6;//移动分类
    public static int FEED_LOCKED = 7;//锁定评论
    public static int FEED_RECOMMEND = 8;//首页推荐

    public static int COMMENT_TOP = 9;//置顶
    public static int COMMENT_CANCEL_TOP = 10;//取消置顶

    public static int DELETE_FEED_THREE = 103;
    public static int DELETE_COMMENT_THREE = 203;
    public static int DELETE_FEED_FOREVER = 104;
    public static int DELETE_COMMENT_FOREVER = 204;

    private long feedId;
    private int tabId;
    private int action;
    private long itemId;
    /**
     * Unlike tabId, the target tab is held as a String, and it stays null until setToTabId is
     * called.
     */
    private String toTabId;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getToTabId() {
        return toTabId;
    }

    public void setToTabId(String toTabId) {
        this.toTabId = toTabId;
    }

    /**
     * 构造函数
     *
     * @param subscriber 订阅者
     * @param appCompatActivity 页面context
     */
    public LifeActionAdminReq(ApiSubscriber subscriber, RxAppCompatActivity appCompatActivity){
        super(subscriber, appCompatActivity);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * 拿到Observable
     */
    @Override
    public Observable getObservable() {
        // Every call creates a new NewLifeService proxy from RetrofitFactory.getRetrofit() and
        // reads the fields at that moment, so all setters must run before this. Unset numeric
        // fields are sent as 0.
        return RetrofitFactory.getRetrofit().create(NewLifeService.class).adminAction(getFeedId(), getTabId(), getAction(), getItemId(), getToTabId());
    }
}
