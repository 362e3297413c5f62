/*
 * Builds its menu in code rather than from a layout file: a vertical list of two text rows, each
 * opening a fixed activity when tapped. buildRow makes one row from a title resource and a target
 * activity class.
 */
package com.talvotro.welove.chat.export;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.export.download.ChatDownloadListActivity;
import com.talvotro.welove.chat.export.upload.ChatUploadActivity;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;

/**
 * Entry of the chat record backup: one row uploads the local chat record to the server
 * ({@link ChatUploadActivity}), the other lists the uploaded records to download one back
 * ({@link ChatDownloadListActivity}).
 */
public class ChatExportActivity extends ScreenLockBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.chat_record);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Lets the root pad itself for the system bars so the first row is not drawn under them.
        root.setFitsSystemWindows(true);
        root.addView(buildRow(R.string.ab_chat_upload_title, ChatUploadActivity.class));
        root.addView(buildRow(R.string.ab_chat_download_title, ChatDownloadListActivity.class));
        setContentView(root);
    }

    private View buildRow(int titleRes, final Class<?> target) {
        TextView row = new TextView(this);
        row.setText(titleRes);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp converted to pixels for the current density and used on all four sides, which
        // makes a tall touch target.
        int padding = DensityUtil.dip2px(16);
        row.setPadding(padding, padding, padding, padding);
        // target is captured by the lambda, so each row starts its own activity.
        row.setOnClickListener(v -> startActivity(new Intent(ChatExportActivity.this, target)));
        return row;
    }
}
