// Stand-in for HeyTap (OPPO) push (com.heytap.msp.push, not served by the registry; the push service
// of OPPO phones can't be reached here).
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String pushTime);
}
