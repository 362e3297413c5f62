/*
 * Shows a month calendar of daily "miss you" records for the current user, the partner, or both
 * merged, and lets the user restore a missed day. loadData and reloadDetail fetch the month from
 * the server. toPattern and mergePatterns turn the day strings into digit patterns, which go to
 * MissYouAdapter along with the selected tab. Tab and month clicks change selectedTab, year and
 * month, then either re-render from cached patterns or refetch. Day clicks open a restore panel
 * that stores date and reloadForSelf. onBuyResignClick either spends a paid chance or starts a
 * WeChat payment, whose saved result onResume passes to handlePayResult to finish the restore.
 */
package com.talvotro.welove.miss;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.mars.xlog.Log;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.model.pay.QueryOrderCookie;
import com.talvotro.welove.model.receive.pay.PayOrderQueryReceive;
import com.talvotro.welove.model.receive.pay.weixin.WeixinPayOrderSignReceive;
import com.talvotro.welove.model.send.pay.weixin.WXPayOrderSignSend;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.rxapi.miss.request.MissDetailScoreReq;
import com.talvotro.welove.rxapi.miss.request.MissRemindReq;
import com.talvotro.welove.rxapi.miss.request.MissRestoreChanceReq;
import com.talvotro.welove.rxapi.miss.request.MissRestoreReq;
import com.talvotro.welove.rxapi.miss.response.MissYouDetailScoreResult;
import com.talvotro.welove.rxapi.miss.response.MissYouRestoreChanceResult;
import com.talvotro.welove.rxapi.score.request.ScoreListReq;
import com.talvotro.welove.rxapi.score.response.ScoreListResult;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.scorelist.LoveScoreListActivity;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.GenderUtils;
import com.talvotro.welove.tools.KibanaMissYouModel;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.alipay.PayOrderGenerator;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

public class MissYouActivity extends ScreenLockBaseActivity implements ItemClickListener {

    /**
     * Intent extra key for the month, read by MissRestoreHistoryActivity when it is started from
     * this screen.
     */
    public static String MONTH = "month";

