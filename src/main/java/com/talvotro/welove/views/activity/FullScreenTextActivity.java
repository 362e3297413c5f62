/*
 * Shows a piece of text full screen on a chosen background and closes when tapped. The text and
 * the background value come from intent extras under the two keys below.
 */
package com.talvotro.welove.views.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;

public class FullScreenTextActivity extends ScreenLockBaseActivity {

    public static final String KEY_TEXT_CONTENT = "textContent";
    public static final String KEY_BACKGROUND_COLOR = "backgroundColor";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_text);

        // The launching intent must carry extras, since getExtras returns null otherwise; a
        // missing text gives null and a missing background gives 0.
        Bundle extras = getIntent().getExtras();
        String textContent = extras.getString(KEY_TEXT_CONTENT);
        int backgroundColor = extras.getInt(KEY_BACKGROUND_COLOR);

        TextView textView = (TextView) findViewById(R.id.text_content);
        textView.setText(textContent);
        // Taps on the text and on the surrounding container both finish, so a tap on either closes
        // the screen.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout containerLayout = (RelativeLayout) findViewById(R.id.full_screen_text_container);
        // The background extra passes through ResourceUtil.getColor before it is applied.
        containerLayout.setBackgroundColor(ResourceUtil.getColor(backgroundColor));
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
