/*
 * Sends a third-party platform login to LovespaceApiService.getLoginReq using four values the
 * caller sets beforehand: platform, token, refresh token and uid. getObservable passes them in
 * exactly that order, so it must keep matching the service method's parameter order.
 */
package com.talvotro.welove.rxapi.lovespace.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.lovespace.services.LovespaceApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class LovespaceLoginReq extends BaseRequest {

	private String platform;
	private String platformToken;
	private String platformRefreshToken;
	private String platformUid;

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

	public String getPlatformUid() {
		return platformUid;
	}

	public void setPlatformUid(String platformUid) {
		this.platformUid = platformUid;
	}

	public LovespaceLoginReq(ApiSubscriber subscriber, RxAppCompatActivity activity) {
		super(subscriber, activity);
		setShowProgress(true);
		setCancel(true);
		// Among these request classes, this is the only one that passes true to setCache. It also
		// passes true to setShowProgress and setCancel.
		setCache(true);
	}

	@Override
	public Observable getObservable() {
		// Each getter is read when the Observable is built, so a token changed afterwards is not
		// picked up. A new Observable must be requested for it to take effect.
		return RetrofitFactory.getRetrofit().create(LovespaceApiService.class)
				.getLoginReq(getPlatform(), getPlatformToken(), getPlatformRefreshToken(), getPlatformUid());
	}
}
