/*
 * Lets the user type an album title and description, sends them as an album-creation request, and
 * then reports the new album back to the caller. onCreate reads the launch extras. initToolbar
 * wires the back and complete buttons. initData fills the title and then attaches a watcher that
 * caps it at 11 characters and caches each accepted edit. onCompleteClicked checks the title and
 * calls createAlbum, whose subscriber clears the cache and picks one of three exits depending on
 * homeAdId and albumAdId. The title cache lives in InputCacheManager, so an unfinished title is
 * kept across visits until a creation succeeds.
 */
package com.talvotro.welove.album;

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

import com.talvotro.welove.R;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.rxapi.album.requset.AlbumCreateReq;
import com.talvotro.welove.rxapi.album.response.AlbumEditCreateResult;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.home.ChatEditText;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import java.util.Random;

public class AlbumCreateActivity extends ScreenLockBaseActivity {
    /**
     * These extra keys are read in onCreate, and the album keys are also written into the result
     * intent after a successful create.
     */
    public static final String TYPE = "type";
    public static final int TYPE_CREATE = 0;
    public static final int TYPE_EDIT = 1;
    public static final String ALBUM_TYPE = "album_type";
    public static final String ALBUM_ID = "album_id";
    public static final String ALBUM_NAME = "album_name";
    public static final String ALBUM_TIME = "album_time";
    public static final String ALBUM_ITEM_COUNT = "album_item_count";
    public static final String ALBUM_COVER_FLAG = "album_cover_flag";
    public static final String ALBUM_COVER_PHOTO = "album_cover_photo";
    public static final String ALBUM_DESC = "album_desc";
    public static final String ALBUM_RESULT_TYPE = "album_result_type";
    public static final int RESULT_TYPE_NONE = 0;
    public static final int RESULT_TYPE_EDIT = 1;
    public static final int RESULT_TYPE_DELETE = 2;
    public static final int RESULT_TYPE_CHANGE_COVER = 3;
    public static final int RESULT_TYPE_PHOTO_CHANGE = 4;
    public static final int RESULT_TYPE_PHOTO_UPLOAD = 5;
    public static final int RESULT_TYPE_BROWSE_DELETE = 6;
    public static final int DEFAULT_COVER_FLAG = 0;
    public static final String ALBUM_THEME_ID = "album_theme_id";
    /**
     * This is a result code, not an extra key; it is returned when the screen was opened for a
     * poster ad (albumAdId > 0).
     */
    public static final int CREATE_FROM_POSTER = 10;
    public static final String HOME_AD_ID = "ad_id";
    public static final String ALBUM_AD_ID = "album_ad_id";
    @BindView(R.id.et_album_title)
    ChatEditText etAlbumTitle;
    @BindView(R.id.et_album_content)
    ChatEditText etAlbumContent;
    @BindView(R.id.ll_bg)
    LinearLayout llBg;
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_right)
    TextView tvRight;

    private SimpleProgressDialog loadingDialog;
    private int createType;
    /**
     * onCreate replaces this with the extra, which is null when absent, so initData checks for
     * both null and empty.
     */
    private String albumName = "";

    private int themeId;
    private int coverFlag;
    private String coverPhoto;
    private long albumId;
    private int albumType;
    private long albumAdId;
    /**
     * This is also set from the extra and may end up null; the success handler tests it with
     * TextUtils.isEmpty, which accepts null.
     */
    private String homeAdId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_create_layout);
        ButterKnife.bind(this);

        // Absent int and long extras fall back to the defaults given here, while absent string
        // extras (homeAdId, albumName, coverPhoto) become null.
        createType = getIntent().getIntExtra(TYPE, TYPE_CREATE);
        homeAdId = getIntent().getStringExtra(HOME_AD_ID);
        albumType = getIntent().getIntExtra(ALBUM_TYPE, 0);
        albumId = getIntent().getLongExtra(ALBUM_ID, 0);
        albumName = getIntent().getStringExtra(ALBUM_NAME);
        coverFlag = getIntent().getIntExtra(ALBUM_COVER_FLAG, DEFAULT_COVER_FLAG);
        coverPhoto = getIntent().getStringExtra(ALBUM_COVER_PHOTO);
        themeId = getIntent().getIntExtra(ALBUM_THEME_ID, 0);
        albumAdId = getIntent().getLongExtra(ALBUM_AD_ID, 0);

        initToolbar();
        initData();
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the caller with the activity's default cancelled
        // result.
        finish();
    }

    private void initToolbar() {
        // The title, back and complete listeners are set only when the toolbar was bound.
        if (toolbar != null) {
            tvTitle.setText(R.string.album_create_title);
            rlBack.setOnClickListener(v -> onBackClicked(v));

            tvRight.setText(R.string.str_wish_complete_btn);
            tvRight.setOnClickListener(v -> onCompleteClicked(v));
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onCompleteClicked(View v) {
        String title = etAlbumTitle.getText().toString();

        if (title == null || "".equals(title)) {
            ResourceUtil.showMsg(R.string.album_need_name);
        } else if (title.length() > 11) {
            ResourceUtil.showMsg(R.string.album_create_name_too_long);
        } else {
            // The cover flag sent is 0, and themeId holds the random value chosen in initData, not
            // the value from the intent.
            createAlbum(title, 0, themeId);
        }
    }

    private void initData() {
        // The cached title from an earlier unfinished visit is shown first, and a non-empty album
        // name from the intent then overrides it below.
        String name = InputCacheManager.getInstance().getAlbumNameInputCache();
        etAlbumTitle.setText(name);

        // An album type of 1 locks the title against editing.
        if (albumType == 1) {
            etAlbumTitle.setEnabled(false);
        }

        if (name != null && name.length() > 0) {
            etAlbumTitle.setSelection(name.length());
        }

        if (albumName != null && !"".equals(albumName)) {
            etAlbumTitle.setText(albumName);
            etAlbumTitle.setSelection(albumName.length());
        }

        Random random = new Random();
        // This replaces the theme id read from the intent with a random value from 0 to 11, and
        // createAlbum sends that value.
        themeId = random.nextInt(12);
        int shiftedThemeId = themeId - 3;

        llBg.setOnClickListener(v -> hideKeyboard(v));

        // The watcher is registered last so that the setText calls above don't trigger it or
        // overwrite the cache.
        addTitleWatcher();
    }

    /**
     * Tapping the background hides the soft keyboard and takes focus away from the title.
     */
    private void hideKeyboard(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != inputMethodManager) {
            inputMethodManager.hideSoftInputFromWindow(llBg.getWindowToken(), 0);
        }

        etAlbumTitle.clearFocus();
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
                String str = s.toString();
                // Example: pasting a 14-character title cuts it to its first 11 characters, puts
                // the cursor at 11 and shows a toast. That setText call re-enters this method with
                // 11 characters, which takes the else branch and caches the shortened title.
                if (str.length() > 11) {
                    etAlbumTitle.setText(s.toString().substring(0, 11));
                    etAlbumTitle.setSelection(11);
                    ResourceUtil.showMsg(R.string.album_create_name_too_long);
                } else {
                    InputCacheManager.getInstance().setAlbumNameInputCache(s.toString());
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1005 is the request code used for the album image list on the home-ad path. Any result
        // from it, including a cancel, finishes this screen with RESULT_OK and no transition
        // animation.
        if (requestCode == 1005) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.activity_transition_none, R.anim.activity_transition_none);
        }
    }

    /**
     * The coverFlag parameter shadows the field, so the value sent in the request and put in the
     * result intent is this argument (0 from onCompleteClicked).
     */
    private void createAlbum(String newAlbumName, final int coverFlag, int themeId) {
        showLoading(ResourceUtil.getStr(R.string.adding));

        AlbumCreateReq albumCreateRequest = new AlbumCreateReq(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                onSuccess((AlbumEditCreateResult) result);
            }

            public void onSuccess(AlbumEditCreateResult result) {
                dismissLoading();
                // The cache is cleared only after a successful create, so a failed request keeps
                // the typed title for the next visit.
                clearNameInputCache();


                if (!TextUtils.isEmpty(homeAdId)) {
                    // 首页广告跳转，带ad_id
                    Intent intent = new Intent(AlbumCreateActivity.this, AlbumImageListActivity.class);
                    intent.putExtra(ALBUM_ID, result.getAlbumId());
                    startActivityForResult(intent, 1005);
                    return;
                } else if (albumAdId > 0) {
                    // 相册贴片广告跳转
                    UserLocalSettings.getInstance().setAlbumAdCreated(UserSpaceData.getInstance().getCurUserId(), albumAdId, true);
                    setResult(CREATE_FROM_POSTER);
                } else {
                    // 其他方式进入，不带ad_id
                    Intent intent = new Intent();
                    intent.putExtra(ALBUM_TYPE, result.getType());
                    intent.putExtra(ALBUM_ID, result.getAlbumId());
                    intent.putExtra(ALBUM_NAME, result.getName());
                    intent.putExtra(ALBUM_TIME, result.getCreateTime());
                    intent.putExtra(ALBUM_ITEM_COUNT, result.getItemCount());
                    intent.putExtra(ALBUM_COVER_FLAG, coverFlag);
                    intent.putExtra(ALBUM_COVER_PHOTO, result.getCoverPhoto());
                    intent.putExtra(ALBUM_THEME_ID, result.getThemeId());
                    intent.putExtra(ALBUM_DESC, result.getAlbumDescription());
                    setResult(RESULT_OK, intent);
                }
                // Runs on the poster-ad path too; the home-ad path returns above and finishes when
                // the result for code 1005 arrives.
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                dismissLoading();
                // The account handler is set as the first handler, with the toast handler showing
                // the generic request error as its next handler.
                ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                AccountErrorHandler accountErrorHandler = new AccountErrorHandler(AlbumCreateActivity.this);
                ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.request_error));
                errorDispatcher.setHandler(accountErrorHandler);
                accountErrorHandler.setNextHandler(toastErrorHandler);
                errorDispatcher.handleError(e);
            }
        }, this);
        albumCreateRequest.setName(newAlbumName);
        albumCreateRequest.setCoverFlag(coverFlag);
        albumCreateRequest.setThemeId(themeId);
        // The home ad id is null or empty when the screen was not opened from a home ad.
        albumCreateRequest.setAdId(homeAdId);
        albumCreateRequest.setAlbumDescription(etAlbumContent.getText().toString());
        RequestExecutor.getInstance().submit(albumCreateRequest);
    }

    private void createLoadingDialog() {
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                .setCancelable(true).build();
    }

    private void showLoading(String msg) {
        // The dialog is built on first use and then reused; it is cancelable, so the user can
        // dismiss it while the request is still running.
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    private void dismissLoading() {
        // The null check covers a dismiss call made before any dialog was created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void clearNameInputCache() {
        // Clearing stores an empty string, which the length check in initData treats as no cached
        // title.
        InputCacheManager.getInstance().setAlbumNameInputCache("");
    }


}
