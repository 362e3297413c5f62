/*
 * Sends a password-reset request on a background thread and hands the outcome to the request's
 * listener on the UI thread. sendRequest stores the request in a field, and handleResult later
 * reads its listener from that field. A missing network, a non-1 result and any exception are all
 * reported with code 100.
 */
package com.talvotro.welove.register.task;

import android.os.AsyncTask;
import android.util.Log;

import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.network.HttpApi;
import com.talvotro.welove.register.task.model.NewPwdRequest;
import com.talvotro.welove.tools.JSONHandler;

public class SendNewPwdTask extends AsyncTask<NewPwdRequest, Void, String> {

    NewPwdRequest request;

    @Override
    protected String doInBackground(NewPwdRequest... reqs) {
        return sendRequest(reqs);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    protected String sendRequest(NewPwdRequest... reqs) {

        request = reqs[0];

        // The listener's activity serves as the Context, so the listener must be set before
        // execute. Returning null here signals "no network" to handleResult.
        if (!ConnectivityChecker.isNetworkAvailable(request.getListener().getActivity())) {
            return null;
        }

        boolean isPost = true;
        String result;
        result = HttpApi.requestWithModel(isPost, "/v1/passport/password/reset", reqs[0].getSend());

        Log.d("SendNewPwdTask#doInBackground", result);
        return result;
    }

    protected void handleResult(String result) {

        try {
            // Null only comes from the connectivity check above, so it is routed to the
            // network-error callback.
            if (result == null) {
                request.getListener().onNetworkError(100);
            } else {
                SimpleReceive receive = JSONHandler.parse(result, SimpleReceive.class);

                // Only a result of 1 counts as success, and every other value is passed on as an
                // error with the parsed body.
                if (receive.getResult() == 1) {
                    request.getListener().onSendSuccess(receive, 100);
                } else {
                    request.getListener().onSendError(receive, 100);
                }
            }
        } catch (Exception e) {
            Log.e("SendNewPwdTask#onPostExecute", e.getMessage() + "");
            // Any exception, such as a parse failure or a null parse result, is reported as a
            // network error.
            request.getListener().onNetworkError(100);
        }
    }
}
