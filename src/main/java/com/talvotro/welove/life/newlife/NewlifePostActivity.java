/*
 * Composes a post and hands it on for publishing once every photo has a server id. Photos live in
 * the photos list shared with the grid adapter. Picking adds CommentItems and starts one upload
 * per item; the upload callbacks move to the UI thread and update the item's status and the grid
 * cell registered for its key in progressViews. onNextClicked checks the title, text and upload
 * states, saves a draft and opens the group chooser, whose OK result clears the text draft and
 * returns the group. onCreate reads the draft back and restarts every photo upload that had not
 * finished.
 */
package com.talvotro.welove.life.newlife;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.life.newlife.adapter.NewLifePostFeedPhotoRVAdapter;
import com.talvotro.welove.life.newlife.callback.CommentItem;
import com.talvotro.welove.life.newlife.callback.CommentList2;
import com.talvotro.welove.life.newlife.callback.ProgressBinder;
import com.talvotro.welove.pair.EmoticonUtil;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.photoupload.PhotoUploadManager;
import com.talvotro.welove.photoupload.UploadConfig;
import com.talvotro.welove.photoupload.UploadListener;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.flexibleinputbar.adapter.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.welove.Constants;
import com.talvotro.welove.views.flexibleinputbar.welove.SimpleCommonUtils;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardNew;
import com.talvotro.welove.views.home.ChatEditText;
import com.talvotro.welove.views.imagePicker.PhotoChooserDialogFragment;
import com.talvotro.welove.views.imagePicker.model.PickData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes a new life (bbs) post: a title, the text and up to 12 photos.
 *
 * The screen is started by NewLifeActivity with the group list under INTENT_LIST and the
 * current tab under INTENT_POSITION, for POST_FEED_REQUEST_CODE. Every picked photo starts
 * uploading at once (business "life", or "lifeGIF" for gifs) and shows its progress in its grid
 * cell; a failed cell retries on tap. "Next" is allowed once every photo is uploaded: it opens
 * NewLifeChooseGroupActivity with "list", "title", "content", "photoIds" (the comma-separated
 * photo ids in grid order) and "isTell", which publishes the post. Its RESULT_OK (with the
 * chosen "group" position) is passed back to NewLifeActivity unchanged.
 *
 * Photos can be reordered by long-press dragging and deleted by dropping them on the delete bar.
 * Leaving with unsent content asks whether to keep a draft: the photos go to
 * UserLocalSettings.saveNewLifeDraft (cleared again by NewLifeChooseGroupActivity after a
 * successful publish), the title and text to this screen's own preferences.
 */
public class NewlifePostActivity extends ScreenLockBaseActivity {

    public static final String INTENT_LIST = "intent_list";
    public static final String INTENT_POSITION = "intent_position";
    public static final int POST_FEED_REQUEST_CODE = 1301;

    /**
     * Request codes for the group chooser, the photo preview and the permission prompt. They are
     * compared against the picker's codes in onActivityResult, so they must stay distinct from
     * them.
     */
    private static final int REQUEST_CODE_CHOOSE_GROUP = 1302;
    private static final int REQUEST_CODE_PREVIEW_PHOTO = 1303;
    private static final int REQUEST_CODE_PERMISSION = 1304;

    /**
     * Cap on real, non-null photos. It is applied as the picker's maximum and again while picked
     * paths are added.
     */
    public static final int MAX_PHOTO_COUNT = 12;
    /**
     * Applied to the trimmed title when Next is pressed.
     */
    public static final int MAX_TITLE_COUNT = 30;
    /**
     * The counter shows this value minus the text length, and Next refuses longer text.
     */
    public static final int MAX_CONTENT_COUNT = 5000;

    /**
     * Preferences file for the title and text drafts. Keys carry the user id, so each account
     * keeps its own draft.
     */
    private static final String DRAFT_PREFS = "newlife_post_draft";

