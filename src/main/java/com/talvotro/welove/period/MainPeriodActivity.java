/*
 * Shows the period-tracking home screen. It requests a home-info result from the server, renders
 * the cycle stage, day count, forecast and tips from it, and picks the male or female panel by the
 * result's sex field. The loading overlay shows while a request runs, is hidden when a result
 * arrives, and becomes an error panel with a retry button when the request fails. homeInfoCallback
 * is the one subscriber for every home-info request; its renderHomeInfo stores the result in
 * homeInfo and lastHomeInfo, which the click handlers then read to build the start and end date
 * pickers. Closing a picker, or returning from settings with the expected result code, reloads the
 * data and re-renders the screen in place.
 */
package com.talvotro.welove.period;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.PeriodNotificationDialog;
import com.talvotro.welove.dialog.SelectPeriodBeginDialog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.mvp.mainchat.ChatActivity;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.rxapi.period.request.PeriodHomeInfoReq;
import com.talvotro.welove.rxapi.period.request.PeriodNotificationReq;
import com.talvotro.welove.rxapi.period.response.PeriodHomeInfoResult;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 大姨妈helper首页
 *
 */
public class MainPeriodActivity extends ScreenLockFullActivity implements View.OnClickListener, SelectPeriodBeginDialog.UIChangeListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;

    /**
     * Tabs that open the statistics, calendar and settings screens, all routed through onClick.
     */
    @BindView(R.id.ll_period_statistics)
    LinearLayout llPeriodStatistics;
    @BindView(R.id.ll_period_calendar)
    LinearLayout llPeriodCalendar;
    @BindView(R.id.ll_period_setting)
    LinearLayout llPeriodSetting;

    @BindView(R.id.tv_period_count)
    TextView tvPeriodCount;

    @BindView(R.id.tv_period_type)
    TextView tvPeriodType;

    @BindView(R.id.tv_text_forecast)
    TextView tvTextForecast;

    /**
     * Two tip views: the framed one is used for stages 1, 4 and 8, the frameless one for 2 and 3,
     * and renderHomeInfo shows exactly one of them for those stages.
     */
    @BindView(R.id.tv_text_notifiy_frame)
    TextView tvTextNotifiyFrame;
    @BindView(R.id.tv_text_notifiy_without_frame)
    TextView tvTextNotifiyWithoutFrame;

    /**
     * Both lists are given the same PeriodNewsAdapter, so they show the same recommendation
     * entries.
     */
    @BindView(R.id.rv_period_1)
    RecyclerView rvPeriod1;
    @BindView(R.id.rv_period_2)
    RecyclerView rvPeriod2;

    @BindView(R.id.sv_have_data)
    ScrollView svHaveData;

    @BindView(R.id.ll_no_date)
    LinearLayout llNoDate;

    //切换开始与结束
    @BindView(R.id.tv_in_period)
    TextView tvInPeriod;
    @BindView(R.id.tv_out_period)
    TextView tvOutPeriod;
    /**
     * These three line views are switched to software layers in bindListeners.
     */
    @BindView(R.id.iv_line)
    View ivLine;
    @BindView(R.id.iv_line1)
    View ivLine1;
    @BindView(R.id.iv_line2)
    View ivLine2;

    @BindView(R.id.rl_period_title)
    RelativeLayout rlPeriodTitle;

    @BindView(R.id.ll_period_one)
    LinearLayout llPeriodOne;
    @BindView(R.id.ll_period_two)
    LinearLayout llPeriodTwo;
    @BindView(R.id.ll_period_three)
    LinearLayout llPeriodThree;
    @BindView(R.id.ll_period_four)
    LinearLayout llPeriodFour;

    //男性
    @BindView(R.id.rl_period_male)
    RelativeLayout rlPeriodMale;
    @BindView(R.id.iv_male_love_wall)
    ImageView ivMaleLoveWall;
    @BindView(R.id.iv_male_love_wall2)
    ImageView ivMaleLoveWall2;
    /**
     * Both this view and tvMaleNotification open ChatActivity from onClick.
     */
    @BindView(R.id.tv_notify_care_for)
    TextView tvNotifyCareFor;
    @BindView(R.id.tv_male_notification)
    TextView tvMaleNotification;
    @BindView(R.id.rl_male_in_period)
    RelativeLayout rlMaleInPeriod;
    @BindView(R.id.ll_text_title)
    LinearLayout llTextTitle;
    //女性
    @BindView(R.id.rl_period_female)
    RelativeLayout rlPeriodFemale;
    @BindView(R.id.tv_female_to_tell_him)
    TextView tvFemaleToTellHim;
    /**
     * Male and female variants of each stage panel are toggled together by updatePeriodStage;
     * which variant is seen depends on whether rlPeriodMale or rlPeriodFemale is visible.
     */
    @BindView(R.id.rl_male_near_to_period)
    RelativeLayout rlMaleNearToPeriod;
    @BindView(R.id.rl_female_near_to_period)
    RelativeLayout rlFemaleNearToPeriod;
    @BindView(R.id.rl_male_recommend)
    RelativeLayout rlMaleRecommend;
    @BindView(R.id.rl_female_recommend)
    RelativeLayout rlFemaleRecommend;
    //切换开始与结束
    @BindView(R.id.ll_period_switch)
    LinearLayout llPeriodSwitch;
    @BindView(R.id.rl_switch_layout)
    RelativeLayout rlSwitchLayout;

    //Loading
    @BindView(R.id.rl_loading_view)
    RelativeLayout rlLoadingView;
    @BindView(R.id.loading_container)
    RelativeLayout loadingContainer;
    @BindView(R.id.loading_pic)
    ImageView loadingPic;
    @BindView(R.id.loading_blank)
    RelativeLayout loadingBlank;
    @BindView(R.id.loading_desc)
    TextView loadingDesc;
    /**
     * Shown only in the error state; tapping it retries the home-info request.
     */
    @BindView(R.id.loading_btn)
    Button loadingBtn;

    @BindView(R.id.simple_progress)
    ProgressBar simpleProgress;
    @BindView(R.id.simple_progress_layout)
    RelativeLayout simpleProgressLayout;


    /**
     * Created in initRecyclerViews, which bindListeners calls at the end of onCreate;
     * renderHomeInfo pushes each result's recommendations into it.
     */
    private PeriodNewsAdapter newsAdapter;

    /**
     * Copies of the latest result's period values, which renderHomeInfo also writes to
     * UserLocalSettings under the current user id.
     */
    private int periodTime = 0;
    private int monthPeriod = 0;

    /**
     * Both are null until the first successful response and then point at the same result object;
     * onClick does nothing for the period buttons while they are null.
     */
    private PeriodHomeInfoResult homeInfo;
    private PeriodHomeInfoResult lastHomeInfo;

    /**
     * Only the adapter's initial, empty list; later data arrives through setRecommends.
     */
    private List<PeriodHomeInfoResult.Recommends> recommends = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_period_layout);
        // Binding must run before anything touches the annotated fields, including the toolbar
        // set-up and the callback's rendering.
        ButterKnife.bind(this);
        initToolbar();

        // The request is submitted first and the loading overlay shown right after; the callback
        // later hides the overlay or turns it into the error panel.
        loadHomeInfo();
        showLoading();
        // Retry puts the overlay back into loading mode before resubmitting, so the error picture,
        // text and button disappear while the new request runs.
        loadingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadHomeInfo();
            }
        });
        // Besides wiring clicks, this creates newsAdapter, which renderHomeInfo needs.
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when opening PeriodSettingsActivity in onClick; only a
        // result code of 1 from there reloads the data, and any other return leaves the screen
        // unchanged.
        if(requestCode == 1 && resultCode == 1){
            loadHomeInfo();
        }
    }

    private void loadHomeInfo() {
        // Each call builds a fresh request bound to the shared homeInfoCallback and this activity,
        // and hands it to the RequestExecutor singleton.
        PeriodHomeInfoReq req = new PeriodHomeInfoReq(homeInfoCallback, this);
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * One subscriber instance serves every home-info request, so each response goes through the
     * same renderHomeInfo and onError.
     */
    private ApiSubscriber homeInfoCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object jsonModel) {
            // The cast assumes the request delivers a PeriodHomeInfoResult; any other type throws
            // ClassCastException here.
            renderHomeInfo((PeriodHomeInfoResult) jsonModel);
        }

        @Override
        public void onError(Throwable t) {
            // Only ApiException2 gets handling below; for any other throwable only super.onError
            // runs and the overlay keeps its current state.
            super.onError(t);
            if (t instanceof ApiException2) {
                int errorCode = ((ApiException2) t).getErrorCode();
                // Error code 1700 is handled apart from other failures: the overlay is hidden and
                // either the empty-data layout replaces the scroll view, or, when the current
                // user's shouldShowNoData is false, PeriodGuideActivity is opened and this screen
                // finishes.
                if (errorCode == 1700) {
                    hideLoading();
                    if (UserSpaceData.getInstance().getCurUser().shouldShowNoData()) {
                        svHaveData.setVisibility(View.GONE);
                        llNoDate.setVisibility(View.VISIBLE);
                    }
                    else {
                        startActivity(new Intent(MainPeriodActivity.this, PeriodGuideActivity.class));
                        finish();
                    }
                }
                else {
                    // Every other ApiException2 code shows the error panel with its retry button,
                    // then passes the throwable to a dispatcher whose chain is the account handler
                    // followed by a toast handler with the generic request-error text.
                    showLoadError();
                    ErrorDispatcher mErrorDisPatcher = new ErrorDispatcher();
                    AccountErrorHandler accountHandler = new AccountErrorHandler(MainPeriodActivity.this);
                    ToastErrorHandler errorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.request_error));

                    mErrorDisPatcher.addHandler(accountHandler);
                    // The toast handler is linked as the account handler's next handler rather
                    // than added to the dispatcher directly, which fixes the order with the
                    // account handler first.
                    accountHandler.setNextHandler(errorHandler);

                    mErrorDisPatcher.dispatch(t);
                }
            }
        }

        // Applies a successful result to the screen; anything no branch touches, such as the stage
        // panels for an unknown stage code, keeps what an earlier render left.
        private void renderHomeInfo(PeriodHomeInfoResult result) {
            homeInfo = result;
            hideLoading();
            // Each successful load clears the period notification badge and scrolls back to the
            // top, so a reload after a dialog starts from the header.
            BadgeDisplayManager.getInstance().clearPeriodNotify();
            svHaveData.scrollTo(0, 0);
            lastHomeInfo = result;
            newsAdapter.setRecommends(result.getRecommends());

            // The period values are saved per current user id in UserLocalSettings as well as kept
            // in the fields below.
            UserLocalSettings.getInstance().setPeriod(UserSpaceData.getInstance().getCurUserId(), result.getPeriodTime());
            UserLocalSettings.getInstance().setMonthPeriod(UserSpaceData.getInstance().getCurUserId(), result.getMonthPeriod());

            // The end button is marked clickable when the result gives either end-date bound;
            // nothing in this method marks it unclickable again.
            if (!TextUtils.isEmpty(result.getGoBegin()) || !TextUtils.isEmpty(result.getGoEnd())) {
                tvOutPeriod.setClickable(true);
            }
            periodTime = result.getPeriodTime();
            monthPeriod = result.getMonthPeriod();
            /*进入和退出月经*/
            if (result.getInPeriod() == 1) {
                // inPeriod 1 colours the start button pink and the end button grey; any other
                // value does the reverse, each with a matching ripple drawable.
                ResourceUtil.setCompatBackground(tvInPeriod, R.drawable.period_pink_radius_left_half_bg, R.drawable.ripple_left_half_pink);
                ResourceUtil.setCompatBackground(tvOutPeriod, R.drawable.period_gray_radius_right_half_bg, R.drawable.ripple_right_half_gray);
            }
            else {
                ResourceUtil.setCompatBackground(tvInPeriod, R.drawable.period_gray_radius_left_half_bg, R.drawable.ripple_left_half_gray);
                ResourceUtil.setCompatBackground(tvOutPeriod, R.drawable.period_pink_radius_right_half_bg, R.drawable.ripple_right_half_pink);
            }

            // getPredictDay must hold at least three '-'-separated parts, or indexing 1 and 2
            // throws; with parts [year, month, day] the text becomes month + 月 + day + 日, and the
            // year is dropped.
            String[] predictDays = splitDate(result.getMensesInfo().getPredictDay());
            StringBuffer buffer = new StringBuffer();
            buffer.append(predictDays[1]).append("月").append(predictDays[2]).append("日");

            String day = buffer.toString();
            // predictType 1 prefixes the date with the forecast-end text; any other value uses the
            // forecast-start text.
            String extraInfo = result.getMensesInfo().getPredictType() == 1 ? ResourceUtil.getStr(R.string.str_forecast_period_end) + day
                    : ResourceUtil.getStr(R.string.str_forecast_period_start) + day;
            // Default day-count text; stage 8 below replaces it using the str_how_many_day format.
            tvPeriodCount.setText(String.format(MainPeriodActivity.this.getResources().getString(R.string.str_how_many_days), String.valueOf(result.getMensesInfo().getDay())));

            String periodType = "";
            // Stage codes 1, 2, 3, 4 and 8 each set the stage label, the stage panels, the header
            // background and which tip view shows; an unlisted code leaves the label empty and
            // changes none of these.
            int type = result.getMensesInfo().getPeriod();
            switch (type) {
                case 1:
                    periodType = ResourceUtil.getStr(R.string.str_menstrual_period);
                    updatePeriodStage(1);

                    rlPeriodTitle.setBackgroundResource(R.drawable.period_title_in);
                    tvTextNotifiyWithoutFrame.setVisibility(View.GONE);
                    tvTextNotifiyFrame.setVisibility(View.VISIBLE);
                    tvTextNotifiyFrame.setText(result.getMensesInfo().getTip());
                    break;
                case 2:
                    periodType = ResourceUtil.getStr(R.string.str_ovulatory_period);
                    updatePeriodStage(2);

                    rlPeriodTitle.setBackgroundResource(R.drawable.period_title_out);
                    tvTextNotifiyWithoutFrame.setVisibility(View.VISIBLE);
                    tvTextNotifiyWithoutFrame.setText(result.getMensesInfo().getTip());
                    tvTextNotifiyFrame.setVisibility(View.GONE);
                    break;
                case 3:
                    periodType = ResourceUtil.getStr(R.string.str_safe_period);
                    updatePeriodStage(3);

                    rlPeriodTitle.setBackgroundResource(R.drawable.period_title_out);
                    tvTextNotifiyWithoutFrame.setVisibility(View.VISIBLE);
                    tvTextNotifiyWithoutFrame.setText(result.getMensesInfo().getTip());
                    tvTextNotifiyFrame.setVisibility(View.GONE);
                    break;
                case 4:
                    periodType = ResourceUtil.getStr(R.string.str_forecast_menstrual_period);
                    updatePeriodStage(4);

                    rlPeriodTitle.setBackgroundResource(R.drawable.period_title_in);
                    tvTextNotifiyWithoutFrame.setVisibility(View.GONE);
                    tvTextNotifiyFrame.setVisibility(View.VISIBLE);
                    tvTextNotifiyFrame.setText(result.getMensesInfo().getTip());
                    break;
                case 8:
                    periodType = ResourceUtil.getStr(R.string.str_menstrual_period_count_down);
                    updatePeriodStage(8);
                    tvPeriodCount.setText(String.format(MainPeriodActivity.this.getResources().getString(R.string.str_how_many_day), String.valueOf(result.getMensesInfo().getDay())));

                    rlPeriodTitle.setBackgroundResource(R.drawable.period_title_in);
                    tvTextNotifiyWithoutFrame.setVisibility(View.GONE);
                    tvTextNotifiyFrame.setVisibility(View.VISIBLE);
                    tvTextNotifiyFrame.setText(result.getMensesInfo().getTip());
                    break;
                default:
                    break;
            }
            tvPeriodType.setText(periodType);
            tvTextForecast.setText(extraInfo);

            // Sex 0 shows the female panel and any other value the male one; updatePeriodStage has
            // already set the sub-panels inside both.
            if(result.getSex() == 0) {
                rlPeriodMale.setVisibility(View.GONE);
                rlPeriodFemale.setVisibility(View.VISIBLE);
            }
            else {
                rlPeriodMale.setVisibility(View.VISIBLE);
                rlPeriodFemale.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Wires the tabs, period buttons and notify buttons to this activity's onClick, then sets up
     * the lists and the line views' layer type.
     */
    private void bindListeners() {
        llPeriodStatistics.setOnClickListener(this);
        llPeriodCalendar.setOnClickListener(this);
        llPeriodSetting.setOnClickListener(this);

        tvInPeriod.setOnClickListener(this);
        tvOutPeriod.setClickable(false);
        tvOutPeriod.setOnClickListener(this);

        tvFemaleToTellHim.setOnClickListener(this);
        tvNotifyCareFor.setOnClickListener(this);
        tvMaleNotification.setOnClickListener(this);

        initRecyclerViews();

        //Disable hardware acceleration
        ivLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ivLine1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ivLine2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * A single adapter over the shared recommends list backs both vertical lists, so one
     * setRecommends call updates both.
     */
    private void initRecyclerViews() {
        newsAdapter = new PeriodNewsAdapter(MainPeriodActivity.this, recommends);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(rvPeriod1.getContext(), LinearLayoutManager.VERTICAL, false);
        rvPeriod1.setLayoutManager(layoutManager1);
        rvPeriod1.setAdapter(newsAdapter);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(rvPeriod2.getContext(), LinearLayoutManager.VERTICAL, false);
        rvPeriod2.setLayoutManager(layoutManager2);
        rvPeriod2.setAdapter(newsAdapter);
    }

    /**
     * Hides all six stage-dependent views first, so the result depends only on the given type and
     * not on the previous render; type 4, for example, leaves only the two near-to-period panels
     * visible, and an unlisted type leaves all six hidden.
     */
    private void updatePeriodStage(int type) {
        rlMaleRecommend.setVisibility(View.GONE);
        rlFemaleRecommend.setVisibility(View.GONE);
        rlMaleNearToPeriod.setVisibility(View.GONE);
        rlFemaleNearToPeriod.setVisibility(View.GONE);
        rlMaleInPeriod.setVisibility(View.GONE);
        tvFemaleToTellHim.setVisibility(View.GONE);

        switch (type) {
            case 1:
                rlMaleInPeriod.setVisibility(View.VISIBLE);
                tvFemaleToTellHim.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
            case 8:
                rlMaleRecommend.setVisibility(View.VISIBLE);
                rlFemaleRecommend.setVisibility(View.VISIBLE);
                break;
            case 4:
                rlMaleNearToPeriod.setVisibility(View.VISIBLE);
                rlFemaleNearToPeriod.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * The action bar shows only the custom toolbar_main_period layout; the title, back and
     * question views below are looked up from that layout, so these lookups rely on the action bar
     * existing.
     */
    private void initToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setCustomView(R.layout.toolbar_main_period);
        }
        (((TextView) findViewById(R.id.title))).setText(R.string.str_period_hleper);

        (((ImageView) findViewById(R.id.ab_back_view))).setImageResource(R.drawable.icon_main_nav_back);
        findViewById(R.id.ab_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens PeriodNotificationActivity, filtered through FastClickUtil like the other clicks.
        findViewById(R.id.rl_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.notFastClick(v.getId())) {
                    startActivity(new Intent(MainPeriodActivity.this, PeriodNotificationActivity.class));
                }
            }
        });
    }

    /**
     * String.split drops trailing empty parts, and a value without a dash yields a one-element
     * array.
     */
    private String[] splitDate(String str) {
        return str.split("-");
    }

    @Override
    public void onClick(View v) {
        // A click is handled only when FastClickUtil.notFastClick accepts the view id; otherwise
        // the tap is ignored.
        if (FastClickUtil.notFastClick(v.getId())) {
            switch (v.getId()) {
                case R.id.ll_period_calendar: {//日历
                    Intent intent = new Intent(this, PeriodCalendarActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.ll_period_setting: {//设置
                    // Started for result with request code 1, which onActivityResult matches to
                    // reload after a settings change.
                    startActivityForResult(new Intent(this, PeriodSettingsActivity.class), 1);
                    break;
                }
                case R.id.ll_period_statistics: {//统计
                    startActivity(new Intent(this, PeriodStatisticsActivity.class));
                    break;
                }
                case R.id.tv_female_to_tell_him: {
                    // Sends a notification request; PeriodNotificationDialog opens only on
                    // success, with content type 1 and a confirm listener that does nothing, while
                    // errors go only to the base subscriber's onError.
                    PeriodNotificationReq req = new PeriodNotificationReq(new ApiSubscriber() {
                        @Override
                        public void onNext(Object jsonModel) {
                            showNotificationDialog((JsonModel) jsonModel);
                        }

                        public void showNotificationDialog(JsonModel jsonModel) {
                            PeriodNotificationDialog pNotificationDialog = new PeriodNotificationDialog();
                            pNotificationDialog.setContentType(1);
                            pNotificationDialog.setListener(new PeriodNotificationDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {

                                }
                            });
                            pNotificationDialog.showDialog(getSupportFragmentManager());
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }
                    }, MainPeriodActivity.this);
                    RequestExecutor.getInstance().submit(req);
                    break;
                }
                case R.id.tv_in_period: {//进入月经
                    // Nothing happens before the first successful load.
                    if (lastHomeInfo == null) {
                        break;
                    }
                    SelectPeriodBeginDialog dialog = new SelectPeriodBeginDialog();
                    dialog.setMode(0);
                    // The start picker's range runs from the result's come-begin value up to the
                    // current time, formatted by DateUtil in the client time zone; mode 0 is used
                    // here and mode 1 for the end picker.
                    dialog.setDateRange(lastHomeInfo.getComeBegin(), DateUtil.formatTime(new Date(System.currentTimeMillis()),
                            19, TimeZoneUtil.getClientTimeZone()));
                    // The dialog reports a change through onUIChange, which reloads the home info.
                    dialog.setUIChangeListener(this);
                    dialog.showDialog(getSupportFragmentManager());
                    break;
                }
                case R.id.tv_out_period: {//退出月经
                    if (homeInfo != null) {
                        // When predictType is 1 and the day count is 1, a message is shown instead
                        // of the end picker; otherwise the picker's range is the result's go-begin
                        // to go-end values.
                        if (homeInfo.getMensesInfo().getPredictType() == 1 && homeInfo.getMensesInfo().getDay() == 1) {
                            ResourceUtil.showMsg("您当前月经期需大于两天");
                        } else {
                            SelectPeriodBeginDialog dialog = new SelectPeriodBeginDialog();
                            dialog.setMode(1);
                            dialog.setDateRange(lastHomeInfo.getGoBegin(), lastHomeInfo.getGoEnd());
                            dialog.setUIChangeListener(this);
                            dialog.showDialog(getSupportFragmentManager());
                        }
                    }
                    break;
                }
                case R.id.tv_notify_care_for:
                case R.id.tv_male_notification: {
                    // Both notify buttons open ChatActivity sliding in from the bottom, with no
                    // exit animation for this screen.
                    startActivity(new Intent(MainPeriodActivity.this, ChatActivity.class));
                    overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
                    break;
                }
            }
        }
    }

    /**
     * Hides the whole overlay, which covers both the loading and the error state.
     */
    private void hideLoading() {
        rlLoadingView.setVisibility(View.GONE);
    }

    /**
     * Loading state: the overlay and its container show only the progress layout, with the
     * picture, text and retry button hidden.
     */
    private void showLoading() {
        rlLoadingView.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.VISIBLE);
        loadingPic.setVisibility(View.GONE);
        loadingDesc.setVisibility(View.GONE);
        loadingBtn.setVisibility(View.GONE);
        simpleProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Error state, the mirror of showLoading: the picture, failure text and retry button show and
     * the progress layout is hidden.
     */
    private void showLoadError() {
        rlLoadingView.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.VISIBLE);
        loadingPic.setVisibility(View.VISIBLE);
        loadingDesc.setVisibility(View.VISIBLE);
        loadingDesc.setText(R.string.get_data_failed);
        loadingBtn.setVisibility(View.VISIBLE);
        simpleProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Called by SelectPeriodBeginDialog after a date change; it reloads without showing the
     * loading overlay, so the old content stays until the new result is rendered.
     */
    @Override
    public void onUIChange() {
        loadHomeInfo();
    }
}
