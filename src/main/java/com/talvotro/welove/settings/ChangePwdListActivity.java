/*
 * Menu screen with two ways to change the password. The phone-verification row opens
 * ChangePwdWithPhoneActivity, the other row opens ChangePwdWithPwdActivity, and the back row acts
 * like the system back key.
 */
package com.talvotro.welove.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

/**
 * 修改密码的两种方式：通过手机验证码，或通过原密码（恋爱号登录）
 */
public class ChangePwdListActivity extends ScreenLockBaseActivity {

    Toolbar toolbar;
    RelativeLayout rlPhoneVerify;
    RelativeLayout rlWeloveidLayout;
    ImageView ivBack;
    RelativeLayout rlBack;
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd_list);
        // Binding must follow setContentView, because ButterKnife reads views from the layout that
        // has already been inflated.
        ButterKnife.bind(this);
        tvTitle.setText("修改密码");
        rlBack.setOnClickListener(v -> onBackPressed());
        rlPhoneVerify.setOnClickListener(v -> startActivity(new Intent(this, ChangePwdWithPhoneActivity.class)));
        rlWeloveidLayout.setOnClickListener(v -> startActivity(new Intent(this, ChangePwdWithPwdActivity.class)));
    }
}
