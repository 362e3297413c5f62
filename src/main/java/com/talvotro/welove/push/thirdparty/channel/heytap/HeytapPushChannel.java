/*
 * Registers the app with the HeyTap push SDK and passes the registration id it reports to
 * PushTokenUploadManager. init must run first: it initialises the SDK and, only when the device
 * supports HeyTap push, creates the singleton, whose constructor calls register with the callback.
 * The SDK reports results on that callback; only a successful registration leads to an upload, and
 * every other result is only logged.
 */
package com.talvotro.welove.push.thirdparty.channel.heytap;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.push.thirdparty.tokenupload.PushTokenUploadManager;
import com.talvotro.welove.push.thirdparty.tokenupload.model.PushToken;
import com.talvotro.welove.tools.log.WeloveLog;

public class HeytapPushChannel {

    /**
     * Holds the lazily created singleton; volatile so that the double-checked locking in
     * getInstance publishes a fully built instance.
     */
    public static volatile HeytapPushChannel instance;


    public static void init() {
        HeytapPushManager.init(AppContextHolder.getInstance().getContext(), false);
        // On an unsupported device init creates no instance, so register is not called from here.
        if(HeytapPushManager.isSupportPush()) {
            getInstance();
        }
    }

    /**
     * The check outside the lock skips locking once the instance exists, and the check inside the
     * lock stops two threads from both constructing and registering.
     */
    public static HeytapPushChannel getInstance() {
        if (instance == null) {
            synchronized (HeytapPushChannel.class) {
                if (instance == null) {
                    instance = new HeytapPushChannel();
                    return instance;
                }
            }
        }
        return instance;
    }

    /**
     * Field initialisers run before the constructor body, so this callback is already set when the
     * constructor passes it to register.
     */
    private ICallBackResultService callback = new ICallBackResultService() {
        @Override
        public void onRegister(int code, String s) {
            switch (code){
                // Code 0 means success, and the id in s is uploaded; any other code is only
                // logged, so no token is uploaded and nothing here retries.
                case 0:
                    logDebug("注册成功","registerId:" + s);
                    uploadRegisterId(s);
                    break;
                default:
                    logDebug("注册失败","code=" + code + ",msg=" + s);
                    break;
            }
        }

        @Override
        public void onUnRegister(int code) {
            switch (code){
                case 0:
                    logDebug("注销成功","code=" + code);
                    break;
                default:
                    logDebug("注销失败","code=" + code);
                    break;
            }
        }

        @Override
        public void onGetPushStatus(int code, int status) {
            // Both code and status must be 0 to count as normal.
            if (code == 0 && status == 0) {
                logDebug("Push状态正常","code=" + code + ",status=" + status);
            } else {
                logDebug("Push状态错误","code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(int code, int status) {
            if (code == 0 && status == 0) {
                logDebug("通知状态正常","code=" + code + ",status=" + status);
            } else {
                logDebug("通知状态错误","code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onSetPushTime(int code, String s) {
            logDebug("SetPushTime","code=" + code + ",result:" + s);
        }
    };

    public HeytapPushChannel() {
        logDebug("初始化注册", "调用register接口");
        try {
            // If register throws, getRegister is tried instead and its return value is discarded;
            // failures of either call are only printed.
            HeytapPushManager.register(AppContextHolder.getInstance().getContext(), "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", callback);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                HeytapPushManager.getRegister();
            } catch (Exception error){
                error.printStackTrace();
            }
        }
    }

    private void uploadRegisterId(String registerId) {
        PushToken pushToken = new PushToken();
        pushToken.setToken(registerId);
        // Type 5 is the same number getThirdPartyChannel returns for an Oppo device.
        pushToken.setType(5);
        PushTokenUploadManager.getInstance().upload(pushToken);
    }

    private static void logDebug(String tag, String message) {
        WeloveLog.debug("tag: " + tag + " ,msg: " + message);
    }
}
