/*
 * Shows the nickname field's cancel icon on focus only when the field has text, and hides it when
 * focus leaves. Key events pass through untouched.
 */
package com.talvotro.welove.register.listener;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvotro.welove.R;
import com.talvotro.welove.register.RegisterActivity;

public class RegisterFocusListener implements View.OnKeyListener,
		View.OnFocusChangeListener {

	private RegisterActivity activity;

	public RegisterFocusListener(RegisterActivity activity) {
		this.setActivity(activity);
	}

	public void setActivity(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// False leaves every key event unconsumed.
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The cast requires that this listener is registered only on EditText views.
		EditText et = (EditText) v;
		String content = et.getText().toString();
		if (hasFocus) {

			if (v.getId() == R.id.nickname) {
				ImageView imageView = (ImageView) activity
						.findViewById(R.id.iv_nick_name_cancle);
				// The text is not trimmed here, so whitespace-only content still shows the icon.
				if (!TextUtils.isEmpty(content)) {
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			if (v.getId() == R.id.nickname) {
				ImageView imageView = (ImageView) activity
						.findViewById(R.id.iv_nick_name_cancle);
				imageView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
