/*
 * Lets the user enter the partner's phone number and save it. On save, trimmed non-empty input is
 * sent through an ApiClient request with this activity as listener, and written into the peer user
 * in UserSpaceData at once. It is also returned to the caller as the "number" extra, and the
 * activity then finishes. Empty input shows a prompt dialog instead. The local value and the
 * result are set without waiting for the request's outcome; the callbacks only report failure or a
 * lost network.
 */
package com.talvotro.welove.pair;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;

public class ChatCallNumberActivity extends ScreenLockBaseActivity implements RequestCallback {

    /**
     * Passed to setResult as the result code; its value is 1.
     */
    public static int LOVER_NUMBER_RESULT_CODE = 1;

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.chat_setting_input_number)
    EditText chatSettingInputNumber;
    @BindView(R.id.chat_setting_save_button)
    Button chatSettingSaveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_setting_first_call);

        // Binding must happen before setupTitleBar, which reads tvTitle, rlBack and toolbar.
        ButterKnife.bind(this);
        setupTitleBar();
        initEvents();
    }

    private void setupTitleBar() {
        if (toolbar != null) {
            tvTitle.setText(R.string.str_lover_number);

            rlBack.setOnClickListener((View v) -> onBackPressed());
        }
    }

    public void initEvents() {
        // Finds the same ids again with findViewById instead of using the bound fields; both point
        // to the same views.
        final EditText inputNumber = (EditText)findViewById(R.id.chat_setting_input_number);

        Button saveBtn = (Button)findViewById(R.id.chat_setting_save_button);
        // Replaces the save button's background with what ResourceUtil.getBgDrawable builds from
        // the drawable for the current state.
        Drawable sbd = saveBtn.getBackground().getCurrent();
        saveBtn.setBackgroundDrawable(ResourceUtil.getBgDrawable(sbd));
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phoneNumber = inputNumber.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    ApiClient request = new ApiClient();
                    request.setListener(ChatCallNumberActivity.this);
                    request.setRequestTag(phoneNumber);
                    request.saveLoverNumber(phoneNumber);

                    // Updated before any server response, so the new number is visible locally
                    // even if the save request fails.
                    UserSpaceData.getInstance().getPeerUser().setPhoneNumber(phoneNumber);

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("number", phoneNumber);
                    // The caller receives result code 1 together with the number extra.
                    setResult(LOVER_NUMBER_RESULT_CODE, resultIntent);
                    finish();
                } else {
                    SimplePromptDialogFragment simpDialog = new SimplePromptDialogFragment();
                    simpDialog.setContext(getResources().getString(R.string.str_phonenumber_no_content));
                    simpDialog.show(getSupportFragmentManager(), "phonenumberIsNull");
                }
            }
        });
    }

    /**
     * Needs no action, because the click handler has already updated the local state.
     */
    @Override
    public void onRequestSucceed(BaseReceive obj, int requestId, Object object) {

    }

    @Override
    public void onRequestFailed(BaseReceive obj, int errorCode, Object object) {

        // Only a message is shown; the peer number written on click stays as it is.
        ResourceUtil.showMsg(R.string.get_lover_number_failed);
    }

    @Override
    public void onNetworkUnavailable(int requestId, int tag, Object extra) {

        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    public void onUploading(int process, int max, int requestId, Object object, Object tag) {

    }
}
