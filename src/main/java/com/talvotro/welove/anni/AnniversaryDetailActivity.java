/*
 * Shows one anniversary full screen, with its fields taken from intent extras or, when opened from
 * a push, from a server detail request whose callback fills the same fields. refreshViews renders
 * the title, subtitle, absolute day count and an elapsed years/months/days breakdown from those
 * fields; tapping the day area switches between two layouts. The edit and change-background
 * buttons start other activities for a result, and onActivityResult either re-reads the returned
 * extras or saves the chosen background to the server, then sets a result for the caller. Sharing
 * hides the chrome, captures and watermarks the container, writes a JPEG on a background thread
 * and then opens the share activity.
 */
package com.talvotro.welove.anni;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.calendar.LunarConverter;
import com.talvotro.welove.calendar.SolarDate;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.rxapi.anniversary.request.AnniversaryDetailReq;
import com.talvotro.welove.rxapi.anniversary.request.ModifyAnniversaryBackgroundReq;
import com.talvotro.welove.rxapi.anniversary.response.AnniversaryDetailResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ScreenShotUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.views.xrecyclerview.progressindicator.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * Full-screen host for one anniversary. The fields below are the single source that every render,
 * request and outgoing intent reads from.
 */
public class AnniversaryDetailActivity extends ScreenLockFullActivity {

