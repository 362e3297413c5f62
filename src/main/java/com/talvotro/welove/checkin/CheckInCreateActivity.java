/*
 * Runs a screen that either creates a check-in card or edits the icon and shared flag of an
 * existing one, depending on the type extra. readIntent sets the mode and starting values before
 * the toolbar and views are built. In create mode the title draft is restored from a shared input
 * cache and written back as the user types. Save submits a create or edit request through
 * RequestExecutor behind a loading dialog, and the matching ApiSubscriber hides the dialog, sets
 * the activity result and finishes. The pendingText, pendingIconFlag, shared and iconFlag fields
 * carry the sent values over to the callbacks.
 */
package com.talvotro.welove.checkin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.IconGridViewDialog;
import com.talvotro.welove.rxapi.checkin.model.UserCheckCard;
import com.talvotro.welove.rxapi.checkin.request.CheckEditReq;
import com.talvotro.welove.rxapi.checkin.request.CheckPunchCreateReq;
import com.talvotro.welove.rxapi.checkin.response.CheckPunchCreateResult;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.SimpleProgressDialog;
import com.talvotro.welove.views.text.WeloveEditText;

/**
 * 打卡创建页面
 */
public class CheckInCreateActivity extends ScreenLockBaseActivity implements IconGridViewDialog.IconChooseListener, IconGridViewDialog.IconParser {

    /**
     * Extra names for both the launching intent and the result intent. KEY_NEW_CREATED_CARD
     * returns the created card, and KEY_ICON_FLAG and KEY_SHARED return edit results.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_TEXT = "text";
    public static final String KEY_ICON_FLAG = "icon_flag";
    public static final String KEY_ID = "checkin_id";
    public static final String KEY_SHARED = "shared";
    public static final String KEY_NEW_CREATED_CARD = "new_create_card";

    /**
     * Values of the KEY_TYPE extra. Any other value sets the views up as in create mode, leaves
     * the toolbar title unchanged and makes a save with text do nothing.
     */
    public static final int TYPE_CREATE = 0;
    public static final int TYPE_EDIT = 1;

