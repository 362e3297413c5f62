package com.talvotro.welove.period;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;

/**
 * 经期首页"?"的说明：经期提醒如何通知自己和另一半
 */
public class PeriodNotificationActivity extends ScreenLockBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = DensityUtil.dip2px(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setOnClickListener(v -> onBackPressed());
        root.addView(back);
        TextView text = new TextView(this);
        text.setPadding(0, padding, 0, 0);
        text.setText("经期开始前会提醒你做好准备；打开提醒另一半后，TA 也会在这些日子收到关心你的提醒。");
        root.addView(text);
        setContentView(root);
    }
}
