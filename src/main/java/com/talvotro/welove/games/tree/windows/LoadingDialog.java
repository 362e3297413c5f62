/*
 * Wraps an Android Dialog that shows a progress bar and, after a delay, a countdown with a
 * connecting message. The static show() creates and styles the dialog, shows it and starts a
 * Timer. dismiss() closes the dialog and cancels the timer. The timer is held in a static field,
 * so it is shared by all instances and always holds the one started by the most recent show().
 */
package com.talvotro.welove.games.tree.windows;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialog {
	private Dialog mLoadingDlg;
	private static Timer refreshTimer;
	

	public LoadingDialog(Dialog loadingDlg) {
		this.mLoadingDlg = loadingDlg;
	}

	public void fitWindow() {
		Window window = mLoadingDlg.getWindow();
		// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog's bounds pass on to the windows
		// behind it.
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager.LayoutParams lp = window.getAttributes();

		Rect rect = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		// With gravity set to top left and a zero offset, the window is pinned to the top-left
		// corner. It takes the width of the visible frame, and its height reaches down to the
		// frame's bottom edge.
		lp.x = 0;
		lp.y = 0;
		lp.width = rect.width();
		lp.height = rect.bottom;
	}

	/**
	 * Returns null when there is no activity; dismiss() accepts that null and does nothing.
	 */
	public static LoadingDialog show(Activity activity, Boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		if (activity == null) {
			return null;
		}

		Dialog loadingDlg = new Dialog(activity,
				R.style.LoadingProgressDialog);
		loadingDlg.setContentView(R.layout.load_progress_dlg);
		loadingDlg.setCanceledOnTouchOutside(false);
		loadingDlg.setCancelable(cancelable);
		loadingDlg.setOnCancelListener(cancelListener);
		LoadingDialog loadingUI = new LoadingDialog(loadingDlg);
		loadingUI.fitWindow();
		loadingDlg.show();

		final ProgressBar progressBar = (ProgressBar) loadingDlg
				.findViewById(R.id.loading_bar);
		final TextView countdownText = (TextView) loadingDlg
				.findViewById(R.id.loading_countdown_text);
		final TextView connectingText = (TextView) loadingDlg
				.findViewById(R.id.loading_connecting_server);
		progressBar.setVisibility(View.VISIBLE);
		countdownText.setVisibility(View.GONE);
		connectingText.setVisibility(View.GONE);
		// After 10 seconds, switch to a countdown that ticks once a second
		refreshTimer = new Timer();
		// TimerTask runs on the Timer's background thread, so each tick posts its view changes to
		// the main looper. The first tick, after 10 seconds, shows 30; each later second shows one
		// less, reaching 0 after 40 seconds and staying there while the timer keeps running.
		refreshTimer.scheduleAtFixedRate(new TimerTask() {
			int time = 30;

			public void run() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.GONE);
						countdownText.setVisibility(View.VISIBLE);
						connectingText.setVisibility(View.VISIBLE);
						countdownText.setText(ResourceUtil.getFormatStr(
								R.string.loading_countdown_text, time));
						if (time > 0) {
							time--;
						} else {
							time = 0;
						}
					}
				});
			}
		}, 10000, 1000);

		return loadingUI;
	}

	public static void dismiss(LoadingDialog loadingDlg) {
		if (loadingDlg == null) {
			return;
		}

		loadingDlg.dismissDialog();
		refreshTimer.cancel();		
	}

	/**
	 * Clearing the reference makes repeated calls harmless, since the null check skips dismiss
	 * afterwards.
	 */
	public void dismissDialog() {
		if (mLoadingDlg != null) {
			mLoadingDlg.dismiss();
		}
		mLoadingDlg = null;
	}
}
