/*
 * Fills the launching intent with the talent-rule title, page address and web type, then lets
 * CommonWebviewActivity open that page.
 */
package com.talvotro.welove.life.v3;

import android.os.Bundle;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

/**
 * 生活达人规则：达人排行页的“?”按钮打开，说明积分与排行怎样算。规则是社区的网页，与版主须知一样在通用网页
 * 页面里打开（WEB_TYPE 1）。
 */
public class LifeTalentRuleActivity extends CommonWebviewActivity {

    public static final String TALENT_RULE_URL = "http://pages.app.example/console/life/talent/rule";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These are set before super.onCreate so the base class finds them in the intent; putExtra
        // overwrites any value the caller passed under these keys.
        getIntent().putExtra(TITLE, getString(R.string.ab_life_talent_rule_title));
        getIntent().putExtra(WEB_URL, TALENT_RULE_URL);
        getIntent().putExtra(WEB_TYPE, 1);
        super.onCreate(savedInstanceState);
    }
}
