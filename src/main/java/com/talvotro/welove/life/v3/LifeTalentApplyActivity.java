/*
 * Fills the launching intent with the talent-apply title, page address and web type, then lets
 * CommonWebviewActivity open that page.
 */
package com.talvotro.welove.life.v3;

import android.os.Bundle;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

/**
 * 申请成为生活达人：达人排行与个人中心的“申请达人”按钮打开。申请表是社区的网页，与版主须知、版主奖励一样在
 * 通用网页页面里打开（WEB_TYPE 1）。
 */
public class LifeTalentApplyActivity extends CommonWebviewActivity {

    public static final String TALENT_APPLY_URL = "http://pages.app.example/console/life/talent/apply";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These are written before super.onCreate runs, so they are in place when the base class
        // reads the intent; any caller extras under the same keys are replaced.
        getIntent().putExtra(TITLE, getString(R.string.ab_life_talent_apply_title));
        getIntent().putExtra(WEB_URL, TALENT_APPLY_URL);
        getIntent().putExtra(WEB_TYPE, 1);
        super.onCreate(savedInstanceState);
    }
}