    // Bound by NewlifePostActivity_ViewBinding.
    Toolbar toolbar;
    RelativeLayout toolbarLayout;
    RecyclerView rvPostImage;
    ImageView ivLongPressGuide;
    RelativeLayout rlLongPressGuide;
    ChatEditText feedContent;
    TextView tvFeedTextCount;
    CardView feedTextCardview;
    ImageView ivDeletePhoto;
    TextView tvDeletePhoto;
    RelativeLayout rlDeletePhoto;
    XhsEmoticonsKeyBoardNew ekBar;
    ChatEditText feedTitle;
    View viewLine;
    TextView tvBeforePost;
    ImageView ivBack;
    RelativeLayout rlBack;
    TextView tvTitle;
    TextView tvRight;

    private LifeTabListResult tabListResult;
    private int tabPosition;

    /**
     * Shared with the adapter. A null entry stands for the add cell, so counting goes through
     * realPhotoCount, and drag and delete skip nulls.
     */
    private final ArrayList<CommentItem> photos = new ArrayList<>();
    private NewLifePostFeedPhotoRVAdapter photoAdapter;
    private ItemTouchHelper itemTouchHelper;

    /** Upload key -> the grid cell currently showing that upload. */
    private final Map<String, UpLoadImageView> progressViews = new HashMap<>();
    /**
     * Built on the first upload and then reused by every upload manager.
     */
    private UploadConfig uploadConfig;
    /**
     * Set in onDestroy so that late upload callbacks stop notifying the adapter.
     */
    private boolean destroyed;

