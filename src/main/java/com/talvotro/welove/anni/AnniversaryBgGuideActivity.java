/*
 * Shows a guide screen whose button opens AnniversaryEditActivity with preset extras, then passes
 * the editor's result back to its own caller. onCreate must call ButterKnife.bind before setting
 * the listener, because ivAnniGuideBtn is null until binding. When the editor returns its guide
 * result code, this screen forwards the intent under another result code and closes.
 */
package com.talvotro.welove.anni;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

public class AnniversaryBgGuideActivity extends ScreenLockBaseActivity {
    @BindView(R.id.iv_anni_guide_btn)
    ImageView ivAnniGuideBtn;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.anniversary_bg_guide_layout);
        ButterKnife.bind(this);
        this.ivAnniGuideBtn.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                AnniversaryBgGuideActivity.this.openAnniversaryEdit(view);
            }
        });
    }

    private void openAnniversaryEdit(View view) {
        Intent intent = new Intent(getApplicationContext(), AnniversaryEditActivity.class);
        Bundle bundle = new Bundle();
        // The same sub type value is passed to AnniUtil.getRemindType, so the sub_type and
        // remind_type extras agree.
        bundle.putInt("sub_type", 20006);
        bundle.putString("title", "我们在一起啦");
        bundle.putInt("color_style", 2);
        bundle.putInt("bg_style", 1);
        bundle.putInt("remind_type", AnniUtil.getRemindType(20006));
        bundle.putBoolean("is_guide", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the guide result code is handled. Any other result leaves this screen open.
        if (resultCode == AnniversaryEditActivity.RESULT_CODE_GUIDE_REQUEST) {
            setResult(AnniversaryEditActivity.RESULT_CODE_GUIDE_REQUEST_AND_ADD_RESULT, intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
    }
}
