package com.talvotro.welove.period;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

/**
 * 第一次进入经期记录的引导：先设置经期（PeriodSettingsActivity），设置好后进入经期首页
 */
public class PeriodGuideActivity extends ScreenLockBaseActivity {

    private static final int REQUEST_SETTINGS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = DensityUtil.dip2px(24);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);

        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("记录经期，预测下一次经期和排卵日，\n还能提醒另一半贴心照顾你");
        root.addView(text);

        Button start = new Button(this);
        start.setText("开始记录");
        start.setOnClickListener(v -> startActivityForResult(new Intent(this, PeriodSettingsActivity.class), REQUEST_SETTINGS));
        root.addView(start);
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PeriodSettingsActivity answers 1 once the period is saved
        if (requestCode == REQUEST_SETTINGS && resultCode == 1) {
            UserLocalSettings.getInstance().setRecordPeriod(UserSpaceData.getInstance().getCurUserId(), true);
            startActivity(new Intent(this, MainPeriodActivity.class));
            finish();
        }
    }
}