    @BindView(R.id.background)
    ImageView background;
    @BindView(R.id.bg_loading)
    AVLoadingIndicatorView bgLoading;
    @BindView(R.id.bg_loading_layout)
    LinearLayout bgLoadingLayout;
    @BindView(R.id.rl_loading_error)
    RelativeLayout rlLoadingError;
    @BindView(R.id.year_num)
    TextView yearNum;
    @BindView(R.id.year_unit)
    TextView yearUnit;
    @BindView(R.id.month_num)
    TextView monthNum;
    @BindView(R.id.month_unit)
    TextView monthUnit;
    @BindView(R.id.day_num)
    TextView dayNum;
    @BindView(R.id.day_unit)
    TextView dayUnit;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_sub_title)
    TextView tvSubTitle;
    @BindView(R.id.edit_btn)
    ImageView editBtn;
    @BindView(R.id.share_btn)
    ImageView shareBtn;
    @BindView(R.id.change_bg_btn)
    ImageView changeBgBtn;
    @BindView(R.id.tv_days_count)
    TextView tvDaysCount;
    @BindView(R.id.display_mode_1)
    RelativeLayout displayMode1;
    @BindView(R.id.display_mode_2)
    LinearLayout displayMode2;
    @BindView(R.id.mode_guide)
    ImageView modeGuide;
    @BindView(R.id.back_btn)
    RelativeLayout backBtn;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(R.id.btn_layout)
    LinearLayout btnLayout;
    @BindView(R.id.show_day_layout)
    RelativeLayout showDayLayout;
    @BindView(com.talvotro.qqsweet.R.id.container)
    RelativeLayout container;

    /**
     * Anniversary date parts. They are lunar values when dateType is 1, and are converted to solar
     * before any day arithmetic.
     */
    private int year;
    private int month;
    private int day;
    private String time;
    private String title;
    private String subTitle;
    /**
     * Passed to the editor and to AnniUtil.formatTitle, and overwritten by readExtras or by the
     * server result.
     */
    private int subType;
    /**
     * 1 selects the lunar branch in computeElapsed; the formatters receive it through
     * AnniUtil.convertDateType.
     */
    private int dateType;
    /**
     * Interpreted by AnniUtil.isLeapMonth when the lunar date is converted.
     */
    private int leapMonth;
    /**
     * Signed day count. The view shows its absolute value, and a positive value with remindType 0
     * selects the date subtitle and the title word stripped when sharing.
     */
    private int daysCount;
    /**
     * Stays -1 when the intent has no "push_object_id"; loadDetail ignores any id that is not
     * positive.
     */
    private long anniversaryId;
    /**
     * The default of 1 lasts only until readExtras runs, because Bundle.getInt returns 0 for a
     * missing key.
     */
    private int colorStyle = 1;
    //背景
    private int bgStyle = 1;
    //提醒
    private int remindType = 0;
    /**
     * Only used when bgStyle is 0; in that case it is the URL loaded into the background view.
     */
    private String bgImg = null;


    /**
     * Reset to true by refreshViews whenever fewer than one month has elapsed, because no toggle
     * is offered then.
     */
    private boolean displayMode = true;//true：显示 mode 1|false：显示 mode 2
    /**
     * When 1, getTitleText strips a word from the title, and both subtitle formatters receive the
     * flag.
     */
    private int shareFlag = 0;//0：非分享 1：分享

    /**
     * Request code for the editor; its result is accepted only with RESULT_CODE_ANNI_MODIFIED.
     */
    public static final int REQUEST_CODE_EDIT_ANNI = 10;
    /**
     * Request code for the background picker; its result is accepted only with RESULT_OK.
     */
    public static final int REQUEST_CODE_CHANGE_BG = 11;
    /**
     * Equals Activity.RESULT_FIRST_USER (1). It is sent to this activity's caller together with
     * the full field bundle.
     */
    public static final int RESULT_CODE_ANNI_MODIFIED = 1;
    public static final String ACTIVITY_FROM = "from";
    /**
     * An intent whose "from" extra equals this value jumps straight into the editor.
     */
    public static final int FROM_CODE = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is set before setContentView so the first layout pass already has no status
        // bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.anniversary_detail_layout);

        // Binding must run before initComponent or openEditPage touch any view field.
        ButterKnife.bind(this);

        Intent intent = getIntent();

        if (intent != null) {
            // The push id is read first; readExtras replaces it only when the extras carry a
            // positive "anniversary_id".
            anniversaryId = intent.getLongExtra("push_object_id", -1);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                readExtras(extras);
            }
            // A push opens this page with little data, so the server is asked for details.
            // detailCallback later overwrites the fields and renders again.
            if (intent.getBooleanExtra("isPushToPage", false)) {
                loadDetail(anniversaryId);
            }
        }
        // The editor starts before the first render; its result comes back through
        // onActivityResult.
        if (intent.getIntExtra(ACTIVITY_FROM, 0) == FROM_CODE) openEditPage();
        // Renders immediately from the extras, even while a server load is still pending.
        initComponent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume shows both bars again, including the return from the share page after
        // hideChrome, and then starts a fresh three-second hide timer.
        showChrome();
        scheduleHideButtons();
    }

    @Override
    protected void initTheme() {
        // The status bar colour can only be set on API 21 and later, so older devices keep their
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Renders once, then wires the click handlers. Each handler reads the fields at click time, so
     * later refreshes are picked up without rewiring.
     */
    public void initComponent() {
        refreshViews();
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEditPage();
            }
        });

        //分享
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar, buttons and guide are hidden first so they do not appear in the
                // captured bitmap.
                hideChrome();
                Bitmap screenShotBitmap = captureShareBitmap();

                // The listener is set after execute, but onPostExecute is posted to the UI thread,
                // which only runs it after this click handler returns.
                SaveScreenshotTask task = new SaveScreenshotTask(getApplicationContext());
                task.execute(new Bitmap[]{screenShotBitmap});
                task.setListener(new OnScreenshotSavedListener() {
                    @Override
                    public void onSaved(File file) {
                        // The saved file is not passed on; the share page receives the same fields
                        // and the display mode so it can rebuild the view.
                        Intent intent = new Intent(AnniversaryDetailActivity.this, AnniversaryShareActivity.class);
                        intent.putExtra("year", year);
                        intent.putExtra("month", month);
                        intent.putExtra("day", day);
                        intent.putExtra("sub_type", subType);
                        intent.putExtra("title", title);
                        intent.putExtra("date_type", dateType);
                        intent.putExtra("leap_month", leapMonth);
                        intent.putExtra("days_count", daysCount);
                        intent.putExtra("bg_style", bgStyle);
                        intent.putExtra("bg_image", bgImg);
                        intent.putExtra("remind_type", remindType);
                        intent.putExtra("display_mode", displayMode);
                        startActivity(intent);
                        AnniversaryDetailActivity.this.overridePendingTransition(R.anim.activity_transition_fade_in, R.anim.activity_transition_none);
                    }
                });
            }
        });

        changeBgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnniversaryDetailActivity.this, AnniversaryChangeBgActivity.class);
                intent.putExtra("INTENT_EXTRA_BG_ID", bgStyle);
                // The URL is only meaningful for a custom image, which is bgStyle 0.
                if (bgStyle == 0) {
                    intent.putExtra("INTENT_EXTRA_BG_URL", bgImg);
                }
                intent.putExtra("title", title);
                intent.putExtra("days_count", daysCount);
                int year = AnniversaryDetailActivity.this.year;
                int month = AnniversaryDetailActivity.this.month;
                int day = AnniversaryDetailActivity.this.day;
                // When no date arrived (all parts 0), today's date is sent instead. Calendar.MONTH
                // is zero-based, so March gives 2, which becomes 3.
                if (year == 0 && month == 0 && day == 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH) + 1;
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                }
                intent.putExtra("year", year);
                intent.putExtra("month", month);
                intent.putExtra("day", day);
                intent.putExtra("date_type", dateType);
                intent.putExtra("leap_month", leapMonth);
                intent.putExtra("remind_type", remindType);
                startActivityForResult(intent, REQUEST_CODE_CHANGE_BG);
            }
        });

        // Tapping the error layout retries the same request. For an id of -1 this does nothing,
        // because loadDetail returns early.
        rlLoadingError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetail(anniversaryId);
            }
        });

        bgLoading.setIndicatorId(7);

        //点击刷新上下边栏的显示
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnLayout.getVisibility() == View.VISIBLE) {
                    btnLayout.setVisibility(View.INVISIBLE);
                } else {
                    btnLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sends every current field, plus "finish" true, to the editor. The edited values come back
     * through onActivityResult with REQUEST_CODE_EDIT_ANNI.
     */
    private void openEditPage() {
        Bundle bundle = new Bundle();
        bundle.putLong("anniversary_id", anniversaryId);
        bundle.putInt("sub_type", subType);
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        bundle.putInt("day", day);
        bundle.putString("title", title);
        bundle.putBoolean("finish", true);
        bundle.putInt("leap_month", leapMonth);
        bundle.putInt("date_type", dateType);
        bundle.putInt("days_count", daysCount);
        bundle.putInt("color_style", colorStyle);
        bundle.putInt("bg_style", bgStyle);
        bundle.putString("bg_image", bgImg);
        bundle.putInt("remind_type", remindType);

        Intent intent = new Intent(AnniversaryDetailActivity.this, AnniversaryEditActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_EDIT_ANNI);
    }


    /**
     * Rebuilds the whole screen from the fields; it is called on create, after an edit and after a
     * server load. updateDisplayMode runs last because the code above may force displayMode to
     * true.
     */
    private void refreshViews() {
        loadBackground();

        String newTitle = getTitleText();

        if (!WeloveStringUtil.isEmpty(newTitle)) {
            tvTitle.setText(newTitle);
        }

        subTitle = getSubTitleText();
        if (!WeloveStringUtil.isEmpty(subTitle)) {
            tvSubTitle.setText(subTitle);
        }

        // A countdown of -12 and an anniversary 12 days past both show "12"; the subtitle carries
        // the direction.
        String showCount = String.valueOf(Math.abs(daysCount));
        if (!WeloveStringUtil.isEmpty(showCount)) {
            tvDaysCount.setText(showCount);
        }
        //纪念日已过多少天  已过
        int[] countList = computeElapsed(remindType, dateType);
        int showYear = countList[0];
        int showMonth = countList[1];
        int showDay = countList[2];
        // When fewer than one month has elapsed, there is nothing to switch to, so the guide and
        // the tap handler are removed.
        if (showYear == 0 && showMonth == 0) {
            //不足一个月时没有切换按钮
            modeGuide.setVisibility(View.GONE);
            showDayLayout.setOnClickListener(null);
        } else {
            //是否显示过引导
            if (UserLocalSettings.getInstance().isAnniGuideShown()) {
                modeGuide.setVisibility(View.VISIBLE);
            }
            showDayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips between the two layouts without recomputing anything.
                    displayMode = !displayMode;
                    updateDisplayMode();
                    //第一次显示时候点击隐藏
                    if (modeGuide.getVisibility() == View.VISIBLE) {
                        UserLocalSettings.getInstance().setAnniGuideShown(false);
                        modeGuide.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Zero units are hidden. For example, 1 year, 0 months and 5 days shows the year and the
        // day while the month views are GONE.
        if (showYear == 0) {
            yearNum.setVisibility(View.GONE);
            yearUnit.setVisibility(View.GONE);
            if (showMonth == 0) {
                //mode1 = false 则强制 1模式， 当月份为0时候
                displayMode = true;
                monthNum.setVisibility(View.GONE);
                monthUnit.setVisibility(View.GONE);
            } else {
                monthNum.setVisibility(View.VISIBLE);
                monthUnit.setVisibility(View.VISIBLE);
            }
        } else {
            if (showMonth == 0) {
                monthNum.setVisibility(View.GONE);
                monthUnit.setVisibility(View.GONE);
            } else {
                monthNum.setVisibility(View.VISIBLE);
                monthUnit.setVisibility(View.VISIBLE);
            }
            yearNum.setVisibility(View.VISIBLE);
            yearUnit.setVisibility(View.VISIBLE);
        }

        //设置数值
        yearNum.setText(String.valueOf(showYear));
        monthNum.setText(String.valueOf(showMonth));
        dayNum.setText(String.valueOf(showDay));

        updateDisplayMode();
    }

    /**
     * 分享和详情的标题区别
     */
    private String getTitleText() {
        // Formats the title from the raw title, type, remind type and day count.
        String text = AnniUtil.formatTitle(title, subType, remindType, daysCount);
        if (shareFlag == 1) {
            // For sharing, a past anniversary drops the share_anni_yijing word and everything else
            // drops the still_have word. replaceAll treats these texts as regular expressions.
            if (remindType == 0 && daysCount > 0) {
                //这是 纪念日后
                text = text.replaceAll(ResourceUtil.getStr(R.string.share_anni_yijing), "");
            } else {
                text = text.replaceAll(ResourceUtil.getStr(R.string.still_have), "");
            }
        }
        return text;
    }

    /**
     * 返回副标题
     */
    private String getSubTitleText() {
        // A past, date-based anniversary shows its date. Otherwise the subtitle shows the absolute
        // day count.
        String text = "";
        if (remindType == 0 && daysCount > 0) {
            text = AnniUtil.formatDateSubTitle(
                    year,
                    month,
                    day,
                    AnniUtil.convertDateType(dateType),
                    leapMonth,
                    shareFlag
            );
        } else {
            text = AnniUtil.formatDaysSubTitle(
                    Math.abs(daysCount),
                    AnniUtil.convertDateType(dateType),
                    shareFlag
            );
        }
        return text;
    }


    private void loadBackground() {
        // A custom image shows the loading layout until one of the two listener callbacks hides
        // it. Returning false lets the library still set the image or the error drawable on the
        // view.
        if (bgStyle == 0 && !TextUtils.isEmpty(bgImg)) {
            bgLoadingLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(bgImg).placeholder(R.drawable.anni_bg_large_default)
                    .error(R.drawable.anni_bg_large_default)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            bgLoadingLayout.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            bgLoadingLayout.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(background);
        } else {
            // Built-in backgrounds are looked up by bgStyle. bgStyle 0 with an empty URL also ends
            // up here and looks up 0.
            background.setImageResource(AnniversaryBackgrounds.largeBackgrounds.get(bgStyle));
        }
    }

    /**
     * 获得今天和结束时间对比年  月 日
     *
     * @return 返回 年、月、日
     */
    private int[] computeElapsed(int remindNone, int calendarType) {
        // Finds the anniversary moment and compares it with the current time.
        Date countDownDate = null;

        // Date-based anniversaries use the stored date, converting lunar to solar first.
        if (remindNone == 0) {
            if (calendarType == 1) {//阴历
                LunarConverter converter = new LunarConverter(year, month, day, AnniUtil.isLeapMonth(leapMonth));
                SolarDate solarDate = converter.toSolar();
                countDownDate = AnniUtil.toDate(solarDate.getYear(), solarDate.getMonth(), solarDate.getDay());
            } else {
                countDownDate = AnniUtil.toDate(year, month, day);
            }
        } else {
            // Countdown anniversaries have no stored date. The target is the time of the last
            // detail load plus daysCount days; for example, 3 days adds 259,200,000 ms.
            long updateTime = UserCachePrefs.getInstance().getAnniversaryUpdateTime();
            int countDownTime = daysCount;
            long time = updateTime + countDownTime * 24 * 3600 * 1000L;
            countDownDate = new Date(time);
        }

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(countDownDate);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(new Date());

        // The earlier date is passed first, so past and future anniversaries both produce a
        // non-negative difference.
        if (startCalendar.getTime().getTime() < endCalendar.getTime().getTime()) {
            return AnniUtil.diffYearMonthDay(startCalendar, endCalendar);
        } else {
            return AnniUtil.diffYearMonthDay(endCalendar, startCalendar);
        }
    }

    /**
     * Overwrites every field from the bundle. A missing int becomes 0 and a missing string becomes
     * null, but a missing or non-positive id keeps the current anniversaryId.
     */
    private void readExtras(Bundle extras) {
        long id = extras.getLong("anniversary_id");
        if (id > 0) {
            this.anniversaryId = id;
        }
        this.subType = extras.getInt("sub_type");
        this.title = extras.getString("title");
        this.time = extras.getString("time");
        this.year = extras.getInt("year");
        this.month = extras.getInt("month");
        this.day = extras.getInt("day");
        this.leapMonth = extras.getInt("leap_month");
        this.dateType = extras.getInt("date_type");
        this.daysCount = extras.getInt("days_count");
        this.colorStyle = extras.getInt("color_style");
        this.bgStyle = extras.getInt("bg_style");
        this.bgImg = extras.getString("bg_image");
        this.remindType = extras.getInt("remind_type");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edit result is always rendered, but the caller is only notified when the editor flags
        // "modified" as 1.
        if (requestCode == REQUEST_CODE_EDIT_ANNI) {
            if (RESULT_CODE_ANNI_MODIFIED == resultCode) {
                Bundle newAnniData = data.getExtras();
                readExtras(newAnniData);
                refreshViews();
                int modified = newAnniData.getInt("modified");
                if (modified == 1) {
                    setResult(RESULT_CODE_ANNI_MODIFIED, data);
                }
            }
        } else if (requestCode == REQUEST_CODE_CHANGE_BG) {
            // A missing background id falls back to 1. The loading layout is hidden before
            // reloading, so a built-in image does not leave a spinner behind.
            if (RESULT_OK == resultCode) {
                bgStyle = data.getIntExtra("INTENT_EXTRA_BG_ID", 1);
                bgImg = data.getStringExtra("INTENT_EXTRA_BG_URL");
                bgLoadingLayout.setVisibility(View.GONE);
                loadBackground();

                // The server save is asynchronous, while the background has already changed on
                // screen; a failure only reaches updateCallback.
                saveBackground(anniversaryId, bgStyle, bgImg);

                // The caller gets the new background right away, without waiting for the server
                // reply.
                setResultWithData();
            }
        }
    }

    /**
     * Builds the background update request and hands it to the shared RequestExecutor, which
     * reports back through updateCallback.
     */
    private void saveBackground(long anniversaryId, int bgStyle, String bgImg) {
        ModifyAnniversaryBackgroundReq modifyAnniversaryBackgroundReq = new ModifyAnniversaryBackgroundReq(updateCallback, this);
        modifyAnniversaryBackgroundReq.setAnniversaryId(anniversaryId);
        modifyAnniversaryBackgroundReq.setBgStyle(bgStyle);
        modifyAnniversaryBackgroundReq.setBgImg(bgImg);
        RequestExecutor.getInstance().submit(modifyAnniversaryBackgroundReq);
    }

    /**
     * Receives the background save result. Success needs no UI change, so onSuccess is empty.
     */
    private ApiSubscriber updateCallback = new ApiSubscriber() {

        @Override
        public void onNext(Object o) {
            final JsonModel result = (JsonModel) o;
            this.onSuccess(result);
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);

            ErrorDispatcher errorDispatcher = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(AnniversaryDetailActivity.this);
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.update_anni_failed));

            // Errors go to the account handler first, which passes them on to the toast handler
            // showing the update-failed text.
            errorDispatcher.setHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(toastErrorHandler);

            errorDispatcher.dispatch(t);
        }

        public void onSuccess(JsonModel n) {
        }

    };

    /**
     * Uses the same keys as openEditPage, so the caller can read one bundle layout whichever
     * screen produced it.
     */
    private void setResultWithData() {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putLong("anniversary_id", anniversaryId);
        data.putInt("sub_type", subType);
        data.putInt("year", year);
        data.putInt("month", month);
        data.putInt("day", day);
        data.putString("title", title);
        data.putBoolean("finish", true);
        data.putInt("leap_month", leapMonth);
        data.putInt("date_type", dateType);
        data.putInt("days_count", daysCount);
        data.putInt("color_style", colorStyle);
        data.putInt("bg_style", bgStyle);
        data.putString("bg_image", bgImg);
        data.putInt("remind_type", remindType);
        intent.putExtras(data);

        setResult(AnniversaryDetailActivity.RESULT_CODE_ANNI_MODIFIED, intent);
    }


    /**
     * Exactly one of the two layouts is visible at any time.
     */
    private void updateDisplayMode() {
        if (displayMode) {
            displayMode1.setVisibility(View.VISIBLE);
            displayMode2.setVisibility(View.GONE);
        } else {
            displayMode1.setVisibility(View.GONE);
            displayMode2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 3秒后自动隐藏按钮栏
     */
    private void scheduleHideButtons() {
        // Each call creates a new main-thread Handler and never cancels it. Every resume therefore
        // queues its own hide, and it can also hide a bar the user just showed by tapping.
        if (btnLayout != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    btnLayout.setVisibility(View.INVISIBLE);
                }
            }, 3000);
        }

    }

    /**
     * 顶部按钮显示
     */
    private void showChrome() {
        // Null checks cover calls made before binding.
        if (toolbarLayout != null) {
            toolbarLayout.setVisibility(View.VISIBLE);
        }
        if (btnLayout != null) {
            btnLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 顶部按钮隐藏
     */
    private void hideChrome() {
        // Uses GONE rather than INVISIBLE, and also hides the guide, so none of them is drawn into
        // the capture.
        if (toolbarLayout != null) {
            toolbarLayout.setVisibility(View.GONE);
        }
        if (btnLayout != null) {
            btnLayout.setVisibility(View.GONE);
        }
        if (modeGuide != null) {
            modeGuide.setVisibility(View.GONE);
        }
    }

    /**
     * 截屏
     */
    private Bitmap captureShareBitmap() {
        // The drawing cache is copied before caching is disabled, because disabling it may free
        // the cached bitmap.
        container.setDrawingCacheEnabled(true);
        container.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(container.getDrawingCache());
        container.setDrawingCacheEnabled(false);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Adds the bottom-right watermark, then passes the result through
        // BitmapUtil.WeChatBitmapToByteArray with 1536 and returns that bitmap.
        bitmap = createWatermark(getApplicationContext(), bitmap);

        bitmap = BitmapUtil.WeChatBitmapToByteArray(bitmap, 1536);
        return bitmap;
    }

    /**
     * 添加水印
     */
    public static Bitmap createWatermark(Context context, Bitmap bitmap) {
        // Copies the source into a new ARGB_8888 bitmap and draws ic_watermark at its natural size
        // 10dp from the bottom-right corner. For example, a 1080x1920 image with a 200x60 mark and
        // 10dp = 30px gets the mark at (850, 1830).
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        Rect src = new Rect(0, 0, w, h);
        cv.drawBitmap(bitmap, src, new RectF(src), null);
        Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_watermark);
        int wh = watermark.getWidth();
        int wt = watermark.getHeight();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.TRANSPARENT);

        cv.drawRect(new RectF(0, 0, w, h), paint);
        cv.drawBitmap(watermark, w - wh - DensityUtil.dip2px(10), h - wt - DensityUtil.dip2px(10), null);
        cv.save();
        cv.restore();

        return newb;
    }

    /**
     * @return 添加水印
     */
    public static Bitmap createWeloveWatermark(Context context, Bitmap bitmap) {
        // Draws ic_watermark scaled to 88x32 pixels, 5dp from the bottom-right corner. The
        // original decoded mark is recycled once the scaled copy exists.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); //创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(newb);
        cv.drawBitmap(bitmap, 0, 0, null);//在0，0坐标开始画入src
        Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_watermark);

        int ww = 88;
        int wh = 32;

        Bitmap scaledWatermark = Bitmap.createScaledBitmap(watermark, ww, wh, true);
        if (watermark != null && !watermark.isRecycled()) {
            watermark.recycle();
        }

        //水印的长宽
        int wt = scaledWatermark.getWidth();
        int wg = scaledWatermark.getHeight();
        //x轴偏移一个水印的宽，y轴偏移一个水印的高

        cv.drawBitmap(scaledWatermark, w - wt - DensityUtil.dip2px(5), h - wg - DensityUtil.dip2px(5), null);
        cv.save();
        cv.restore();

        return newb;
    }


    /**
     * Handles the detail load for push-opened pages and fills every field from the server result.
     */
    private ApiSubscriber detailCallback = new ApiSubscriber() {

        @Override
        public void onNext(Object o) {
            final AnniversaryDetailResult result = (AnniversaryDetailResult) o;
            handleResult(result);
        }

        // Hides the error layout. On a non-null result it copies all fields and stamps the current
        // time as the update time that computeElapsed uses for countdowns. A null result still
        // re-renders with the existing fields; in both cases it then clears the anniversary badge
        // and records a push message.
        public void handleResult(AnniversaryDetailResult result) {
            rlLoadingError.setVisibility(View.GONE);
            if (result != null) {
                subType = result.getSubType();
                day = result.getDay();
                month = result.getMonth();
                leapMonth = result.getLeapMonth();
                year = result.getYear();
                time = result.getTime();
                title = result.getText();
                daysCount = result.getDaysCount();
                UserCachePrefs.getInstance().setAnniversaryUpdateTime(System.currentTimeMillis());
                dateType = result.getDateType();
                remindType = result.getRemindType();
                colorStyle = result.getColorStyle();
                bgStyle = result.getBgStyle();
                bgImg = result.getBgImg();
            }
            refreshViews();
            BadgeDisplayManager.getInstance().clearAnniversaryBadge();
            PushCache.getInstance().addMessage(1, 11005, null);
        }

        @Override
        public void onError(Throwable t) {
            // Shows the retry layout, then routes the error through the account and toast
            // handlers.
            rlLoadingError.setVisibility(View.VISIBLE);

            ErrorDispatcher errorDispatcher = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(AnniversaryDetailActivity.this);
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));

            errorDispatcher.setHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(toastErrorHandler);

            errorDispatcher.dispatch(t);
        }

        @Override
        public void onCancel() {
            AnniversaryDetailActivity.this.finish();
        }
    };

    /**
     * Non-positive ids, including the -1 default, never reach the server.
     */
    private void loadDetail(long anniversaryId) {
        if (anniversaryId <= 0) {
            return;
        }
        AnniversaryDetailReq detailReq = new AnniversaryDetailReq(detailCallback, this);
        detailReq.setAnniversaryId(anniversaryId);
        RequestExecutor.getInstance().submit(detailReq);
    }


    /**
     * Writes the share screenshot off the UI thread and reports the file to its listener on the UI
     * thread.
     */
    private class SaveScreenshotTask extends AsyncTask {
        private OnScreenshotSavedListener listener = null;
        private Context context;

        public SaveScreenshotTask(Context context) {
            this.context = context;
        }

        public void setListener(OnScreenshotSavedListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return saveToFile((Bitmap[]) objects);
        }

        /**
         * Writes a quality-100 JPEG to a fixed name, so each share replaces the previous file. It
         * returns null when no file location is available; if opening the stream fails, the error
         * is logged and the File is still returned.
         */
        protected File saveToFile(Bitmap... args) {
            File imageFile = null;
            try {
                imageFile = ScreenShotUtil.getImageFileStoreDir(context, "screenshot_anniversary.jpg");
                if (imageFile != null) {
                    args[0].compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(imageFile));
                }
            } catch (FileNotFoundException e) {
                WeloveLog.e("share", e);
            }
            return imageFile;
        }

        /**
         * The listener must be set before this runs, and it receives whatever saveToFile returned,
         * which may be null.
         */
        protected void notifyListener(File imageFile) {
            super.onPostExecute(imageFile);
            listener.onSaved(imageFile);
        }

        @Override
        protected void onPostExecute(Object imageFile) {
            notifyListener((File) imageFile);
        }
    }


    /**
     * Callback for the share flow once the screenshot has been written.
     */
    public interface OnScreenshotSavedListener {
        void onSaved(File fileLocation);
    }
}