    /**
     * Whether the dragged photo is over the delete bar. onChildDraw updates it, and clearView
     * reads and resets it to decide deletion.
     */
    private boolean dragOverDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newlife_post);
        // Binding must come before the init methods, which all use the bound views.
        ButterKnife.bind(this);

        Serializable list = getIntent().getSerializableExtra(INTENT_LIST);
        if (list instanceof LifeTabListResult) {
            tabListResult = (LifeTabListResult) list;
        }
        // Defaults to 0. It is the group sent back when the chooser's result carries none.
        tabPosition = getIntent().getIntExtra(INTENT_POSITION, 0);

        initToolbar();
        initEditors();
        initPhotoGrid();
        initEmojiKeyboard();
        // The draft is restored last, because it needs the editors, the photo adapter and the
        // upload code to be ready.
        restoreDraft();
    }

    private void initToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        tvTitle.setText("发帖");
        tvRight.setText("下一步");
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });
    }

    private void initEditors() {
        // The title's action key moves on to the next field; the content gets no action.
        feedTitle.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        feedContent.setImeOptions(EditorInfo.IME_ACTION_NONE);
        // The counter starts at the full allowance, and the watcher keeps it in step from then on,
        // including when restoreDraft sets text.
        tvFeedTextCount.setText(String.valueOf(MAX_CONTENT_COUNT));
        feedContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining characters; negative and red past the limit.
                int left = MAX_CONTENT_COUNT - s.length();
                // Example: 5003 characters give -3, shown in red.
                tvFeedTextCount.setTextColor(left < 0 ? Color.RED
                        : ResourceUtil.getColor(R.color.ab_common_text_left_count_color));
                tvFeedTextCount.setText(String.valueOf(left));
            }
        });
        // The emoticon panel writes into whichever editor has the focus.
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && ekBar != null) {
                    ekBar.setEdit((ChatEditText) v);
                }
            }
        };
        feedTitle.setOnFocusChangeListener(focusListener);
        feedContent.setOnFocusChangeListener(focusListener);
    }

    /** Click target of the long-press guide (wired by the view binding). */
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_long_press_guide) {
            hideLongPressGuide();
        }
    }

    private void hideLongPressGuide() {
        if (rlLongPressGuide != null) {
            rlLongPressGuide.setVisibility(View.GONE);
        }
        // The guide flag is cleared for good, whether the user tapped the guide or started a drag.
        // addPickedPaths then never shows the guide again.
        UserLocalSettings.getInstance().setTimelineLongPressGuide(false);
    }

    // ------------------------------------------------------------------ photo grid

    private void initPhotoGrid() {
        photoAdapter = new NewLifePostFeedPhotoRVAdapter();
        // The adapter reports which cell now shows which upload key, and the progress callbacks
        // find the cell by that key.
        photoAdapter.setProgressBinder(new ProgressBinder() {
            @Override
            public void bindProgress(String cid, UpLoadImageView imageView) {
                if (cid == null) {
                    return;
                }
                // A recycled cell may still be registered for another upload.
                java.util.Iterator<Map.Entry<String, UpLoadImageView>> it = progressViews.entrySet().iterator();
                while (it.hasNext()) {
                    if (it.next().getValue() == imageView) {
                        it.remove();
                    }
                }
                // After the loop, each key maps to one cell and each cell to one key. Binding the
                // same key again replaces its cell.
                progressViews.put(cid, imageView);
            }
        });
        photoAdapter.setClickListener(new NewLifePostFeedPhotoRVAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View view, ArrayList<CommentItem> imageUrls, int action, int index) {
                // Action 0 opens the picker; any other action refers to the photo at index.
                if (action == 0) {
                    pickPhotos();
                    return;
                }
                CommentItem item = imageUrls.get(index);
                // Tapping a failed photo uploads it again instead of opening the preview.
                if (item != null && item.getUploadStatus() == CommentItem.UPLOAD_STATUS_FAILED) {
                    startUpload(item);
                    return;
                }
                Intent intent = new Intent(NewlifePostActivity.this, NewLifeEditSelectedImageActivity.class);
                // The preview gets only real photos, and the position is recomputed in that
                // filtered list, falling back to 0 when the item is not found.
                ArrayList<CommentItem> valid = photoAdapter.filterValidPhotos(imageUrls);
                intent.putExtra("selected_photo_path", valid);
                intent.putExtra("position", Math.max(0, valid.indexOf(item)));
                startActivityForResult(intent, REQUEST_CODE_PREVIEW_PHOTO);
            }
        });
        photoAdapter.setPhotos(photos);

        rvPostImage.setLayoutManager(new GridLayoutManager(this, 4));
        final int spacing = DensityUtil.dip2px(8);
        rvPostImage.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                // 8 dp to the left of and below every cell, the same for all columns.
                outRect.set(spacing, 0, 0, spacing);
            }
        });
        rvPostImage.setAdapter(photoAdapter);

        itemTouchHelper = new ItemTouchHelper(new PhotoDragCallback());
        itemTouchHelper.attachToRecyclerView(rvPostImage);
        rlDeletePhoto.setVisibility(View.GONE);
    }

    /** Long-press drag: reorders photos, and deletes the one dropped on the delete bar. */
    private class PhotoDragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only real photos get drag flags. The null add cell and stale positions get 0, so
            // they cannot be picked up.
            int pos = viewHolder.getAdapterPosition();
            if (pos < 0 || pos >= photos.size() || photos.get(pos) == null) {
                return 0; // the add button stays where it is
            }
            int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(drag, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();
            // A move onto the add cell, or to a stale position, is refused, so the add cell keeps
            // its place.
            if (from < 0 || to < 0 || to >= photos.size() || photos.get(to) == null) {
                return false;
            }
            // The adapter's moveItem does the reordering. onNextClicked and saveDraft later walk
            // photos in list order.
            photoAdapter.moveItem(from, to);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // When a drag starts, the emoticon panel closes, the guide is dismissed, the hover
            // state resets and the delete bar appears.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                ekBar.reset();
                hideLongPressGuide();
                dragOverDelete = false;
                setDeleteHover(false);
                rlDeletePhoto.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(NewlifePostActivity.this, R.anim.item_scale_to_large);
                viewHolder.itemView.startAnimation(animation);
                // The grid is raised, then the bar, so the dragged cell draws over the editors and
                // the bar stays above the grid.
                rvPostImage.bringToFront();
                rlDeletePhoto.bringToFront();
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            // Hover is tracked only while the finger is down; the settle animation after release
            // does not change it.
            if (actionState != ItemTouchHelper.ACTION_STATE_DRAG || !isCurrentlyActive) {
                return;
            }
            int[] item = new int[2];
            viewHolder.itemView.getLocationOnScreen(item);
            int[] bar = new int[2];
            rlDeletePhoto.getLocationOnScreen(bar);
            // Bottom edge of the cell at this drag offset. The screen position already includes
            // the translation, so translation is taken out and dY added. Example: on-screen top
            // 940, translation 40, dY 40 and height 200 give 1140, which is over a bar whose top
            // is at 1100.
            int itemBottom = item[1] + (int) dY - (int) viewHolder.itemView.getTranslationY()
                    + viewHolder.itemView.getHeight();
            boolean over = itemBottom >= bar[1];
            // The bar is restyled only when the hover state flips, not on every frame.
            if (over != dragOverDelete) {
                dragOverDelete = over;
                setDeleteHover(over);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Stops the enlarge animation, hides the bar and puts the text card back in front of
            // the grid.
            viewHolder.itemView.clearAnimation();
            rlDeletePhoto.setVisibility(View.GONE);
            feedTextCardview.bringToFront();
            // On release, the photo is deleted only if the last hover state was over the bar. The
            // flag is reset first so that the next drag starts clean.
            if (dragOverDelete) {
                dragOverDelete = false;
                int pos = viewHolder.getAdapterPosition();
                if (pos >= 0 && pos < photos.size() && photos.get(pos) != null) {
                    removePhoto(photos.get(pos));
                }
            }
        }
    }

    private void setDeleteHover(boolean hovered) {
        if (hovered) {
            tvDeletePhoto.setText("松开即可删除");
            ivDeletePhoto.setImageResource(R.drawable.ic_delete_open);
            rlDeletePhoto.setBackgroundResource(R.color.delete_pink_dark);
        } else {
            tvDeletePhoto.setText("拖动到此处删除");
            ivDeletePhoto.setImageResource(R.drawable.ic_delete_normal);
            rlDeletePhoto.setBackgroundResource(R.color.delete_pink_light);
        }
    }

    private int realPhotoCount() {
        int n = 0;
        for (CommentItem item : photos) {
            if (item != null) {
                n++;
            }
        }
        return n;
    }

    private void pickPhotos() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Without all three permissions, the system prompt is shown. onRequestPermissionsResult
        // calls this method again once they are granted.
        if (!PermissionManager.isAllPermissionGranted(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
            return;
        }
        // The picker may add only the free slots: 9 photos held gives 3, and at 12 nothing opens.
        int left = MAX_PHOTO_COUNT - realPhotoCount();
        if (left <= 0) {
            return;
        }
        ekBar.reset();
        // Set on ScreenLockManager before the chooser is shown.
        ScreenLockManager.getInstance().setSkipLock(true);
        PickData pickData = new PickData();
        pickData.setPickMode(PickData.PICK_MODE_MULTI);
        pickData.setCrop(false);
        pickData.setMaxCount(left);
        pickData.setSinglePick(false);
        pickData.setSpanCount(4);
        pickData.setSourceType(1);
        PhotoChooserDialogFragment chooser = new PhotoChooserDialogFragment();
        chooser.setPickData(pickData);
        chooser.show(getSupportFragmentManager(), "NewlifePostActivity");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // If permission is denied, nothing more happens.
            if (PermissionManager.isPermissionsGrant(this, permissions, grantResults)) {
                pickPhotos();
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void addPickedPaths(List<?> picked) {
        if (picked == null) {
            return;
        }
        // One null entry is removed before appending, so the new photos follow the real ones. The
        // adapter then receives the list again.
        photos.remove(null);
        for (Object o : picked) {
            // Null entries, and entries past the 12-photo cap, are skipped one by one. Empty paths
            // are skipped below.
            if (o == null || realPhotoCount() >= MAX_PHOTO_COUNT) {
                continue;
            }
            String path = o.toString();
            if (path.length() == 0) {
                continue;
            }
            // Each photo gets a new id from UniqueIdGenerator when its item is built.
            CommentItem item = new CommentItem(path, UniqueIdGenerator.getInstance().newId());
            photos.add(item);
            startUpload(item);
        }
        photoAdapter.setPhotos(photos);
        // The guide appears once there are at least two photos to reorder, and only while its flag
        // is still set.
        if (realPhotoCount() > 1 && UserLocalSettings.getInstance().isTimelineLongPressGuide()) {
            rlLongPressGuide.setVisibility(View.VISIBLE);
        }
    }

    private void removePhoto(CommentItem item) {
        int index = photos.indexOf(item);
        if (index >= 0) {
            // Unregisters the cell so that later progress for this key cannot reach a reused cell.
            progressViews.remove(item.getUploadKey());
            photoAdapter.removePhoto(index);
        }
    }

    // ------------------------------------------------------------------ uploads

    private void startUpload(final CommentItem item) {
        if (uploadConfig == null) {
            uploadConfig = new UploadConfig.Builder().withConnectTimeout(10).withResponseTimeout(60).build();
        }
        // Status goes to uploading before the request, which also covers retries from the failed
        // state, and the cell is redrawn at once.
        item.setUploadStatus(CommentItem.UPLOAD_STATUS_UPLOADING);
        notifyPhotoChanged(item);
        final String path = item.getPath();
        // A gif is detected by its extension, case-insensitively. Gifs also pass their path as the
        // fourth argument and use the lifeGIF business.
        boolean isGif = path.toLowerCase().endsWith(".gif");
        // One manager per upload: the user tag is manager state and must not be shared.
        PhotoUploadManager uploader = new PhotoUploadManager(uploadConfig);
        uploader.setUserTag(item.getUploadKey());
        uploader.uploadPhotoWithToken(0L, item.getUploadKey(), path, isGif ? path : null, 1, 0,
                isGif ? "lifeGIF" : "life", new UploadListener() {
                    @Override
                    public void progress(String key, final double percent, Object userTag) {
                        // Every item and view change from these callbacks is posted to the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UpLoadImageView view = progressViews.get(item.getUploadKey());
                                // Progress is drawn only while the item is still uploading, so a
                                // late event cannot overwrite a finished or failed cell. Example:
                                // percent 0.425 is drawn as 43.
                                if (view != null && item.getUploadStatus() == CommentItem.UPLOAD_STATUS_UPLOADING) {
                                    view.setInProgress(true);
                                    view.setProgress((int) Math.round(percent * 100));
                                }
                            }
                        });
                    }

                    @Override
                    public void uploadSucceed(String key, final long photoId, int width, int height, String tinyUrl,
                                              String mainUrl, String largeUrl, String hugeUrl, String orignalUrl,
                                              Object userTag) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This photo id is what onNextClicked joins into photoIds.
                                item.setPhotoId(photoId);
                                item.setUploadStatus(CommentItem.UPLOAD_STATUS_DONE);
                                notifyPhotoChanged(item);
                            }
                        });
                    }

                    @Override
                    public void uploadFailed(String msg, Object userTag) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed item blocks Next, and tapping its cell starts the
                                // upload again.
                                item.setUploadStatus(CommentItem.UPLOAD_STATUS_FAILED);
                                notifyPhotoChanged(item);
                            }
                        });
                    }
                });
    }

    private void notifyPhotoChanged(CommentItem item) {
        // Ignored after onDestroy. The item is found by list lookup, and items already removed are
        // skipped.
        if (destroyed || photoAdapter == null) {
            return;
        }
        int index = photos.indexOf(item);
        if (index >= 0) {
            photoAdapter.notifyItemChanged(index);
        }
    }

    // ------------------------------------------------------------------ publish

    private void onNextClicked() {
        // The title is trimmed before it is checked and sent. The text is sent as typed; only its
        // trimmed form is tested for emptiness.
        String title = feedTitle.getText().toString().trim();
        String content = feedContent.getText().toString();
        if (title.length() == 0) {
            ResourceUtil.showMsg("请输入标题");
            return;
        }
        if (title.length() > MAX_TITLE_COUNT) {
            ResourceUtil.showMsg("标题不能超过" + MAX_TITLE_COUNT + "个字");
            return;
        }
        // Empty text is accepted when at least one photo is attached.
        if (content.trim().length() == 0 && realPhotoCount() == 0) {
            ResourceUtil.showMsg("请输入内容");
            return;
        }
        if (content.length() > MAX_CONTENT_COUNT) {
            ResourceUtil.showMsg("内容不能超过" + MAX_CONTENT_COUNT + "个字");
            return;
        }
        // Builds photoIds in list order: ids 11, 12 and 13 give "11,12,13". Any photo still
        // uploading or failed stops the whole step with a message.
        StringBuilder ids = new StringBuilder();
        for (CommentItem item : photos) {
            if (item == null) {
                continue;
            }
            if (item.getUploadStatus() == CommentItem.UPLOAD_STATUS_UPLOADING) {
                ResourceUtil.showMsg("图片正在上传，请稍候");
                return;
            }
            if (item.getUploadStatus() == CommentItem.UPLOAD_STATUS_FAILED) {
                ResourceUtil.showMsg("有图片上传失败，点击图片重试或删除");
                return;
            }
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(item.getPhotoId());
        }
        ekBar.reset();
        // The draft is saved before leaving, so the post is kept if the chooser is left without
        // publishing.
        saveDraft();
        Intent intent = new Intent(this, NewLifeChooseGroupActivity.class);
        intent.putExtra("list", tabListResult);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("photoIds", ids.toString());
        // The tell checkbox is looked up here, not bound.
        intent.putExtra("isTell", ((CheckBox) findViewById(R.id.cb_tell)).isChecked());
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_GROUP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results may arrive under either request code. The chosen paths are read from
        // intent_img_list_select.
        if (requestCode == PhotoChooserDialogFragment.REQUEST_CODE_PICK || requestCode == 401) {
            if (resultCode == RESULT_OK && data != null) {
                Object picked = data.getSerializableExtra("intent_img_list_select");
                if (picked instanceof List) {
                    addPickedPaths((List<?>) picked);
                }
            }
        } else if (requestCode == REQUEST_CODE_PREVIEW_PHOTO) {
            if (resultCode == RESULT_OK && data != null) {
                Object deleted = data.getSerializableExtra("deleteList");
                if (deleted instanceof List) {
                    for (Object o : (List<?>) deleted) {
                        if (o instanceof CommentItem) {
                            // Each CommentItem the preview reports is located with the adapter's
                            // indexOfPhoto and removed; items not found are skipped.
                            int index = photoAdapter.indexOfPhoto((CommentItem) o);
                            if (index >= 0 && photos.get(index) != null) {
                                removePhoto(photos.get(index));
                            }
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_GROUP) {
            if (resultCode == RESULT_OK) {
                // Published: the draft is gone (NewLifeChooseGroupActivity cleared the photos).
                clearTextDraft();
                Intent result = new Intent();
                // The chooser's group position is passed on. Without data, the starting tab
                // position is returned.
                int group = data != null ? data.getIntExtra("group", tabPosition) : tabPosition;
                result.putExtra("group", group);
                setResult(RESULT_OK, result);
                finish();
            }
        }
    }

    // ------------------------------------------------------------------ drafts

    private SharedPreferences draftPrefs() {
        return getSharedPreferences(DRAFT_PREFS, Context.MODE_PRIVATE);
    }

    private String draftKey(String name) {
        // Example: the name title for user 42 gives the key title_42.
        return name + "_" + UserSpaceData.getInstance().getCurUserId();
    }

    private void saveDraft() {
        draftPrefs().edit()
                .putString(draftKey("title"), feedTitle.getText().toString())
                .putString(draftKey("content"), feedContent.getText().toString())
                .apply();
        // Only real photos go into the photo draft, with the status and id each one holds.
        ArrayList<CommentItem> copy = new ArrayList<>();
        for (CommentItem item : photos) {
            if (item != null) {
                copy.add(item);
            }
        }
        UserLocalSettings.getInstance().saveNewLifeDraft(copy);
    }

    private void clearTextDraft() {
        draftPrefs().edit().remove(draftKey("title")).remove(draftKey("content")).apply();
    }

    /**
     * Clears both parts of the draft: the text in this screen's preferences and the photos in
     * UserLocalSettings.
     */
    private void clearDraft() {
        clearTextDraft();
        UserLocalSettings.getInstance().clearNewLifeDraft();
    }

    private void restoreDraft() {
        // Empty strings when no draft exists. setText also updates the counter through the watcher
        // set up earlier.
        feedTitle.setText(draftPrefs().getString(draftKey("title"), ""));
        feedContent.setText(draftPrefs().getString(draftKey("content"), ""));
        Object draft = UserLocalSettings.getInstance().getNewLifeDraft();
        // The photo draft is used only when it is a CommentList2 with a non-null list.
        if (draft instanceof CommentList2 && ((CommentList2) draft).getComments() != null) {
            photos.remove(null);
            for (CommentItem item : ((CommentList2) draft).getComments()) {
                // Entries without a path are skipped, since an upload needs one.
                if (item == null || item.getPath() == null) {
                    continue;
                }
                photos.add(item);
                // Uploads of the last visit may not have finished: send those again.
                if (item.getUploadStatus() != CommentItem.UPLOAD_STATUS_DONE) {
                    startUpload(item);
                }
            }
            photoAdapter.setPhotos(photos);
        }
    }

    private boolean hasContent() {
        // A title or text made only of whitespace counts as empty.
        return feedTitle.getText().toString().trim().length() > 0
                || feedContent.getText().toString().trim().length() > 0
                || realPhotoCount() > 0;
    }

    @Override
    public void onBackPressed() {
        // With nothing to keep, the draft is cleared without asking.
        if (!hasContent()) {
            clearDraft();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        SimpleConfirmDialogFragment dialog = new SimpleConfirmDialogFragment();
        dialog.setContext("是否保留草稿？");
        dialog.setOkText("保留");
        dialog.setCancelText("不保留");
        dialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object data, int position) {
                // Keep saves and leaves; discard clears and leaves. Both report RESULT_CANCELED.
                saveDraft();
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onCancel(Object data, int position) {
                clearDraft();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Drops the cell references so that late upload callbacks find no view to update.
        progressViews.clear();
        super.onDestroy();
    }

    // ------------------------------------------------------------------ emoticons

    private final EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            // Emoticons go to the focused editor, or to the content when the title does not have
            // focus.
            EditText target = feedTitle.hasFocus() ? feedTitle : feedContent;
            if (isDelBtn) {
                SimpleCommonUtils.delClick(target);
                return;
            }
            if (o == null) {
                return;
            }
            String text = null;
            if (actionType == Constants.EMOTICON_CLICK_EMOJI && o instanceof EmojiBean) {
                // Emoji are inserted wrapped by EmoticonUtil and kaomoji as plain text. Any other
                // pairing of action and object inserts nothing.
                text = EmoticonUtil.wrapEmoticonCode(((EmojiBean) o).emoji);
            } else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI && o instanceof EmoticonEntity) {
                text = ((EmoticonEntity) o).getContent();
            }
            if (text == null) {
                return;
            }
            // Text is inserted at the selection end, or at 0 when there is none, and the cursor
            // moves past it. Example: cursor 5 and a 4-character code leave the cursor at 9.
            int index = Math.max(0, target.getSelectionEnd());
            target.getText().insert(index, text);
            target.setSelection(Math.min(target.length(), index + text.length()));
        }
    };

    private void initEmojiKeyboard() {
        // The panel starts bound to the content editor; focus changes rebind it.
        ekBar.setEdit(feedContent);
        // The panel's own input and send button are hidden, because the two post editors take
        // their place.
        View chatEdit = ekBar.findViewById(R.id.et_chat);
        if (chatEdit != null) {
            chatEdit.setVisibility(View.INVISIBLE);
        }
        View sendBtn = ekBar.findViewById(R.id.btn_send);
        if (sendBtn != null) {
            sendBtn.setVisibility(View.GONE);
        }
        View viewsLayout = ekBar.findViewById(R.id.ek_bar_views_layout);
        if (viewsLayout != null) {
            viewsLayout.setVisibility(View.VISIBLE);
        }
        PageSetAdapter pageSetAdapter = new PageSetAdapter();
        SimpleCommonUtils.addEmojiPageSetEntity(pageSetAdapter, emoticonClickListener);
        SimpleCommonUtils.addKaomojiPageSetEntity(pageSetAdapter, emoticonClickListener);
        ekBar.setAdapter(pageSetAdapter);
    }
}