    @BindView(R.id.checkin_title_edittext)
    WeloveEditText titleEditText;
    @BindView(R.id.checkin_icon)
    ImageView checkinIcon;
    @BindView(R.id.checkin_select_icon_title)
    TextView checkinIconTitle;
    @BindView(R.id.checkin_title_max_length_tip)
    TextView checkinTitleMaxLengthTip;
    @BindView(R.id.remind_checkbox)
    CheckBox remindCheckbox;
    @BindView(R.id.save_btn)
    TextView saveBtn;
    @BindView(R.id.layout_container)
    LinearLayout layoutContainer;
    @BindView(R.id.main_container)
    LinearLayout mainContainer;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.checkin_days_count_total)
    TextView checkinDaysCountTotal;

    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;

    /**
     * Starting state read from the intent; iconFlag is also the live choice that onChooseIcon
     * updates and save sends, and shared is overwritten with the value sent in each request.
     */
    private int type;
    private long checkinId;
    private int iconFlag;
    private int shared;
    private String checkinText;

    /**
     * Values from the last create request, read by createCallback to build the returned card.
     */
    private String pendingText;
    private int pendingIconFlag;

    private SimpleProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_in_create_layout);
        ButterKnife.bind(this);
        // readIntent must run before initToolbar and initViews, which branch on type and read
        // iconFlag, checkinText and shared.
        readIntent(getIntent());
        initToolbar();
        initViews();
    }

    private void initToolbar() {
        // When the layout has no toolbar, the title stays unset and the back area gets no click
        // handler.
        if(toolbar != null){
            if(type == TYPE_CREATE){
                tvTitle.setText(R.string.title_checkin_create);
            }else if(type == TYPE_EDIT){
                tvTitle.setText(R.string.title_checkin_edit);
            }
            rlBack.setOnClickListener(view -> onBackClicked(view));
        }
    }

    private void onBackClicked(View view){
        onBackPressed();
    }

    private void initViews(){
        checkinIcon.setImageResource(CheckInIconResolver.getInstance().getIconRes(iconFlag));
        // Edit mode shows the existing title read-only, since an edit request carries no text, and
        // restores the checkbox from the shared extra, which defaults to 1.
        if(type == TYPE_EDIT){
            titleEditText.setText(checkinText);
            titleEditText.setEnabled(false);
            titleEditText.setBackgroundColor(Color.TRANSPARENT);
            remindCheckbox.setChecked(shared == 1);
            saveBtn.setText(R.string.str_setup_save);
        }else{
            saveBtn.setText(R.string.create);
            // The draft is restored before the watcher is attached, so neither this restore nor
            // the edit-mode title above is written back to the cache.
            titleEditText.setText(InputCacheManager.getInstance().getCheckInputCache());
        }

        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // More than 10 characters only shows a warning; the text is not cut, and save
                // still sends it.
                if(s.length() > 10){
                    checkinTitleMaxLengthTip.setText(R.string.checkin_title_max_length_tip);
                    checkinTitleMaxLengthTip.setVisibility(View.VISIBLE);
                }else{
                    checkinTitleMaxLengthTip.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change rewrites the cache with the full text, so the draft outlives the
                // screen; it is cleared only after a create response is handled.
                InputCacheManager.getInstance().setCheckInputCache(s.toString());
            }
        });

        checkinIcon.setOnClickListener(iconClickListener);
        checkinIconTitle.setOnClickListener(iconClickListener);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            String text = titleEditText.getText().toString();
            // An empty title reuses the length tip view to show the no-content message and sends
            // nothing.
            if(TextUtils.isEmpty(text)){
                checkinTitleMaxLengthTip.setText(R.string.str_wish_no_content);
                checkinTitleMaxLengthTip.setVisibility(View.VISIBLE);
                return;
            }
            if(type == TYPE_EDIT){
                // The checked state is sent as 1 and unchecked as 0. The edit request carries the
                // card id and icon but not the text.
                editCheckIn(checkinId, iconFlag,remindCheckbox.isChecked()? 1:0);
            }else if(type == TYPE_CREATE){
                createCheckIn(text,iconFlag,remindCheckbox.isChecked()? 1:0);
            }
            }
        });


        layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on either container closes the soft keyboard and takes focus off the title
                // field; the service lookup can return null, so it is checked first.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(layoutContainer.getWindowToken(), 0, null);
                }
                titleEditText.clearFocus();
            }
        });

        mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mainContainer.getWindowToken(), 0, null);
                }
                titleEditText.clearFocus();
            }
        });

    }

    private void readIntent(Intent intent) {
        // Missing extras default to create mode, id 0, icon flag 0, null text and shared 1.
        type = intent.getIntExtra(KEY_TYPE, TYPE_CREATE);
        checkinId = intent.getLongExtra(KEY_ID, 0L);
        iconFlag = intent.getIntExtra(KEY_ICON_FLAG,0);
        checkinText = intent.getStringExtra(KEY_TEXT);
        shared = intent.getIntExtra(KEY_SHARED, 1);
    }

    /**
     * The text, icon and shared flag are also kept in fields so the success callback can build the result card
     * without the request object.
     */
    private void createCheckIn(String text, int iconFlag, int share) {
            showLoading(ResourceUtil.getStr(R.string.adding));
            CheckPunchCreateReq createReq = new CheckPunchCreateReq(createCallback, this);
            createReq.setAddOrCreate(1);
            createReq.setText(text);
            pendingText = text;
            createReq.setIconFlag(iconFlag);
            pendingIconFlag = iconFlag;
            createReq.setShared(share);
            shared = share;
            RequestExecutor.getInstance().submit(createReq);
    }


    private void editCheckIn(long checkInId, int iconFlag, int share) {
        showLoading(ResourceUtil.getStr(R.string.modifying));
        CheckEditReq checkEditReq = new CheckEditReq(editCallback, this);
        checkEditReq.setUserCardId(checkInId);
        checkEditReq.setIconFlag(iconFlag);
        checkEditReq.setShared(share);
        // Stored before submit so editCallback can report the value that was sent.
        shared = share;
        RequestExecutor.getInstance().submit(checkEditReq);
    }

    ApiSubscriber createCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            handleResult((CheckPunchCreateResult) o);
        }

        public void handleResult(CheckPunchCreateResult createSuccessReq) {
            hideLoading();

            if (createSuccessReq != null) {
                // A result is set only when the response is non-null and holds at least one card
                // id, and only the first id is used. Otherwise the activity still finishes and
                // returns the default RESULT_CANCELED.
                if(createSuccessReq.getUserCardIds().size() > 0){
                    UserCheckCard card = new UserCheckCard();
                    card.setUserCardId(createSuccessReq.getUserCardIds().get(0));
                    card.setText(pendingText);
                    card.setCanEdit(1);
                    card.setIconFlag(pendingIconFlag);
                    // The card is reported with the shared value that was sent in the request.
                    card.setShared(shared);
                    Intent intent = new Intent();
                    intent.putExtra(KEY_NEW_CREATED_CARD,card);
                    setResult(RESULT_OK,intent);
                }
            }
            // The draft is cleared on every path through this method, so a response without ids
            // also discards the typed title.
            clearInputCache();
            finish();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            hideLoading();
            // Errors that are not ApiException2 only reach super.onError and close the dialog. The
            // activity stays open after any error, so the user can save again.
            if(e instanceof ApiException2) {
                int errorCode = ((ApiException2) e).getErrorCode();
                // Error code 2202 opens CheckInSurveyActivity instead of reporting the error.
                if (errorCode == 2202) {
                    Intent intent = new Intent(CheckInCreateActivity.this, CheckInSurveyActivity.class);
                    startActivity(intent);
                } else {
                    // Other API errors go to a chain that tries the account handler first, with
                    // the toast handler, which shows the generic failure text, set as its next
                    // handler.
                    ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                    AccountErrorHandler accountErrorHandler = new AccountErrorHandler(CheckInCreateActivity.this);
                    ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));

                    errorDispatcher.setErrorHandler(accountErrorHandler);
                    accountErrorHandler.setNextHandler(toastErrorHandler);
                    errorDispatcher.dispatch(e);
                }
            }
        }
    };

    ApiSubscriber editCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            handleResult((JsonModel) o);
        }

        // Returns the fields iconFlag and shared. iconFlag holds the chosen icon, and shared is
        // the checkbox state that was sent.
        public void handleResult(JsonModel successReq) {
            hideLoading();
            Intent intent = new Intent();
            intent.putExtra(KEY_ICON_FLAG, iconFlag);
            intent.putExtra(KEY_SHARED,shared);
            setResult(RESULT_OK,intent);
            finish();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            hideLoading();
            // Unlike the create callback, every edit error, API or not, goes through the
            // account-then-toast chain, and the activity stays open.
            ErrorDispatcher errorDispatcher = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(CheckInCreateActivity.this);
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));

            errorDispatcher.setErrorHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(toastErrorHandler);
            errorDispatcher.dispatch(e);
        }
    };

    private View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A new dialog is built on each tap, preselected with the current iconFlag; the
            // activity acts as both its choose listener and its icon parser.
            IconGridViewDialog iconGridViewDialog = new IconGridViewDialog();
            iconGridViewDialog.setTitle(ResourceUtil.getStr(R.string.choose_icon_title));
            iconGridViewDialog.setIcons(CheckInIconResolver.getInstance().getIcons());
            iconGridViewDialog.setSelectedIcon(iconFlag);
            iconGridViewDialog.setChooseListener(CheckInCreateActivity.this);
            iconGridViewDialog.setIconParser(CheckInCreateActivity.this);
            iconGridViewDialog.showIconDialog(getSupportFragmentManager());
        }
    };

    @Override
    public void onChooseIcon(int icon) {
        // Only the field and the preview change here; nothing is sent until save.
        iconFlag = icon;
        checkinIcon.setImageResource(CheckInIconResolver.getInstance().getIconRes(icon));
    }

    @Override
    public int parseIcon(int iconFlag) {
        // Maps an icon flag to its drawable resource for the dialog grid, using the same resolver
        // as the preview.
        return CheckInIconResolver.getInstance().getIconRes(iconFlag);
    }

    private void createLoadingDialog(){
        // Cancelable, so the user can dismiss it while a request is still running; the callbacks
        // still call hideLoading when the request returns.
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.str_loading))
                .setCancelable(true)
                .build();
    }


    private void showLoading(String loadingHint) {
        if(loadingDialog == null){
            createLoadingDialog();
        }
        // The message is replaced on each call because one dialog instance serves both the adding
        // and the modifying hint.
        loadingDialog.setMessage(loadingHint);
        loadingDialog.show();
    }


    private void hideLoading() {
        // Does nothing when no dialog has been created yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void clearInputCache(){
        // Stores an empty string so the next create screen starts blank.
        InputCacheManager.getInstance().setCheckInputCache("");
    }

}
