/*
 * Shows a full-screen loading screen while a resource download service fetches, checks and unzips
 * a game's files, then opens the game activity. onCreate asks the service to start, or uses a
 * result the service stored as skipped. onResume binds to the service and onPause unbinds, and
 * while bound the activity is the service's TaskListener. Progress callbacks drive a clamped bar,
 * a description line and a spinner. A success callback launches the game. A failure callback opens
 * a retry-or-exit dialog whose confirm button restarts the service. A 3-second handler loop
 * rotates random tips until the activity is marked destroyed.
 */
package com.talvotro.welove.games.hero;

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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.download.CommonGameResDownloadService;
import com.talvotro.welove.download.hero.HeroGameResDownloadService;
import com.talvotro.welove.notification.local.LocalNotificationReceiver;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.Random;

public class HeroGameLoadingActivity extends ScreenLockBaseActivity implements CommonGameResDownloadService.TaskListener{

    private Handler handler;
    private Random random = new Random();

    /**
     * Read from the "isFromLoveTree" intent extra in onCreate.
     */
    private boolean fromLoveTree = false;

    /**
     * Set in onDestroy and also on success, and checked by the tip loop so it stops rescheduling
     * itself.
     */
    private boolean destroyed;
    /**
     * True between onResume and onPause, so a connection that arrives after pausing does not
     * attach the listener.
     */
    private boolean resumed;
    /**
     * Counts unzip frame changes, so nextUnzipDrawable can cycle through three drawables.
     */
    private int unzipFrame;

    private int retryMode = 0;

    private ImageView barBorder;
    private ImageView loadingBar;
    private TextView descText;
    private TextView tipsInfo;
    private ProgressBar progressBar;
    private CommonGameResDownloadService downloadService;

    private int[] tipStringIds = new int[] {
            R.string.game_farm_loading_tips1, R.string.game_farm_loading_tips2,
            R.string.game_farm_loading_tips3, R.string.game_farm_loading_tips4,
            R.string.game_farm_loading_tips5, R.string.game_farm_loading_tips6,
            R.string.game_farm_loading_tips7, R.string.game_farm_loading_tips8,
            R.string.game_farm_loading_tips9, R.string.game_farm_loading_tips10,
            R.string.game_farm_loading_tips11, R.string.game_farm_loading_tips12,
            R.string.game_farm_loading_tips13, R.string.game_farm_loading_tips14,
            R.string.game_farm_loading_tips15, R.string.game_farm_loading_tips16,
            R.string.game_farm_loading_tips17
    };

