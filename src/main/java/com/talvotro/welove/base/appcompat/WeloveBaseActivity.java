/*
 * Base activity that lays the window out edge to edge with a transparent status bar, rescales the
 * display metrics to a fixed design width, and sends view inflation through a skin factory so
 * views can be re-themed. The factory is created in onCreate and installed on the layout inflater
 * by setDensity before super.onCreate runs. It is attached to the skin manager in onResume, and
 * detached and cleaned in onDestroy. The dynamic-view methods and onThemeUpdate all delegate to
 * it, and forward and back navigation each play a slide animation.
 */
package com.talvotro.welove.base.appcompat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.view.LayoutInflaterCompat;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.skin.IDynamicNewView;
import com.talvotro.welove.tools.skin.ISkinUpdate;
import com.talvotro.welove.tools.skin.attr.base.DynamicAttr;
import com.talvotro.welove.tools.skin.loader.SkinInflaterFactory;
import com.talvotro.welove.tools.skin.loader.SkinManager;

import java.lang.reflect.Method;
import java.util.List;

public class WeloveBaseActivity extends RxAppCompatActivity implements IDynamicNewView, ISkinUpdate {
	
	private static final String TAG = "WeloveBaseActivity";

	private static boolean LOG_ENABLED;

	/**
	 * Static, so every instance shares the last density computed by setDensity; it stays 0 until
	 * some activity calls setDensity with a positive width.
	 */
	public static float TARGETDENSITY;

	/**
	 * Stays true past the first onResume only when night mode was requested for this page and the
	 * user setting is currently night mode.
	 */
	private boolean isFirstThemeLoad = true;

	private boolean needNightMode = false;   //the page first time load, need night mode

	/**
	 * Created in onCreate; the dynamic-view methods, onThemeUpdate and onDestroy all dereference
	 * it, so they rely on onCreate having run first.
	 */
	private SkinInflaterFactory mSkinInflaterFactory;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View decor = getWindow().getDecorView();
		// Lets content draw behind the status bar while keeping the layout insets stable when the
		// system bars show or hide.
		decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		try {
			// Looked up by reflection because addExtraFlags is not public Window API; if the
			// lookup or the call fails, the failure is only logged and creation continues.
			Method method = Window.class.getMethod("addExtraFlags", int.class);
			method.invoke(getWindow(), 768);
		} catch (Exception e) {
			Log.i(TAG, "addExtraFlags not found.");
		}

		// From Android P on, the window may also extend into display cutout areas on the short
		// edges.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}

		changeStatusColor(Color.TRANSPARENT);

		mSkinInflaterFactory = new SkinInflaterFactory();
		mSkinInflaterFactory.setAppCompatActivity(this);

		// Must come before super.onCreate, because setDensity installs the skin factory on the
		// inflater, and AppCompat only sets its own factory when none is present yet.
		setDensity(360.0F);
		super.onCreate(savedInstanceState);
		// Logs the launch flags, the launch helper's extras and the process and thread ids, to
		// help trace how the activity was started.
		if (LOG_ENABLED) {
			Intent intent = getIntent();
			int flags = intent.getFlags();
			boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
			boolean newTask = (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
			boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
			String targetClassName = LaunchIntentHelper.getTargetClassName(intent);
			int targetFragmentIndex = LaunchIntentHelper.getFragmentIndex(intent);
			boolean fromLaunch = LaunchIntentHelper.isFromLaunch(intent);
			WeloveLog.d(TAG, "onCreate: " + this + ", intent flags: clear top("
							+ clearTop + "), new task(" + newTask + "), single top("
							+ singleTop + "), flags: 0x" + Integer.toHexString(flags)
							+ ", savedInstanceState: " + savedInstanceState
			);
			WeloveLog.d(TAG, "onCreate: " + this + ", intent action: " + intent.getAction()
							+ ", extras: level3 class(" + targetClassName + "), "
							+ "from launch(" + fromLaunch + "), level2 index(" + targetFragmentIndex + ")");
			WeloveLog.d(TAG, "onCreate: " + this + ", myPid: " + Process.myPid()
							+ ", myTid: " + Process.myTid() + ", thread ID: " + Thread.currentThread().getId()
			);
		}

	}

