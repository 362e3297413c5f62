/*
 * Runs a four-digit keypad screen in one of three modes picked by the intent action: set a
 * password, clear it, or check it to unlock. Each key view carries its value as a tag, and one
 * shared listener appends or deletes digits, draws a dot per digit and calls checkPassword as soon
 * as the fourth digit lands. Setup asks for the code twice and stores it for the current user only
 * when both entries match. Clear and validate compare the entry with the stored string and, on
 * success, return RESULT_OK carrying the action.
 */
package com.talvotro.welove.screenlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.dialog.event.ConfirmEvent;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.FlurryUtil;

import java.util.Arrays;

public class ScreenLockPasswordActivity extends ScreenLockBaseActivity implements SimplePromptDialogFragment.PromptListener {
	public static final String ACTION_SETUP_PASSWORD = "com.talvotro.welove.screenlock.setup";
	public static final String ACTION_VALIDATE_PASSWORD = "com.talvotro.welove.screenlock.validate";
	public static final String ACTION_CLEAR_PASSWORD = "com.talvotro.welove.screenlock.clear";

	public static final String FROM_SETTING = "FROM_SETTING";

	/**
	 * keyIds and keyValues are parallel arrays: the key at index i enters keyValues[i], so both
	 * must keep the same order and length.
	 */
	private int[] keyIds;
	private int[] keyValues;
	private int[] passwordDotIds;
	/**
	 * Holds digits by slot; inputCount is both the next free slot and the number of dots shown,
	 * from 0 to passwordDotIds.length.
	 */
	private int[] inputDigits;
	private int inputCount;

	/**
	 * True between the first and second entry in setup mode; firstPassword keeps the first entry
	 * for the comparison.
	 */
	private boolean confirming;
	private int[] firstPassword;
	private String action;

	private TextView promptView;
	private TextView errorView;
	/**
	 * Counts failed checks since the screen opened and is never reset, so every failure from the
	 * third on raises the dialog again.
	 */
	private int errorCount;

	/**
	 * Remembers from onResume whether the hook was on, so onPause turns it back on only if this
	 * screen switched it off.
	 */
	private boolean pushHookEnabled;

	private boolean fromSetting;

