/*
 * Shows a full-screen loading screen while SugarGameResDownloadService prepares the sugar game's
 * resources, then opens SugarGameActivity. On creation it either handles a result already reported
 * by isDownloadSkipped or starts the service. While resumed it binds to the service and registers
 * itself as the task listener. Progress callbacks drive the bar width, the description text and
 * the spinner. Success starts the game and finishes; failure opens a dialog that restarts the
 * service or exits. A handler loop shows a random tip every three seconds while no bar is visible.
 */
package com.talvotro.welove.games.sugar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.download.CommonGameResDownloadService;
import com.talvotro.welove.download.sugar.SugarGameResDownloadService;
import com.talvotro.welove.notification.local.LocalNotificationReceiver;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.Random;

public class SugarGameLoadingActivity extends ScreenLockBaseActivity implements CommonGameResDownloadService.TaskListener {

	private Handler handler;
	private ImageView loadingBarBorder, loadingBar;
	/**
	 * resumed lets a late service connection be ignored after onPause; destroyed stops the tip
	 * loop and is set both in onDestroy and on success.
	 */
	private boolean resumed, destroyed;
	
	private TextView descText, tipsText;
	private ProgressBar progressBar;
	
	private CommonGameResDownloadService downloadService;
	
	public static void launchActivity(Context from) {
		Intent intent = new Intent(from, SugarGameLoadingActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets the activity be started from a context that is not an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(intent);
	}
	
	private int[] loadingTips = {
        R.string.game_sugar_loading_tips1,
		R.string.game_sugar_loading_tips2,
		R.string.game_sugar_loading_tips3,
		R.string.game_sugar_loading_tips4,
		R.string.game_sugar_loading_tips5,
	};
	
	/**
	 * unzipFrame counts drawable swaps during unzipping; lastResName holds the resource id last
	 * seen in the unzip stage, so the bar image changes once per new resource rather than on every
	 * update.
	 */
	private int unzipFrame;
	private String lastResName = "";
	private Random random = new Random();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sugar_game_loading_layout);
		
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Created in onCreate, so it posts to the UI thread that runs the tip loop.
		handler = new Handler(Looper.myLooper());
		findViewById(R.id.sugar_loading_exit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		loadingBarBorder = (ImageView) findViewById(R.id.sugar_loading_bar_border);
		loadingBar = (ImageView) findViewById(R.id.sugar_loading_bar);
		descText = (TextView) findViewById(R.id.sugar_loading_desc);
		tipsText = (TextView) findViewById(R.id.sugar_loading_tips_info);
		// Stays hidden until a download-stage progress update reports missing resources.
		tipsText.setVisibility(View.INVISIBLE);
		progressBar = (ProgressBar) findViewById(R.id.sugar_loading_progress);

		rotateTip();
		// A non-null result is handled at once; otherwise the service is started with the screen
		// density type so it can select resources.
		CommonGameResDownloadService.TaskResult result = SugarGameResDownloadService.isDownloadSkipped();
		if(result != null) {
			handleTaskResult(result);
		}
		else {
			Intent serviceIntent = new Intent(this, SugarGameResDownloadService.class);
			serviceIntent.putExtra("screenType", DensityUtil.getScreenDpiType(this));
			startService(serviceIntent);
		}

		BadgeDisplayManager.getInstance().clearTabFlag(2);
		PushCache.getInstance().addMessage(1, 23001, null);
	}