    /**
     * Intent extra key for the year, used together with MONTH.
     */
    public static String YEAR = "year";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rl_lover)
    RelativeLayout rlLover;

    @BindView(R.id.rl_mine)
    RelativeLayout rlMine;

    @BindView(R.id.rl_ours)
    RelativeLayout rlOurs;

    @BindView(R.id.rv_miss_you_detail)
    RecyclerView rvMissYouDetail;

    @BindView(R.id.tv_year)
    TextView tvYear;

    @BindView(R.id.tv_lover_miss_count)
    TextView tvLoverMissCount;

    @BindView(R.id.iv_left)
    ImageView ivLeft;

    @BindView(R.id.iv_right)
    ImageView ivRight;

    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;

    @BindView(R.id.tv_month)
    TextView tvMonth;

    @BindView(R.id.tv_lover)
    TextView tvLover;

    @BindView(R.id.tv_mine)
    TextView tvMine;

    @BindView(R.id.tv_ours)
    TextView tvOurs;

    @BindView(R.id.tv_i_miss_count)
    TextView tvIMissCount;

    @BindView(R.id.tv_sweet_couple)
    TextView tvSweetCouple;

    @BindView(R.id.tv_not_sweet_couple)
    TextView tvNotSweetCouple;

    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.rl_miss_you)
    RelativeLayout rlMissYou;

    @BindView(R.id.iv_miss_anim1)
    ImageView ivMissAnim1;

    @BindView(R.id.iv_miss_anim2)
    ImageView ivMissAnim2;

    @BindView(R.id.iv_miss_anim3)
    ImageView ivMissAnim3;

    @BindView(R.id.iv_avatar_me)
    ImageView ivAvatarMe;

    @BindView(R.id.iv_avatar_lover)
    ImageView ivAvatarLover;

    @BindView(R.id.rl_reload)
    RelativeLayout rlReload;

    @BindView(R.id.cv_reload_btn)
    CardView cvReloadBtn;

    @BindView(R.id.cv_tip_lover)
    CardView cvTipLover;

    @BindView(R.id.tv_reload_for)
    TextView tvReloadFor;

    @BindView(R.id.tv_reload_date)
    TextView tvReloadDate;

    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.cv_miss_you_banner)
    CardView cvMissYouBanner;

    @BindView(R.id.tv_remind_peer)
    TextView tvRemindPeer;

    @BindView(R.id.cv_calendar_bg)
    CardView cvCalendarBg;

    @BindView(R.id.iv_mine)
    ImageView ivMine;

    @BindView(R.id.iv_lover)
    ImageView ivLover;

    @BindView(R.id.iv_ours)
    ImageView ivOurs;

    @BindView(R.id.rl_love_point)
    RelativeLayout rlLovePoint;

    @BindView(R.id.tv_love_point)
    TextView tvLovePoint;

    @BindView(R.id.tv_3)
    TextView tv3;

    @BindView(R.id.tv_to_restore_history)
    TextView tvToRestoreHistory;

    /**
     * Year being shown. On the very first loadData it is still 0 when sent, and the server's reply
     * sets the real value.
     */
    private int year;

    /**
     * Month being shown, from 1 to 12 once a reply has arrived. Like year, it starts at 0 before
     * the first response.
     */
    private int month;

    /**
     * One character per day of the month: '1' where the user's day string is non-zero, '0'
     * otherwise.
     */
    private String userPattern;

    private String loverPattern;

    /**
     * One digit per day from 0 to 3: bit 1 means the user has a record, bit 2 means the lover has
     * one, so 3 means both.
     */
    private String togetherPattern;

    MissYouAdapter adapter;

    private long nowTime;

    private UserSpaceData.SpaceUser partnerProfile;

    /**
     * Tab indices are final compile-time constants because they serve as switch case labels. They
     * are also passed to the adapter as the tab value.
     */
    private final int tabMine = 0;
    private final int tabLover = 1;
    private final int tabOurs = 2;
    private int selectedTab = tabMine;
    /**
     * Raw day strings from the last detail reply, kept so the three patterns can be rebuilt from
     * them.
     */
    private String userData;
    private String loverData;

    /**
     * Number of already-paid restore chances. A value above 0 switches both the button label and
     * onBuyResignClick to the free restore path.
     */
    private int paidChance = 0;


    /**
     * Day of month picked in the restore panel. handlePayResult reads it after the payment round
     * trip.
     */
    private int date;

    /**
     * True restores the user's own record (toPartner 0); false restores the partner's (toPartner
     * 1).
     */
    private boolean reloadForSelf;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initToolbar and setupViews, which touch the bound
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miss_you);
        ButterKnife.bind(this);
        initToolbar();
        // The detail callback uses adapter, which only setupViews creates, so that callback must
        // not run before onCreate has finished.
        loadData(true);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 处理之前保存的微信支付结果
        String wxPayResult = UserLocalSettings.getInstance().getUserString(2501, "WXPAY_RESULT");
        // A payment result saved under WXPAY_RESULT is handled here, so it is picked up whenever
        // the screen comes back to the front after the payment app.
        if (wxPayResult != null) {
            handlePayResult(wxPayResult, "WXPAY_RESULT", null);
        }
    }

    /**
     * 添加脉冲动画效果（从中心向外扩散并渐隐）
     *
     * @param view 目标控件
     */
    private AnimatorSet createPulseAnimation(View view) {
        // x和y同时放大至1.4倍并渐隐，无限循环（2秒一轮）
        AnimatorSet pulseSet = new AnimatorSet();

        // The duration of 2000 ms matches the 2-second loop; the 300 ms offsets in
        // showMissAnimation are measured against it.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.4f).setDuration(2000);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE); // 无限循环
        scaleX.setInterpolator(new LinearInterpolator());


        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.4f).setDuration(2000);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE); // 无限循环
        scaleY.setInterpolator(new LinearInterpolator());

        // With three keyframes over 2000 ms, alpha drops linearly from 0.9 to 0.0 in the first
        // 1000 ms, then stays at 0. For example, it is about 0.45 at 500 ms and invisible while
        // the ring keeps growing toward 1.4.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.9f, 0.0f, 0.0f).setDuration(2000); // 透明度从0.9→0.0
        alpha.setRepeatCount(ObjectAnimator.INFINITE);
        alpha.setInterpolator(new LinearInterpolator());


        // Each child repeats forever on its own, so the set keeps running until it is cancelled.
        pulseSet.playTogether(scaleX, scaleY, alpha);

        return pulseSet;
    }

    /**
     * Fires three independent requests (month detail, restore chances, love score) whose replies
     * can arrive in any order. hasJustUpgrade is only forwarded to the adapter.
     */
    private void loadData(boolean hasJustUpgrade) {
        // 加载当前UI所需的信息
        MissDetailScoreReq missDetailScoreReq = new MissDetailScoreReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onDetailLoaded((MissYouDetailScoreResult) o);
            }

            public void onDetailLoaded(MissYouDetailScoreResult missYouDetailScoreResult) {

                // userData and loverData must be non-null, since toPattern and mergePatterns call
                // toCharArray on them.
                userData = missYouDetailScoreResult.getUserData();
                loverData = missYouDetailScoreResult.getLoverData();
                nowTime = missYouDetailScoreResult.getNowTime();

                tvIMissCount.setText(String.valueOf(missYouDetailScoreResult.getLastingDays()));
                tvLoverMissCount.setText(String.valueOf(missYouDetailScoreResult.getLoverLastingDays()));

                userPattern = toPattern(userData);
                loverPattern = toPattern(loverData);
                // mergePatterns walks userData's length, so loverData must be at least as long.
                togetherPattern = mergePatterns(userData, loverData);

                // The server's current time is given to the adapter so that today is marked by
                // server time, not device time.
                adapter.setTodayTime(missYouDetailScoreResult.getNowTime());

                // year and month are taken from the reply, which replaces the 0/0 that the first
                // request sent.
                year = missYouDetailScoreResult.getYear();
                month = missYouDetailScoreResult.getMonth();

                updateHeaderDate();
                // selectTab sets the calendar background for the current tab, and the lines below
                // highlight the label of the selected tab.
                selectTab(selectedTab);
                // resetTabColors greys every label, hides the pulse overlay and stops its
                // animation. That is why the selected label is darkened again after the adapter
                // call.
                resetTabColors();

                // Only this path passes the creation date and hasJustUpgrade. reloadDetail and the
                // tab clicks use setMonthData without them.
                adapter.setMonthDataWithDate(year, month, getCurrentPattern(), selectedTab, hasJustUpgrade, missYouDetailScoreResult.getCreateDate());

                (selectedTab == tabLover ? tvLover : selectedTab == tabOurs ? tvOurs : tvMine).setTextColor(ResourceUtil.getColor(R.color.color_303032));
                (selectedTab == tabLover ? ivLover : selectedTab == tabOurs ? ivOurs : ivMine).setVisibility(View.VISIBLE);
            }
        }, AppContextHolder.getInstance().getContext());

        // The request carries the fields as they are now, which are 0 on the first call from
        // onCreate.
        missDetailScoreReq.setMonth(month);
        missDetailScoreReq.setYear(year);
        RequestExecutor.getInstance().submitAsync(missDetailScoreReq);
        //这里获取一下补签数据
        MissRestoreChanceReq missRestoreChanceReq = new MissRestoreChanceReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onRestoreChanceLoaded((MissYouRestoreChanceResult) o);
            }

            public void onRestoreChanceLoaded(MissYouRestoreChanceResult missYouRestoreChanceResult) {
                // The label shows the free wording when any paid chance is left and the paid
                // wording otherwise. onBuyResignClick branches on the same count.
                paidChance = missYouRestoreChanceResult.getPaidChance();
                if (paidChance > 0) {
                    tv3.setText("立即补签");
                } else {
                    tv3.setText("3元补签");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, this);
        // Both restore-data flags are set to 1 for the chance query.
        missRestoreChanceReq.setLoverRestoreData(1);
        missRestoreChanceReq.setUserRestoreData(1);
        RequestExecutor.getInstance().submitAsync(missRestoreChanceReq);


        ScoreListReq scoreListReq = new ScoreListReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onScoreLoaded((ScoreListResult) o);
            }

            public void onScoreLoaded(ScoreListResult scoreListResult) {
                // The host score is formatted into the love-point string resource shown on the
                // sweet-couple entry.
                tvLovePoint.setText(String.format(ResourceUtil.getStr(R.string.str_miss_point), String.valueOf(scoreListResult.getHostScore())));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, this);
        RequestExecutor.getInstance().submit(scoreListReq);


    }

    /**
     * 显示想你的动画效果
     *
     * @param position 日历格子的位置
     */
    private void showMissAnimation(final int position) {
        // Turns a 0-based cell index into grid coordinates for the 7-column layout set in
        // setupViews. For example, day 10 gives position 9, which is row 1, column 2.
        final int row = position / 7;
        final int col = position % 7;
        // A current-user gender of 1 picks the blue ring images; any other value picks pink.
        if (UserSpaceData.getInstance().getCurUser().getGender() == 1) {
            ivMissAnim1.setImageResource(R.drawable.miss_you_reload_blue_bg);
            ivMissAnim2.setImageResource(R.drawable.miss_you_reload_blue_bg);
            ivMissAnim3.setImageResource(R.drawable.miss_you_reload_blue_bg);
        } else {
            ivMissAnim1.setImageResource(R.drawable.miss_you_reload_pink_bg);
            ivMissAnim2.setImageResource(R.drawable.miss_you_reload_pink_bg);
            ivMissAnim3.setImageResource(R.drawable.miss_you_reload_pink_bg);
        }

        rlMissYou.setVisibility(View.VISIBLE);
        // The overlay is one cell in size, so its own width and height are used as the step. With
        // a 100 px cell, position 9 gives a left margin of 200 and a top margin of 100. Both must
        // be exact pixel sizes for this to work.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlMissYou.getLayoutParams();
        layoutParams.leftMargin = col * layoutParams.width;
        layoutParams.topMargin = row * layoutParams.height;
        rlMissYou.setLayoutParams(layoutParams);
        final AnimatorSet animation1 = createPulseAnimation(ivMissAnim1);
        final AnimatorSet animation2 = createPulseAnimation(ivMissAnim2);
        final AnimatorSet animation3 = createPulseAnimation(ivMissAnim3);
        // The three sets are kept so that stopMissAnimation can cancel them later.
        pulseAnimations = new AnimatorSet[]{animation1, animation2, animation3};

        // The three pulses are staggered. Each set starts the next 300 ms after it starts, so the
        // rings are offset by 0, 300 and 600 ms inside the 2 s loop. They repeat until
        // stopMissAnimation cancels them when the overlay is hidden or the screen is destroyed.
        final Handler handler = animHandler;
        // Starting animation1 schedules animation2, and starting animation2 schedules animation3.
        // The chain is driven by start events only; the end and repeat callbacks are left empty.
        animation1.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animation2.start();
                    }
                }, 300);


            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animation2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animation3.start();
                    }
                }, 300);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Only the first ring is started directly. The listeners start the other two through
        // animHandler, so removing its callbacks stops a chain that has not finished starting.
        animation1.start();
    }

    /**
     * 初始化界面
     */
    private void setupViews() {
        // A value of 1 marks a sweet couple and shows the love-point entry and its text. Any other
        // value hides them.
        if (UserSpaceData.getInstance().getIsSweetCouple() == 1) {
            //是甜蜜情侣
            rlLovePoint.setVisibility(View.VISIBLE);
            tvNotSweetCouple.setVisibility(View.GONE);
            tvSweetCouple.setVisibility(View.VISIBLE);

        } else {
            //不是
            rlLovePoint.setVisibility(View.GONE);
            tvNotSweetCouple.setVisibility(View.VISIBLE);
            tvSweetCouple.setVisibility(View.GONE);
        }

        // A one-element array lets the anonymous listener below change the flag, because captured
        // locals must be effectively final. When the lover_missed extra is true, the remind tip is
        // hidden from the start.
        final boolean[] loverMissed = {getIntent().getBooleanExtra("lover_missed", false)};
        cvTipLover.setVisibility(loverMissed[0] ? View.GONE : View.VISIBLE);
        tvRemindPeer.setText(GenderUtils.getStringPeer(R.string.str_remind_peer));
        cvTipLover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击后调用提醒接口并刷新UI

                MissRemindReq missRemindReq = new MissRemindReq(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onRemindResult((JsonModel) o);
                    }

                    public void onRemindResult(JsonModel jsonModel) {
                        // The tip is hidden and the event reported only after the remind request
                        // succeeds. On error the tip stays visible so it can be tapped again.
                        KibanaUtil.reportMissYouData(KibanaMissYouModel.build()
                                .setMissYouBn("exposure")
                                .setEl("remind_lover")
                                .setMissFrom("1"));
                        ResourceUtil.showMsg("提醒成功");
                        cvTipLover.setVisibility(View.GONE);
                        loverMissed[0] = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }, MissYouActivity.this);

                RequestExecutor.getInstance().submitAsync(missRemindReq);
            }
        });

        // partnerProfile must be non-null, since its gender picks the lover tab label below.
        partnerProfile = UserSpaceData.getInstance().getPeerUser();


        ImageLoader.getInstance().getSelfLoader().into(ivAvatarMe);
        ImageLoader.getInstance().getLoverLoader().into(ivAvatarLover);


        // Seven columns, one per weekday. showMissAnimation's position/7 and position%7 depend on
        // this count.
        GridLayoutManager layoutManager = new GridLayoutManager(rvMissYouDetail.getContext(), 7);
        rvMissYouDetail.setLayoutManager(layoutManager);
        adapter = new MissYouAdapter();
        adapter.setListener(this);
        rvMissYouDetail.setAdapter(adapter);


        rlMine.setOnClickListener(this::onMineClick);
        // A partner gender of 1 labels the tab with the male possessive; any other value uses the
        // female one.
        tvLover.setText(partnerProfile.getGender() == 1 ? "他的" : "她的");
        rlLover.setOnClickListener(this::onLoverClick);
        rlOurs.setOnClickListener(this::onOursClick);
        ivLeft.setOnClickListener(this::onPrevMonthClick);
        ivRight.setOnClickListener(this::onNextMonthClick);
        rlLovePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reported month is year and month joined by a dash with no zero padding, for
                // example month 3 is written as 3, not 03.
                KibanaUtil.reportMissYouData(KibanaMissYouModel.build().setMissYouBn("click").setEl("go_resignlist_btn")
                        .setCompensateMonth(year + "-" + month));
                startActivity(new Intent(MissYouActivity.this, LoveScoreListActivity.class));
            }
        });
        tvToRestoreHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MissYouActivity.this, MissRestoreHistoryActivity.class);
                intent.putExtra(MissYouActivity.YEAR, year);
                intent.putExtra(MissYouActivity.MONTH, month);
                startActivity(intent);
            }
        });
    }

    /**
     * Each tab click handler hides the restore panel, selects the tab, and re-renders from the
     * cached patterns without a network call.
     */
    private void onMineClick(View view) {
        rlReload.setVisibility(View.GONE);
        selectTab(tabMine);
        selectTab(tabMine);

        // hasJustUpgrade is false here, so only the first load from onCreate passes true.
        adapter.setMonthData(year, month, getCurrentPattern(), selectedTab, false);
        // Colors are reset after selecting, then the chosen label and its marker are turned on
        // again. Reversing the order would grey the chosen tab.
        resetTabColors();

        tvMine.setTextColor(ResourceUtil.getColor(R.color.color_303032));
        ivMine.setVisibility(View.VISIBLE);

    }

    private void onLoverClick(View view) {
        rlReload.setVisibility(View.GONE);
        selectTab(tabLover);
        adapter.setMonthData(year, month, getCurrentPattern(), selectedTab, false);
        resetTabColors();
        tvLover.setTextColor(ResourceUtil.getColor(R.color.color_303032));
        ivLover.setVisibility(View.VISIBLE);
    }

    private void onOursClick(View view) {
        rlReload.setVisibility(View.GONE);
        selectTab(tabOurs);
        adapter.setMonthData(year, month, getCurrentPattern(), selectedTab, false);
        resetTabColors();

        tvOurs.setTextColor(ResourceUtil.getColor(R.color.color_303032));
        ivOurs.setVisibility(View.VISIBLE);
    }

    private void onPrevMonthClick(View view) {
        // FastClickUtil debounces by view id, so quick repeated taps on the arrow change the month
        // only once.
        if (FastClickUtil.notFastClick(view.getId())) {
            rlReload.setVisibility(View.GONE);
            // Wraps across the year boundary, for example month 1 of year Y becomes month 12 of
            // year Y−1.
            if (month > 1) {
                month--;
            } else {
                month = 12;
                year--;
            }
            reloadDetail();
        }
    }

    private void onNextMonthClick(View view) {
        if (FastClickUtil.notFastClick(view.getId())) {
            rlReload.setVisibility(View.GONE);
            // Wraps forward: month 12 of year Y becomes month 1 of year Y+1.
            if (month < 12) {
                month++;
            } else {
                month = 1;
                year++;
            }
            reloadDetail();
        }
    }

    /**
     * Refetches only the month detail. Restore chances and the love score are not refreshed here,
     * and the adapter gets no creation date.
     */
    private void reloadDetail() {
        // 加载当前UI所需的信息
        MissDetailScoreReq missDetailScoreReq = new MissDetailScoreReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onDetailLoaded((MissYouDetailScoreResult) o);
            }

            public void onDetailLoaded(MissYouDetailScoreResult missYouDetailScoreResult) {
                // year and month are overwritten from the reply, so a reply for an earlier request
                // can reset a month the user has since stepped away from.
                year = missYouDetailScoreResult.getYear();
                month = missYouDetailScoreResult.getMonth();
                updateHeaderDate();
                tvIMissCount.setText(String.valueOf(missYouDetailScoreResult.getLastingDays()));
                tvLoverMissCount.setText(String.valueOf(missYouDetailScoreResult.getLoverLastingDays()));

                userData = missYouDetailScoreResult.getUserData();
                loverData = missYouDetailScoreResult.getLoverData();

                userPattern = toPattern(userData);
                loverPattern = toPattern(loverData);
                togetherPattern = mergePatterns(userData, loverData);

                // The adapter is fed before selectTab here, unlike loadData. Both calls read
                // selectedTab, which is unchanged in between.
                adapter.setMonthData(year, month, getCurrentPattern(), selectedTab, false);
                selectTab(selectedTab);
                resetTabColors();
                (selectedTab == tabLover ? tvLover : selectedTab == tabOurs ? tvOurs : tvMine).setTextColor(ResourceUtil.getColor(R.color.color_303032));
                (selectedTab == tabLover ? ivLover : selectedTab == tabOurs ? ivOurs : ivMine).setVisibility(View.VISIBLE);
            }
        }, AppContextHolder.getInstance().getContext());

        missDetailScoreReq.setMonth(month);
        missDetailScoreReq.setYear(year);
        RequestExecutor.getInstance().submitAsync(missDetailScoreReq);

    }

    /**
     * 刷新标题栏的日期信息
     */
    private void updateHeaderDate() {
        tvYear.setText(String.valueOf(year));
        tvMonth.setText(String.format(ResourceUtil.getStr(R.string.str_how_many_month), month));
    }

    /**
     * 获取当前显示的日期模式数据
     *
     * @return 当前tab对应的模式字符串
     */
    private String getCurrentPattern() {
        // Any index other than the lover or ours tab falls to the user's pattern.
        switch (selectedTab) {
            case tabMine:
            default:
                return userPattern;
            case tabLover:
                return loverPattern;
            case tabOurs:
                return togetherPattern;
        }
    }

    /**
     * 重置各个按钮的颜色
     */
    private void resetTabColors() {
        // Any tab change or reload also clears the first-click pulse overlay and cancels its
        // pending staggered starts.
        rlMissYou.setVisibility(View.GONE);
        stopMissAnimation();
        ivLover.setVisibility(View.GONE);
        ivMine.setVisibility(View.GONE);
        ivOurs.setVisibility(View.GONE);
        tvLover.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_88898E));
        tvOurs.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_88898E));
        tvMine.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_88898E));
    }

    /**
     * 选中某个tab
     *
     * @param tabIndex 要选中的tab
     */
    private void selectTab(int tabIndex) {
        // The mine and lover tabs tint the calendar by that person's gender; the ours tab and any
        // unknown index use one fixed color.
        selectedTab = tabIndex;
        switch (selectedTab) {
            case tabMine:
                cvCalendarBg.setCardBackgroundColor(ResourceUtil.getColor(isMale(true) ? R.color.color_e6f4ff : R.color.color_ffeff2));
                break;
            case tabLover:
                cvCalendarBg.setCardBackgroundColor(ResourceUtil.getColor(isMale(false) ? R.color.color_e6f4ff : R.color.color_ffeff2));
                break;
            case tabOurs:
            default:
                cvCalendarBg.setCardBackgroundColor(ResourceUtil.getColor(R.color.color_faf0ff));
                break;
        }
    }

    /**
     * 返回性别的bool值,0为女，1为男
     *
     * @param isSelf 是不是自己的值
     * @return 性别的bool值
     */
    private boolean isMale(boolean isSelf) {
        // Only a gender of exactly 1 counts as male; every other value returns false.
        return (isSelf ? UserSpaceData.getInstance().getCurUser() : UserSpaceData.getInstance().getPeerUser()).getGender() == 1;
    }

    /**
     * 初始化顶部工具栏
     */
    private void initToolbar() {
        // The title and back click are set up only when the toolbar view was bound.
        if (toolbar != null) {
            tvTitle.setText("想你记录");
            rlBack.setOnClickListener(this::onBackClick);
        }
    }

    private void onBackClick(View view) {
        this.onBackPressed();
    }


    /**
     * 判断模式中对应的位置是否为0
     *
     * @param index   检验的位置
     * @param pattern 要检验的模式
     * @return 结果
     */
    private boolean isZeroAt(int index, char[] pattern) {
        // Any character other than '0' counts as set. An index past the end of the array throws
        // ArrayIndexOutOfBoundsException.
        return "0".equals(String.valueOf(pattern[index]));
    }

    /**
     * 融合两个模式产出一个新的模式
     *
     * @param aPattern 模式A
     * @param bPattern 模式B
     * @return 融合后的模式
     */
    private String mergePatterns(String aPattern, String bPattern) {
        // Adds 1 where A is set and 2 where B is set. For example, A "0110" and B "0101" give
        // "0312".
        StringBuilder sb = new StringBuilder();

        char[] aPatternArr = aPattern.toCharArray();
        char[] bPatternArr = bPattern.toCharArray();
        // The loop length comes from A alone, so a longer B is cut off and a shorter B throws.
        int len = aPatternArr.length;

        for (int i = 0; i < len; i++) {
            int n = 0;
            if (!isZeroAt(i, aPatternArr)) {
                // it's not zero
                n += 1;
            }
            if (!isZeroAt(i, bPatternArr)) {
                n += 2;
            }
            sb.append(n);
        }

        return sb.toString();
    }

    /**
     * 根据输入的原始seed产出模式字符串
     *
     * @param seed 原始seed
     * @return 模式字符串
     */
    private String toPattern(String seed) {
        // Maps each non-'0' character to 1 and each '0' to 0, for example "0207" gives "0101". An
        // empty seed gives an empty pattern.
        StringBuilder sb = new StringBuilder();
        char[] seedArr = seed.toCharArray();
        for (int i = 0; i < seedArr.length; i++) {
            int n = 0;
            if (!isZeroAt(i, seedArr)) {
                n = 1;
            }
            sb.append(n);
        }
        return sb.toString();
    }

    /**
     * Processes a saved payment result. It returns when nothing is stored under resultKey, and it
     * deletes the stored value before any parsing, so one saved result is acted on at most once
     * even if onResume runs again.
     */
    private void handlePayResult(String wxPayResult, String resultKey, String payContext) {
        String resultStr = UserLocalSettings.getInstance().getUserString(2501, resultKey);
        if (resultStr == null) {
            return;
        }
        UserLocalSettings.getInstance().removeUserString(2501, resultKey);

        int resultStatus = PayOrderGenerator.parseResultStatus(wxPayResult);
        PayOrderGenerator.parseMemo(wxPayResult);
        String orderIdStr = PayOrderGenerator.parseValueFromPayResult(wxPayResult, "out_trade_no");
        // orderId stays -1 when out_trade_no is missing. A non-numeric value makes Integer.valueOf
        // throw NumberFormatException.
        int orderId = -1;
        if (orderIdStr != null) {
            orderId = Integer.valueOf(orderIdStr).intValue();
        }
        String associatedContext = PayOrderGenerator.parseValueFromPayResult(wxPayResult, "context");
        // The context parsed from the result wins; payContext is used only when the result has
        // none.
        if (associatedContext == null) {
            associatedContext = payContext;
        }
        String subjectStr = PayOrderGenerator.parseValueFromPayResult(wxPayResult, "subject");
        // 判断resultStatus 为"9000"则代表支付成功
        if (resultStatus == 9000) {
            // Success in the pay result alone does not restore the day. The order is queried on
            // the server first, and the restore request is sent only when that query reports
            // status 2.
            final ApiClient apiClient = new ApiClient();
            RequestCallback requestCallback = new RequestCallback() {
                @Override
                public void onRequestSucceed(BaseReceive receive, int resultStatus, Object cookie) {
                    PayOrderQueryReceive payOrderQueryReceive = (PayOrderQueryReceive) receive;
                    Log.e("MissYouActivity", "payOrderQueryReceiveStatus : " + payOrderQueryReceive.getStatus());
                    QueryOrderCookie queryOrderCookie = (QueryOrderCookie) cookie;
                    if (payOrderQueryReceive.getStatus() == 2) {
                        //已支付

                        MissRestoreReq missRestoreReq = new MissRestoreReq(new ApiSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onRestoreResult((JsonModel) o);
                            }

                            public void onRestoreResult(JsonModel jsonModel) {
                                loadData(false);
                                rlReload.setVisibility(View.GONE);

                                ResourceUtil.showMsg("补签成功");
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                loadData(false);
                                rlReload.setVisibility(View.GONE);
                                ResourceUtil.showMsg("补签失败");
                            }
                        }, MissYouActivity.this);

                        missRestoreReq.setOpenId(TPTokenStore.getInstance().getOpenId());
                        // The restore uses the fields year, month, date and reloadForSelf as they
                        // stand when the query answers, not values captured when the panel was
                        // opened.
                        missRestoreReq.setYear(year);
                        missRestoreReq.setMonth(month);
                        missRestoreReq.setDate(date);
                        missRestoreReq.setToPartner(reloadForSelf ? 0 : 1);
                        missRestoreReq.setIsVipChance(0);
                        // A current platform of "qq" is sent as 1; anything else is sent as 7.
                        missRestoreReq.setPlatform("qq".equals(TPTokenStore.getInstance().getCurrentPlatform()) ? 1 : 7);
                        RequestExecutor.getInstance().submitAsync(missRestoreReq);
                    }
                }

                // Query failures and a missing network are ignored here, so the user sees no
                // message and the day is not restored.
                @Override
                public void onRequestFailed(BaseReceive receive, int resultStatus, Object cookie) {

                }

                @Override
                public void onNetworkUnavailable(int requestResultCode, int requestType, Object cookie) {

                }
            };

            apiClient.setListener(requestCallback);

            // The cookie is attached as the request tag and comes back as the cookie argument of
            // the callbacks.
            QueryOrderCookie queryOrderCookie = new QueryOrderCookie();
            queryOrderCookie.setResultStatus(resultStatus);
            queryOrderCookie.setSubject(subjectStr);
            queryOrderCookie.setContext(associatedContext);
            queryOrderCookie.setPayPlatformId(1);
            apiClient.setRequestTag(queryOrderCookie);
            apiClient.queryPayOrder(orderId);
        }
    }

    /**
     * Handles a tap on a calendar day. The first tap on this screen only plays the pulse over that
     * cell. Each later tap opens the restore panel for the day and sets the panel button to act on
     * it.
     */
    @Override
    public void onItemClick(int selectedYear, int selectedMonth, int day, boolean forward) {

        // firstItemClick is only ever cleared, so the pulse-only behavior happens once per screen
        // instance.
        if (firstItemClick) {
            showMissAnimation(day - 1);

            firstItemClick = false;

        } else {
            // day is 1-based; position indexes togetherPattern from 0.
            int position = day - 1;
            KibanaUtil.reportMissYouData(KibanaMissYouModel.build().setMissYouBn("click").setEl("resign_date")
                    .setDate(selectedYear + "-" + selectedMonth + "-" + day));
            rlMissYou.setVisibility(View.GONE);
            stopMissAnimation();
            // reloadForSelf and date are fields so that handlePayResult can use them after a
            // payment round trip. The switch below may overwrite reloadForSelf.
            reloadForSelf = true;
            date = day;
            tvReloadDate.setText(selectedMonth + "月" + day + "日断签");
            rlReload.setVisibility(View.VISIBLE);

            switch (selectedTab) {
                case tabMine:
                    reloadForSelf = true;
                    tvReloadFor.setText("为我补签");
                    break;
                case tabLover:
                    reloadForSelf = false;
                    tvReloadFor.setText(GenderUtils.getStringPeer(R.string.str_reload_for_peer));
                    break;
                case tabOurs:
                    String patternChar = String.valueOf(togetherPattern.charAt(position));
                    // On the ours tab, digit 0 (no record) or 2 (only the lover has one) restores
                    // the user's own day. Digit 1 or 3 targets the partner.
                    if ("2".equals(patternChar) || "0".equals(patternChar)) {
                        reloadForSelf = true;
                        tvReloadFor.setText("为我补签");
                    } else {
                        reloadForSelf = false;
                        tvReloadFor.setText(GenderUtils.getStringPeer(R.string.str_reload_for_peer));
                    }
                    break;
            }
            // The listener is replaced on every day tap, so the button always acts on the last day
            // picked.
            cvReloadBtn.setOnClickListener(v -> onBuyResignClick(selectedYear, selectedMonth, day, v));

        }
    }

    private boolean firstItemClick = true;

    /**
     * Created during construction, so it posts to the main thread's looper that the animators also
     * run on.
     */
    private final Handler animHandler = new Handler();

    private AnimatorSet[] pulseAnimations;

    private void stopMissAnimation() {
        // Passing null removes every pending Runnable, including delayed starts of animation2 or
        // animation3 that would otherwise restart rings after the cancel.
        animHandler.removeCallbacksAndMessages(null);
        if (pulseAnimations != null) {
            for (AnimatorSet set : pulseAnimations) {
                set.cancel();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the infinite animators and pending starts so none keep running against the views
        // after the screen is gone.
        stopMissAnimation();
        super.onDestroy();
    }

    private void onBuyResignClick(int selectedYear, int selectedMonth, int day, View view) {
        // Debounced by view id so a quick double tap does not send two restores or two payment
        // orders.
        if (FastClickUtil.notFastClick(view.getId())) {
            KibanaUtil.reportMissYouData(KibanaMissYouModel.build().setMissYouBn("click").setEl("buy_resign_btn").setIsOwn(String.valueOf(reloadForSelf)));
            // With a paid chance the restore is sent directly using the tapped day's arguments.
            // Otherwise a payment order is signed first.
            if (paidChance > 0) {
                //免费补发
                MissRestoreReq missRestoreReq = new MissRestoreReq(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onRestoreResult((JsonModel) o);
                    }

                    public void onRestoreResult(JsonModel jsonModel) {
                        Log.e("MissYouActivity", "补签成功");
                        rlReload.setVisibility(View.GONE);
                        // loadData also refetches the chance count, so the button label and the
                        // next branch reflect the chance just spent.
                        loadData(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        rlReload.setVisibility(View.GONE);
                        Log.e("MissYouActivity", "补签失败");
                    }
                }, this);

                missRestoreReq.setOpenId(TPTokenStore.getInstance().getOpenId());
                missRestoreReq.setYear(selectedYear);
                missRestoreReq.setMonth(selectedMonth);
                missRestoreReq.setDate(day);
                missRestoreReq.setToPartner(reloadForSelf ? 0 : 1);
                missRestoreReq.setIsVipChance(0);
                missRestoreReq.setPlatform("qq".equals(TPTokenStore.getInstance().getCurrentPlatform()) ? 1 : 7);
                RequestExecutor.getInstance().submitAsync(missRestoreReq);

            } else {
                //不是免费机会
                WXPayOrderSignSend sendData = new WXPayOrderSignSend();
                // The same 2501 is the goods id here and the user-settings key group that onResume
                // and handlePayResult read.
                int goodsId = 2501;
                sendData.setGoodsId(goodsId);
                String wxpayAppId = "YOUR_WX_APP_ID";
                sendData.setWxAppId(wxpayAppId);
                NetworkClient.getInstance(AppContextHolder.getInstance().getContext()).sendRequest(sendData, WeixinPayOrderSignReceive.class,
                        new NetworkClient.HttpCallback() {

                            @Override
                            public void onHttpRequestSuccess(BaseReceive receive) {

                                WeixinPayOrderSignReceive signReceive = (WeixinPayOrderSignReceive) receive;
                                // sendReq only hands the request to WeChat. The outcome is not
                                // handled in this callback; onResume later reads whatever result
                                // has been saved under WXPAY_RESULT.
                                IWXAPI api = WXAPIFactory.createWXAPI(MissYouActivity.this, "YOUR_WX_APP_ID");
                                PayReq req = new PayReq();
                                //微信appid
                                req.appId = "YOUR_WX_APP_ID";
                                req.partnerId = signReceive.getPartnerid();
                                req.prepayId = signReceive.getPrepayid();
                                req.nonceStr = signReceive.getNoncestr();
                                req.timeStamp = String.valueOf(signReceive.getTimestamp());
                                req.packageValue = signReceive.getSignPackage();
                                req.sign = signReceive.getSign();
                                // For example, order id 42 and goods name X give
                                // result={order_id="42"&context="2501"&subject="X"}, which is
                                // passed back through extData.
                                String extData = "result={order_id=\"" + signReceive.getOrderId() + "\"&context=\"" + "2501" + "\"&subject=\"" + signReceive.getGoodsName() + "\"}";
                                req.extData = extData;

                                api.sendReq(req);
                            }

                            @Override
                            public void onHttpRequestFailed(RequestInfo requestInfo) {
                                // On a signing failure the request tag is shown to the user as the
                                // message text.
                                ResourceUtil.showMsg(requestInfo.getTag());
                            }
                        });
            }

        }
    }


}
