package com.talvotro.welove.component.loading.adapter;

import android.view.View;

import com.talvotro.welove.component.loading.view.LoadingStatusView;

public class LoadingStatusAdapter implements com.a.a.a.a_2.a_3 {

    @Override
    public View a(com.a.a.a.a_2.b_2 obj, View convertView, int status) {
        // Reuses convertView only if it is already a LoadingStatusView; otherwise creates a new
        // one.
        LoadingStatusView loadingView = (convertView == null || !(convertView instanceof LoadingStatusView)) ? null : (LoadingStatusView) convertView;
        if(loadingView == null){
            loadingView = new LoadingStatusView(obj.getContext(), obj.f());
        }
        loadingView.setStatus(status);
        // The message text is hidden only when g() equals "hide_loading_status_msg".
        loadingView.setMsgViewVisibility(!"hide_loading_status_msg".equals(obj.g()));
        return loadingView;
    }

}
