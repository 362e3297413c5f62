/*
 * Logs the user out when a confirmation dialog is confirmed, and does nothing on cancel. onConfirm
 * stores a local-settings flag and notifies the optional callback. It then sends the access token
 * to the logout endpoint on a background AsyncTask and runs the local logout helper. Finally it
 * signs out of the Tencent SDK, releases both DAO contexts, resets the Retrofit factory and
 * reopens the launch screen.
 */
package com.talvotro.welove.dialog.event;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.tencent.tauth.Tencent;
import com.talvotro.welove.album.recommend.dao.PhotoDaoContext;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.send.LogoutSend;
import com.talvotro.welove.network.HttpApi;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.timeline.data.dao.WeloveDaoContext;
import com.talvotro.welove.tools.UserStateChangeUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

public class LogoutConfirmListener implements SimpleConfirmDialogFragment.ConfirmListener {

    private Activity activity;

    public interface LogoutCallback {
        void onLogout();
    }
    private LogoutCallback callback;

    private Tencent tencent;

    public LogoutConfirmListener(Activity activity, LogoutCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // The SDK client is created once per listener, with the host activity as its context, and
        // is reused in onConfirm.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
    }

    @Override
    public void onConfirm(Object o, int i) {
        // The user id here and the access token below are both read from UserSpaceData before
        // UserStateChangeUtil.logout runs.
        UserLocalSettings.getInstance().setLogin(UserSpaceData.getInstance().getCurUserId(), true);
        if (callback != null) {
            callback.onLogout();
        }

        LogoutSend logoutSend = new LogoutSend();
        logoutSend.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        // execute only queues the request; the local steps below proceed without waiting for the
        // server's reply.
        new LogoutTask().execute(logoutSend);

        UserStateChangeUtil.logout(activity);

        //腾讯 SDK 登出
        tencent.logout(activity);

        WeloveDaoContext.get().release();
        PhotoDaoContext.get().release();

        RetrofitFactory.resetAll();

        LaunchIntentHelper.startLaunchActivity(activity, false);


    }

    @Override
    public void onCancel(Object o, int i) {

    }

    class LogoutTask extends AsyncTask<LogoutSend, Void, String> {
        @Override
        protected String doInBackground(LogoutSend... logoutSend) {
            return requestLogout(logoutSend);
        }

        protected String requestLogout(LogoutSend... data) {
            // Only the first LogoutSend is sent; onConfirm always passes exactly one.
            final String jsonResult = HttpApi.requestWithModel(true, "/v1/passport/logout", data[0]);
            Log.d("Logout#doInBackground", jsonResult);

            return jsonResult;
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            onLogoutResult(jsonResult);
        }

        protected void onLogoutResult(String jsonResult) {

        }
    }
}