	private void rotateTip() {
        // Tips only replace the text while the bar is hidden, so download and unzip text is not
        // overwritten. The loop reschedules itself every 3000 ms, and the check inside the
        // runnable stops a post already queued when destroyed becomes true.
        if (!destroyed) {
            if (loadingBar.getVisibility() != View.VISIBLE) {
            	int index = random.nextInt(loadingTips.length);
                descText.setText(loadingTips[index]);
            }

			handler.postDelayed(new Runnable() {
				public void run() {
					if(!destroyed){
						rotateTip();
					}
				}
			}, 3000);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		// Local notifications are off while this screen is in front and are turned back on in
		// onPause.
		LocalNotificationReceiver.setEnabled(false);
		// Bound on every resume and unbound in onPause, so the two calls stay paired;
		// BIND_AUTO_CREATE creates the service if it is not running.
		bindService(new Intent(this, SugarGameResDownloadService.class), serviceConnection, BIND_AUTO_CREATE);

		// Checked here as well as in onCreate and on connection, so a result available through
		// isDownloadSkipped is handled whichever of these comes first.
		CommonGameResDownloadService.TaskResult result = SugarGameResDownloadService.isDownloadSkipped();
		if(result != null) {
			handleTaskResult(result);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalNotificationReceiver.setEnabled(true);
		
		// The listener is cleared first so the service stops calling back into a paused activity.
		if(downloadService != null) {
			downloadService.setListener(null);
			downloadService = null;
		}
		
		unbindService(serviceConnection);
		resumed = false;
	}

	@Override
	public void onDestroy() {
		// Set before super.onDestroy so any pending tip runnable does nothing.
		destroyed = true;
		super.onDestroy();
	}

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				// A connection arriving after onPause has reset resumed is ignored and no listener
				// is set.
				if(resumed) {
					// The cast needs the service's local binder; any exception from it or the
					// calls below is only logged.
					CommonGameResDownloadService.LocalBinder binder = (CommonGameResDownloadService.LocalBinder) service;
					downloadService = binder.getService();
					downloadService.setListener(SugarGameLoadingActivity.this);
					
					CommonGameResDownloadService.TaskResult result = SugarGameResDownloadService.isDownloadSkipped();
					if(result != null) {
						handleTaskResult(result);
					}
				}
			} catch (Exception e) {
				Log.e("SugarLoadingActivity", "", e);
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			if(downloadService != null) {
				downloadService.setListener(null);
				downloadService = null;
			}
		}
	};
	
	@Override
	public void gameResTaskSuccess(String[] callbackData) {
		loadingBar.setVisibility(View.INVISIBLE);
		loadingBarBorder.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		descText.setVisibility(View.INVISIBLE);
		tipsText.setVisibility(View.INVISIBLE);
		
		// Stops the tip loop before switching to the game screen.
		destroyed = true;
		
		startActivity(new Intent(this, SugarGameActivity.class));
		finish();
	}