	/**
	 * Non-positive widths are ignored, and then the skin factory is not installed either. Example:
	 * a 1080 px wide screen with designWidth = 360 gives density 3.0 and densityDpi 480.
	 */
	protected void setDensity(float designWidth) {
		if (designWidth > 0) {
			LayoutInflaterCompat.setFactory(getLayoutInflater(),mSkinInflaterFactory);
			final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			TARGETDENSITY = displayMetrics.widthPixels / designWidth;
			// scaledDensity is set equal to density, so sp-sized text scales with the screen width
			// and no longer follows the user's font-size setting.
			displayMetrics.scaledDensity = TARGETDENSITY;
			displayMetrics.density = TARGETDENSITY;
			displayMetrics.densityDpi = (int) (TARGETDENSITY * 160);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (LOG_ENABLED) {
			int flags = intent.getFlags();
			boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
			boolean newTask = (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
			boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
			String targetClassName = LaunchIntentHelper.getTargetClassName(intent);
			int targetFragmentIndex = LaunchIntentHelper.getFragmentIndex(intent);
			boolean fromLaunch = LaunchIntentHelper.isFromLaunch(intent);
			WeloveLog.d(TAG, "onNewIntent: " + this + ", intent flags: clear top("
							+ clearTop + "), new task(" + newTask + "), single top("
							+ singleTop + "), flags: 0x" + Integer.toHexString(flags)
			);
			WeloveLog.d(TAG, "onNewIntent: " + this + ", intent action: " + intent.getAction()
							+ ", extras: level3 class(" + targetClassName + "), "
							+ "from launch(" + fromLaunch + "), level2 index(" + targetFragmentIndex + ")");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (LOG_ENABLED) {
			WeloveLog.d(TAG, "onResume: " + this);
		}

		// Example: with needNightMode true and the user setting in night mode, the flag stays
		// true; in every other case the first resume clears it.
		if (isFirstThemeLoad) {
			if (!needNightMode) {
				isFirstThemeLoad = false;
			} else {
				if (!UserLocalSettings.getInstance().isNightMode()) {
					isFirstThemeLoad = false;
				}
			}

		}
		// Attached on every resume, and detached only in onDestroy rather than in onPause.
		SkinManager.getInstance().attach(this);

		// Applies the user's current night-mode setting again each time the page comes back to the
		// foreground.
		DensityUtil.changeNightMode(this, UserLocalSettings.getInstance().isNightMode());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (LOG_ENABLED) {
			WeloveLog.d(TAG, "onPause: " + this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (LOG_ENABLED) {
			WeloveLog.d(TAG, "onDestroy: " + this + ", myPid: " + Process.myPid()
							+ ", myTid: " + Process.myTid() + ", thread ID: " + Thread.currentThread().getId());
		}
		// Mirrors the attach in onResume, then lets the factory release the views it tracks.
		SkinManager.getInstance().detach(this);
		mSkinInflaterFactory.clean();
	}

	//设置页面是否应用夜间模式
	public void setNeedNightMode(boolean needNightMode) {
		this.needNightMode = needNightMode;
	}

	@Override
	public void onThemeUpdate() {
		// Called through ISkinUpdate; the re-skinning itself is done by the inflater factory.
		mSkinInflaterFactory.applySkin();
	}

	protected void initTheme() {

	}

	public SkinInflaterFactory getInflaterFactory() {
		return mSkinInflaterFactory;
	}

	public void changeStatusColor(int color) {
		// Sets the status bar color on Lollipop and later; on older versions the call does
		// nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(color);
			}
		}
	}

	@Override
	public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
		mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, pDAttrs);
	}


	@Override
	public void dynamicAddView(View view, String attrName, int attrValueResId) {
		mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, attrName, attrValueResId);
	}

	@Override
	public void dynamicAddFontView(TextView textView) {
		mSkinInflaterFactory.dynamicAddFontEnableView(textView);
	}

	public final void removeSkinView(View view) {
		mSkinInflaterFactory.removeSkinView(view);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// overridePendingTransition has to follow startActivity directly to take effect; forward
		// navigation slides the new page in from the right.
		overridePendingTransition(R.anim.activity_transition_in_from_right,R.anim.activity_transition_out_to_left);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.activity_transition_in_from_right,R.anim.activity_transition_out_to_left);
	}

	@Override
	public void finish() {
		super.finish();
		// Closing plays the reverse slide, with the previous page entering from the left.
		overridePendingTransition(R.anim.activity_transition_in_from_left,R.anim.activity_transition_out_to_right);
	}


}
