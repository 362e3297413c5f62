/*
 * Lets the user pick a chat background, either a custom image from the picker or a built-in one
 * that is downloaded if needed, then saves the choice and tells the server. A click is routed by
 * bgType. Built-in choices may first ask to drop the custom image, then are applied at once or
 * after a download. The download callbacks receive back the shared holder of views and apply the
 * result. Item states in ChatBackgroundManager and the saved type in SettingsPrefs are shared with
 * the rest of the settings screen.
 */
package com.talvotro.welove.settings.actions;

import android.Manifest;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.talvotro.welove.R;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.rxapi.background.model.BackgroundResult;
import com.talvotro.welove.rxapi.background.request.ChangeBgReq;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.settings.background.BackgroundImageHelper;
import com.talvotro.welove.settings.background.ChatBackgroundAdapter;
import com.talvotro.welove.settings.background.ChatBackgroundItem;
import com.talvotro.welove.settings.background.ChatBackgroundManager;
import com.talvotro.welove.settings.background.ChangeBgActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.tools.resdownloader.ResDownloader;
import com.talvotro.welove.tools.resdownloader.ResInfo;
import com.talvotro.welove.views.loading.CommonProgressBar;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChangeBackgroundHandler implements View.OnClickListener, ResDownloader.ResDownloaderListener {

    private ChatBackgroundAdapter adapter;
    private ChangeBgActivity activity;
    /**
     * Selects the click path: 0 opens the image picker, 1 saves a fixed type with no download, and
     * any other value is looked up as a background item id.
     */
    private int bgType;
    /**
     * Cover type this handler applies and sends to the server; fixed for bgType 0, otherwise read
     * from the item found by bgType.
     */
    private int coverType;
    /**
     * One holder instance is handed to every download as custom data, so the callbacks get these
     * views back.
     */
    private BackgroundViewHolder holder;
    private FragmentActivity hostActivity;
    /**
     * Disabled while a download runs and re-enabled on success or failure, so no second tap starts
     * another one.
     */
    private RelativeLayout layout;

    public ChangeBackgroundHandler(ChangeBgActivity activity, ChatBackgroundAdapter adapter, int bgType, RelativeLayout container, CommonProgressBar progressBar, ImageView defaultTipView, RelativeLayout layout) {
        this.activity = activity;
        this.adapter = adapter;
        this.bgType = bgType;
        this.layout = layout;

        if (bgType == 0) {
            coverType = 40001;
        } else {
            // A nonzero bgType needs a matching item here, since its background is read without a
            // null check.
            ChatBackgroundItem item = ChatBackgroundManager.getInstance().findById(bgType);
            coverType = item.getChatBackground().getCoverType();
        }

        this.holder = new BackgroundViewHolder();
        holder.imageView = defaultTipView;
        holder.container = container;
        holder.progressBar = progressBar;

        hostActivity = adapter.getActivity();
    }

    /**
     * Swaps the views inside the existing holder instead of making a new one, so a download
     * already started with this holder reports to the new views.
     */
    public void updateHolder(RelativeLayout container, CommonProgressBar progressBar, ImageView defaultTipView, RelativeLayout layout) {
        holder.imageView = defaultTipView;
        holder.container = container;
        holder.progressBar = progressBar;
    }

    @Override
    public void onClick(View v) {
        if (bgType == 0) {
            checkPermissionsAndPick();
        } else {
            // Tapping the background that is already saved does nothing.
            if (coverType != SettingsPrefs.getInstance().getChatBackgroundType()) {
                // Applying any built-in background deletes the custom image, so when one exists
                // the user confirms first and applyBackground runs from confirmListener.
                File file = BackgroundImageHelper.getBackgroundFile(hostActivity, 0); //0 - for custom cover type
                if (file.exists()) {
                    SimpleConfirmDialogFragment confirmDialogFragment = new SimpleConfirmDialogFragment();
                    confirmDialogFragment.setContext(ResourceUtil.getStr(R.string.chat_bg_clear_custom_tip));
                    confirmDialogFragment.setListener(confirmListener);
                    confirmDialogFragment.showDialog(hostActivity.getSupportFragmentManager());
                } else {
                    applyBackground();
                }
            }
        }
    }

    private void applyBackground() {
        // bgType 1 saves the fixed type 41027 directly, in the same order of steps as
        // applyCoverType.
        if (bgType == 1) {
            BackgroundImageHelper.deleteBackground(hostActivity, 0); //0 - for custom cover type
            // updateCoverTypeState acts on the type saved at call time, so this call marks the old
            // selection with state 1 and the one after the save marks the new one with state 2;
            // moving either across the save would mark the wrong item.
            updateCoverTypeState(1);
            SettingsPrefs.getInstance().setChatBackgroundType(41027);
            updateCoverTypeState(2);
            adapter.notifyDataSetChanged();
            requestChangeBg();
            hostActivity.finish();
        } else {
            if (ChatBackgroundManager.getInstance().isDownloaded(adapter.getActivity(), coverType)) {
                applyCoverType(coverType);
            } else {
                // Not yet on disk: download it, and resDownloadSuccess applies it.
                layout.setEnabled(false);
                ChatBackgroundItem item = ChatBackgroundManager.getInstance().getBackgrounds().get(coverType);
                ResInfo info = new ResInfo();
                // The file is named after the cover type, so cover type 7 is stored as 7.jpg in
                // the background directory.
                info.setLocalPath(BackgroundImageHelper.getBackgroundDir(hostActivity).getAbsolutePath() + File.separator + coverType + ".jpg");
                // Records the latest requested download in a static field, so an earlier download
                // that finishes later does not apply itself.
                ChangeBgActivity.lastload = coverType;
                // The res id carries the cover type as a decimal string, which every download
                // callback parses back with Integer.parseInt.
                info.setResId(String.valueOf(coverType));
                List<String> urls = new ArrayList<>();
                urls.add(item.getChatBackground().getCoverUrl());
                info.setUrls(urls);

                ResDownloader.DownloadOptions options = new ResDownloader.DownloadOptions();
                options.setNeedMd5Validation(false);
                options.setNeedSizeValidation(false);
                ResDownloader downloader = new ResDownloader();
                downloader.setListener(this);
                // The holder comes back as customData in each download callback.
                downloader.startDownload(info, options, holder);
            }
        }
    }

    /**
     * Cancel leaves the custom image and the current background as they are.
     */
    private SimpleConfirmDialogFragment.ConfirmListener confirmListener = new SimpleConfirmDialogFragment.ConfirmListener() {
        @Override
        public void onConfirm(Object data, int requestCode) {
            applyBackground();
        }

        @Override
        public void onCancel(Object data, int requestCode) {

        }
    };

    /**
     * Deletes the custom image, moves the states from the old item to the new one, refreshes the
     * list, notifies the server and closes the host screen.
     */
    private void applyCoverType(int type) {
        BackgroundImageHelper.deleteBackground(hostActivity, 0); //0 - for custom cover type
        updateCoverTypeState(1);
        SettingsPrefs.getInstance().setChatBackgroundType(type);
        updateCoverTypeState(2);
        adapter.notifyDataSetChanged();
        requestChangeBg();
        hostActivity.finish();
    }

    /**
     * Looks up the item by the currently saved type, not by this handler's coverType.
     */
    private void updateCoverTypeState(int state) {
        int coverType = SettingsPrefs.getInstance().getChatBackgroundType();

        ChatBackgroundItem item = ChatBackgroundManager.getInstance().getByKey(coverType);
        item.setState(state);
    }

    private void checkPermissionsAndPick() {
        // When either permission is missing, only the request with code 4 is made here; the picker
        // is not opened after a grant from this method.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        boolean hasPermission = PermissionManager.isAllPermissionGranted(activity, permissions);
        if (!hasPermission) {
            PermissionManager.checkPermissions(permissions, 4, activity);
        } else {
            openMatisse();
        }
    }

    /**
     * One image, with camera capture stored through the file provider authority, is returned to
     * the host activity under request code 400.
     */
    private void openMatisse() {
        Matisse.from(hostActivity)
                .choose(MimeType.ofImage(), false)
                .theme(R.style.Matisse_Welove) //custom style
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.talvotro.qqsweet.fileprovider", ResourceUtil.getStr(R.string.welove_album)))
                .maxSelectable(1)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .spanCount(4)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .setOnSelectedListener((items, paths) -> onSelected(items, paths))
                .originalEnable(true)
                .autoHideToolbarOnSingleTap(false)
                .maxOriginalSize(10)
                .showSingleMediaType(true)
                .mode(1)
                .showVideoFirst(false)
                .setOnCheckedListener(checked -> onChecked(checked))
                .forResult(400);
    }

    /**
     * Only logs; the picked image arrives through the forResult(400) result.
     */
    private static void onSelected(List items, List pathList) {
        Log.e("onSelected", "onSelected: pathList=" + pathList);
    }

    private static void onChecked(boolean isChecked) {
        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
    }

    /**
     * Shows the activity's loading state and sends this handler's coverType; both outcomes end
     * loading, and an error also shows a failure message.
     */
    private void requestChangeBg() {
        adapter.getChangeBgActivity().startLoading();

        ApiSubscriber callback = new ApiSubscriber<BackgroundResult>() {
            @Override
            public void onNext(BackgroundResult backgroundResult) {
                handleResult(backgroundResult);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                ResourceUtil.showMsg(R.string.change_chat_bg_failed);

                adapter.getChangeBgActivity().endLoading();
            }

            public void handleResult(BackgroundResult result) {
                adapter.getChangeBgActivity().endLoading();
            }
        };
        ChangeBgReq request = new ChangeBgReq(callback, activity);
        request.setCoverType(coverType);
        RequestExecutor.getInstance().submit(request);
    }

    @Override
    public void resDownloadSuccess(ResInfo resInfo, Object customData) {
        // The file is on disk, so the tip, progress bar and container are hidden.
        BackgroundViewHolder backgroundViewHolder = (BackgroundViewHolder) customData;
        backgroundViewHolder.imageView.setVisibility(View.GONE);
        backgroundViewHolder.progressBar.setVisibility(View.GONE);
        backgroundViewHolder.container.setVisibility(View.GONE);

        int resIndex = Integer.parseInt(resInfo.getResId());
        ChatBackgroundItem item = ChatBackgroundManager.getInstance().getBackgrounds().get(resIndex);
        item.setState(ChatBackgroundItem.STATE_DOWNLOADED);
        // Only the most recently requested cover type is applied; an older download just stays
        // marked downloaded.
        if (ChangeBgActivity.lastload == resIndex) {
            applyCoverType(resIndex);
        }
        layout.setEnabled(true);
    }

    @Override
    public void resDownloadFailed(ResInfo resInfo, int errCode, String errMsg, Object customData) {
        BackgroundViewHolder backgroundViewHolder = (BackgroundViewHolder) customData;
        // Shows the tip and container again with the progress bar hidden, so the item reads as not
        // downloaded.
        backgroundViewHolder.imageView.setVisibility(View.VISIBLE);
        backgroundViewHolder.progressBar.setVisibility(View.GONE);
        backgroundViewHolder.container.setVisibility(View.VISIBLE);

        StringBuilder log = new StringBuilder();
        log.append("error_code_");
        log.append(errCode);
        layout.setEnabled(true);
    }

    @Override
    public void resDownloadProgress(ResInfo resInfo, long cur, long total, Object customData) {
        BackgroundViewHolder backgroundViewHolder = (BackgroundViewHolder) customData;

        int cId = Integer.parseInt(resInfo.getResId());
        ChatBackgroundItem item = ChatBackgroundManager.getInstance().getBackgrounds().get(cId);
        // Every progress event sets state 3 on the item parsed from the res id.
        item.setState(3);

        backgroundViewHolder.imageView.setVisibility(View.GONE);
        backgroundViewHolder.progressBar.setVisibility(View.VISIBLE);
        backgroundViewHolder.container.setVisibility(View.VISIBLE);

        // cur is widened to float, so cur*100 cannot overflow a long: 512 of 2048 bytes gives 25.
        // Under Java's cast rules a total of 0 gives Integer.MAX_VALUE for nonzero cur and 0 when
        // cur is 0.
        int progress = (int)(cur * 100.0f / total);
        backgroundViewHolder.progressBar.setProgress(progress);
    }

    /**
     * The three views of one background item that the download callbacks show, hide or update.
     */
    public static class BackgroundViewHolder {
        public RelativeLayout container;
        public CommonProgressBar progressBar;
        public ImageView imageView;
    }
}
