/*
 * Holds the inputs for creating an anniversary and turns them into the addAnniversary call on
 * AnniversaryApiService. A caller builds it with a subscriber and an activity and fills the fields
 * through the setters, and getObservable then reads them all at once. Unlike ModifyAnniversaryReq,
 * it carries subType and extension but no anniversaryId, since the entry does not exist yet.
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

public class AddAnniversaryReq extends BaseRequest{

    /**
     * The int fields default to 0, so any setter left uncalled still passes 0 to the service
     * rather than leaving the value out.
     */
    private int subType;
    private int year;
    private int month;
    private int day;
    private int dateType;
    private String text;
    private int needNotify;
    private int leapMonth;
    private String extension;
    private int colorStyle;
    private int bgStyle;
    private String bgImg;
    private int remindType;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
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

    /**
     * Sets BaseRequest flags to show progress, allow cancelling and disable caching.
     */
    public AddAnniversaryReq(ApiSubscriber subscriber, RxAppCompatActivity activity) {
        super(subscriber, activity);

        setShowProgress(true);
        setCancel(true);
        setCache(false);
        // The progress title comes from the R.string.adding resource, resolved once here in the
        // constructor.
        setProgressTitle(ResourceUtil.getStr(R.string.adding));
    }

    @Override
    public Observable getObservable() {
        // The 13 arguments are positional, so this order must match addAnniversary's parameter
        // list. Most are ints, so swapping two would still compile and would quietly send values
        // to the wrong parameters.
        return RetrofitFactory.getRetrofit().create(AnniversaryApiService.class).addAnniversary(getSubType(),
                getYear(), getMonth(), getDay(), getDateType(), getText(), getNeedNotify(), getLeapMonth(),
                getExtension(), getColorStyle(), getBgStyle(), getBgImg(), getRemindType());
    }
}