	private Toolbar toolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_lock_password);
		setupActionBar();
		this.action = this.getIntent().getAction();
		this.fromSetting = this.getIntent().getBooleanExtra(FROM_SETTING, false);
		this.keyIds = new int[] { R.id.screenlock_key_1, R.id.screenlock_key_2, R.id.screenlock_key_3,
				R.id.screenlock_key_4, R.id.screenlock_key_5, R.id.screenlock_key_6, R.id.screenlock_key_7,
				R.id.screenlock_key_8, R.id.screenlock_key_9, R.id.screenlock_key_blank, R.id.screenlock_key_0,
				R.id.screenlock_key_back };
		this.keyValues = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, -2, 0, -1 }; // -2 blank, -1 delete
		this.passwordDotIds = new int[] { R.id.password1, R.id.password2, R.id.password3, R.id.password4 };
		// Length 4 matches the four dots; the listener runs the check when inputCount reaches
		// passwordDotIds.length.
		this.inputDigits = new int[4];
		this.inputCount = 0;
		initComponent();
	}

	/**
	 * Hides the action bar by default; initComponent shows it again only in setup and clear modes.
	 */
	private void setupActionBar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.hide();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// Home closes the screen but still hands the item on to super.
			finish();
		}
		return super.onOptionsItemSelected(item);

	}

	public void initComponent() {
		this.promptView = (TextView) findViewById(R.id.screen_lock_prompt);
		this.errorView = (TextView) findViewById(R.id.screen_lock_err_msg);

		ActionBar actionBar = getSupportActionBar();
		// An action other than the three leaves the prompt text as the layout sets it.
		if (ScreenLockPasswordActivity.ACTION_SETUP_PASSWORD.equals(action)) {
			if (actionBar != null) {
				actionBar.show();
				actionBar.setTitle(R.string.str_topbar_title_screenlock_setup);
			}
			this.promptView.setText(R.string.str_reg_pwd);
		} else if (ScreenLockPasswordActivity.ACTION_CLEAR_PASSWORD.equals(action)) {
			if (actionBar != null) {
				actionBar.show();
				actionBar.setTitle(R.string.str_topbar_title_screenlock_clear);
			}
			this.promptView.setText(R.string.str_screenlock_propmt_clear);
		} else if (ScreenLockPasswordActivity.ACTION_VALIDATE_PASSWORD.equals(action)) {
			if (actionBar != null) {
				actionBar.hide();
			}
			this.promptView.setText(R.string.str_screenlock_propmt_validate);
		}

		for (int id : this.passwordDotIds) {
			ImageView password = (ImageView) findViewById(id);
			password.setBackgroundResource(R.drawable.password_text_bg);
		}

		bindKeys();
	}

	private void bindKeys() {
		KeyClickListener keyClickListener = new KeyClickListener();

		int i = 0;
		// i walks keyValues alongside keyIds; KeyClickListener reads the Integer tag back.
		for (int keyId : this.keyIds) {
			int value = this.keyValues[i++];
			RelativeLayout view = (RelativeLayout) findViewById(keyId);
			view.setTag(value);
			view.setOnClickListener(keyClickListener);
		}

		RelativeLayout blankKeyView = (RelativeLayout) findViewById(R.id.screenlock_key_blank);
		// When opened from settings, the blank key swaps the shared listener for one that closes
		// the screen. Otherwise its label is emptied and it stops taking clicks, though its -2 tag
		// would be ignored anyway.
		if (fromSetting) {
			blankKeyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			((TextView) findViewById(R.id.tv_key_blank)).setText("");
			blankKeyView.setClickable(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is read before it is cleared, so pushHookEnabled keeps the earlier value for
		// onPause.
		this.pushHookEnabled = SettingsPrefs.getInstance().isNotificationHooked();
		if (this.pushHookEnabled) {
			SettingsPrefs.getInstance().setNotificationHooked(false);
			Intent intent = new Intent(this, PushService.class);
			intent.setAction("com.talvotro.welove.push.service.setup.notification.hooked");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(intent);
			} else {
				startService(intent);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume: restores the flag and sends the same action to PushService.
		if (this.pushHookEnabled) {
			SettingsPrefs.getInstance().setNotificationHooked(true);
			Intent intent = new Intent(this, PushService.class);
			intent.setAction("com.talvotro.welove.push.service.setup.notification.hooked");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(intent);
			} else {
				startService(intent);
			}
		}
	}

	/**
	 * Needs inputCount below passwordDotIds.length, which KeyClickListener checks; it fills the
	 * slot's dot, stores the digit, then advances.
	 */
	private void appendDigit(int inputDigit) {
		ImageView pwd = (ImageView) findViewById(this.passwordDotIds[this.inputCount]);
		pwd.setImageResource(R.drawable.ab_screenlock_password_placeholder);
		this.inputDigits[this.inputCount] = inputDigit;
		this.inputCount++;
	}

	private void deleteDigit() {
		// Decrements first, so the dot cleared is the last filled one; needs inputCount above
		// zero.
		this.inputCount--;
		ImageView pwd = (ImageView) findViewById(this.passwordDotIds[this.inputCount]);
		pwd.setImageBitmap(null);
	}

	private void clearDots() {
		// Only the count and the images reset. Old digits stay in inputDigits, but each check runs
		// only after all four slots are written again.
		this.inputCount = 0;
		for (int id : this.passwordDotIds) {
			ImageView pwd = (ImageView) findViewById(id);
			pwd.setImageBitmap(null);
		}
	}

	private void checkPassword() {
		if (ScreenLockPasswordActivity.ACTION_SETUP_PASSWORD.equals(action)) { // Step Setup Password
			if (!confirming) { // The 1st round input
				// A copy is needed because the second entry overwrites inputDigits.
				this.firstPassword = Arrays.copyOf(this.inputDigits, this.inputDigits.length);
				clearDots();
				confirming = true;
				this.promptView.setText(R.string.str_screenlock_propmt_setup_confirm);
				errorView.setText("");
			} else { // The 2nd round input
				// Example: 1234 then 1234 saves; 1234 then 1243 clears the confirming flag and
				// restarts from the first entry with an error text.
				if (Arrays.equals(this.firstPassword, this.inputDigits)) {
					saveScreenLockPassword();
					Intent data = new Intent();
					data.setAction(action);
					setResult(Activity.RESULT_OK, data);
					logEvent("setup");
					finish();
				} else {
					clearDots();
					confirming = false;
					this.promptView.setText(R.string.str_reg_pwd);
					errorView.setText(R.string.str_screenlock_error_setup_inconsitent);
				}
			}
		} else if (ScreenLockPasswordActivity.ACTION_CLEAR_PASSWORD.equals(action)
				|| ScreenLockPasswordActivity.ACTION_VALIDATE_PASSWORD.equals(action)) {
			long userId = UserSpaceData.getInstance().getCurUserId();
			boolean pass = true;
			// With no signed-in user (id not above zero), pass stays true, so clear or validate
			// succeeds without any comparison.
			if (userId > 0) {
				String storedPassword = getStoredPassword(userId);
				// With no stored password, clear simply succeeds. Validate instead turns the lock
				// off and shows a prompt whose confirm opens setup through onConfirm, then returns
				// before any error counting.
				if (storedPassword == null) {
					pass = ScreenLockPasswordActivity.ACTION_CLEAR_PASSWORD.equals(action);
					if (!pass) {
						if (ScreenLockPasswordActivity.ACTION_VALIDATE_PASSWORD.equals(action)) {
							disableScreenLock();
							SimplePromptDialogFragment simplePromptDialogFragment = new SimplePromptDialogFragment();
							simplePromptDialogFragment.setContext(getResources().getString(
									R.string.clear_screenlock_password_tip));
							simplePromptDialogFragment.setListener(this);
							simplePromptDialogFragment.show(getSupportFragmentManager(), "resetPasswordPrompt");
							return;
						}
					}
				} else {
					String inputPassword = getInputPassword();
					// Compares strings built by getInputPassword, so the stored and entered forms
					// must both be that digit string.
					pass = inputPassword.equals(storedPassword);
				}
			}
			if (!pass) {
				errorCount++;
				clearDots();
				errorView.setText(R.string.str_screenlock_error_validate_failed);
				// From the third failure on, a dialog is offered whose confirm only turns the lock
				// off.
				if (errorCount >= 3) {
					ConfirmEvent.Callback callback = new ConfirmEvent.Callback() {
						@Override
						public void onConfirm() {
							disableScreenLock();
						}

					};
					SimpleConfirmDialogFragment simpleConfirmDialogFragment = new SimpleConfirmDialogFragment();
					simpleConfirmDialogFragment.setTitle(getResources().getString(R.string.str_dialog_title_notice));
					simpleConfirmDialogFragment.setContext(getResources().getString(
							R.string.str_screenlock_dialog_logout_clear));
					simpleConfirmDialogFragment.setListener(new ConfirmEvent(this, callback));
					simpleConfirmDialogFragment.showDialog(getSupportFragmentManager());
				}
			} else {
				if (ScreenLockPasswordActivity.ACTION_CLEAR_PASSWORD.equals(action)) {
					// The lock is switched off before the result is returned.
					disableScreenLock();
					Intent data = new Intent();
					data.setAction(action);
					setResult(Activity.RESULT_OK, data);
					logEvent("clear");
					finish();
				} else if (ScreenLockPasswordActivity.ACTION_VALIDATE_PASSWORD.equals(action)) {
					Intent data = new Intent();
					data.setAction(action);
					setResult(Activity.RESULT_OK, data);
					logEvent("unlock");
					finish();
				}
			}
		}
	}

	/**
	 * The label passed is setup, clear or unlock, sent as the param_screen_lock value.
	 */
	private void logEvent(String action) {
		FlurryUtil.logEvent("event_screen_lock", "param_screen_lock", action);
	}

	private String getStoredPassword(long userId) {
		UserLocalSettings localSettings = UserLocalSettings.getInstance();
		return localSettings.getScreenLockPassword(userId);
	}

	/**
	 * Only the enable flag is cleared; the stored password stays in UserLocalSettings.
	 */
	private void disableScreenLock() {
		long userId = UserSpaceData.getInstance().getCurUserId();
		if (userId > 0) {
			SettingsPrefs.getInstance().setScreenLockEnable(false);
		}
	}

	/**
	 * The enable flag and password are written only for a signed-in user. With none, setup still
	 * reports RESULT_OK but stores nothing.
	 */
	private void saveScreenLockPassword() {
		long userId = UserSpaceData.getInstance().getCurUserId();
		if (userId > 0) {
			SettingsPrefs.getInstance().setScreenLockEnable(true);
			String inputPassword = getInputPassword();
			UserLocalSettings localSettings = UserLocalSettings.getInstance();
			localSettings.setScreenLockPassword(userId, inputPassword);
		}
	}

	/**
	 * Appends each digit's decimal text, so {0,7,0,3} gives 0703; leading zeros are kept because
	 * every slot holds a single digit from 0 to 9.
	 */
	private String getInputPassword() {
		StringBuilder stringBuilder = new StringBuilder();
		for (int d : this.inputDigits) {
			stringBuilder.append(d);
		}
		return stringBuilder.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In validate mode the whole task goes to the background rather than just leaving the
		// lock, and the key still reaches super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ScreenLockPasswordActivity.ACTION_VALIDATE_PASSWORD.equals(this.action)) {
				moveTaskToBack(true);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean isScreenLockDisable() {
		return true;
	}

	/**
	 * Runs when the no-stored-password prompt is confirmed: this screen closes and a new one opens
	 * in setup mode.
	 */
	@Override
	public void onConfirm(Object data, int inputValue) {
		finish();
		Intent setupPassword = new Intent(this, ScreenLockPasswordActivity.class);
		setupPassword.setAction(ACTION_SETUP_PASSWORD);
		startActivity(setupPassword);
	}

	private class KeyClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			// -1 deletes when any digit is present, -2 does nothing, and any other value is a
			// digit. A fifth digit can never be entered, because the check runs as the fourth
			// lands.
			final int value = (Integer) v.getTag();
			if (value == -1) { // delete
				if (inputCount > 0) {
					deleteDigit();
				}
			} else if (value != -2) { // valid digit
				if (inputCount < passwordDotIds.length) {
					appendDigit(value);
					if (inputCount >= passwordDotIds.length) {
						checkPassword();
					}
				}
			}
		}
	}

}
