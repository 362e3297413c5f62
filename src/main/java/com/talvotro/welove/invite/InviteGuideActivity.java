/*
 * Shows a full-screen guide page, with dark-on-light status bar handling set before the layout,
 * and closes itself when its single button is tapped.
 */
package com.talvotro.welove.invite;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;
import com.talvotro.welove.tools.ScreenUtil;

public class InviteGuideActivity extends ScreenLockFullActivity {

    @BindView(R.id.tv_i_know)
    TextView tvIKnow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.changeStatusBarTextColor(this,false);
        setContentView(R.layout.activity_invite_guide);
        // Binding must follow setContentView, so that tvIKnow exists before its listener is
        // attached.
        ButterKnife.bind(this);
        tvIKnow.setOnClickListener(v -> onKnowClick(v));
    }

    private void onKnowClick(View v) {
        finish();
    }
}
