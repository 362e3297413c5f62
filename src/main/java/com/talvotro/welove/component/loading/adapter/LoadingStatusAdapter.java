/*
 * Builds the Gloading status view for a holder, reusing convertView when it is already a
 * LoadingStatusView, then applies the status and whether the message text shows.
 */
package com.talvotro.welove.component.loading.adapter;

import android.view.View;

import com.talvotro.welove.component.loading.view.LoadingStatusView;

public class LoadingStatusAdapter implements com.billy.android.loading.Gloading.Adapter {

    @Override
    public View getView(com.billy.android.loading.Gloading.Holder holder, View convertView, int status) {
        LoadingStatusView loadingView = (convertView == null || !(convertView instanceof LoadingStatusView)) ? null : (LoadingStatusView) convertView;
        if(loadingView == null){
            // The retry task is bound only at creation, so a reused view keeps the task it was
            // built with.
            loadingView = new LoadingStatusView(holder.getContext(), holder.getRetryTask());
        }
        loadingView.setStatus(status);
        // The message text is hidden only when getData() equals "hide_loading_status_msg".
        loadingView.setMsgViewVisibility(!"hide_loading_status_msg".equals(holder.getData()));
        return loadingView;
    }

}
