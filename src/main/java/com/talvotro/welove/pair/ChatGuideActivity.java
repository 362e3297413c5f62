/*
 * Shows a full-screen chat guide overlay with one of two images, chosen by the INTENT_KEY_AUDIO
 * extra, and closes with a fade when the overlay is tapped. Back presses are swallowed, so tapping
 * is the only way out.
 */
package com.talvotro.welove.pair;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

public class ChatGuideActivity extends ScreenLockBaseActivity {

	@BindView(R.id.chat_input_bar_holder) View chatInputBarHolder;
	@BindView(R.id.chat_guide_image_1) ImageView chatGuideImage1;
	@BindView(R.id.chat_guide_image_2) ImageView chatGuideImage2;
	@BindView(R.id.chat_guide_layout) RelativeLayout chatGuideLayout;

	public static final String INTENT_KEY_AUDIO = "intent_key_audio";
	private boolean audioMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_guide_layout);
		ButterKnife.bind(this);

		audioMode = getIntent().getBooleanExtra(INTENT_KEY_AUDIO, false);

		if (audioMode) {

			chatGuideImage2.setVisibility(View.VISIBLE);
		}
		else {
			chatGuideImage1.setVisibility(View.VISIBLE);
		}
		chatGuideLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the audio-mode guide clears the chat guide preference; closing the other
				// image leaves it untouched.
				if (audioMode) {
					UserCachePrefs.getInstance().setChatGuide(false);
				}
				finish();
				// This is called after finish so the fade replaces the default exit animation.
				overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
			}
		});
	}

	@Override
	public void onBackPressed() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
