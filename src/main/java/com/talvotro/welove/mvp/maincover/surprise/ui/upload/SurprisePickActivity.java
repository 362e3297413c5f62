/*
 * Hosts the picking screen under the screen-lock base activity. onCreate inflates the layout,
 * binds the views with ButterKnife, then sets the title and the back handler and commits a
 * transaction from the support fragment manager. Launching uses NEW_TASK and CLEAR_TOP. A
 * successful result for request code 200 closes the screen.
 */
package com.talvotro.welove.mvp.maincover.surprise.ui.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

public class SurprisePickActivity extends ScreenLockBaseActivity {

    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(com.talvotro.welove.R.id.tv_right)
    TextView tvRight;
    @BindView(com.talvotro.welove.R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.talvotro.welove.R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;

    /**
     * CLEAR_TOP closes any activities above an instance already running in the task, instead of
     * stacking a second copy.
     */
    public static void launchActivity(FragmentActivity activity) {

        Intent intent = new Intent(activity, SurprisePickActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talvotro.welove.R.layout.activity_surprise_pick);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout. setupUi then uses the bound fields.
        ButterKnife.bind(this);
        setupUi();
    }

    private void setupUi() {
        initTitleAndBackListener();
        commitFragmentTransaction();
    }

    private void commitFragmentTransaction() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.commit();
    }

    private void initTitleAndBackListener() {
        tvTitle.setText("选择视频");
        // The whole back area takes the click, so it responds beyond the arrow icon alone.
        rlBack.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a cancel, or a result other than RESULT_OK leaves this screen
        // open.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
