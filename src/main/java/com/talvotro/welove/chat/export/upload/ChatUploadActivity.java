/*
 * Drives a chat export and upload performed by ChatUploadService. Commands travel one way as
 * startService intents: a create action from onCreate, and pause, resume and cancel actions from
 * the buttons. Results come back through the UploadListener callbacks. Each onResume binds to the
 * service, and on connection the activity registers itself as the listener. onPause clears the
 * listener and unbinds, so callbacks arrive only while the screen is in front. Progress values go
 * through progressHandler to update the tip text and bar, and success swaps the layout to its
 * finished state.
 */
package com.talvotro.welove.chat.export.upload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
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
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.CommonProgressBar;

import java.io.File;

public class ChatUploadActivity extends ScreenLockBaseActivity implements ChatUploadService.UploadListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.progress_bar)
    CommonProgressBar progressBar;
    @BindView(R.id.ab_chat_export_upload_large_icon)
    ImageView abChatExportUploadLargeIcon;
    @BindView(R.id.ab_chat_upload_btn_pause)
    Button abChatUploadBtnPause;
    @BindView(R.id.ab_chat_upload_btn_cancel)
    Button abChatUploadBtnCancel;
    @BindView(R.id.ab_upload_progress_tip)
    TextView abUploadProgressTip;
    @BindView(R.id.ab_upload_progress_tip_1)
    TextView abUploadProgressTip1;

    /**
     * Set in onResume and cleared in onPause. onServiceConnected checks it so a connection that
     * lands after onPause does not attach the listener.
     */
    private boolean resumed;
    /**
     * Highest progress already sent to progressHandler. Equal or lower values are dropped in
     * onUploading.
     */
    private int lastProgress;
    private ChatUploadService uploadService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ab_chat_export_upload_layout);

        ButterKnife.bind(this);
        setupToolbar();

        abUploadProgressTip1.setVisibility(View.GONE);

        abChatUploadBtnPause = findViewById(R.id.ab_chat_upload_btn_pause);
        Drawable normal = abChatUploadBtnPause.getBackground().getCurrent();
        abChatUploadBtnPause.setBackgroundDrawable(ResourceUtil.getBgDrawable(normal));
        abChatUploadBtnPause.setOnClickListener(new View.OnClickListener() {

            // Toggle state kept in the listener itself. It starts at false on each onCreate and
            // flips only when a click gets past the guard below.
            boolean paused = false;

            @Override
            public void onClick(View v) {
                // Clicks do nothing while no service is bound, for example between onPause and the
                // next connection, or when the service does not report running.
                if(uploadService == null || !uploadService.isRunning()){
                    return;
                }

                if(!paused){ //当前是运行中，点击后变成暂停
                    paused = true;
                    Intent intent = new Intent(ChatUploadActivity.this,ChatUploadService.class);
                    intent.setAction(" com.talvotro.welove.chat.export.upload,ChatUploadService.pause");
                    startService(intent);

                    // The label then shows the action the next click will send.
                    abChatUploadBtnPause.setText(ResourceUtil.getStr(R.string.str_resume));
                }else{ //当前是暂停状态，点击后变成运行
                    paused = false;
                    Intent intent = new Intent(ChatUploadActivity.this,ChatUploadService.class);
                    intent.setAction(" com.talvotro.welove.chat.export.upload,ChatUploadService.resume");
                    startService(intent);

                    abChatUploadBtnPause.setText(ResourceUtil.getStr(R.string.str_pause));
                }
            }
        });
        abChatUploadBtnPause.setClickable(true);

        abChatUploadBtnCancel = findViewById(R.id.ab_chat_upload_btn_cancel);
        normal = abChatUploadBtnCancel.getBackground().getCurrent();
        abChatUploadBtnCancel.setBackgroundDrawable(ResourceUtil.getBgDrawable(normal));
        // No UI change happens here; the screen closes when the service calls onUploadCancel.
        abChatUploadBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatUploadActivity.this,ChatUploadService.class);
                intent.setAction(" com.talvotro.welove.chat.export.upload,ChatUploadService.cancel");
                startService(intent);
            }
        });

        abUploadProgressTip = findViewById(R.id.ab_upload_progress_tip);

        progressBar = findViewById(R.id.progress_bar);
        abUploadProgressTip.setText(R.string.ab_chat_exporting);

        // Starts the work; the binding made in onResume attaches this screen to the same service
        // afterwards.
        Intent intent = new Intent(ChatUploadActivity.this,ChatUploadService.class);
        intent.setAction(" com.talvotro.welove.chat.export.upload,ChatUploadService.create");
        startService(intent);

    }


    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        Intent intent = new Intent(this, ChatUploadService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running. Each bind is paired
        // with the unbind in onPause.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is detached before unbinding so the service stops calling into a paused
        // activity.
        if (uploadService != null) {
            uploadService.setUploadListener(null);
            uploadService = null;
        }

        unbindService(serviceConnection);
        resumed = false;
    }

    private void setupToolbar(){
        if(toolbar != null ) {
            tvTitle.setText(R.string.ab_chat_upload_title);

            rlBack.setOnClickListener(this::onBackClicked);
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (uploadService != null) {
                uploadService.setUploadListener(null);
                uploadService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Without this check, a connection completing after onPause would register a
                // listener that nothing later removes.
                if(resumed){
                    final ChatUploadService.LocalBinder binder = (ChatUploadService.LocalBinder) service;
                    uploadService  = binder.getService();

                    uploadService.setUploadListener(ChatUploadActivity.this);

                    // State 3 on connection shows the success view at once, without waiting for a
                    // callback.
                    if(uploadService.getUploadState() == 3){
                        showUploadSuccess();
                    }
                }

            }catch (Exception e){
                // Any failure while attaching is logged, and the prompt's confirm action closes
                // the screen.
                Log.e("ChatUploadActivity","",e);
                SimplePromptDialogFragment dialogFragment = new SimplePromptDialogFragment();
                dialogFragment.setContext(ResourceUtil.getStr(R.string.ab_chat_create_path_filed));
                dialogFragment.setListener(new SimplePromptDialogFragment.PromptListener() {
                    @Override
                    public void onConfirm(Object param, int index) {
                        ChatUploadActivity.this.finish();
                    }
                });
            }
        }
    };

    /**
     * Hides the bar and both buttons, swaps the large icon and reveals the second tip line, which
     * stays hidden from onCreate until now.
     */
    private void showUploadSuccess(){
        ImageView uploadImg = findViewById(R.id.ab_chat_export_upload_large_icon);
        uploadImg.setImageResource(R.drawable.ab_chat_export_success);

        progressBar.setVisibility(View.INVISIBLE);
        abChatUploadBtnPause.setVisibility(View.INVISIBLE);
        abChatUploadBtnCancel.setVisibility(View.INVISIBLE);
        abUploadProgressTip.setText(R.string.ab_chat_upload_success);
        abUploadProgressTip1.setText(R.string.ab_chat_upload_success_1);
        abUploadProgressTip1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onExportSuccess(File file) {
        abUploadProgressTip.setText(R.string.ab_chat_export_success);
    }

    @Override
    public void onExportFailed() {

    }

    @Override
    public void onUploadSuccess() {
        showUploadSuccess();
        abChatUploadBtnPause.setClickable(true);
    }

    @Override
    public void onUploadFailed() {

    }

    @Override
    public void onUploadCancel() {
        finish();
    }

    /**
     * Built in a field initializer on the thread that creates the activity, so handleMessage runs
     * there and can touch the views.
     */
    private Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int progress = msg.getData().getInt("progress");
            StringBuilder builder = new StringBuilder(ResourceUtil.getStr(R.string.ab_chat_uploading)).append(progress).append("%");

            abUploadProgressTip.setText(builder.toString());
            // The bar only moves forward, even if a lower value arrives later.
            if(progress > progressBar.getProgress()){
                progressBar.setProgress(progress);
            }
            return false;
        }
    });

    @Override
    public void onUploading(int progress) {

        // Messages from obtainMessage come from the shared pool, and the progress value rides in
        // the message's Bundle.
        Message handlerMsg = progressHandler.obtainMessage();
        if(handlerMsg == null){
            handlerMsg = new Message();
        }
        Bundle bundle = handlerMsg.getData();
        bundle.putInt("progress", progress);

        // Example: with lastProgress 30, a value of 40 is sent and stored, while 30 again is
        // dropped. Any value of 95 or more is never shown; it instead makes the pause button
        // unclickable. onUploadSuccess later sets it clickable again.
        if(progress < 95 && progress > lastProgress){
            progressHandler.sendMessage(handlerMsg);
            lastProgress = progress;
        }else if (progress >= 95){
            abChatUploadBtnPause.setClickable(false);
        }
    }
}
