/*
 * Shows one check-in card taken from a serialized UserCheckCard in the launching intent, and lets
 * the user punch it for today, edit it, or share it as an image. onCreate binds the views, copies
 * the card's values into activity fields, then refreshViews draws those fields. Later changes (a
 * successful punch, an edit result) update the same fields and redraw. A punch goes through a
 * network request whose subscriber raises the day counters and, on a milestone streak, opens a
 * share dialog; its image is composited onto a drawable background and written as a JPEG. Pressing
 * back hands the card id, change flag, shared value and icon flag to the caller.
 */
package com.talvotro.welove.checkin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SharePlatformDialog;
import com.talvotro.welove.checkin.fragment.CheckinShareDialog;
import com.talvotro.welove.rxapi.checkin.model.UserCheckCard;
import com.talvotro.welove.rxapi.checkin.request.CheckPunchReq;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.shareV2.ShareConfig;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ScreenShotUtil;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class CheckInDetailActivity extends ScreenLockBaseActivity {

    public static final String LOG_TAG = "CheckInDetailActivity";

    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.checkin_icon)
    ImageView checkinIcon;
    @BindView(R.id.checkin_title)
    TextView checkinTitle;
    @BindView(R.id.content_layout)
    LinearLayout contentLayout;

    @BindView(R.id.click_4_checkin_icon)
    ImageView click4CheckinIcon;

    @BindView(R.id.click_state_title)
    TextView clickStateTitle;

    @BindView(R.id.checkin_days_count_join)
    TextView checkinDaysCountJoin;
    @BindView(R.id.checkin_days_count_continue)
    TextView checkinDaysCountContinue;
    @BindView(R.id.checkin_days_count_total)
    TextView checkinDaysCountTotal;

    @BindView(R.id.share_btn)
    TextView shareBtn;

    // share
    @BindView(R.id.ab_checkin_share_image)
    ImageView abCheckinShareImage;
    @BindView(R.id.ab_checkin_share_text)
    TextView abCheckinShareText;
    @BindView(R.id.ab_checkin_share_time)
    TextView abCheckinShareTime;
    @BindView(R.id.ab_checkin_share_cache_layout)
    RelativeLayout abCheckinShareCacheLayout;

    // extras
    public static final String EXTRA_CHECKIN_DETAIL_CHECK_CARD_ID = "CHECK_CARD_ID";
    public static final String EXTRA_CHECKIN_DETAIL_CHECK_CARD_STATUS_CHANGE = "CHECK_CARD_STATUS_CHANGE";
    public static final String EXTRA_CHECKIN_DETAIL_CHECK_CARD_SHARED = "CHECK_CARD_SHARED";
    public static final String EXTRA_CHECKIN_DETAIL_CHECK_CARD_ICON_ID = "CHECK_CARD_ICON_ID";

    public static final String EXTRA_CHECKIN_DETAIL_CHECK_CARD = "CHECK_CARD";

    /**
     * Card id from getUserCardId; it is sent in the punch request and the edit intent, and
     * returned on back.
     */
    private long cardId;
    private int iconFlag;
    private String text;
    /**
     * 0 shows the not-punched state and enables punching; any other value shows the done state. A
     * successful punch sets it to 1.
     */
    private int punchedState;  // checkin state, checked or not checked
    /**
     * Day counts shown in the three stats views; only continueDays and totalDays change here, each
     * by one per successful punch.
     */
    private int createDays;
    private int continueDays;
    private int totalDays;

    /**
     * Passed to the edit screen and returned on back; replaced by the edit result, which defaults
     * to 1 when the extra is absent.
     */
    private int shared;
    private int canEdit;

    /**
     * Set to the background bitmap's size in saveShareBitmapToLocalAndGetPath; the share listeners
     * pass half of them as image dimensions.
     */
    private int shareWidth;
    private int shareHeight;

    /**
     * Becomes true only after a successful punch, and is returned on back so the caller can tell
     * the card changed.
     */
    private boolean statusChanged = false;

    /**
     * Created on first use by showLoading and reused after that.
     */
    private SimpleProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_in_detail_layout);
        // Binding must follow setContentView so the views exist, and readCardFromIntent must run
        // before refreshViews because refreshViews draws the fields it fills.
        ButterKnife.bind(this);

        readCardFromIntent(this.getIntent());

        setupToolbar();
        refreshViews();
    }

    private void setupToolbar() {
        // Title and click listeners are attached only when the toolbar view was bound.
        if (toolbar != null) {
            tvTitle.setText(R.string.title_checkin_main);
            rlBack.setOnClickListener(view -> onBackClicked(view));
            
            tvRight.setText(R.string.str_edit);
            tvRight.setOnClickListener(view -> onEditClicked(view));
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Request code 1 is the value onActivityResult checks; type 1 and the current card values go
     * to CheckInCreateActivity.
     */
    private void onEditClicked(View view) {
         Intent intent = new Intent(CheckInDetailActivity.this, CheckInCreateActivity.class);
         intent.putExtra("type", 1);
         intent.putExtra("checkin_id", cardId);
         intent.putExtra("text", text);
         intent.putExtra("icon_flag", iconFlag);
         intent.putExtra("shared", shared);

         startActivityForResult(intent, 1);
    }

    /**
     * Back does not call super; it sets the result and finishes, so every back press returns the
     * card state.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CHECKIN_DETAIL_CHECK_CARD_ID, cardId);
        intent.putExtra(EXTRA_CHECKIN_DETAIL_CHECK_CARD_STATUS_CHANGE, statusChanged);

        intent.putExtra(EXTRA_CHECKIN_DETAIL_CHECK_CARD_SHARED, shared);
        intent.putExtra(EXTRA_CHECKIN_DETAIL_CHECK_CARD_ICON_ID, iconFlag);
        // 101 is a custom result code, not RESULT_OK, so the caller has to test for 101 to read
        // these extras.
        setResult(101, intent);

        finish();
    }

    /**
     * Can be called again after any field change because setOnClickListener and setImageResource
     * replace the earlier listener and image instead of adding to them.
     */
    private void refreshViews() {
        checkinIcon.setImageResource(CheckInIconResolver.getInstance().getIconRes(iconFlag));
        checkinTitle.setText(text);

        // The punch listener is attached only while unpunched; in the done state the listener is
        // cleared so tapping the icon sends no second request.
        if (this.punchedState == 0) {   // not punch today
            clickStateTitle.setText(R.string.checkin_state_not_today);
            click4CheckinIcon.setOnClickListener(punchClickListener);

            click4CheckinIcon.setImageResource(R.drawable.checkin_detail_state_not_icon);
        }else {
            clickStateTitle.setText(R.string.checkin_state_done_today);
            click4CheckinIcon.setOnClickListener(null);

            click4CheckinIcon.setImageResource(R.drawable.checkin_detail_state_done_icon);
        }

        //设置打卡天数
        this.checkinDaysCountJoin.setText(buildStatsText(createDays + ResourceUtil.getStr(R.string.checkin_lasting_punch_time)));
        this.checkinDaysCountContinue.setText(buildStatsText(continueDays + ResourceUtil.getStr(R.string.checkin_lasting_punch_time)));
        this.checkinDaysCountTotal.setText(buildStatsText(totalDays+ResourceUtil.getStr(R.string.checkin_lasting_punch_times)));

        shareBtn.setOnClickListener(shareClickListener);
    }
    
    /**
     * Styles only the last character with the fixed color and a 13dp size and bolds everything
     * before it. For a 3-character text, color and size cover [2,3) and bold covers [0,2). Only
     * the last character counts as the unit, and the text must not be empty or the start index
     * becomes -1; a number is always present here.
     */
    private SpannableStringBuilder buildStatsText(String text) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#b7b1a9"));
        // INCLUSIVE_EXCLUSIVE lets text inserted at the span's start take the color.
        spannableString.setSpan(colorSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtil.dip2px(13));
        spannableString.setSpan(sizeSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, 0, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Field initializers run before onCreate, so both listeners exist by the time refreshViews
     * attaches them.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareCardAsImage();
        }
    };

    private View.OnClickListener punchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            punchToday(cardId);
        }
    };

    /**
     * The intent must carry extras with a UserCheckCard under EXTRA_CHECKIN_DETAIL_CHECK_CARD; a
     * missing extras bundle or card makes these calls throw a NullPointerException.
     */
    private void readCardFromIntent(Intent intent) {
        UserCheckCard card = (UserCheckCard)(intent.getExtras().getSerializable(EXTRA_CHECKIN_DETAIL_CHECK_CARD));

        this.cardId = card.getUserCardId();
        this.iconFlag = card.getIconFlag();
        this.text = card.getText();
        this.punchedState = card.getIsPunched();

        this.createDays = card.getCreateDays();
        this.continueDays = card.getDurationNum();
        this.totalDays = card.getPunchSum();

        this.shared = card.getShared();
        this.canEdit = card.getCanEdit();
    }

    /**
     * Shows the cancelable loading dialog and then submits the request; the reply arrives at
     * punchCallback.
     */
    private void punchToday(long userCardId) {
        showLoading();
        CheckPunchReq req = new CheckPunchReq(punchCallback, this);
        req.setUserCardId(userCardId);
        RequestExecutor.getInstance().submit(req);     
    }
        
    ApiSubscriber punchCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object result) {
            JsonModel model = (JsonModel) result;
            onPunched(model);
        }
        
        // The counters are raised locally instead of being fetched again. For example, a streak of
        // 29 becomes 30, which isMilestoneDay accepts, so the share dialog opens with action code
        // 25005.
        public void onPunched(JsonModel model) {
            hideLoading();
            punchedState = 1;
            statusChanged = true;
            
            continueDays++;
            totalDays++;

            refreshViews();
            
            if (isMilestoneDay(continueDays)) {
                showShareCheckinDialog(25005, text, continueDays);
            }
        }
        
        // Errors go to a dispatcher whose account handler runs first, with a toast showing the
        // get-data-failed string as fallback.
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            
            ErrorDispatcher errorDispatcher = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(
                    CheckInDetailActivity.this);
            accountErrorHandler.setFallback(new ToastErrorHandler(ResourceUtil
                    .getStr(R.string.get_data_failed)));
            errorDispatcher.addHandler(accountErrorHandler);
            errorDispatcher.dispatch(e);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //编辑完成
        if (requestCode == 1 && resultCode == RESULT_OK) {
            this.iconFlag = data.getIntExtra("icon_flag", -1);
            this.shared = data.getIntExtra("shared", 1);

            checkinIcon.setImageResource(CheckInIconResolver.getInstance().getIconRes(iconFlag));
        }
    }

    /**
     * True for any multiple of 100 (0 included) or a value in the fixed list: 200 and 520 give
     * true, 521 gives false.
     */
    private boolean isMilestoneDay(int durationNum) {
        if (durationNum % 100 == 0) {
            return true;
        }
        
        int[] milestones = new int[]{10, 30, 520, 555, 666, 777, 888, 1314};
        for (int i = 0; i < milestones.length; i++) {
            if (milestones[i] == durationNum) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the share text from a fixed opening string and the card text, then one of two
     * suffixes: punch1, count and "times" for code 25004, otherwise punch2, count and "time", and
     * ends with the Weibo URL. punchCallback passes 25005, so it takes the second form. The dialog
     * gets the raw content and count; its onShare composites and saves the image and then opens
     * the platform picker.
     */
    public void showShareCheckinDialog(int actionCode, String content, int count) {

        String shareText = ResourceUtil.getStr(R.string.checkin_weibo_share_begin) + content;

        if (actionCode == 25004) {
            shareText += (
                            ResourceUtil.getStr(R.string.checkin_lasting_punch1) +
                            count +
                            ResourceUtil.getStr(R.string.checkin_lasting_punch_times)
                         );
        } else {
            shareText += (
                            ResourceUtil.getStr(R.string.checkin_lasting_punch2) +
                            count +
                            ResourceUtil.getStr(R.string.checkin_lasting_punch_time)
                         );
        }
        
        shareText += ShareConfig.getWeiboWapUrl();

        CheckinShareDialog checkinDialog = new CheckinShareDialog();
        checkinDialog.setActionCode(actionCode);
        checkinDialog.setText(content);
        checkinDialog.setPunchCount(count);
        checkinDialog.setShareName(shareText);
        checkinDialog.setListener(new CheckinShareDialog.ShareListener() {
            @Override
            public void onShare(Bitmap shareBitmap, String shareText) {
                // The path is null when no storage file is available; the share options are still
                // offered.
                String imagePath = saveShareBitmapToLocalAndGetPath(shareBitmap);

                SharePlatformDialog shareDialog = new SharePlatformDialog();
                shareDialog.setShareType(8);
                shareDialog.setListener(new SharePlatformDialog.ShareDialogListener() {
                    @Override
                    public void onShareDialogItem(int action, Object data) {

                        // Actions 1, 2 and 3 each call a different ShareManager method; any other
                        // action does nothing.
                        if (action == 1) {
                            ShareManager.getInstance().shareImageToWechat(imagePath,
                                    shareWidth / 2, shareHeight / 2, "300", 18, Bitmap.CompressFormat.JPEG);
                        } else if (action == 2) {
                            ShareManager.getInstance().shareImageToWechatFriend(imagePath,
                                    shareWidth / 2, shareWidth / 2, "301", 18, Bitmap.CompressFormat.JPEG);
                        } else if (action == 3) {
                            //分享微博
                            ShareManager.getInstance().shareTextToWeibo(CheckInDetailActivity.this, shareText, imagePath, "302", 18);
                        }
                    }
                });
                shareDialog.showDialog(getSupportFragmentManager());
            }
        });
        checkinDialog.showIn(this.getSupportFragmentManager());
    }

    /**
     * Copies the decoded background as a mutable ARGB_8888 bitmap because a Canvas can only draw
     * into a mutable bitmap. It records that bitmap's size in shareWidth and shareHeight, then
     * scales the card image to 70% and centers it horizontally 35dp from the top. For example, a
     * 1000px background and an 800px image give a 560px image drawn at x = (1000 - 560) / 2 = 220.
     * The result is saved at JPEG quality 100 under a fixed file name, which replaces any earlier
     * file.
     */
    public String saveShareBitmapToLocalAndGetPath(Bitmap shareImage) {

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ab_checkin_share_pic).copy(Bitmap.Config.ARGB_8888, true);

        shareWidth = bitmap.getWidth();
        shareHeight = bitmap.getHeight();

        Canvas canvas = new Canvas(bitmap);
        shareImage = BitmapUtil.scaleBitmap(shareImage, (float) 0.7, (float) 0.7);
        canvas.drawBitmap(shareImage, (shareWidth - shareImage.getWidth()) / 2, DensityUtil.dip2px(35), new Paint());

        File imageFile = ScreenShotUtil.getImageFileStoreDir(this, "checkin_lasting_share.jpg");
        if (imageFile != null) {
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(imageFile));
            } catch (FileNotFoundException e) {
                Log.e(LOG_TAG, "", e);
            }
        }

        // Reached even when imageFile is null or writing failed; a null directory result gives null.
        return null != imageFile ? imageFile.getAbsolutePath() : null;
    }

    /**
     * Fills the share layout with the card text and current streak, makes both views visible, then
     * measures, lays out and draws it into a bitmap of its measured size. The bitmap is saved to
     * the same fixed file name as the milestone image, so each share replaces the last one. The
     * platform picker then uses the punch2 form of the share text.
     */
    private void shareCardAsImage() {
        RelativeLayout shareLayout = (RelativeLayout) this.findViewById(R.id.ab_checkin_share_cache_layout);
        TextView textView = ((TextView) shareLayout.findViewById(R.id.ab_checkin_share_text));
        TextView timeView = ((TextView) shareLayout.findViewById(R.id.ab_checkin_share_time));

        textView.setVisibility(View.VISIBLE);
        timeView.setVisibility(View.VISIBLE);

        textView.setText(text);
        timeView.setText(String.valueOf(continueDays));

        shareLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Bitmap bitmap = Bitmap.createBitmap(shareLayout.getMeasuredWidth(), shareLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        shareLayout.layout(0, 0, shareLayout.getMeasuredWidth(), shareLayout.getMeasuredHeight());
        shareLayout.draw(canvas);

        File imageFile = ScreenShotUtil.getImageFileStoreDir(this, "checkin_lasting_share.jpg");
        try {
            if (imageFile != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(imageFile));
            }
            // Null when no file location was returned; the picker still opens with a null path.
            final String imagePath = null != imageFile ? imageFile.getAbsolutePath() : null;

            final String shareText = ResourceUtil.getStr(R.string.checkin_weibo_share_begin)
                    + text + ResourceUtil.getStr(R.string.checkin_lasting_punch2)
                    + continueDays
                    + ResourceUtil.getStr(R.string.checkin_lasting_punch_time)
                    + ShareConfig.getWeiboWapUrl();

            SharePlatformDialog shareDialog = new SharePlatformDialog();
            shareDialog.setShareType(8);
            shareDialog.setListener(new SharePlatformDialog.ShareDialogListener() {
                @Override
                public void onShareDialogItem(int action, Object data) {

                    if (action == 1) {
                        ShareManager.getInstance().shareImageToWechat(imagePath,
                                shareWidth / 2, shareHeight / 2, "300", 18, Bitmap.CompressFormat.JPEG);
                    } else if (action == 2) {
                        ShareManager.getInstance().shareImageToWechatFriend(imagePath,
                                shareWidth / 2, shareWidth / 2, "301", 18, Bitmap.CompressFormat.JPEG);
                    } else if (action == 3) {
                        //分享微博
                        ShareManager.getInstance().shareTextToWeibo(CheckInDetailActivity.this, shareText, imagePath, "302", 18);
                    }
                }
            });
            shareDialog.showDialog(getSupportFragmentManager());
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, "", e);
        }
    }

    /**
     * Cancelable, so the user can dismiss it before the punch reply arrives.
     */
    private void createLoadingDialog(){
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.doing))
                .setCancelable(true)
                .build();
    }

    private void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }

        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
