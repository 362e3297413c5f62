/*
 * Shows the detail screen for one emoticon pack and drives its download. onCreate reads the pack
 * preview from the launching intent and looks up the current user's stored flag to choose the
 * action button's text, tag and colour. It then starts an EmotionXmlParser, whose callback fills
 * in the logo, description, size and sample grid. While resumed, the activity binds to
 * EmotionDownloadService and registers itself as its listener; progress, success and failure
 * callbacks become Messages for a Handler created in showProgress, which updates the progress bar
 * and button. A download can be cancelled through EmotionPacketUtil, whose callback resets the
 * button to its download state.
 */
package com.talvotro.welove.emotion;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.dao.UserEmotionDAO;
import com.talvotro.welove.emotion.adapter.EmotionDetailGridViewAdapter;
import com.talvotro.welove.emotion.event.EmotionPacketStatusListener;
import com.talvotro.welove.emotion.service.EmotionDownloadService;
import com.talvotro.welove.emotion.tools.EmotionPacketUtil;
import com.talvotro.welove.emotion.tools.EmotionXmlParser;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.model.UserEmotion;
import com.talvotro.welove.model.receive.emotion.EmotionPreview;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.loading.CommonProgressBar;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class EmotionDetailActivity extends ScreenLockBaseActivity implements EmotionDownloadService.EmotionServiceListener,
        EmotionPacketUtil.CancelEmotionDownloadListener, EmotionXmlParser.ReadConfigListener {

    @BindView(R.id.emotion_download_layout)
    RelativeLayout emotionDownloadLayout;

    @BindView(R.id.emotion_name)
    TextView emotionName;

    @BindView(R.id.emotion_logo_panel)
    LinearLayout emotionLogoPanel;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.split)
    View split;

    @BindView(R.id.emotion_info_layout)
    RelativeLayout emotionInfoLayout;

    @BindView(R.id.emotion_info_layout_top)
    View emotionInfoLayoutTop;

    @BindView(R.id.emotion_detail_container)
    LinearLayout emotionDetailContainer;

    @BindView(R.id.emotion_detail_new_flag)
    ImageView emotionDetailNewFlag;

    @BindView(R.id.emotion_logo)
    ImageView emotionLogo;

    @BindView(R.id.emotion_desc)
    TextView emotionDesc;

    @BindView(R.id.emotion_size)
    TextView emotionSize;

    @BindView(R.id.emotion_copyright)
    TextView emotionCopyright;

    @BindView(R.id.emotion_demo_facegridview)
    EmotionDetailGridView emotionDemoFacegridview;

    @BindView(R.id.emotion_download_confirm)
    TextView emotionDownloadConfirm;

    @BindView(R.id.emotion_status)
    TextView emotionStatus;

    @BindView(R.id.emotion_cancel_btn)
    ImageButton emotionCancelBtn;

    @BindView(R.id.progress_content)
    TextView progressContent;

    @BindView(R.id.progress_bar)
    CommonProgressBar progressBar;

    @BindView(R.id.progress_layout)
    RelativeLayout progressLayout;

    /**
     * Pack being shown, read from the intent extra in onFragmentInit; it must be set before
     * bindNameAndDownloadLayout and showDownloading read it.
     */
    private EmotionPreview emotionPreview;

    /**
     * Set only while the activity is resumed and connected; onPause and onServiceDisconnected
     * clear it and detach the listener first, so the service stops calling back into a screen that
     * has left the foreground.
     */
    private EmotionDownloadService emotionDownloadService;

    /**
     * Created in showProgress and null until then; updateMessage and showDownloading drop their
     * updates while it is null.
     */
    private Handler progressHandler;

    /**
     * Bundle keys shared by updateMessage, showDownloading and the handler, holding the total size
     * and the amount received so far.
     */
    private static final String FILE_SIZE = "FILE_SIZE";

    private static final String DOWNLOAD_FILE_SIZE = "DOWNLOAD_FILE_SIZE";

    /**
     * Message codes read by the handler; a code of 0 sets the bar maximum, and any code not listed
     * here falls to the handler's default branch, which restores an install button.
     */
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOAD_SUCCESS = 2;
    private static final int DOWNLOAD_FAILD = 3;
    /**
     * True between onResume and onPause; onServiceConnected checks it because a bind started in
     * onResume can complete after the activity has already paused.
     */
    private boolean running;

    private UserEmotionDAO userEmotionDAO;

    public UserEmotionDAO getUserEmotionDAO() {
        return userEmotionDAO;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emotion_detail_layout);
        // Views are bound first because setToolBar and onFragmentInit write to them, and
        // onFragmentInit must come before bindNameAndDownloadLayout, which reads the preview it
        // loads.
        ButterKnife.bind(this);
        setToolBar();
        onFragmentInit();
        bindNameAndDownloadLayout();
    }

    private void bindNameAndDownloadLayout() {
        emotionName.setText(emotionPreview.getName());
        // The description is only filled in by readConfigSucceed; if that callback has already
        // run, the layout is shown here, otherwise readConfigSucceed makes it visible itself.
        if (!TextUtils.isEmpty(emotionDesc.getText())) {
            emotionDownloadLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        running = true;
        // Binding on every resume and unbinding on every pause keeps the listener registration
        // tied to the visible lifetime of the screen.
        Intent serIntent = new Intent(EmotionDetailActivity.this, EmotionDownloadService.class);
        bindService(serIntent, emotionServiceConn, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (emotionDownloadService != null) {
            emotionDownloadService.setListener(null);
            emotionDownloadService = null;
        }
        unbindService(emotionServiceConn);
        running = false;
    }

    private ServiceConnection emotionServiceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (emotionDownloadService != null) {
                emotionDownloadService.setListener(null);
                emotionDownloadService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // A connection that arrives after onPause is ignored, because the activity has
                // already unbound and must not become the service listener.
                if (running) {
                    EmotionDownloadService.EmotionServiceBinder binder = (EmotionDownloadService.EmotionServiceBinder) service;
                    emotionDownloadService = binder.getService();
                    emotionDownloadService.setListener(EmotionDetailActivity.this);
                }
            } catch (Exception e) {
                // A failed cast or registration is logged and shown as a network disconnect tip,
                // leaving emotionDownloadService unset.
                WeloveLog.e("", e);
                ResourceUtil.showMsg(R.string.network_disconnect_tip);
            }
        }
    };

    private void setToolBar() {
        // The title and back action are only wired when the layout contains a toolbar.
        if (toolbar != null) {
            tvTitle.setText(R.string.str_title_emoji_download);
            rlBack.setOnClickListener((View view) -> onBackPressed());
        }
    }


    public void onFragmentInit() {

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // The intent must carry the serialized preview under this key; without it bundle or
        // emotionPreview is null and onCreate crashes here and in bindNameAndDownloadLayout.
        emotionPreview = (EmotionPreview) bundle.getSerializable("EMOTION_SERVICE_PREVIEW");

        // An isNew value of 1 shows the new badge; any other value hides it.
        if (emotionPreview.getIsNew() == 1) {
            emotionDetailNewFlag.setVisibility(View.VISIBLE);
        } else {
            emotionDetailNewFlag.setVisibility(View.GONE);
        }

        userEmotionDAO = new UserEmotionDAO(this);

        EmotionPacketStatusListener listener = new EmotionPacketStatusListener(EmotionDetailActivity.this, emotionPreview);
        // The stored row for the current user and this pack holds a flag that picks the button: 3
        // gives a gray uninstall button with the in-use status, 0 or a missing row gives download,
        // 2 gives install, and 1 means a download was under way.
        UserEmotion userEmotion = userEmotionDAO.findByEmotionIdAndUserId(UserSpaceData.getInstance().getCurUserId(),
                emotionPreview.getEmotionId());

        // The current background is processed once before any branch, so a row whose flag matches
        // none of the branches keeps this default style.
        emotionDownloadConfirm.setBackgroundDrawable(ResourceUtil.getBgDrawable(emotionDownloadConfirm.getBackground().getCurrent()));

        if (userEmotion != null) {
            if (userEmotion.getFlag() == 3) {
                emotionDownloadConfirm.setText(R.string.str_emotion_uninstall);
                emotionDownloadConfirm.setTextColor(ResourceUtil.getColor(R.color.white));
                // The tag mirrors the state chosen for the button, 3 here, 0 for download and 2
                // for install, and every later state change in this class sets it again.
                emotionDownloadConfirm.setTag(3);
                ResourceUtil.setCompatBackground(emotionDownloadConfirm, R.drawable.btn_common_gray_shape, R.drawable.ripple_gray);

                emotionDownloadConfirm.setBackgroundDrawable(ResourceUtil.getBgDrawable(emotionDownloadConfirm.getBackground().getCurrent()));
                emotionStatus.setText(getResources().getString(R.string.str_emotion_using));
                emotionDownloadConfirm.setVisibility(View.VISIBLE);
            } else if (userEmotion.getFlag() == 0) {
                emotionDownloadConfirm.setText(R.string.str_emotion_download);
                emotionDownloadConfirm.setTextColor(ResourceUtil.getColor(R.color.white));
                emotionDownloadConfirm.setTag(0);
                ResourceUtil.setCompatBackground(emotionDownloadConfirm, R.drawable.btn_common_green_shape, R.drawable.ripple_green);

                emotionDownloadConfirm.setBackgroundDrawable(ResourceUtil.getBgDrawable(emotionDownloadConfirm.getBackground().getCurrent()));
                emotionStatus.setText(getResources().getString(R.string.str_emotion_useless));

            } else if (userEmotion.getFlag() == 2) {
                emotionDownloadConfirm.setText(R.string.str_emotion_install);
                emotionDownloadConfirm.setTextColor(ResourceUtil.getColor(R.color.white));
                emotionDownloadConfirm.setTag(2);

                ResourceUtil.setCompatBackground(emotionDownloadConfirm, R.drawable.btn_common_green_shape, R.drawable.ripple_green);

                emotionDownloadConfirm.setBackgroundDrawable(ResourceUtil.getBgDrawable(emotionDownloadConfirm.getBackground().getCurrent()));
                emotionStatus.setText(getResources().getString(R.string.str_emotion_useless));
            } else if (userEmotion.getFlag() == 1) {
                // For flag 1, progress is restored only if the download service still appears
                // among running services; otherwise the flag is treated like 0 and the download
                // button is shown.
                boolean isRunning = isEmotionServiceRunning();
                if (isRunning) {
                    // showProgress must run first, because showDownloading does nothing until the
                    // progress handler exists.
                    showProgress(emotionPreview.getEmotionId());
                    showDownloading();
                } else {
                    emotionDownloadConfirm.setText(R.string.str_emotion_download);
                    emotionDownloadConfirm.setTextColor(ResourceUtil.getColor(R.color.white));
                    emotionDownloadConfirm.setTag(0);

                    ResourceUtil.setCompatBackground(emotionDownloadConfirm, R.drawable.btn_common_green_shape, R.drawable.ripple_green);
                    emotionDownloadConfirm.setBackgroundDrawable(ResourceUtil.getBgDrawable(emotionDownloadConfirm.getBackground().getCurrent()));
                    emotionStatus.setText(getResources().getString(R.string.str_emotion_useless));
                }
            }
        } else {
            emotionDownloadConfirm.setText(R.string.str_emotion_download);
            ResourceUtil.setCompatBackground(emotionDownloadConfirm, R.drawable.btn_common_green_shape, R.drawable.ripple_green);

            emotionDownloadConfirm.setBackgroundDrawable(ResourceUtil.getBgDrawable(emotionDownloadConfirm.getBackground().getCurrent()));
            emotionDownloadConfirm.setTag(0);
            emotionStatus.setText(getResources().getString(R.string.str_emotion_useless));
        }

        emotionDownloadConfirm.setOnClickListener(listener);

        // The parser loads the pack configuration and reports back through readConfigSucceed or
        // one of the readConfigFailed overloads, with this activity registered as its listener.
        EmotionXmlParser parser = new EmotionXmlParser();
        parser.setReadConfigListener(this);
        parser.start(this, emotionPreview);
    }


    /**
     * Scans at most 30 running services from ActivityManager and matches the download service by
     * its fully qualified class name, so renaming or moving that class means changing this string.
     */
    public boolean isEmotionServiceRunning() {
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(30)) {
            if (service.service.getClassName().equals("com.talvotro.welove.emotion.service.EmotionDownloadService")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a download of the given pack through EmotionDownloadService after checking the stored
     * flag and free storage.
     */
    public void downloadPacket(EmotionPreview emotionPreview) {
        Context applicationContext = this.getApplicationContext();
        UserEmotionDAO userEmotionDAO = new UserEmotionDAO(applicationContext);
        UserEmotion userEmotion = userEmotionDAO.findByEmotionIdAndUserId(UserSpaceData.getInstance().getCurUserId(), emotionPreview
                .getEmotionId());
        // Flag 3 shows a message and stops; flag 2 only marks the pack in use by writing flag 3,
        // with no download; flag 1 shows the already-downloading message and then goes on to the
        // storage check.
        if (userEmotion != null) {
            if (userEmotion.getFlag() == 1) {
                ResourceUtil.showMsg(R.string.str_emotion_already_downloading);
            }
            if (userEmotion.getFlag() == 3) {
                ResourceUtil.showMsg(R.string.str_emotion_already_downloading_complete);
                return;
            }
            if (userEmotion.getFlag() == 2) {
                userEmotionDAO.updateFlag(UserSpaceData.getInstance().getCurUserId(), emotionPreview.getEmotionId(), 3);
                return;
            }
        }

        // readSDCard returns kilobytes, so the download is refused only when fewer than 10 KB are
        // free on external storage.
        if (readSDCard() < 10) {
            ResourceUtil.showMsg(R.string.str_sd_card_space);
            return;
        }

        Intent intent = new Intent(EmotionDetailActivity.this, EmotionDownloadService.class);
        Bundle bundle = new Bundle();
        // The service gets the add action and the preview under the same extra key that this
        // activity reads from its own intent.
        intent.setAction(EmotionDownloadService.ACTION_EMOTION_ADD);
        bundle.putSerializable("EMOTION_SERVICE_PREVIEW", emotionPreview);
        intent.putExtras(bundle);
        startService(intent);
        // The progress panel replaces the button at once, before the service has reported any
        // size.
        showProgress(emotionPreview.getEmotionId());
    }

    /**
     * Swaps the download button for the progress panel, creates the handler that turns service
     * updates into UI changes, and wires the cancel button for the given emotion id.
     */
    private void showProgress(final int finalEmotionId) {
        progressLayout.setVisibility(View.VISIBLE);
        emotionDownloadConfirm.setVisibility(View.GONE);

        // A new handler replaces any earlier one on each call; with no Looper argument it
        // processes messages on the thread that called showProgress.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                // A message without sizes reads them as 0.
                int wholeSize = bundle.getInt(FILE_SIZE, 0);
                int downloadSize = 0;
                switch (msg.what) {
                    case 0:
                        // initial state: show sizes and set the progress bar maximum
                        downloadSize = msg.getData().getInt(DOWNLOAD_FILE_SIZE);
                        progressContent.setText(downloadSize / 1024 + "KB/" + wholeSize / 1024 + "KB");
                        progressBar.setMax(wholeSize);
                        break;
                    case DOWNLOADING:
                        downloadSize = msg.getData().getInt(DOWNLOAD_FILE_SIZE);
                        // The bar gets a percentage, for example 512000 of 1024000 bytes gives
                        // progress 50 and the text 500KB/1000KB, since integer division by 1024
                        // drops any remainder.
                        progressBar.setProgress((int) (100.0f * downloadSize / wholeSize));
                        progressContent.setText(downloadSize / 1024 + "KB/" + wholeSize / 1024 + "KB");
                        break;
                    // On success the button comes back as a gray uninstall button with tag 3 and
                    // the progress panel is hidden.
                    case DOWNLOAD_SUCCESS:
                        emotionDownloadConfirm.setText(R.string.str_emotion_uninstall);
                        emotionDownloadConfirm.setTextColor(ResourceUtil.getColor(R.color.white));
                        emotionDownloadConfirm.setTag(3);
                        emotionDownloadConfirm.setVisibility(View.VISIBLE);
                        ResourceUtil.setCompatBackground(emotionDownloadConfirm, R.drawable.btn_common_gray_shape, R.drawable.ripple_gray);

                        emotionDownloadConfirm.setBackgroundDrawable(ResourceUtil.getBgDrawable(emotionDownloadConfirm.getBackground().getCurrent()));
                        progressLayout.setVisibility(View.GONE);
                        emotionDownloadConfirm.setVisibility(View.VISIBLE);
                        break;
                    // On failure the button comes back as download with tag 0 and the panel is
                    // hidden.
                    case DOWNLOAD_FAILD:
                        emotionDownloadConfirm.setVisibility(View.VISIBLE);
                        emotionDownloadConfirm.setText(R.string.str_emotion_download);
                        emotionDownloadConfirm.setTextColor(ResourceUtil.getColor(R.color.white));
                        emotionDownloadConfirm.setTag(0);

                        emotionDownloadConfirm.setBackgroundDrawable(ResourceUtil.getBgDrawable(emotionDownloadConfirm.getBackground().getCurrent()));
                        progressLayout.setVisibility(View.GONE);
                        break;
                    default:
                        emotionDownloadConfirm.setVisibility(View.VISIBLE);
                        emotionDownloadConfirm.setText(R.string.str_emotion_install);
                        emotionDownloadConfirm.setTextColor(ResourceUtil.getColor(R.color.white));
                        emotionDownloadConfirm.setTag(0);

                        emotionDownloadConfirm.setBackgroundDrawable(ResourceUtil.getBgDrawable(emotionDownloadConfirm.getBackground().getCurrent()));
                        progressLayout.setVisibility(View.GONE);
                        break;
                }

                super.handleMessage(msg);
            }

        };

        emotionCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new EmotionPacketUtil is made on each click with this activity as its
                // listener, so cancelEmotionPactDownload resets the screen once the task for
                // finalEmotionId is cancelled.
                EmotionPacketUtil emotionPacketUtil = new EmotionPacketUtil(emotionCancelBtn.getContext());
                emotionPacketUtil.setCancelEmotionDownloadListener(EmotionDetailActivity.this);
                emotionPacketUtil.cancelDownloadTask(finalEmotionId);
            }
        });

    }


    /**
     * Called by EmotionPacketUtil after a cancel: shows a toast, hides the panel, zeroes the bar
     * and restores the download button with tag 0.
     */
    @Override
    public void cancelEmotionPactDownload() {
        ResourceUtil.showMsg(R.string.str_emotion_cancel);

        progressLayout.setVisibility(View.GONE);
        progressBar.setProgress(0);
        emotionDownloadConfirm.setVisibility(View.VISIBLE);
        emotionDownloadConfirm.setText(R.string.str_emotion_download);
        emotionDownloadConfirm.setTextColor(ResourceUtil.getColor(R.color.white));
        emotionDownloadConfirm.setTag(0);

        emotionDownloadConfirm.setBackgroundDrawable(ResourceUtil.getBgDrawable(emotionDownloadConfirm.getBackground().getCurrent()));
    }


    /**
     * Free external storage in kilobytes, found as available blocks times block size divided by
     * 1024; with 4096-byte blocks and 1000 free blocks it returns 4000. The int cast truncates the
     * long result.
     */
    public int readSDCard() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        return (int) (availCount * blockSize / 1024);
    }

    /**
     * Writes a new flag for this pack under the current user through the DAO created in
     * onFragmentInit, so it depends on onCreate having run.
     */
    public void updateEmotionPacketStatus(int emotionId, int status) {
        userEmotionDAO.updateFlag(UserSpaceData.getInstance().getCurUserId(), emotionId, status);
    }

    @Override
    public void readConfigSucceed(Context context, final EmotionXmlParser.EmotionPreview remoteEmotionPreview, File dirPath, EmotionDownloadService.SingleEmotionCookie cookie) {

        ImageLoader.with(this).load(remoteEmotionPreview.getLogoUrl()).placeholder(R.color.imageloader_thumbnail_placeholder)
                .error(R.color.imageloader_thumbnail_placeholder).into(emotionLogo);

        emotionName.setText(remoteEmotionPreview.getCategoryName());
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("emotionDesc:" + remoteEmotionPreview.getDescription());
        }
        emotionDesc.setText(remoteEmotionPreview.getDescription());

        emotionDownloadLayout.setVisibility(View.VISIBLE);
        // The compressed size is in bytes and is shown in megabytes; for example 2621440 becomes
        // 2.5 after two divisions by 1024 and is printed as 2.50M.
        double zipSize = Math.round(remoteEmotionPreview.getCompressionUrlSize() * 100.0) / 100.0;
        double emotionPackSize = zipSize / 1024 / 1024;
        emotionSize.setText(new DecimalFormat("##0.00").format(emotionPackSize) + "M");

        String copyright = remoteEmotionPreview.getCopyright() == null ? getResources().getString(
                R.string.str_emotion_copyright_diascoerybay) : remoteEmotionPreview.getCopyright();
        emotionCopyright.setText(String.format(getResources().getString(R.string.str_emotion_copyright), copyright));

        List<String> bitmapBuffers = new ArrayList<>();
        bitmapBuffers.add(remoteEmotionPreview.getEmotionPreviewUrl());

        List<EmotionXmlParser.Emotion> emotionPreviews = remoteEmotionPreview.getEmotions();
        // The grid receives the same emotion list directly and through its adapter.
        emotionDemoFacegridview.setList(emotionPreviews);
        EmotionDetailGridViewAdapter adapter = new EmotionDetailGridViewAdapter(this, emotionPreviews);
        emotionDemoFacegridview.setAdapter(adapter);
        // Clears the disallow-intercept request on the grid's grandparent, letting that ancestor
        // intercept touch events again.
        emotionDemoFacegridview.getParent().getParent().requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void readConfigFailed() {
        // Failure without detail is always shown as a network exception.
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    @Override
    public void readConfigFailed(String errMsg) {
        // Error text containing NETWORK_UNAVAILABLE shows the network message; any other text
        // shows the upload-failed message.
        if (errMsg.contains("NETWORK_UNAVAILABLE")) {
            ResourceUtil.showMsg(R.string.network_disconnect_exception);
        } else {
            ResourceUtil.showMsg(R.string.file_upload_failed);
        }
    }

    @Override
    public void downloadEmotionPacketSuccess(EmotionXmlParser.EmotionPreview emotionPreview) {
        ResourceUtil.setCompatBackground(emotionDownloadConfirm, R.drawable.btn_common_green_shape, R.drawable.ripple_green);

        emotionDownloadConfirm.setBackgroundDrawable(ResourceUtil.getBgDrawable(emotionDownloadConfirm.getBackground().getCurrent()));
        emotionDownloadConfirm.setText(R.string.str_emotion_uninstall);
        emotionDownloadConfirm.setTag(3);
        emotionStatus.setText(getResources().getString(R.string.str_emotion_using));
        emotionDownloadConfirm.setVisibility(View.VISIBLE);
        ResourceUtil.showMsg(R.string.str_emotion_already_downloading_complete);
        updateMessage(emotionPreview.getCompressionUrlSize(), emotionPreview.getCompressionUrlSize(), DOWNLOAD_SUCCESS);
        finish();
    }

    @Override
    public void downloadingEmotionPacket(int fileSize, int downloadSize) {
        updateMessage(fileSize, downloadSize, DOWNLOADING);
    }

    /**
     * Packs both sizes into a Message with the given code; calls made before showProgress has
     * created the handler are dropped.
     */
    private void updateMessage(int fileSize, int downloadSize, int what) {
        if (progressHandler == null) {
            return;
        }

        Message msg = new Message();
        Bundle data = new Bundle();
        data.putInt(FILE_SIZE, fileSize);
        data.putInt(DOWNLOAD_FILE_SIZE, downloadSize);

        msg.what = what;
        msg.setData(data);
        progressHandler.sendMessage(msg);
    }

    /**
     * Restores the progress of a download that was already running when the screen opened, using
     * sizes saved locally instead of a service callback, and hides the button without removing its
     * space.
     */
    private void showDownloading() {
        if (progressHandler == null) {
            return;
        }

        emotionDownloadConfirm.setVisibility(View.INVISIBLE);

        // Sizes are read from UserLocalSettings under a per-pack key, so emotion id 12 gives
        // emotions/12; the total and the downloaded amount come from two different getters on that
        // one key.
        String key = "emotions/" + String.valueOf(emotionPreview.getEmotionId());
        int wholeSize = UserLocalSettings.getInstance().getIntForKey(key);
        int downloadSize = UserLocalSettings.getInstance().getIntByKey(key);
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putInt(FILE_SIZE, wholeSize);
        data.putInt(DOWNLOAD_FILE_SIZE, downloadSize);

        msg.what = DOWNLOADING;
        msg.setData(data);
        progressHandler.sendMessage(msg);
    }

    @Override
    public void downloadEmotionPacketFailed() {
        // Failure is forwarded with zero sizes; the handler's failure branch does not read them.
        updateMessage(0, 0, DOWNLOAD_FAILD);
    }


}