    /**
     * Listener registration happens here and not in onResume, because the binder only exists once
     * the bind completes.
     */
    private final ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                if (resumed) {
                    CommonGameResDownloadService.LocalBinder binder = (CommonGameResDownloadService.LocalBinder) service;
                    downloadService = binder.getService();
                    downloadService.setListener(HeroGameLoadingActivity.this);

                    // The skipped result is checked again after connecting, in case the service
                    // stored one after onResume had already checked.
                    CommonGameResDownloadService.TaskResult result = takeSkippedResult();
                    if (result != null) {
                        handleTaskResult(result);
                    }
                }
            } catch (Exception e) {
                Log.e("HeroLoadingActivity", "", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            if (downloadService != null) {
                downloadService.setListener(null);
                downloadService = null;
            }
        }
    };

    /** the game's resource service, type and screen (the farm's loading screen extends this one) */
    protected Class<? extends CommonGameResDownloadService> getDownloadServiceClass() {
        return HeroGameResDownloadService.class;
    }

    /**
     * Returns a result only when the hero service reports that its download was skipped, and null
     * otherwise, in which case the screen waits for listener callbacks.
     */
    protected CommonGameResDownloadService.TaskResult takeSkippedResult() {
        return HeroGameResDownloadService.isDownloadSkipped();
    }

    protected int getGameType() {
        // Passed to fetchGameResource in onCreate, and the same value that HeroGameActivity
        // returns from getGameCode.
        return 9;
    }

    protected Class<?> getGameActivityClass() {
        return HeroGameActivity.class;
    }

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, HeroGameLoadingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK allows starting this screen from a context that is not an
        // Activity, such as a service or the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farm_game_loading_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Sends a resource request tagged with the screen density type and the game type. The
        // final argument is passed through unchanged.
        new ApiClient().fetchGameResource(DensityUtil.getScreenDpiType(this), getGameType(), 1);
        fromLoveTree = getIntent().getBooleanExtra("isFromLoveTree", false);

        // The handler is tied to the creating thread, so every tip update runs on the UI thread.
        handler = new Handler(Looper.myLooper());

        ImageView exitBtn = (ImageView) findViewById(R.id.farm_loading_exit_btn);
        exitBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        barBorder = (ImageView) findViewById(R.id.farm_loading_bar_border);
        loadingBar = (ImageView) findViewById(R.id.farm_loading_bar);
        descText = (TextView) findViewById(R.id.farm_loading_desc);
        tipsInfo = (TextView) findViewById(R.id.farm_loading_tips_info);
        tipsInfo.setVisibility(View.INVISIBLE);

        progressBar = (ProgressBar) findViewById(R.id.farm_loading_progress);

        showRandomTip();

        // When a result is already waiting, it is handled at once and the service is not started.
        // Otherwise the service is started with the manual flag and the screen type, and reports
        // back through the listener.
        CommonGameResDownloadService.TaskResult result = takeSkippedResult();
        if (result != null) {
            handleTaskResult(result);
        } else {
            if (fromLoveTree) {
                retryMode = 0;
            }

            Intent intent = new Intent(this, getDownloadServiceClass());
            intent.putExtra("isManual", 1);
            intent.putExtra("screenType", DensityUtil.getScreenDpiType(this));
            startService(intent);
        }

        // Clears the badge flag of tab 2 once this screen opens.
        BadgeDisplayManager.getInstance().clearTabFlag(2);
    }

    /**
     * Replaces the description with a random tip every 3000 ms. It skips the change while the
     * loading bar is visible, so download or unzip text is not overwritten, but it still
     * reschedules itself.
     */
    private void showRandomTip() {
        if (!destroyed) {
            if (loadingBar.getVisibility() != View.VISIBLE) {
                int index = random.nextInt(tipStringIds.length);
                descText.setText(tipStringIds[index]);
            }

            // The runnable checks destroyed again because the flag may be set during the delay.
            // The next call checks it too and stops scheduling.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        showRandomTip();
                    }
                }

            }, 3000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        LocalNotificationReceiver.setEnabled(false);

        // bindService completes asynchronously. The skipped result is checked here as well as in
        // onServiceConnected, so whichever happens first handles it.
        bindService(new Intent(this, getDownloadServiceClass()), downloadConnection, Context.BIND_AUTO_CREATE);
        CommonGameResDownloadService.TaskResult result = takeSkippedResult();
        if (result != null) {
            handleTaskResult(result);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalNotificationReceiver.setEnabled(true);
        // The listener is cleared before unbinding, so the service stops calling back into a
        // paused activity.
        if (downloadService != null) {
            downloadService.setListener(null);
            downloadService = null;
        }
        unbindService(downloadConnection);
        resumed = false;
    }

    @Override
    public void onDestroy() {
        // The flag is set before super.onDestroy, so any tip runnable still queued ends without
        // touching views.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void setDensity(float density) {
        // do nothing
    }

    @Override
    public void gameResTaskSuccess(String[] params) {
        loadingBar.setVisibility(View.INVISIBLE);
        barBorder.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        descText.setVisibility(View.INVISIBLE);
        tipsInfo.setVisibility(View.INVISIBLE);

        // Marking the screen destroyed stops the tip loop before the game activity starts and this
        // screen finishes.
        destroyed = true;
        startActivity(new Intent(this, getGameActivityClass()));
        finish();
    }

    private String lastResName = "";

    /**
     * Maps the failure code to a message, shows it in a confirm dialog, and restarts the service
     * if the user chooses to retry. Codes with no case of their own get the unknown-error message
     * with a retry question.
     */
    @Override
    public void gameResTaskFailed(int resultCode, long downloadedBytes, String[] params) {
        Log.e("HeroLoadingActivity", "hero game task failed, error code: " + resultCode);

        String positiveLabel = ResourceUtil.getStr(R.string.game_retry);
        String negativeLabel = ResourceUtil.getStr(R.string.game_exit);
        String alertContext;
        String alertTitle = String.format(ResourceUtil.getStr(R.string.game_res_error), resultCode);
        int position = 0;

        switch (resultCode) {
            case 3:
                alertContext = ResourceUtil.getStr(R.string.game_res_error_tips_network_unavailable);
                break;
            case 4:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 18:
            case 23:
                alertContext = ResourceUtil.getStr(R.string.game_res_error_tips_network_error);
                break;
            case 5:
            case 6:
            case 7:
                alertContext = ResourceUtil.getStr(R.string.game_res_error_tips_validate_failed);
                break;
            case 17:
                alertContext = ResourceUtil.getStr(R.string.game_res_error_tips_io_error);
                break;
            case 13:
            case 30:
                alertContext = ResourceUtil.getStr(R.string.game_res_error_tips_read_only);
                break;
            case 14:
            case 31:
                alertContext = ResourceUtil.getStr(R.string.game_res_error_tips_sdcard_not_work);
                break;
            case 2:
                alertContext = ResourceUtil.getStr(R.string.game_res_error_tips_no_sd_card);
                break;
            case 16:
            case 22:
                alertContext = ResourceUtil.getStr(R.string.game_res_error_tips_no_space_left);
                break;
            case 15:
            case 24:
                alertContext = ResourceUtil.getStr(R.string.game_res_error_tips_disk_error);
                break;
            case 27:
            case 28:
                alertContext = ResourceUtil.getStr(R.string.game_res_error_tips_no_space_left);
                break;
            case 19:
            case 32:
                alertContext = ResourceUtil.getStr(R.string.game_res_error_tips_delete_failed);
                break;
            case 29:
            case 35:
                alertContext = ResourceUtil.getStr(R.string.game_res_error_tips_zip_exception) + ResourceUtil.getStr(R.string.game_loading_whether_retry_res);
                break;
            // Code 33 gets a notice title, an OK label and the downloaded size. Position 1 comes
            // back in onConfirm and becomes forceDownload = true.
            case 33:
                alertTitle = ResourceUtil.getStr(R.string.str_dialog_title_notice);
                alertContext = String.format(ResourceUtil.getStr(R.string.game_res_error_tips_nowifi), formatSize(downloadedBytes));
                positiveLabel = ResourceUtil.getStr(R.string.str_ok);
                position = 1;
                break;
            default:
                alertContext = ResourceUtil.getStr(R.string.game_res_error_tips_unknown_error) + ResourceUtil.getStr(R.string.game_loading_whether_retry_res);
                break;
        }

        SimpleConfirmDialogFragment dialogFragment = new SimpleConfirmDialogFragment();
        dialogFragment.setTitle(alertTitle);
        dialogFragment.setContext(alertContext);
        dialogFragment.setPosition(position);

        dialogFragment.setOkText(positiveLabel);
        dialogFragment.setCancelText(negativeLabel);

        dialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object data, int position) {
                // Position here is the dialog's value, so only a code-33 dialog (position 1)
                // retries with forceDownload set.
                if(fromLoveTree){
                    retryMode = 1;
                }

                Intent intent = new Intent(HeroGameLoadingActivity.this, getDownloadServiceClass());
                intent.putExtra("isManual", 1);
                intent.putExtra("forceDownload", (position == 1));
                intent.putExtra("screenType", DensityUtil.getScreenDpiType(HeroGameLoadingActivity.this));
                startService(intent);
            }

            @Override
            public void onCancel(Object data, int position) {
                finish();
            }
        });

        dialogFragment.show(getSupportFragmentManager(), "farmFailedDialog");
    }

    @Override
    public void gameResTaskProgress(CommonGameResDownloadService.TaskProgress progress, String[] params) {
        updateProgressUi(progress);
        updateDescText(progress);
        updateProgressVisibility(progress);
    }

    /**
     * Result code 0 counts as success, and any other code goes through the failure dialog with the
     * downloaded byte count.
     */
    private void handleTaskResult(CommonGameResDownloadService.TaskResult result) {
        if (result.getResultCode() == 0) {
            gameResTaskSuccess(result.getCallbackData());
        } else {
            gameResTaskFailed(result.getResultCode(), result.getDownloadedBytes(), result.getCallbackData());
        }
    }

    /**
     * The bar width is the border width minus 19 dp, scaled by progress, and it stays between 15
     * dp and that maximum. For example, with a 300 dp maximum, progress 0.02 gives 6 dp, so the
     * bar stays at 15 dp. Progress 0.5 gives 150 dp. Progress above 1 is capped at 300 dp.
     */
    private void updateBarWidth(double progress) {
        int barMaxWidth = barBorder.getWidth() - DensityUtil.dip2px(19);
        int currentWidth = DensityUtil.dip2px(15);
        int width = (int) (barMaxWidth * progress);

        if (width < currentWidth) {
            currentWidth = currentWidth;
        } else if (width > barMaxWidth) {
            currentWidth = barMaxWidth;
        } else {
            currentWidth = width;
        }

        ViewGroup.LayoutParams params = loadingBar.getLayoutParams();
        params.width = currentWidth;
        loadingBar.setLayoutParams(params);
    }

    private void updateProgressUi(CommonGameResDownloadService.TaskProgress progress) {
        // stage 2: downloading, stage 3: unzipping
        if (progress.getTotalBytes() > 0 && progress.getStage() == 2) {
            updateBarWidth((double) progress.getDownloadedBytes() / progress.getTotalBytes());
            barBorder.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
        } else if (progress.getStage() == 3) {
            // The drawable advances only when the unzipped resource id changes, not on every
            // progress tick.
            if (!lastResName.equals(progress.getResId())) {
                loadingBar.setBackgroundDrawable(ResourceUtil.getDrawable(nextUnzipDrawable()));
                lastResName = progress.getResId();
            }

            updateBarWidth((double) progress.getUnzipCurrent() / progress.getUnzipTotal());
            barBorder.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            barBorder.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Cycles through three unzip drawables in the order 1, 2, 3, 1 on successive calls. For
     * example, unzipFrame 4 gives index 1, which is drawable 2.
     */
    private int nextUnzipDrawable() {
        int index = unzipFrame % 3;
        unzipFrame ++;
        if (index == 0) {
            return R.drawable.game_loading_bar_unzip_1;
        } else if (index == 1) {
            return R.drawable.game_loading_bar_unzip_2;
        } else {
            return R.drawable.game_loading_bar_unzip_3;
        }
    }

    private void updateDescText(CommonGameResDownloadService.TaskProgress progress){
        if (progress.getTotalBytes() > 0 && progress.getStage() == 2) {
            StringBuilder sb = new StringBuilder();
            // Produces text such as the formatted download string followed by "(1.5K/3.00M)".
            sb.append(String.format(ResourceUtil.getStr(R.string.game_love_house_loading_downloading), progress.getText())).append("(");

            long downedSize = progress.getDownloadedBytes();

            long totalSize = progress.getTotalBytes();

            sb.append(formatSize(downedSize)).append("/")
                    .append(formatSize(totalSize))
                    .append(")");

            // Once shown, the missing-resource hint stays visible until success hides it.
            if (progress.isResMissing()) {
                tipsInfo.setVisibility(View.VISIBLE);
            }

            descText.setText(sb.toString());
            descText.setVisibility(View.VISIBLE);
        }else if(progress.getStage() == 3){
            String resUnzipTips = ResourceUtil.getStr(R.string.game_love_house_loading_unzip_res);
            // Integer percentage, computed as current*100/total. For example, 7 of 20 entries
            // gives 35, and the text ends with "(35%)".
            String percent = String.valueOf(progress.getUnzipCurrent()*100/progress.getUnzipTotal());
            resUnzipTips = resUnzipTips + "(" + percent+"%)";
            descText.setText(resUnzipTips);
            descText.setVisibility(View.VISIBLE);
        }else{
            descText.setVisibility(View.VISIBLE);
            int index = random.nextInt(tipStringIds.length);
            descText.setText(tipStringIds[index]);
        }
    }

    /**
     * The spinner is shown only when no measurable download or unzip is in progress, when the bar
     * above is hidden instead.
     */
    private void updateProgressVisibility(CommonGameResDownloadService.TaskProgress progress) {
        if (progress.getTotalBytes() > 0 && progress.getStage() == 2) {
            progressBar.setVisibility(View.INVISIBLE);
        } else if (progress.getStage() == 3) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sizes under 2048 bytes stay in bytes, and sizes under 2048 KB use one decimal. For example,
     * 2047 gives "2047B", 3072 gives "3.0K", and 3145728 is 3072 K, which gives "3.00M".
     */
    private String formatSize(long size) {
        if (size < 2048) {
            return size + "B";
        }

        float k = (float) size / 1024;
        if (k < 2048) {
            return String.format("%.1fK", k);
        }

        float m = k / 1024;
        return String.format("%.2fM", m);
    }
}
