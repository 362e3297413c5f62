/*
 * Carries the values from a third-party platform sign-in and turns them into a login call. The
 * caller fills the six string fields through their setters before the request runs. getObservable
 * then reads them through the getters and passes them, together with a fixed first argument, to
 * LoginApiService.
 */
package com.talvotro.welove.rxapi.login.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.login.services.LoginApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class ThirdPlatformLoginReq extends BaseRequest {

    /**
     * These six values are independent setter-filled strings with no validation. Any field left
     * unset is passed to the service as null.
     */
    private String platform;
    private String platformToken;
    private String platformRefreshToken;
    private String platformTokenSecret;
    private String platformExpireIn;
    private String platformUid;

    /**
     * Only the flags are set here, so a request built and run without the setters sends nulls for
     * every platform value.
     */
    public ThirdPlatformLoginReq(ApiSubscriber callback, RxAppCompatActivity context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);

    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public void setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
    }

    public String getPlatformRefreshToken() {
        return platformRefreshToken;
    }

    public void setPlatformRefreshToken(String platformRefreshToken) {
        this.platformRefreshToken = platformRefreshToken;
    }

    public String getPlatformTokenSecret() {
        return platformTokenSecret;
    }

    public void setPlatformTokenSecret(String platformTokenSecret) {
        this.platformTokenSecret = platformTokenSecret;
    }

    public String getPlatformExpireIn() {
        return platformExpireIn;
    }

    public void setPlatformExpireIn(String platformExpireIn) {
        this.platformExpireIn = platformExpireIn;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public void setPlatformUid(String platformUid) {
        this.platformUid = platformUid;
    }

    /**
     * The arguments are positional, so their order here must match the parameter order of
     * thirdPlatformLoginApiService. Swapping two getters would send values under the wrong names.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(LoginApiService.class).thirdPlatformLoginApiService("YOUR_APP_KEY",
                getPlatform(), getPlatformToken(), getPlatformRefreshToken(), getPlatformTokenSecret(), getPlatformExpireIn(),
                getPlatformUid());
    }
}
