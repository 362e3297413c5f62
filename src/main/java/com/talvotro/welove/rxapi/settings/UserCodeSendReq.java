/*
 * Builds the request that asks the server to send a code to a phone number. A caller creates it
 * with a subscriber and an activity or context, then sets the phone, client id, type and area
 * code. BaseRequest then uses getObservable to run the call. Both constructors set the same flags:
 * no progress display, cancellable and uncached.
 */
package com.talvotro.welove.rxapi.settings;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class UserCodeSendReq extends BaseRequest{

    /**
     * Values meant for setType; they go out as the type query, and nothing here checks a type
     * against this set.
     */
    public static int TP_BIND_PHONE = 0;
    public static int NOW_PHONE_VERIFY = 3;
    public static int CHANGE_PHONE_VERIFY = 4;
    public static int CHANGE_PASSWORD = 5;
    public static int PHONE_REGISTER = 6;
    private String clientId;
    private String areaCode;

    private String phoneNumber;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public UserCodeSendReq(ApiSubscriber subscriber, RxAppCompatActivity activity){
        super(subscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);

    }

    public UserCodeSendReq(ApiSubscriber subscriber, Context context){
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);

    }
    /**
     * Creates a SettingsApiService from the shared Retrofit on each call and passes the fields in
     * the order userCodeSend takes them; any field never set goes as null or zero.
     */
    @Override
    public Observable getObservable() {

        SettingsApiService service = RetrofitFactory.getRetrofit().create(SettingsApiService.class);
        return service.userCodeSend(getPhoneNumber(), getClientId(), getType(), getAreaCode());

    }
}
