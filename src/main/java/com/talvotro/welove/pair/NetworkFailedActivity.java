/*
 * Static explanation screen: onCreate shows the layout, sets the title and tip text from string
 * resources and wires the back area. The view fields are used right after setContentView and
 * ButterKnife.bind, so the text and click setup must stay below those two calls.
 */
package com.talvotro.welove.pair;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

/**
 * Opened from the chat's "network disconnected" bar: explains that the chat connection is down and
 * what to check. The back button closes it.
 */
public class NetworkFailedActivity extends ScreenLockBaseActivity {

    ImageView ivBack;
    RelativeLayout rlBack;
    TextView tvTitle;
    Toolbar toolbar;
    TextView networkDisconnectWord1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_failed);
        ButterKnife.bind(this);

        tvTitle.setText(R.string.network_disconnect);
        networkDisconnectWord1.setText(R.string.network_disconnect_tip);
        // Clicking the back area behaves like the system back key.
        rlBack.setOnClickListener((View v) -> onBackPressed());
    }
}
