/*
 * Adds or creates a check-in card through CheckinApiService from a base id, text, icon flag and
 * shared value, with addOrCreate choosing between the two constants below. The constructor
 * switches off progress and caching and sets cancel to true, and getObservable reads every field
 * when called.
 */
package com.talvotro.welove.rxapi.checkin.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.checkin.services.CheckinApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.tools.ResourceUtil;

import rx.Observable;

public class CheckPunchCreateReq extends BaseRequest {
    public CheckPunchCreateReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
        // The title is stored even with progress off, ready if progress is turned on later.
        setProgressTitle(ResourceUtil.getStr(R.string.sending));

    }

    /**
     * The two values meant for addOrCreate; the setter accepts any int, and an unset field is 0,
     * which equals CHECK_CARD_ADD.
     */
    public static final int CHECK_CARD_ADD = 0;

    public static final int CHECK_CARD_CREATE = 1;

    private int addOrCreate;

    private int shared;

    private String baseId;

    private String text;

    private int iconFlag;

    public int getAddOrCreate() {
        return addOrCreate;
    }

    public void setAddOrCreate(int addOrCreate) {
        this.addOrCreate = addOrCreate;
    }

    public int getShared() {
        return shared;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIconFlag() {
        return iconFlag;
    }

    public void setIconFlag(int iconFlag) {
        this.iconFlag = iconFlag;
    }


    @Override
    public Observable getObservable() {
        // Arguments go in the order baseId, addOrCreate, text, iconFlag, shared, not the field
        // order; baseId and text are both Strings, so a swap would compile but send them reversed.
        return RetrofitFactory.getRetrofit().create(CheckinApiService.class)
            .createCheckin(getBaseId(), getAddOrCreate(), getText(), getIconFlag(), getShared());
    }


}
