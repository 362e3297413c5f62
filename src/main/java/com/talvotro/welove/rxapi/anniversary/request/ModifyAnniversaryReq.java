/*
 * Sends a full update of an existing anniversary through modifyAnniversary. Its fields mirror
 * AddAnniversaryReq but replace subType and extension with anniversaryId, which selects the entry
 * to change. Every field is passed on each call, so any field not set goes out as 0 for ints or
 * null for text and bgImg.
 */
package com.talvotro.welove.rxapi.anniversary.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.anniversary.services.AnniversaryApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.tools.ResourceUtil;

import rx.Observable;

public class ModifyAnniversaryReq extends BaseRequest {

    /**
     * Selects the anniversary to update; if it is never set, it stays 0 and is sent that way.
     */
    private long anniversaryId;
    private int year;
    private int month;
    private int day;
    private int dateType;
    private String text;
    private int needNotify;
    private int leapMonth;
    private int colorStyle;
    private int bgStyle;
    private String bgImg;
    private int remindType;

    /**
     * Sets progress shown with the R.string.modifying title, cancelling allowed and caching off.
     */
    public ModifyAnniversaryReq(ApiSubscriber subscriber, RxAppCompatActivity activity) {
        super(subscriber, activity);

        setShowProgress(true);
        setCancel(true);
        setCache(false);
        setProgressTitle(ResourceUtil.getStr(R.string.modifying));
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getAnniversaryId() {
        return anniversaryId;
    }

    public void setAnniversaryId(long anniversaryId) {
        this.anniversaryId = anniversaryId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public int getNeedNotify() {
        return needNotify;
    }

    public void setNeedNotify(int needNotify) {
        this.needNotify = needNotify;
    }

    public int getLeapMonth() {
        return leapMonth;
    }

    public void setLeapMonth(int leapMonth) {
        this.leapMonth = leapMonth;
    }

    public int getColorStyle() {
        return colorStyle;
    }

    public void setColorStyle(int colorStyle) {
        this.colorStyle = colorStyle;
    }

    public int getBgStyle() {
        return bgStyle;
    }

    public void setBgStyle(int bgStyle) {
        this.bgStyle = bgStyle;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    @Override
    public Observable getObservable() {
        // The 12 arguments are positional, so this order must stay in step with
        // modifyAnniversary's parameters; an int in the wrong slot still compiles.
        return RetrofitFactory.getRetrofit().create(AnniversaryApiService.class).modifyAnniversary(getAnniversaryId(),
                getYear(), getMonth(), getDay(), getDateType(), getText(), getNeedNotify(), getLeapMonth(),
                getColorStyle(), getBgStyle(), getBgImg(), getRemindType());
    }
}