	@Override
	public void gameResTaskFailed(int resultCode, long downloadedBytes, String[] callbackData) {
		Log.e("SugarLoadingActivity", "sugar game task failed, error code: " + resultCode);
		
        String errorTitle = ResourceUtil.getStr(R.string.game_res_error);
        String tips = ResourceUtil.getStr(R.string.game_res_error_tips_unknown_error);

        // The error code is substituted into the title, for example code 17 in a title with a %d
        // placeholder.
        errorTitle = String.format(errorTitle, resultCode);

        // Maps each failure code to a tip. Codes 29, 35 and any unlisted code also get the
        // "whether to retry" text appended; for example code 99 shows the unknown-error tip
        // followed by that question. Code 33 replaces the title with a notice and shows the
        // downloaded size in the no-wifi tip.
        switch (resultCode) {
            case 3:
                tips = ResourceUtil.getStr(R.string.game_res_error_tips_network_unavailable);
                break;
            case 4:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 18:
            case 23: {
                tips = ResourceUtil.getStr(R.string.game_res_error_tips_network_error);
                break;
            }
            case 5:
            case 6:
            case 7:
                tips = ResourceUtil.getStr(R.string.game_res_error_tips_validate_failed);
                break;
            case 2:
                tips = ResourceUtil.getStr(R.string.game_res_error_tips_no_sd_card);
                break;
            case 15:
            case 24:
                tips = ResourceUtil.getStr(R.string.game_res_error_tips_disk_error);
                break;
            case 17:
                tips = ResourceUtil.getStr(R.string.game_res_error_tips_io_error);
                break;
            case 13:
            case 30:
                tips = ResourceUtil.getStr(R.string.game_res_error_tips_read_only);
                break;
            case 14:
            case 31:
                tips = ResourceUtil.getStr(R.string.game_res_error_tips_sdcard_not_work);
                break;
            case 16:
            case 22:
            case 27:
            case 28:
                tips = ResourceUtil.getStr(R.string.game_res_error_tips_no_space_left);
                break;
            case 19:
            case 32:
                tips = ResourceUtil.getStr(R.string.game_res_error_tips_delete_failed);
                break;
            case 29:
            case 35:
                tips = ResourceUtil.getStr(R.string.game_res_error_tips_zip_exception)
                        + ResourceUtil.getStr(R.string.game_loading_whether_retry_res);
                break;
            case 33: {
                errorTitle = ResourceUtil.getStr(R.string.str_dialog_title_notice);
                tips = ResourceUtil.getStr(R.string.game_res_error_tips_nowifi);
                tips = String.format(tips, formatSize(downloadedBytes));
                break;
            }
            default: {
                tips += ResourceUtil.getStr(R.string.game_loading_whether_retry_res);
                break;
            }
        }
        
        SimpleConfirmDialogFragment dialog = new SimpleConfirmDialogFragment();
        dialog.setTitle(errorTitle);
        dialog.setContext(tips);
        // Only code 33 gets position 1 and an OK button; every other code gets position 0 and a
        // Retry button.
        int position = (resultCode == 33 ? 1 : 0);
        dialog.setOkText(
        		ResourceUtil.getStr(resultCode == 33
                        ? R.string.str_ok : R.string.game_retry));
        dialog.setCancelText(ResourceUtil.getStr(R.string.game_exit));
        dialog.setPosition(position);
        dialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
			@Override
			public void onConfirm(Object p, int which) {
				// Confirming restarts the service, with forceDownload true only when the dialog
				// reports which == 1.
				Intent serviceIntent = new Intent(SugarGameLoadingActivity.this, SugarGameResDownloadService.class);
	            serviceIntent.putExtra("forceDownload", which == 1);
	            serviceIntent.putExtra("screenType", DensityUtil.getScreenDpiType(SugarGameLoadingActivity.this));
	            startService(serviceIntent);
			}
			@Override
			public void onCancel(Object p, int which) {
				finish();
			}
		});
        dialog.show(getSupportFragmentManager(), "sugarFailedDialog");
	}
	
	@Override
	public void gameResTaskProgress(CommonGameResDownloadService.TaskProgress taskProgress, String[] callbackData) {
		updateBarState(taskProgress);
		updateDescText(taskProgress);
		updateProgressBarVisibility(taskProgress);
	}
	
	private void handleTaskResult(CommonGameResDownloadService.TaskResult result) {
		if(result.getResultCode() == 0) {
			gameResTaskSuccess(result.getCallbackData());
		}
		else {
			gameResTaskFailed(result.getResultCode(), result.getDownloadedBytes(), result.getCallbackData());
		}
	}
	
	private void setBarProgress(double progress) {
        // The bar width is the fraction of the border width less 19dp, clamped to at least 15dp
        // and at most that limit. If dip2px returned 19 and 15, a 300px border gives a max of 281:
        // progress 0.5 gives 140, progress 0.01 gives 2 and is raised to 15.
        int maxWidth = loadingBarBorder.getWidth() - DensityUtil.dip2px(19);
        final int minWidth = DensityUtil.dip2px(15);

        int measureWith = (int)(maxWidth * progress);
        if (measureWith < minWidth) {
        	measureWith = minWidth;
        } else if (measureWith > maxWidth) {
        	measureWith = maxWidth;
        }

        ViewGroup.LayoutParams params = loadingBar.getLayoutParams();
        params.width = measureWith;
        loadingBar.setLayoutParams(params);
    }
	
	// Stage 2 is downloading, stage 3 is unzipping
	private void updateBarState(CommonGameResDownloadService.TaskProgress taskProgress) {
        // Byte progress is used only when the total is known; in the unzip stage progress is
        // entries unzipped over entries total. Any other state hides the bar, which also lets the
        // tip loop resume.
        if (taskProgress.getTotalBytes() > 0 && taskProgress.getStage() == 2) {
        	setBarProgress(((double)taskProgress.getDownloadedBytes())/((double) (taskProgress.getTotalBytes())));
        	loadingBarBorder.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
        } else if (taskProgress.getStage() == 3) {
            if (!lastResName.equals(taskProgress.getResId())) {
                loadingBar.setBackgroundDrawable(ResourceUtil.getDrawable(nextUnzipDrawable()));
                lastResName = taskProgress.getResId();
            }

            setBarProgress(((double)taskProgress.getUnzipCurrent())/((double) (taskProgress.getUnzipTotal())));
            loadingBarBorder.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
        } else {
        	loadingBarBorder.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }
	
	private int nextUnzipDrawable() {
        // The post-increment cycles 0, 1, 2. A negative remainder after int overflow falls to the
        // default and returns the third frame.
        switch (unzipFrame++ % 3) {
            case 0:
                return R.drawable.game_loading_bar_unzip_1;
            case 1:
                return R.drawable.game_loading_bar_unzip_2;
            default:
            case 2:
                return R.drawable.game_loading_bar_unzip_3;
        }
    }
	
	private void updateDescText(CommonGameResDownloadService.TaskProgress taskProgress) {
        // The download text reads like "label(1.5K/4.77M)" via formatSize. Once tipsText is made
        // visible here, no later progress update hides it.
        if (taskProgress.getTotalBytes() > 0 && taskProgress.getStage() == 2) {
        	StringBuilder builder = new StringBuilder();
        	
        	builder.append(String.format(ResourceUtil.getStr(R.string.game_love_house_loading_downloading), taskProgress.getText()));
        	builder.append("(");
        	
        	long downloadedBytes = taskProgress.getDownloadedBytes();
        	long totalBytes = taskProgress.getTotalBytes();
        	builder.append(formatSize(downloadedBytes));
        	builder.append("/");
        	builder.append(formatSize(totalBytes));
        	builder.append(")");
        	
        	if (taskProgress.isResMissing()){
        		tipsText.setVisibility(View.VISIBLE);
            }
        	descText.setText(builder.toString());
        	descText.setVisibility(View.VISIBLE);
        } else if (taskProgress.getStage() == 3) {
        	String textAppendTail = ResourceUtil.getStr(R.string.game_love_house_loading_unzip_res);
        	// Shown as a whole percentage; for example 7 of 20 entries gives 35%.
        	String rateString = String.valueOf(100*taskProgress.getUnzipCurrent()/taskProgress.getUnzipTotal());
        	descText.setText(textAppendTail + "(" + rateString + "%)");
        	descText.setVisibility(View.VISIBLE);
        } else {
        	// With no measurable stage, a random tip is shown right away rather than waiting for
        	// the next tip loop tick.
        	descText.setVisibility(View.VISIBLE);
        	int index = random.nextInt(loadingTips.length);
            descText.setText(loadingTips[index]);
        }
    }
	
	private void updateProgressBarVisibility(CommonGameResDownloadService.TaskProgress taskProgress) {
        // The spinner shows only when neither byte progress nor unzip progress can be drawn on the
        // bar.
        if (taskProgress.getTotalBytes() > 0 && taskProgress.getStage() == 2) {
            progressBar.setVisibility(View.INVISIBLE);
        } else if (taskProgress.getStage() == 3) {
        	progressBar.setVisibility(View.INVISIBLE);
        } else {
        	progressBar.setVisibility(View.VISIBLE);
        }
    }
	
	private String formatSize(long fileLength) {
        float fileSize = (float) fileLength;
        // The thresholds are 2048, not 1024, so 2047 bytes stays "2047B". 3000 bytes gives 2.93
        // and prints "2.9K"; 5000000 bytes gives about 4.77 and prints "4.77M". String.format uses
        // the default locale, so the decimal mark can differ.
        if (fileSize < 2048) {
            return fileLength + "B";
        }

        fileSize = fileSize / 1024;
        if (fileSize < 2048) {
            return String.format("%.1fK", fileSize);
        }

        fileSize = fileSize / 1024;
        return String.format("%.2fM", fileSize);
    }
	
}
