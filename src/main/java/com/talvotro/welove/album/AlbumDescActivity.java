package com.talvotro.welove.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.rxapi.album.requset.AlbumDesReq;
import com.talvotro.welove.rxapi.album.response.AlbumEditCreateResult;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.loading.LoadingDialog;
import com.talvotro.welove.views.text.WeloveEditText;

/**
 * Screen for editing an album's description, capped at MAX_TEXT_COUNT characters. A successful
 * save returns the new text under ALBUM_DESC with RESULT_OK. Unsent text is kept in
 * InputCacheManager so a later visit can restore it.
 */
public class AlbumDescActivity extends ScreenLockBaseActivity {
    public static final String ALBUM_ID = "album_id";
    public static final String ALBUM_DESC = "album_desc";
    public static final int MAX_TEXT_COUNT = 100;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(R.id.description_tv)
    WeloveEditText descriptionTv;
    @BindView(R.id.text_count_tv)
    TextView textCountTv;
    @BindView(R.id.save_btn)
    TextView saveBtn;
    @BindView(R.id.album_des_layout)
    RelativeLayout albumDesLayout;


    private long albumId;
    private String albumDesc;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The literal keys match ALBUM_ID and ALBUM_DESC. A missing id becomes 0 and a missing
        // description becomes null.
        albumId = intent.getLongExtra("album_id", 0L);
        albumDesc = intent.getStringExtra("album_desc");
        setContentView(R.layout.album_description_layout);
        // Binding must follow setContentView and come before initToolbar and initViews, which use
        // the bound fields.
        ButterKnife.bind(this);
        initToolbar();
        initViews();
    }


    private void initToolbar() {
        if (toolbar != null) {
            tvTitle.setText(R.string.album_description_title);
            rlBack.setOnClickListener(v -> onBackPressed());
        }
    }

    private void initViews() {
        // A non-blank cached draft wins over the description passed in. A cache holding only
        // spaces is ignored.
        String inputCache = InputCacheManager.getInstance().getAlbumDescInputCache();
        if (inputCache != null && !"".equalsIgnoreCase(inputCache.trim())) {
            descriptionTv.setText(inputCache);
        } else {
            descriptionTv.setText(albumDesc);
        }
        // Puts the cursor at the end of whatever text was loaded.
        descriptionTv.setSelection(descriptionTv.getText().toString().length());
        descriptionTv.requestFocus();
        descriptionTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                descriptionTv.setCursorVisible(hasFocus);
            }
        });

        // currentThreadTimeMillis measures CPU time on this thread, not wall time. It only feeds
        // the debug log of font-loading cost.
        long startMills = SystemClock.currentThreadTimeMillis();
        Typeface fromAsset = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");
        textCountTv.setTypeface(fromAsset);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("Cost mills " + (SystemClock.currentThreadTimeMillis() - startMills));
        }
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String description = descriptionTv.getText().toString();
                if (checkContentValid()) {
                    saveDescription(albumId, description);
                }
            }
        });

        // The watcher is added after the initial setText calls, so they don't fire it. The counter
        // is therefore computed once here by hand.
        addTextWatcher();
        String originalInputCache = descriptionTv.getText().toString();
        int displayCount = MAX_TEXT_COUNT;
        // Blank text keeps the full 100. Otherwise the count is 100 minus the raw length, spaces
        // included, e.g. 30 chars shows 70. It can be negative when the loaded text is over the
        // limit.
        if (originalInputCache != null && !"".equalsIgnoreCase(originalInputCache.trim())) {
            displayCount = MAX_TEXT_COUNT - originalInputCache.length();
        }
        textCountTv.setText(String.format(ResourceUtil.getStr(R.string.album_desc_text_count), String.valueOf(displayCount)));
        // Tapping the background dismisses the keyboard and drops focus. The focus listener then
        // hides the cursor.
        albumDesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) AlbumDescActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.hideSoftInputFromWindow(albumDesLayout.getWindowToken(), 0, null);
                }
                descriptionTv.clearFocus();
            }
        });
    }

    private void addTextWatcher() {
        descriptionTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Going over the limit is allowed while typing. The count turns red and goes
                // negative, e.g. 105 chars shows -5. Only checkContentValid blocks saving.
                int displayCount = MAX_TEXT_COUNT - s.toString().length();
                if (displayCount < 0) {
                    textCountTv.setTextColor(Color.rgb(255, 0, 0));
                } else {
                    textCountTv.setTextColor(Color.parseColor("#d2ccc3"));
                }
                textCountTv.setText(String.format(ResourceUtil.getStr(R.string.album_desc_text_count), String.valueOf(displayCount)));
                // Every edit is stored as the draft, including edits made during restoration by
                // the user.
                InputCacheManager.getInstance().setAlbumDescInputCache(s.toString());
            }
        });
    }

    /**
     * Leaving with non-blank text asks for confirmation first. Blank text exits directly and
     * leaves the cache as it is.
     */
    private void handleBack() {
        String text = descriptionTv.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            showDiscardConfirmDialog();
        } else {
            finish();
        }
    }

    private void showDiscardConfirmDialog() {
        SimpleConfirmDialogFragment confirmDialogFragment = new SimpleConfirmDialogFragment();
        confirmDialogFragment.setContext(getResources().getString(R.string.str_timeline_abandon_confirm));
        confirmDialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object object, int requestCode) {
                // Confirming discard empties the draft so the next visit starts from the album's
                // description.
                clearInputCache();
                finish();
            }

            @Override
            public void onCancel(Object object, int requestCode) {

            }
        });
        confirmDialogFragment.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Shows a prompt and returns false for blank text or text longer than MAX_TEXT_COUNT. Returns
     * true only for 1 to 100 characters with some non-space content.
     */
    public boolean checkContentValid() {
        String description = descriptionTv.getText().toString();
        boolean contentValid = false;
        if (description == null || "".equalsIgnoreCase(description.trim())) {
            SimplePromptDialogFragment promptDialogFragment = new SimplePromptDialogFragment();
            promptDialogFragment.setContext(getResources().getText(R.string.str_wish_no_content));
            promptDialogFragment.show(getSupportFragmentManager(), "contentIsNull");
        } else if (description != null && description.length() > MAX_TEXT_COUNT) {
            SimplePromptDialogFragment promptDialogFragment = new SimplePromptDialogFragment();
            promptDialogFragment.setContext(getResources().getText(R.string.str_wish_content_out_litmit));
            promptDialogFragment.show(getSupportFragmentManager(), "contentTooLong");
        } else {
            contentValid = true;
        }
        return contentValid;
    }

    private void clearInputCache() {
        InputCacheManager.getInstance().setAlbumDescInputCache("");
    }

    private void saveDescription(final long albumId, String description) {
        // The loading dialog is cancelable, so the user can dismiss it while the request is still
        // running.
        showLoadingDialog();

        AlbumDesReq albumDesReq = new AlbumDesReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                AlbumEditCreateResult albumEditCreateResult = (AlbumEditCreateResult) o;

                handleResult(albumEditCreateResult);
            }

            public void handleResult(AlbumEditCreateResult result) {
                // On success the draft is cleared with null rather than ""; initViews treats both
                // as no draft. The result carries the server's description, not the local text.
                hideLoadingDialog();
                InputCacheManager.getInstance().setAlbumDescInputCache(null);
                FlurryUtil.logEvent("event_album_action", "param_album_action", "edit_description");
                Intent data = new Intent();
                data.putExtra(ALBUM_DESC, result.getAlbumDescription());
                setResult(RESULT_OK, data);

                finish();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the loading dialog is not hidden here, and the screen and draft stay
                // as they are. The error passes along the chain dispatcher, then view, then a
                // generic request_error message.
                super.onError(e);

                ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                AccountErrorHandler errorView = new AccountErrorHandler(AlbumDescActivity.this);
                ToastErrorHandler errorMessage = new ToastErrorHandler(ResourceUtil.getStr(R.string.request_error));
                errorDispatcher.setNextHandler(errorView);
                errorView.setNextHandler(errorMessage);
                errorDispatcher.handle(e);
            }
        }, this);
        albumDesReq.setAlbumId(albumId);
        albumDesReq.setAlbumDescription(description);
        RequestExecutor.getInstance().submit(albumDesReq);
    }

    private void createLoadingDialog() {
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).
                setMessage(ResourceUtil.getStr(R.string.modifying)).setCancelable(true).build();
    }

    /**
     * The dialog is created lazily on first save and reused afterwards.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }

        loadingDialog.showLoading();
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
    }
}
