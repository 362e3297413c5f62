/*
 * Lets the user create or edit an album's name, description and cover, or delete the album, and
 * hands the outcome back to the caller through setResult. onCreate reads the album from intent
 * extras, and populateViews fills the two text fields and the cover image and wires the buttons.
 * Saving always sends an edit request. It sends a separate description request only if the
 * description text changed, and the changesSaved and nameUpdated flags let whichever response
 * arrives last build the RESULT_OK intent and finish. The title is capped at 11 characters and the
 * description at 100, and the typed title is mirrored into InputCacheManager until an edit
 * succeeds.
 */
package com.talvotro.welove.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.rxapi.album.requset.AlbumDeleteReq;
import com.talvotro.welove.rxapi.album.requset.AlbumDesReq;
import com.talvotro.welove.rxapi.album.requset.AlbumEditReq;
import com.talvotro.welove.rxapi.album.response.AlbumDeleteResult;
import com.talvotro.welove.rxapi.album.response.AlbumEditCreateResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.home.ChatEditText;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumEditActivity extends ScreenLockBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_album_title)
    ChatEditText etAlbumTitle;
    @BindView(R.id.et_album_content)
    ChatEditText etAlbumContent;
    @BindView(R.id.iv_album)
    ImageView ivAlbum;
    @BindView(R.id.ll_change_album)
    LinearLayout llChangeAlbum;
    @BindView(R.id.tv_delete_album)
    TextView tvDeleteAlbum;
    @BindView(R.id.ll_bg)
    LinearLayout llBg;

    /**
     * Keys for intent extras. onCreate reads several of them, and the result intents reuse
     * ALBUM_NAME, ALBUM_DESC, ALBUM_COVER_FLAG, ALBUM_COVER_PHOTO, ALBUM_THEME_ID and ALBUM_ID.
     */
    public static final String TYPE = "type";
    public static final String ALBUM_TYPE = "album_type";
    public static final String ALBUM_ID = "album_id";
    public static final String ALBUM_THEME_ID = "album_theme_id";
    public static final String ALBUM_NAME = "album_name";
    public static final String ALBUM_ITEM_COUNT = "album_item_count";
    public static final String ALBUM_DESC = "album_desc";
    public static final String ALBUM_TIME = "album_time";
    public static final String ALBUM_COVER_FLAG = "album_cover_flag";
    public static final String ALBUM_COVER_PHOTO = "album_cover_photo";
    public static final String ALBUM_AD_ID = "album_ad_id";

    /**
     * Values for the ALBUM_RESULT_TYPE extra. This activity itself only returns RESULT_TYPE_EDIT
     * after a save and RESULT_TYPE_DELETE after a delete.
     */
    public static final int RESULT_TYPE_NONE = 0;
    public static final int RESULT_TYPE_EDIT = 1;
    public static final int RESULT_TYPE_DELETE = 2;
    public static final int RESULT_TYPE_CHANGE_COVER = 3;
    public static final int RESULT_TYPE_PHOTO_CHANGE = 4;
    public static final int RESULT_TYPE_PHOTO_UPLOAD = 5;
    public static final String ALBUM_RESULT_TYPE = "album_result_type";

    /**
     * Values of the TYPE extra. Here the mode only picks the toolbar title, and create and edit
     * both save through the same saveAlbum call.
     */
    public static final int TYPE_CREATE = 0;
    public static final int TYPE_EDIT = 1;

    /**
     * Cover flag written into every save result intent, whatever cover was chosen.
     */
    public static final int DEFAULT_COVER_FLAG = 0;

    public static final int DEFAULT_THEME_ID = 0;

    public static final int CREATE_FROM_POSTER = 10;

    private int mode;
    private int albumType;
    private long albumId;
    private int themeId;
    private String albumName;
    private String albumDesc;
    /**
     * Cover URL from the intent. It is set to null as soon as the chooser returns OK, so a
     * non-empty value means the cover has not been changed on this screen.
     */
    private String coverPhoto;
    /**
     * Photo id picked in the cover chooser. It stays 0 until a photo is picked and goes back to 0
     * when the default cover is chosen; saveAlbum only sends it when it is above 0.
     */
    private long coverPhotoId;
    private int coverFlag;
    private long adId;

    private SimpleProgressDialog loadingDialog;

    /**
     * changesSaved is false only while a description request is outstanding, and nameUpdated turns
     * true once an edit response arrives. Each response handler checks the other's flag, so the
     * later of the two finishes the activity.
     */
    private boolean changesSaved = true;
    private boolean nameUpdated = false;

    /**
     * Edit response kept so onDescriptionResult can build the result intent from the server's
     * name, cover and theme when the description response is the later one.
     */
    private AlbumEditCreateResult lastResult;

    /**
     * Sent to the cover chooser as need_default_cover. It is set when a cover URL exists or a
     * photo was picked, and cleared when the default cover comes back.
     */
    private boolean hasCover = false;

    private List<Object> pendingItems = new ArrayList<>();
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_edit_layout);
        // Views must be bound before setupToolbar and populateViews touch them.
        ButterKnife.bind(this);
        // Missing extras fall back to create mode, album id 0 and the default theme, while
        // albumName, albumDesc and coverPhoto stay null.
        mode = getIntent().getIntExtra(TYPE, TYPE_CREATE);
        albumType = getIntent().getIntExtra(ALBUM_TYPE, 0);
        albumId = getIntent().getLongExtra(ALBUM_ID, 0);
        albumName = getIntent().getStringExtra(ALBUM_NAME);
        albumDesc = getIntent().getStringExtra(ALBUM_DESC);
        coverFlag = getIntent().getIntExtra(ALBUM_COVER_FLAG, 0);
        coverPhoto = getIntent().getStringExtra(ALBUM_COVER_PHOTO);
        themeId = getIntent().getIntExtra(ALBUM_THEME_ID, DEFAULT_THEME_ID);
        adId = getIntent().getLongExtra(ALBUM_AD_ID, 0);
        setupToolbar();
        populateViews();
    }

    /**
     * The header title, back area and save text are only wired when the toolbar view is bound. A
     * TYPE value other than the two modes leaves the title as the layout sets it.
     */
    private void setupToolbar() {
        if (toolbar != null) {
            if (mode == TYPE_CREATE) {
                tvTitle.setText(R.string.album_create_title);
            } else if (mode == TYPE_EDIT) {
                tvTitle.setText(R.string.album_edit_title);
            }
            rlBack.setOnClickListener(this::onBackClick);
            tvRight.setText(R.string.str_setup_save);
            tvRight.setOnClickListener(this::onSaveClick);
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * An empty title or one over 11 characters stops with a message, and a description over 100
     * characters shows a message and sends nothing. Otherwise the edit request always goes out,
     * and a description request follows only when the text differs from albumDesc. For example,
     * with albumDesc "a" and text "a", only the edit is sent, and its response finishes the
     * activity at once.
     */
    private void onSaveClick(View view) {
        String name = etAlbumTitle.getText().toString();
        if (name == null || "".equals(name)) {
            ResourceUtil.showMsg(R.string.album_need_name);
            return;
        }

        if (name.length() > 11) {
            ResourceUtil.showMsg(R.string.album_create_name_too_long);
            return;
        }

        String desc = etAlbumContent.getText().toString();
        if (desc.length() > 100) {
            ResourceUtil.showMsg("描述超出字数限制");
        } else {
            saveAlbum(albumId, name, coverPhotoId, 0, themeId);

            // Clearing changesSaved makes onEditResult leave finishing to the description
            // response.
            if (!desc.equals(albumDesc)) {
                changesSaved = false;
                saveDescription(albumId, desc);
            }
        }
    }

    /**
     * Back, from both the system key and the toolbar back area, is routed through confirmExit
     * instead of finishing right away.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Finishes without saving only when both fields still equal the values from the intent. A null
     * albumName or albumDesc never equals the field text, so without those extras the dialog
     * always appears. Confirming runs the same checks and requests as onSaveClick, and cancelling
     * finishes without setting a result.
     */
    private void confirmExit() {
        if (etAlbumTitle.getText().toString().equals(albumName)
                && etAlbumContent.getText().toString().equals(albumDesc)) {
            finish();
            return;
        }
        SimpleConfirmDialogFragment dialogFragment = new SimpleConfirmDialogFragment();
        dialogFragment.setListener(
                new SimpleConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm(Object data, int source) {

                        String name = etAlbumTitle.getText().toString();
                        if (TextUtils.isEmpty(name)) {
                            ResourceUtil.showMsg(R.string.album_need_name);
                            return;
                        }

                        if (name.length() > 11) {
                            ResourceUtil.showMsg(R.string.album_create_name_too_long);
                            return;
                        }

                        String desc = etAlbumContent.getText().toString();
                        if (desc.length() > 100) {
                            ResourceUtil.showMsg("描述超出字数限制");
                        } else {
                            saveAlbum(albumId, name, coverPhotoId, 0, themeId);

                            if (!desc.equals(albumDesc)) {
                                changesSaved = false;
                                saveDescription(albumId, desc);
                            }
                        }
                    }

                    @Override
                    public void onCancel(Object data, int source) {
                        finish();
                    }
                });
        dialogFragment.setContext("相册有修改，是否保存修改？");

        dialogFragment.show(getSupportFragmentManager(), "CancelEditDialog");
    }

    /**
     * The cached title draft is shown first and then replaced by albumName when the intent carried
     * a non-empty one, so the draft only stays in the field when there is no name.
     */
    private void populateViews() {

        String nameCache = InputCacheManager.getInstance().getAlbumNameInputCache();
        etAlbumTitle.setText(nameCache);

        // Album type 1 keeps its title read-only.
        if (albumType == 1) {
            etAlbumTitle.setEnabled(false);
        }

        if (nameCache != null && nameCache.length() > 0) {
            etAlbumTitle.setSelection(nameCache.length());
        }

        if (albumName != null && !"".equals(albumName)) {
            etAlbumTitle.setText(albumName);
            etAlbumTitle.setSelection(albumName.length());
        }

        if (albumDesc != null && !"".equals(albumDesc)) {
            etAlbumContent.setText(albumDesc);
            etAlbumContent.setSelection(albumDesc.length());
        }

        // Change-cover and delete are shown in both modes.
        llChangeAlbum.setVisibility(View.VISIBLE);
        tvDeleteAlbum.setVisibility(View.VISIBLE);

        // Without a cover URL the image view keeps what the layout gives it.
        if (coverPhoto != null && !"".equals(coverPhoto)) {
            ImageLoader.with(this)
                    .load(coverPhoto)
                    .centerCrop()
                    .placeholder(R.color.imageloader_thumbnail_placeholder)
                    .error(R.color.imageloader_thumbnail_placeholder)
                    .into(ivAlbum);
        }

        //绑定事件
        llBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //失去焦点
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService may return null, so the keyboard is only hidden when the
                // manager exists; focus is cleared from both fields either way.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(llBg.getWindowToken(), 0, null);
                }
                etAlbumContent.clearFocus();
                etAlbumTitle.clearFocus();
            }
        });
        llChangeAlbum.setOnClickListener(this::onChangeCoverClick);

        tvDeleteAlbum.setOnClickListener(this::onDeleteClick);

        // The watcher is added after the fields are filled, so the setText calls above do not
        // write the name cache.
        addTitleWatcher();
    }

    /**
     * Opens the cover chooser with request code 100, which onActivityResult matches, and always
     * sends TYPE as TYPE_CREATE. hasCover is only set to true here, never cleared, so after a
     * photo has been picked it stays true even though coverPhoto is then null.
     */
    private void onChangeCoverClick(View view) {
        Intent intent = new Intent(this, AlbumImageChooseActivity.class);
        intent.putExtra(ALBUM_ID, albumId);
        intent.putExtra(TYPE, TYPE_CREATE);
        if (coverPhoto != null && !"".equals(coverPhoto)) {
            hasCover = true;
        }
        intent.putExtra("need_default_cover", hasCover);
        startActivityForResult(intent, 100);
    }

    /**
     * Only confirming sends the delete request; cancelling does nothing.
     */
    private void onDeleteClick(View view) {
        SimpleConfirmDialogFragment deleteDialogFragment = new SimpleConfirmDialogFragment();
        deleteDialogFragment.setContext(getResources().getString(R.string.album_delete_confirm));
        deleteDialogFragment.setListener(
                new SimpleConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm(Object data, int source) {
                        //要删除id
                        deleteAlbum(String.valueOf(albumId));
                    }

                    @Override
                    public void onCancel(Object data, int source) {

                    }
                });
        deleteDialogFragment.showDialog(getSupportFragmentManager());
    }

    private void addTitleWatcher() {
        etAlbumTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A title over 11 characters is cut back to its first 11, with the cursor at the
                // end. That setText fires this watcher again with the 11-character text, which
                // passes the check and is what gets cached. For example, typing a 12th character
                // leaves the first 11 in both the field and the cache.
                if (s.toString().length() > 11) {
                    etAlbumTitle.setText(s.toString().substring(0, 11));
                    etAlbumTitle.setSelection(11);
                    ResourceUtil.showMsg(R.string.album_create_name_too_long);
                    return;
                }

                // Each accepted change is mirrored into the cache, which populateViews reads on a
                // later opening and onEditResult clears.
                InputCacheManager.getInstance().setAlbumNameInputCache(s.toString());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result from the cover chooser clears coverPhoto, so from then on saveAlbum
        // decides the cover from coverPhotoId alone.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            coverPhoto = null;
            long photoId = data.getLongExtra("album_cover_photo_id", 0);
            String coverPhotoValue = data.getStringExtra("album_cover_photo");
            // A non-null URL is a picked photo; its id is kept for saveAlbum and the image is
            // shown.
            if (coverPhotoValue != null) {
                coverPhotoId = photoId;
                hasCover = true;
                ImageLoader.with(this)
                        .load(coverPhotoValue)
                        .placeholder(R.color.imageloader_thumbnail_placeholder)
                        .error(R.color.imageloader_thumbnail_placeholder)
                        .into(ivAlbum);
            } else {
                hasCover = false;
                // A null cover URL means the default cover. coverPhotoId is reset, so saveAlbum
                // sends the cover flag instead of an earlier photo.
                coverPhotoId = 0;
                ivAlbum.setImageResource(R.drawable.album_default_cover_0);
            }
        }
    }

    /**
     * Shows the loading dialog and submits an edit request whose response goes to onEditResult;
     * the coverFlag parameter hides the field of the same name, and callers pass 0. A positive
     * coverId sends that photo. Otherwise the flag is sent when coverPhoto is null or empty, and
     * neither is sent when coverPhoto is set, as for an album opened with a cover URL and no new
     * choice.
     */
    private void saveAlbum(long albumId, String name, long coverId, int coverFlag, int themeId) {
        showLoading(ResourceUtil.getStr(R.string.modifying));

        AlbumEditReq albumCreateReq = new AlbumEditReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onEditResult((AlbumEditCreateResult) o);
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                // Failures go to an ErrorDispatcher holding only the account handler, which falls
                // back to a toast with the generic request-error text.
                ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                AccountErrorHandler accountHandler = new AccountErrorHandler(AlbumEditActivity.this);
                ToastErrorHandler toastHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.request_error));
                errorDispatcher.addHandler(accountHandler);
                accountHandler.setFallback(toastHandler);
                errorDispatcher.dispatch(error);
            }
        }, this);

        albumCreateReq.setAlbumId(albumId);
        albumCreateReq.setName(name);

        if (coverId > 0) {
            albumCreateReq.setCoverPhotoId(coverId);
        } else if (this.coverPhoto == null || "".equals(this.coverPhoto)) {
            albumCreateReq.setCoverFlag(coverFlag);
        }
        albumCreateReq.setThemeId(themeId);

        RequestExecutor.getInstance().submit(albumCreateReq);
    }

    /**
     * Records that the edit is done, keeps the response and clears the title draft. When no
     * description request is pending, it returns RESULT_TYPE_EDIT with the server's name, cover
     * photo and theme, the fixed default cover flag and the current albumDesc, then finishes;
     * otherwise onDescriptionResult does this.
     */
    private void onEditResult(AlbumEditCreateResult albumEditResult) {
        dismissLoading();
        nameUpdated = true;
        lastResult = albumEditResult;
        clearNameCache();

        if (changesSaved) {
            Intent intent = new Intent();
            intent.putExtra(ALBUM_NAME, lastResult.getName());
            intent.putExtra(ALBUM_COVER_FLAG, DEFAULT_COVER_FLAG);
            intent.putExtra(ALBUM_COVER_PHOTO, lastResult.getCoverPhoto());
            intent.putExtra(ALBUM_THEME_ID, lastResult.getThemeId());
            intent.putExtra(ALBUM_RESULT_TYPE, RESULT_TYPE_EDIT);
            intent.putExtra(ALBUM_DESC, albumDesc);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Submits the description apart from the edit request. Its response goes to
     * onDescriptionResult, and failures use the same handler chain as saveAlbum.
     */
    private void saveDescription(long albumId, String description) {
        AlbumDesReq albumDesReq = new AlbumDesReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onDescriptionResult((AlbumEditCreateResult) o);
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                AccountErrorHandler accountHandler = new AccountErrorHandler(AlbumEditActivity.this);
                ToastErrorHandler toastHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.request_error));
                errorDispatcher.addHandler(accountHandler);
                accountHandler.setFallback(toastHandler);
                errorDispatcher.dispatch(error);
            }
        }, this);

        albumDesReq.setAlbumId(albumId);
        albumDesReq.setAlbumDescription(description);
        RequestExecutor.getInstance().submit(albumDesReq);
    }

    /**
     * Clears the description draft, marks the description saved and adopts the server's
     * description as albumDesc, so the result intent carries it. It finishes only if the edit
     * response already arrived, which is also when lastResult has been set.
     */
    private void onDescriptionResult(AlbumEditCreateResult descResult) {
        InputCacheManager.getInstance().setAlbumDescInputCache(null);
        changesSaved = true;
        albumDesc = descResult.getAlbumDescription();

        if (nameUpdated) {
            Intent intent = new Intent();
            intent.putExtra(ALBUM_NAME, lastResult.getName());
            intent.putExtra(ALBUM_COVER_FLAG, DEFAULT_COVER_FLAG);
            intent.putExtra(ALBUM_COVER_PHOTO, lastResult.getCoverPhoto());
            intent.putExtra(ALBUM_THEME_ID, lastResult.getThemeId());
            intent.putExtra(ALBUM_RESULT_TYPE, RESULT_TYPE_EDIT);
            intent.putExtra(ALBUM_DESC, albumDesc);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Takes the album ids as one string; onDeleteClick passes only this album's id.
     */
    private void deleteAlbum(String ids) {
        showLoading(ResourceUtil.getStr(R.string.deleting));

        AlbumDeleteReq albumDeleteReq = new AlbumDeleteReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onDeleteResult((AlbumDeleteResult) o);
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                dismissLoading();
                ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                AccountErrorHandler accountHandler = new AccountErrorHandler(AlbumEditActivity.this);
                ToastErrorHandler toastHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.request_error));
                errorDispatcher.addHandler(accountHandler);
                accountHandler.setFallback(toastHandler);
                errorDispatcher.dispatch(error);
            }
        }, this);

        albumDeleteReq.setAlbumIds(ids);

        RequestExecutor.getInstance().submit(albumDeleteReq);
    }

    /**
     * Returns the first id in the response as ALBUM_ID together with RESULT_TYPE_DELETE, then
     * finishes.
     */
    private void onDeleteResult(AlbumDeleteResult result) {
        dismissLoading();

        Intent intent = new Intent();
        intent.putExtra(ALBUM_ID, (Serializable) result.getAlbumIds().get(0));
        intent.putExtra(ALBUM_RESULT_TYPE, RESULT_TYPE_DELETE);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Built once and reused by showLoading; the user can cancel it.
     */
    private void createLoadingDialog() {
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                .setCancelable(true).build();
    }

    /**
     * Creates the dialog on first use, and afterwards only swaps the message.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Resets the title draft to an empty string after a successful edit, so a later opening shows
     * an empty title unless the intent gives a name.
     */
    private void clearNameCache() {
        InputCacheManager.getInstance().setAlbumNameInputCache("");
    }
}
