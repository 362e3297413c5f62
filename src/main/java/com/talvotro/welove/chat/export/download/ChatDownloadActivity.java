/*
 * Shows the download of one chat record package and then the import result. onCreate asks the
 * server for the package's download URL, caches the parameters and starts ChatDownloadService with
 * a download action; the pause, resume and cancel buttons send further actions for the same
 * package id through startService. Between onResume and onPause the activity binds to the service
 * and registers itself as its DownloadCallback, so callbacks reach it only while it is in the
 * foreground. Progress callbacks go through progressHandler to update the bar and tip. Result
 * callbacks swap the controls for a result tip and icon through showResult, and most of them clear
 * the params cache.
 */
package com.talvotro.welove.chat.export.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.network.request.ChatRecordDownloadReq;
import com.talvotro.welove.chat.network.response.ChatDownloadUrlResult;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.resdownloader.ResInfo;
import com.talvotro.welove.views.loading.CommonProgressBar;

import java.util.ArrayList;

public class ChatDownloadActivity extends ScreenLockBaseActivity implements ChatDownloadService.DownloadCallback {
    /**
     * Intent extra keys; onCreate reads downloadId and SIZE as longs that default to 0 when
     * absent, and NAME and TIME as strings.
     */
    public final static String downloadId = "download_id";
    public final static String URL = "URL";
    public final static String SIZE = "size";
    public final static String NAME = "name";
    public final static String TIME = "time";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;

    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;

    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.progress_bar)
    CommonProgressBar progressBar;

    @BindView(R.id.ab_download_progress_tip)
    TextView abDownloadProgressTip;

    @BindView(R.id.ab_download_success_name_tip)
    TextView abDownloadSuccessNameTip;

    @BindView(R.id.ab_download_success_time_tip)
    TextView abDownloadSuccessTimeTip;

    @BindView(R.id.ab_chat_download_btn_pause)
    Button abChatDownloadBtnPause;

    @BindView(R.id.ab_chat_download_icon)
    ImageView abChatDownloadIcon;

    @BindView(R.id.ab_chat_download_btn_cancel)
    Button abChatDownloadBtnCancel;

    /**
     * Non-null only while bound and resumed; onServiceDisconnected and onPause both detach the
     * callback and clear it.
     */
    private ChatDownloadService downloadService;

    /**
     * True from onResume until onPause; onServiceConnected ignores the binder when false, because
     * a connection can arrive after the activity has already paused.
     */
    private boolean isResumed;

    /**
     * Chooses what the next click of the pause button sends: false sends pause, true sends resume;
     * onServiceConnected also sets it when the service already reports status 4.
     */
    private boolean paused = false;

    /**
     * Built when the activity is constructed, so messages run on that thread's looper and can
     * touch views; each message carries an int "progress" percent from resDownloadProgress.
     */
    private Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int percent = bundle.getInt("progress");

            // Once an import result has arrived, the tip holds that result and late progress
            // messages must not overwrite it; otherwise 37 shows as the downloading label followed
            // by "37%".
            if(!imported) abDownloadProgressTip.setText(ResourceUtil.getStr(R.string.ab_chat_downloading) + Integer.toString(percent) + "%");

            // The bar only moves forward: a message carrying 30 while the bar shows 45 is ignored.
            if (percent > progressBar.getProgress()) {
                progressBar.setProgress(percent);
            }
            // Returning false lets the Handler go on to its own handleMessage, which a plain
            // Handler leaves empty.
            return false;
        }
    });

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Detaching the callback first keeps the service from calling into this activity after
            // the connection is lost.
            if (null != downloadService) {
                downloadService.setCallback(null);
                downloadService = null;
            }

        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                if(isResumed) {
                    // The cast works only for the service's LocalBinder; any other binder throws,
                    // and the catch below handles it.
                    ChatDownloadService.LocalBinder binder = (ChatDownloadService.LocalBinder) iBinder;
                    downloadService = binder.getService();
                    downloadService.setCallback(ChatDownloadActivity.this);

                    // 4 is the service's paused state
                    if (ChatDownloadService.getStatus() == 4) {
                        // Matches the label and flag to a service that is already paused, so the
                        // next click resumes instead of pausing again.
                        if (null != abChatDownloadBtnPause) {
                            abChatDownloadBtnPause.setText(ResourceUtil.getStr(R.string.str_resume));
                        }
                        paused = true;
                    }
                }
            } catch (Exception e) {
                // A failure while attaching is logged, and the activity stays without a service
                // reference.
                Log.e("ChatDownloadActivity", "", e);
                SimplePromptDialogFragment fragment = new SimplePromptDialogFragment();
                fragment.setContext(ResourceUtil.getStr(R.string.ab_chat_create_path_filed));
                fragment.setListener(new SimplePromptDialogFragment.PromptListener() {
                    @Override
                    public void onConfirm(Object data, int tag) {
                        finish();
                    }
                });
            }
        }
    };

    /**
     * Set by importSuccess and importFailed so that progressHandler stops writing the tip;
     * onCreate starts it at false.
     */
    private boolean imported = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_chat_download_layout);
        ButterKnife.bind(this);
        setupToolbar();

        Intent intent = new Intent(this, ChatDownloadService.class);
        final Long packageId = getIntent().getLongExtra(downloadId, 0);
        final Long size = getIntent().getLongExtra(SIZE, 0);
        final String name = getIntent().getStringExtra(NAME);
        final String time = getIntent().getStringExtra(TIME);

        // Shared by the URL callback and the resume branch; it gains an entry only after the
        // server returns a non-empty URL, so a resume sent before that carries an empty list.
        final ArrayList<String> urls = new ArrayList<>(1);

        // The request runs asynchronously; the service starts only when onNext delivers a usable
        // URL.
        ChatRecordDownloadReq chatRecordDownloadReq = new ChatRecordDownloadReq(new ApiSubscriber() {
            @Override
            public void onNext(Object baseResult) {
                handleResult((ChatDownloadUrlResult) baseResult);
            }

            public void handleResult(ChatDownloadUrlResult result) {
                String url = result.getUrl();
                // An empty URL starts nothing and leaves the screen in its progress state.
                if(!WeloveStringUtil.isEmpty(url)) {
                    urls.add(url);

                    // The parameters are stored under the current user id before the service
                    // starts, so they exist while the download runs.
                    ChatDownloadParamsCache.getInstance().saveParams(UserSpaceData.getInstance().getCurUserId(),
                            name, time, packageId, url, size);

                    intent.putStringArrayListExtra("package_url", urls);
                    intent.putExtra("package_id", packageId);
                    intent.putExtra("package_size", size);

                    // The action string selects the command the service runs; pause, resume and
                    // cancel below use the same prefix with a different suffix.
                    intent.setAction(" com.talvotro.welove.chat.export.upload,ChatDownloadService.download");
                    intent.putExtra("fileName", name);

                    // startService delivers a command intent, separate from the binding that
                    // onResume makes for callbacks.
                    startService(intent);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, this);
        chatRecordDownloadReq.setId(packageId);
        RequestExecutor.getInstance().submit(chatRecordDownloadReq);

        abChatDownloadBtnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause sends only the package id; resume also sends the size and URL list again,
                // so the service gets the same parameters as the first download command.
                if (!paused) {
                    paused = true;
                    Intent intent = new Intent(ChatDownloadActivity.this, ChatDownloadService.class);
                    intent.putExtra("package_id", packageId);
                    intent.setAction(" com.talvotro.welove.chat.export.upload,ChatDownloadService.pause");
                    startService(intent);

                    abChatDownloadBtnPause.setText(ResourceUtil.getStr(R.string.str_resume));
                } else {
                    paused = false;

                    Intent intent = new Intent(ChatDownloadActivity.this, ChatDownloadService.class);
                    intent.putExtra("package_id", packageId);
                    intent.setAction(" com.talvotro.welove.chat.export.upload,ChatDownloadService.resume");
                    intent.putExtra("package_size", size);
                    intent.putStringArrayListExtra("package_url", urls);
                    startService(intent);

                    abChatDownloadBtnPause.setText(ResourceUtil.getStr(R.string.str_pause));
                }
            }
        });

        abChatDownloadBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes at once, without waiting for resDownloadCancel.
                Intent intent = new Intent(ChatDownloadActivity.this, ChatDownloadService.class);
                intent.setAction(" com.talvotro.welove.chat.export.upload,ChatDownloadService.cancel");
                intent.putExtra("package_id", packageId);
                startService(intent);
                finish();
            }
        });

        // Starting UI: the bar is shown and the name and time labels are filled but hidden until
        // importSuccess reveals them.
        progressBar.setVisibility(View.VISIBLE);
        abDownloadSuccessNameTip.setText(name);
        abDownloadSuccessNameTip.setVisibility(View.GONE);
        abDownloadSuccessTimeTip.setText(time);
        abDownloadSuccessTimeTip.setVisibility(View.GONE);
        imported = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before bindService so that onServiceConnected accepts the binder.
        isResumed = true;
        Intent intent = new Intent(ChatDownloadActivity.this, ChatDownloadService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; this binding is undone in
        // each onPause.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before unbinding so that no callback reaches the views while the activity is
        // paused.
        if (null != downloadService) {
            downloadService.setCallback(null);
            downloadService = null;
        }
        unbindService(serviceConnection);
        isResumed = false;
    }

    private void setupToolbar() {
        // The title and back handler are set only when the toolbar was bound.
        if (null != toolbar) {
            tvTitle.setText(R.string.ab_chat_download_title);
            rlBack.setOnClickListener(v -> onBackClicked(v));
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void resDownloadSuccess(ResInfo resInfo, Object arg) {
        // Unlike failure and cancel, success leaves the params cache in place.
        showResult(R.string.ab_chat_download_success, R.drawable.ab_chat_download_icon_large);
    }

    @Override
    public void resDownloadFailed(ResInfo resInfo, int i, String s, Object arg) {
        showResult(R.string.str_download_failed, R.drawable.ab_chat_download_icon_large);
        ChatDownloadParamsCache.getInstance().clearAll();
    }

    @Override
    public void resDownloadPause() {

    }

    @Override
    public void resDownloadProgress(ResInfo resInfo, long cur, long total, Object arg) {

        Message msg = progressHandler.obtainMessage();
        if (msg == null) {
            msg = new Message();
        }
        Bundle b = msg.getData();
        // A total of 0 sends nothing, which avoids dividing by zero; cur 512 of total 2048 gives
        // 512*100/2048 = 25.
        if(total != 0) {
            b.putInt("progress", (int) ((float) (cur) * 100 / (float) total));
            progressHandler.sendMessage(msg);
        }
    }

    @Override
    public void resDownloadCancel() {
        ChatDownloadParamsCache.getInstance().clearAll();
    }

    @Override
    public void importSuccess() {
        // Marks the import as done so progress stops writing the tip, then shows the result along
        // with the package name and time.
        imported = true;
        showResult(R.string.ab_chat_import_success, R.drawable.ab_chat_export_success);
        abDownloadSuccessNameTip.setVisibility(View.VISIBLE);
        abDownloadSuccessTimeTip.setVisibility(View.VISIBLE);
        ChatDownloadParamsCache.getInstance().clearAll();
    }

    @Override
    public void importFailed() {
        // Failure also sets imported, so a late progress message does not overwrite the failure
        // text.
        imported = true;
        showResult(R.string.ab_chat_import_failed, R.drawable.ab_chat_download_icon_large);
        ChatDownloadParamsCache.getInstance().clearAll();
    }

    @Override
    public void createPathFailed() {
        // Confirming the prompt finishes the activity.
        SimplePromptDialogFragment fragment = new SimplePromptDialogFragment();
        fragment.setContext(ResourceUtil.getStr(R.string.ab_chat_create_path_filed));
        fragment.setListener(new SimplePromptDialogFragment.PromptListener() {
            @Override
            public void onConfirm(Object data, int tag) {
                finish();
            }
        });
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * INVISIBLE hides the bar and both buttons but keeps their layout space, so the tip and icon
     * do not shift.
     */
    private void showResult(int tip, int icon) {
        progressBar.setVisibility(View.INVISIBLE);
        abChatDownloadBtnCancel.setVisibility(View.INVISIBLE);
        abChatDownloadBtnPause.setVisibility(View.INVISIBLE);
        abDownloadProgressTip.setText(ResourceUtil.getStr(tip));
        abChatDownloadIcon.setImageResource(icon);
    }
}
