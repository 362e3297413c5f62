/*
 * Receives a request's outcome (success, failure or no network) together with its code and the
 * caller's context object.
 */
package com.talvotro.welove.request;

public interface RequestCallback {
	void onRequestSucceed(BaseReceive baseReceive, int code, Object context);
	void onRequestFailed(BaseReceive baseReceive, int code, Object context);
	void onNetworkUnavailable(int code, int networkType, Object context);
}
