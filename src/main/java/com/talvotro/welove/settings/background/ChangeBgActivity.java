/*
 * Shows a three-column grid of chat backgrounds and lets the user set a gallery photo as a custom
 * background. A picked image is compressed and copied over the cached background file. On a serial
 * background queue it is then wrapped in an upload model and handed to ChatBgUpLoadService, which
 * the activity both starts and binds. When the bound service reports a finished upload, a
 * ChangeBgReq sends the uploaded photo's id to the server. The reply updates the user's cover URL,
 * moves the in-use state to background type 40001 and closes the screen. A non-cancelable progress
 * dialog stays up from the copy until the server replies or a step fails.
 */
package com.talvotro.welove.settings.background;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.model.receive.album.Photo;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.rxapi.background.model.BackgroundResult;
import com.talvotro.welove.rxapi.background.request.ChangeBgReq;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.settings.actions.ChangeBackgroundHandler;
import com.talvotro.welove.timeline.upload.ImageUpload;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ImageCompressor;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChangeBgActivity extends ScreenLockBaseActivity {
    private String logTag = "ChangeBgActivity";

    public static final int BG_IMAGE_ARRAY_LENGTH = 27;

    public static int lastload = 0;

    public static final int CUSTOM_BG_THUMBNAIL = 91;
    public static final int REQUEST_CODE_CUSTOM_BG_PICK_IMAGE = 500;
    public static final int REQUEST_CODE_CHANGE_CUSTOM_BG = 502;
    /**
     * onActivityResult runs the same pick flow for request code 401 as for this code.
     */
    public static final int REQUEST_CODE_PICK_PHOTO = 400;

    public static final int REQUEST_CODE_UPLOAD_CHANGED_BG = 505;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.ab_bg_recyclerView)
    RecyclerView abBgRecyclerView;


    private SimpleProgressDialog loadingDialog;

    private ChatBackgroundAdapter adapter;
    private boolean isResumed;

    private ChatBgUpLoadService uploadService;
    /**
     * Attaches the upload listener only if the activity is resumed at connect time. Otherwise it
     * just logs, and no listener is attached for that binding.
     */
    private ServiceConnection uploadServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The listener was registered under logTag, so the same key removes it here before the
            // reference is dropped.
            if (uploadService != null) {
                uploadService.unregisterUploadListener(logTag);
                uploadService = null;
            }
        }


        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            try {
                if (isResumed) {
                    ChatBgUpLoadService.LocalBinder binder = (ChatBgUpLoadService.LocalBinder) service;
                    uploadService = binder.getService();

                    // The listener is keyed by logTag; registering again under the same key is
                    // what the disconnect path later undoes.
                    uploadService.registerUploadListener(logTag, new ChatBgUpLoadService.UploadListener() {
                        @Override
                        public void onUploadSucceed(String cid, long albumId, Photo photo) {
                            // After the image is stored remotely, this request asks the server to
                            // use the uploaded photo as the cover; its result arrives in onNext on
                            // this subscriber.
                            ChangeBgReq req = new ChangeBgReq(new ApiSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    handleResult((BackgroundResult) o);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On a failed request the dialog is closed and a message
                                    // shown, but the activity stays open so the user can pick
                                    // again.
                                    super.onError(e);
                                    endLoading();
                                    ResourceUtil.showMsg(R.string.change_chat_bg_failed);
                                }

                                public void handleResult(BackgroundResult result) {
                                    endLoading();
                                    //更新本地缓存
                                    UserSpaceData.getInstance().getCurUser().setCoverUrl(result.getCoverUrl());
                                    // Order matters: the item for the previously stored type must
                                    // be reset to downloaded before the preference is overwritten.
                                    // Otherwise the old type is lost and its item would stay
                                    // marked as in use next to the new one.
                                    ChatBackgroundManager.getInstance().getByKey(SettingsPrefs.getInstance().getChatBackgroundType()).setState(ChatBackgroundItem.STATE_DOWNLOADED);
                                    //切换的背景图片类型存入SettingPrefs
                                    SettingsPrefs.getInstance().setChatBackgroundType(40001);
                                    //查找此类背景
                                    ChatBackgroundManager.getInstance().getByKey(SettingsPrefs.getInstance().getChatBackgroundType()).setState(ChatBackgroundItem.STATE_USING);

                                    // The grid is refreshed with the new states before the screen
                                    // closes.
                                    adapter.notifyDataSetChanged();
                                    finish();
                                }

                            }, ChangeBgActivity.this);
                            // Uses the same type 40001 that the success handler writes into the
                            // preferences.
                            req.setCoverType(40001);
                            req.setPhotoId(photo.getPhotoId());
                            RequestExecutor.getInstance().submit(req);
                        }

                        @Override
                        public void onUploadFailed(String cid, long albumId, int currentRetryTimes) {
                            endLoading();
                            ResourceUtil.showMsg(R.string.change_chat_bg_failed);
                        }

                        @Override
                        public void onQueueChanged() {

                        }

                        @Override
                        public void onProgress(String localUuid, double percent) {

                        }
                    });
                } else {
                    WeloveLog.w("timeline feed upload service", "timelineFeedUploadService bound and connected, not running...");
                }
            } catch (Exception e) {
                Log.e(logTag, "", e);
            }
        }
    };


    /**
     * Handlers keyed by background type; setting a handler for a type that already has one
     * replaces it.
     */
    private HashMap<Integer,ChangeBackgroundHandler> listeners = new HashMap<>();

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only request code 4 is handled here: if any permission was denied, a dialog lists the
        // missing ones. Other codes go to the base class.
        if (requestCode == 4) {
            if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
                PermissionManager.showMissingPermissionDialog(permissions, this);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs on the serial worker in the pick flow. It compresses the original image again and
     * builds an ImageUpload with a fresh unique id as cid, album id 0 and an empty album name. The
     * original path is kept in the note. Returns null when the compressor produced no file at the
     * returned path.
     */
    public ImageUpload beforeUploadPhoto(String imagePath, int pos) {

        String localName = UniqueIdGenerator.getInstance().newId();


        ImageCompressor compressor = ImageCompressor.getInstance(getApplicationContext());

        File ImageFile = new File(imagePath);

        Uri imageUri = UriUtil.getUriForFile(this, ImageFile);

        // The limits 1280, 1920 and 500 are passed straight to the compressor; the cached local
        // copy in onActivityResult uses 400 as its last argument instead.
        String compressedFilePath = compressor.compressImage(imageUri.toString(), 1280, 1920, 500);

        File compressedFile = new File(compressedFilePath);
        if (compressedFile.exists()) {
            //封装数据类
            ImageUpload imageUpload = new ImageUpload();
            imageUpload.setCid(localName);
            imageUpload.setAlbumId(0L);
            imageUpload.setAlbumName("");
            imageUpload.setImagePath(compressedFilePath);
            imageUpload.setNote(imagePath);
            // The pick flow passes -1 here.
            imageUpload.setPos(pos);
            imageUpload.setRetryTimes(0);
            return imageUpload;
        } else {
            return null;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_bg_fragment);
        // Views must be bound before initToolbar and initRecyclerView, which both use the bound
        // fields.
        ButterKnife.bind(this);//绑定控件

        initToolbar();
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read by the service connection to decide whether to attach the upload listener.
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    private void initToolbar() {
        // Title and back handler are set only when the toolbar view was bound.
        if (toolbar != null) {
            tvTitle.setText(R.string.str_chat_bg);
            rlBack.setOnClickListener(view -> onBackClicked(view));
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * 初始化RecyclerView
     */

    private void initRecyclerView() {
        // Three columns, matching the fixed spanCount of 3 in GridSpacingDecoration.
        GridLayoutManager gridLayoutManager =new GridLayoutManager(this, 3);
        abBgRecyclerView.setLayoutManager(gridLayoutManager);
        abBgRecyclerView.addItemDecoration(new GridSpacingDecoration());//用于设置布局间隔
        // 从设置进入时聊天页可能还没打开过，背景列表要先载入
        if (ChatBackgroundManager.getInstance().getBackgrounds().isEmpty()) {
            ChatBackgroundManager.getInstance().loadBackgrounds();
        }
        // The adapter is created only after the background list has been loaded if it was empty.
        adapter = new ChatBackgroundAdapter(this);
        abBgRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picks from request codes 400 and 401 are handled alike, and only with RESULT_OK.
        if ((requestCode == REQUEST_CODE_PICK_PHOTO || requestCode == 401) && resultCode == Activity.RESULT_OK) {
            List<String> paths = com.zhihu.matisse.Matisse.obtainPathResult(data);
            String imagePath = null;
            if (paths != null) {
                // Only the first selected path is used.
                imagePath = paths.get(0);
            }
            ImageCompressor compressor = ImageCompressor.getInstance(getApplicationContext());
            // This compression produces the local copy shown as the background; the upload
            // compresses the original path separately later.
            String compressedFilePath = compressor.compressImage(UriUtil.getUriForFile(this, new File(imagePath)).toString(),
                    1280, 1920, 400);
            // If no cache file is available, the flow stops with a failure message and no upload
            // starts.
            File cachePhoto = BackgroundImageHelper.getBackgroundFile(getApplicationContext(), 0);
            if (cachePhoto != null) {
                if(cachePhoto.exists()) {
                    // The old cached background is removed before the new one is copied over it.
                    cachePhoto.delete();
                }

                if(DiskUtil.copyFile(compressedFilePath, cachePhoto.getPath())) {
                    //切换到子线程
                    this.startLoading();
                    // Copied into a separate local for the anonymous task to capture.
                    String upLoadImagePath = imagePath;
                    // Work queued on the "default" serial queue: doAsync runs off the main thread,
                    // and its return value is passed to onCompletedOnMainThread.
                    AsyncSerialSchedulerManager.getInstance().execute("default", new SerialSchedulerTask() {
                        @Override
                        protected Object doAsync() {
                            return buildUploadModels();
                        }

                        @Override
                        protected void onCompletedOnMainThread(Object firstResult) {
                            startUploadService((ArrayList<ImageUpload>) firstResult);
                        }

                        protected ArrayList<ImageUpload> buildUploadModels() {
                            ArrayList<ImageUpload> imageUploads = new ArrayList<>(1);
                            ImageUpload imageUpload = beforeUploadPhoto(upLoadImagePath, -1);
                            imageUploads.clear();
                            imageUploads.add(imageUpload);

                            return imageUploads;
                        }

                        protected void startUploadService(ArrayList<ImageUpload> imageUploads) {
                            if (imageUploads != null) {
                                // Started so the service runs on its own, then bound with
                                // BIND_AUTO_CREATE so onServiceConnected can attach the upload
                                // listener. The list goes in the extra "IMAGE_UPLOAD_MODELS" with
                                // action "add".
                                Intent intent = new Intent(ChangeBgActivity.this, ChatBgUpLoadService.class);
                                intent.setAction("add");
                                intent.putExtra("IMAGE_UPLOAD_MODELS", imageUploads);
                                ChangeBgActivity.this.startService(intent);
                                bindService(intent, uploadServiceConnection, Context.BIND_AUTO_CREATE);

                            } else {
                                WeloveLog.e("crashed !!!");
                            }
                        }
                    });

                } else {
                    ResourceUtil.showMsg(R.string.change_chat_bg_failed);
                }
            } else {
                ResourceUtil.showMsg(R.string.change_chat_bg_failed);
            }
        }
    }

    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Finds the last row from the item count. With 28 items and 3 columns, remainder is 1, so
         * only position 27 counts. With 27 items, remainder is 0, so positions 24 to 26 count.
         * Returns false for any non-grid layout manager.
         */
        private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                int remainder = childCount % spanCount;
                if (remainder == 0) {
                    return pos >= childCount - spanCount;
                } else {
                    return pos >= childCount - remainder;
                }
            }
            return false;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // Must match the span count of 3 given to the GridLayoutManager, or the last-row test
            // marks the wrong items.
            final int spanCount = 3;
            int itemCount = parent.getAdapter().getItemCount();
            boolean isLastRow = isLastRow(parent, itemPosition, spanCount, itemCount);

            // Every cell gets a 12dp top gap; last-row cells also get a 12dp bottom gap so the
            // grid does not end flush with the list edge.
            if (isLastRow) {
                outRect.set(0, DensityUtil.dip2px(12f), 0, DensityUtil.dip2px(12f));
            } else {
                outRect.set(0, DensityUtil.dip2px(12f), 0, 0);
            }


        }
    }

    /**
     * loading动画
     * 控制loading动画显示及关闭
     */
    private void createLoadingDialog() {
        // Not cancelable, so the user cannot close it; only endLoading dismisses it.
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(ChangeBgActivity.this)
                .setMessage(ResourceUtil.getStr(R.string.modifying))
                .setCancelable(false)
                .build();
    }

    public void startLoading() {
        // Built lazily on first use and reused for later shows.
        if (loadingDialog == null) {
            createLoadingDialog();
        }

        loadingDialog.show();
    }

    public void endLoading() {
        // Does nothing if no dialog was ever created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void setListener(int type,ChangeBackgroundHandler handler) {
        listeners.put(type,handler);
    }

    public ChangeBackgroundHandler getListener(int type) {
        return listeners.get(type);
    }

}
