/*
 * Shows the about screen: app version and sv id, an update entry, a store rating entry, and links
 * to the agreement and disclaimer pages, with the return handling inherited from
 * ScreenLockBaseActivity. onCreate binds the views, creates a VersionUtil, fills the views in
 * initComponent and then wires clicks in initEvents. That order matters because initEvents reads
 * hasNewVersion, which initComponent sets. The agreement link fetches its URL through a request
 * whose result reaches settingsUrlSubscriber, which opens the page in CommonWebviewActivity on
 * success and opens a fixed policy URL on error.
 */
package com.talvotro.welove.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.rxapi.settings.request.SettingsItemUrlReq;
import com.talvotro.welove.rxapi.settings.response.SettingsItemUrlResult;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveConstants;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.version.VersionUtil;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

public class AboutActivity extends ScreenLockBaseActivity implements VersionUtil.VersionUpdateListener{

    /**
     * The views below are assigned by ButterKnife.bind in onCreate through
     * AboutActivity_ViewBinding, which writes these fields directly, so they must stay
     * non-private.
     */
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.current_version)
    TextView currentVersion;
    @BindView(R.id.current_tinker_id)
    TextView currentTinkerId;
    @BindView(R.id.no_new_version_layout)
    TextView noNewVersionLayout;
    @BindView(R.id.new_version_tv)
    TextView newVersionTv;
    @BindView(R.id.new_version_layout)
    RelativeLayout newVersionLayout;
    @BindView(R.id.version_update)
    RelativeLayout versionUpdate;
    @BindView(R.id.reputation_layout)
    RelativeLayout reputationLayout;
    @BindView(R.id.about_agreement)
    TextView aboutAgreement;
    @BindView(R.id.about_disclaimer)
    TextView aboutDisclaimer;
    @BindView(R.id.agreement_disclaimer)
    LinearLayout agreementDisclaimer;
    @BindView(R.id.company)
    TextView company;
    @BindView(R.id.copyright)
    TextView copyright;

    /**
     * Snapshot of VersionUtil.hasNewVersion taken before checkVersion runs; it decides which
     * version view is shown and whether the update row gets a click listener.
     */
    private boolean hasNewVersion;
    private VersionUtil versionUtil;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_fragment);
        // Binding must follow setContentView so the views exist; every field use below depends on
        // it.
        ButterKnife.bind(this);


        initToolbar();
        // Created before initComponent, which reads from it.
        versionUtil = new VersionUtil(this);

        initComponent();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered only while the screen is resumed and removed again in
        // onPause.
        versionUtil.addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        versionUtil.removeListener(this);
    }

    @Override
    public void newVerionDialogConfirmed() {

    }

    @Override
    public void versionCheckFinished() {

    }

    @Override
    public void newVersionDialogCanceled() {

    }


    private void initToolbar() {
        // The title and back click are set only when the toolbar was bound.
        if (toolbar != null) {
            tvTitle.setText(R.string.str_settings_about);
            rlBack.setOnClickListener(this::onBackClicked);
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    public void initComponent() {
        // The version_current string is formatted with the app version name.
        String version = String.format(getResources().getString(R.string.version_current), ResourceUtil.getAppVersionName());
        currentVersion.setText(version);
        currentTinkerId.setText("sv: " + UserLocalSettings.getInstance().getTinkerId());
        hasNewVersion = versionUtil.hasNewVersion();
        // Exactly one of the two version views is made visible here.
        if (hasNewVersion) {
            newVersionLayout.setVisibility(View.VISIBLE);
            newVersionTv.setText(versionUtil.getVersionName());
        } else {
            noNewVersionLayout.setVisibility(View.VISIBLE);
        }

        // The version check starts only after the layout was chosen from the already known state.
        versionUtil.checkVersion();
    }

    public void initEvents() {
        // Without a new version, the update row gets no click listener.
        if (hasNewVersion) {
            versionUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the store page for this package; the resolveActivity check avoids
                    // starting an intent no app handles and falls back to the update dialog of
                    // VersionUtil.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplication().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        versionUtil.showUpdateDialog();
                    }

                }
            });
        }

        aboutAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches the URL for setting id 8 through a request instead of using a fixed
                // address.
                requestSettingUrl(8);
            }
        });
        aboutDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentAboutDisclaimer = new Intent(AboutActivity.this, CommonWebviewActivity.class);
                intentAboutDisclaimer.putExtra("TITLE", getString(R.string.str_settings_declaration));
                intentAboutDisclaimer.putExtra("WEB_URL", "http://page.example/policy/privacy");
                intentAboutDisclaimer.putExtra(CommonWebviewActivity.WEB_TYPE, CommonWebviewActivity.WEB_TYPE_RED_TOOBAR);
                startActivity(intentAboutDisclaimer);
            }
        });

        reputationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same store intent as the update row; without a store app, a prompt
                // dialog with the no-store message is shown.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplication().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    SimplePromptDialogFragment dialogFragment = new SimplePromptDialogFragment();
                    dialogFragment.setContext(ResourceUtil.getStr(R.string.str_settings_no_store));
                    dialogFragment.showDialog(getSupportFragmentManager());
                }
            }
        });
    }

    private void requestSettingUrl(int settingId) {
        // The response goes to the settingsUrlSubscriber field, and submitting hands the request
        // to the shared executor.
        SettingsItemUrlReq urlReq = new SettingsItemUrlReq(settingsUrlSubscriber, this);
        urlReq.setSettingId(settingId);
        RequestExecutor.getInstance().submit(urlReq);
    }

    /**
     * Created with the activity, so each agreement request reports to this same subscriber.
     */
    ApiSubscriber settingsUrlSubscriber = new ApiSubscriber() {
        @Override
        public void onNext(Object response) {
            // The response is cast to SettingsItemUrlResult, so a different type throws
            // ClassCastException.
            SettingsItemUrlResult urlResult = (SettingsItemUrlResult) response;
            handleUrlResult(urlResult);
        }

        public void handleUrlResult(SettingsItemUrlResult urlResult) {
            openWebPage(urlResult.getUrl());
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // 网络错误的时候，直接进行静态页加载
            openWebPage(WeloveConstants.getPolicyUrl());
        }
    };

    /**
     * The agreement result and its error fallback both open through here, titled with
     * str_agreement and shown with the red toolbar style.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(this, CommonWebviewActivity.class);
        intent.putExtra("TITLE", getString(R.string.str_agreement));
        intent.putExtra("WEB_URL", url);
        intent.putExtra(CommonWebviewActivity.WEB_TYPE, CommonWebviewActivity.WEB_TYPE_RED_TOOBAR);
        startActivity(intent);
    }
}
