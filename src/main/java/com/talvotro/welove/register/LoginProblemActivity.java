/*
 * Help screen for sign-in trouble with three tappable rows. One opens the phone-based password
 * change screen that works without login; the other two open CommonWebviewActivity on fixed help
 * pages. onCreate inflates the layout, binds the views, then sets up the toolbar and the row
 * listeners.
 */
package com.talvotro.welove.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.base.appcompat.WeloveBaseActivity;
import com.talvotro.welove.settings.ChangePwdWithPhoneNotLoginActivity;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

public class LoginProblemActivity extends WeloveBaseActivity {

    /**
     * The unqualified R in this file is the imported one from another package, so tv_title and
     * iv_back come from it, while the remaining ids name the welove R explicitly.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.welove.R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.talvotro.welove.R.id.textView)
    TextView textView;
    @BindView(com.talvotro.welove.R.id.rl_forget_psw)
    RelativeLayout rlForgetPsw;
    @BindView(com.talvotro.welove.R.id.tv_forget_psw)
    TextView tvForgetPsw;
    @BindView(com.talvotro.welove.R.id.rl_login_failed)
    RelativeLayout rlLoginFailed;
    @BindView(com.talvotro.welove.R.id.tv_login_failed)
    TextView tvLoginFailed;
    @BindView(com.talvotro.welove.R.id.rl_other_login_problem)
    RelativeLayout rlOtherLoginProblem;
    @BindView(com.talvotro.welove.R.id.tv_other_login_problem)
    TextView tvOtherLoginProblem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talvotro.welove.R.layout.activity_login_problem);
        ButterKnife.bind(this);

        initToolbar();
        initClickListeners();
    }

    /**
     * The title reuses the settings title string; back handling is attached only if the toolbar
     * view was bound.
     */
    private void initToolbar() {
        if (toolbar != null) {
            tvTitle.setText(com.talvotro.welove.R.string.str_topbar_title_settings);
            rlBack.setOnClickListener(LoginProblemActivity.this::onBackClicked);
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }


    /**
     * Each row starts a new activity on top of this one without finishing it, so back returns
     * here.
     */
    private void initClickListeners() {
        rlForgetPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginProblemActivity.this, ChangePwdWithPhoneNotLoginActivity.class);
                startActivity(intent);
            }
        });
        rlLoginFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both web rows pass the same WEB_TYPE_SHOP type and differ only in WEB_URL; the
                // extras are keyed by the literal strings WEB_TYPE and WEB_URL, so the receiving
                // activity must read those exact keys.
                Intent intent = new Intent(LoginProblemActivity.this, CommonWebviewActivity.class);
                intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_SHOP);
                intent.putExtra("WEB_URL", "https://www.app-help.example/help/page/loginb");
                startActivity(intent);
            }
        });
        rlOtherLoginProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginProblemActivity.this, CommonWebviewActivity.class);
                intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_SHOP);
                intent.putExtra("WEB_URL", "https://www.app-help.example/help/page/loginc");
                startActivity(intent);
            }
        });
    }
}
