/*
 * Records a tap on a recommended app with the server, then opens its download URL. onItemClick
 * stores the URL and sends the app id and device id. The response callback then starts a VIEW
 * intent for the stored URL, so a failed request opens nothing.
 */
package com.talvotro.welove.settings.actions;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.talvotro.welove.rxapi.settings.request.RecommendAppClickReq;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.settings.RecommendApp2;
import com.talvotro.welove.settings.RecommendAppsActivity;
import com.talvotro.welove.tools.DeviceInfoUtil;

public class RecommendAppClickHandler implements AdapterView.OnItemClickListener {

    private RecommendAppsActivity activity;

    /**
     * Opens whatever clickedUrl holds when the response arrives, so after two quick taps the later
     * URL is opened.
     */
    ApiSubscriber callback = new ApiSubscriber<JsonModel>() {
        @Override
        public void onNext(JsonModel jsonModel) {
            handleResponse(jsonModel);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }

        public void handleResponse(JsonModel response) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(clickedUrl));
            activity.startActivity(intent);
        }
    };

    public RecommendAppClickHandler(RecommendAppsActivity activity) {
        this.activity = activity;
    }

    private String clickedUrl;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecommendApp2 recommendApp = activity.getData().get(position);
        // A null entry at the tapped position is ignored.
        if(recommendApp == null) {
            return;
        }

        clickedUrl = recommendApp.getDownloadUrl();

        int itemId = recommendApp.getId();
        String imei = DeviceInfoUtil.getDeviceId(activity);

        sendClickRecord(itemId, imei);
    }

    private void sendClickRecord(int itemId, String imei) {
        RecommendAppClickReq request = new RecommendAppClickReq(callback, activity);
        request.setId(itemId);
        request.setImei(imei);
        RequestExecutor.getInstance().submit(request);
    }
}
