/*
 * Shows a full-screen anniversary share card. onCreate reads the anniversary's fields from the
 * launching Intent, sets a blurred backdrop, fills a preview card, then runs two chained
 * ValueAnimator drops; the second one ends by opening a SharePlatformDialog. Two SoundPool
 * instances play a click and then a print sound, and the print sample is loaded only after the
 * click sample has loaded. When the Intent marks a Flutter page, the preview shows a saved
 * screenshot instead of computed text. The dialog reports the chosen platform to
 * onShareDialogItem, and most of its branches pass that same screenshot path to ShareManager.
 */
package com.talvotro.welove.anni;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.calendar.LunarConverter;
import com.talvotro.welove.calendar.SolarDate;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.dialog.SharePlatformDialog;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ScreenShotUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.views.BlurringView;

import java.util.Calendar;
import java.util.Date;

public class AnniversaryShareActivity extends ScreenLockBaseActivity implements SharePlatformDialog.ShareDialogListener {

    private static final String TAG = AnniversaryShareActivity.class.getName();

    @BindView(R.id.blurred_view)
    ImageView blurredView;
    @BindView(R.id.blurring_view)
    BlurringView blurringView;
    @BindView(R.id.background)
    RelativeLayout background;
    @BindView(R.id.share_icon)
    ImageView shareIcon;
    @BindView(R.id.share_preview)
    RelativeLayout sharePreview;
    @BindView(R.id.cam_1)
    ImageView cam1;
    @BindView(R.id.preview_bg)
    ImageView previewBg;
    @BindView(R.id.preview_title)
    TextView previewTitle;
    @BindView(R.id.preview_sub_title)
    TextView previewSubTitle;
    @BindView(R.id.preview_days_count)
    TextView previewDaysCount;
    @BindView(R.id.preview_year_num)
    TextView previewYearNum;
    @BindView(R.id.preview_year_unit)
    TextView previewYearUnit;
    @BindView(R.id.preview_month_num)
    TextView previewMonthNum;
    @BindView(R.id.preview_day_num)
    TextView previewDayNum;
    @BindView(R.id.preview_display_mode_1)
    RelativeLayout previewDisplayMode1;
    @BindView(R.id.preview_display_mode_2)
    LinearLayout previewDisplayMode2;

    private String title;
    private String subTitle;
    private int year;
    private int month;
    private int day;
    /**
     * Background choice from the Intent, default 1. A value of 0 selects bgImage, or the default
     * drawable when bgImage is empty; any other value is used as a key into
     * AnniversaryBackgrounds.largeBackgrounds.
     */
    private int bgStyle;
    private String bgImage = null;
    private int dateType;
    private int leapMonth;
    private int subType;
    private int remindType;
    /**
     * Signed day count. It is shown through Math.abs, and when remindType is non-zero
     * getDateDiffParts adds it to the stored update time as an offset in days.
     */
    private int daysCount;

    private SoundPool clickSoundPool;
    private SoundPool printSoundPool;

    /**
     * true shows previewDisplayMode1 and false shows previewDisplayMode2. On Flutter pages it is
     * ignored, because updateDisplayMode hides both.
     */
    private boolean displayMode = true;
    /**
     * When true, the preview shows the saved screenshot_anniversary.jpg, the backdrop is white,
     * and subTitle is never computed.
     */
    private boolean isFlutterPage = false;

    private SharePlatformDialog shareDialog;

    public static final String INTENT_PARAM_DISPLAY_MODE = "display_mode";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the first layout pass already has
        // no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.anniversary_share_layout);

        // This must run before anything below touches the @BindView fields; until then they are
        // null.
        ButterKnife.bind(this);

        bgStyle = getIntent().getIntExtra("bg_style", 1);
        bgImage = getIntent().getStringExtra("bg_image");
        title = getIntent().getStringExtra("title");
        year = getIntent().getIntExtra("year",0);
        month = getIntent().getIntExtra("month",0);
        day = getIntent().getIntExtra("day",0);
        subType = getIntent().getIntExtra("sub_type",20008);
        dateType = getIntent().getIntExtra("date_type",0);
        leapMonth = getIntent().getIntExtra("leap_month",0);
        remindType = getIntent().getIntExtra("remind_type", 0);
        daysCount = getIntent().getIntExtra("days_count",0);
        displayMode = getIntent().getBooleanExtra(INTENT_PARAM_DISPLAY_MODE,true);
        isFlutterPage = getIntent().getBooleanExtra("isFlutterPage",false);


        // A subtitle with the calendar date is used only for a date-based anniversary (remindType
        // 0) with a positive daysCount. Every other case gets a day-count subtitle built from the
        // absolute count, so a daysCount of -12 and one of 12 produce the same text.
        if (!isFlutterPage) {
            if (remindType == 0 && daysCount > 0) {
                subTitle = AnniUtil.formatDateSubTitle(year, month, day, AnniUtil.convertDateType(dateType), leapMonth, 0);
            } else {
                subTitle = AnniUtil.formatDaysSubTitle(Math.abs(daysCount), AnniUtil.convertDateType(dateType), 0);
            }
        }

        shareDialog = new SharePlatformDialog();
        shareDialog.setShareType(2);
        shareDialog.setShowTitle(false);
        shareDialog.setListener(this);

        initClickSound();
        initPrintSound();

        // Loading this sample starts the whole sound sequence through the listener set in
        // initClickSound. Both pools must already exist at this point, because that listener later
        // loads into printSoundPool.
        clickSoundPool.load(getApplicationContext(), R.raw.anni_sound_share_click, 1);

        if (isFlutterPage) {
            blurringView.setOverlayColor(Color.parseColor("#FFFFFF"));
            blurredView.setImageResource(R.color.white);
        } else {
            if (bgStyle == 0) {
                if(!WeloveStringUtil.isEmpty(bgImage)){
                    ImageLoader.getInstance().load(bgImage)
                            .placeholder(R.drawable.anni_bg_large_default)
                            .into(blurredView);
                }else{
                    blurredView.setImageResource(R.drawable.anni_bg_large_default);
                }

            } else {
                // bgStyle is passed to get() as a key. A style missing from that collection is not
                // checked for here.
                blurredView.setImageResource(AnniversaryBackgrounds.largeBackgrounds.get(bgStyle));
            }
        }

        // The blurring overlay is attached after blurredView already has its image or load
        // request.
        blurringView.setBlurredView(blurredView);

        // Tapping the backdrop closes the screen with the same fade used by onBackPressed.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_transition_none, R.anim.activity_transition_fade_out);
            }
        });

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        // The preview content is filled in before the animations start, so the card is complete
        // when it becomes visible.
        updatePreview();
        startAnimations();
    }

    /**
     * Timeline from the call: cam1 waits 500 ms, then moves for 850 ms. At about 1350 ms
     * sharePreview becomes visible and slides for 1000 ms. When that slide ends, at about 2350 ms,
     * the share dialog opens by itself.
     */
    private void startAnimations(){
        // topMargin runs from 285 dp above the parent's top edge down to 115 dp below it, so the
        // card slides in from off-screen.
        final ValueAnimator previewAnimator = ValueAnimator.ofInt(-DensityUtil.dip2px(285),DensityUtil.dip2px(115));
        previewAnimator.setDuration(1000);
        previewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sharePreview.getLayoutParams();
                layoutParams.topMargin = animatedValue;
                sharePreview.setLayoutParams(layoutParams);
            }
        });
        previewAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showShareDialog();
            }
        });

        // Three keyframes: cam1 drops from -200 dp to 0 and then settles back to -30 dp, which
        // gives a small bounce within the 850 ms.
        ValueAnimator camAnimator = ValueAnimator.ofInt(-DensityUtil.dip2px(200),0,-DensityUtil.dip2px(30));
        camAnimator.setDuration(850);
        camAnimator.setStartDelay(500);
        camAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The preview is shown only once the cam drop has finished, right before its own
                // slide starts.
                sharePreview.setVisibility(View.VISIBLE);
                previewAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        camAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cam1.getLayoutParams();
                layoutParams.topMargin = animatedValue;
                cam1.setLayoutParams(layoutParams);
            }
        });
        camAnimator.start();
    }

    /**
     * Called automatically at the end of the preview slide and again from shareIcon. Showing the
     * icon here lets the user reopen the dialog after dismissing the first one.
     */
    public void showShareDialog(){
        shareDialog.show(getSupportFragmentManager(), "");
        shareIcon.setVisibility(View.VISIBLE);
    }

    private void updatePreview(){
        if (isFlutterPage) {
            // The Flutter side is expected to have written this file already.
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
            // which leaves previewBg without an image.
            Bitmap bgBitmap = BitmapFactory.decodeFile(ScreenShotUtil.getAbsolutePath(getApplicationContext(), "screenshot_anniversary.jpg"));
            previewBg.setImageBitmap(bgBitmap);
        } else {
            if (bgStyle == 0) {
                if(!WeloveStringUtil.isEmpty(bgImage)){
                    ImageLoader.getInstance().load(bgImage)
                            .placeholder(R.drawable.anni_bg_large_default)
                            .into(previewBg);
                }else{
                    previewBg.setImageResource(R.drawable.anni_bg_large_default);
                }
            } else {
                previewBg.setImageResource(AnniversaryBackgrounds.largeBackgrounds.get(bgStyle));
            }

            previewTitle.setText(AnniUtil.formatTitle(title, subType, remindType, daysCount));
            previewSubTitle.setText(subTitle);

            // The sign is dropped, so past and future anniversaries both show a positive count.
            String tDaysCount = String.valueOf(Math.abs(daysCount));

            previewDaysCount.setText(tDaysCount);

            // Returns {years, months, days} between the anniversary date and now, in that order.
            int[] diffParts = getDateDiffParts(remindType, dateType);
            int diffYear = diffParts[0];
            int diffMonth = diffParts[1];
            int diffDay = diffParts[2];

            // The year number and its unit are hidden when the span is under one year.
            // updatePreview runs only once, so nothing makes them visible again.
            if(diffYear == 0){
                previewYearNum.setVisibility(View.GONE);
                previewYearUnit.setVisibility(View.GONE);
            }

            previewYearNum.setText(String.valueOf(diffYear));
            previewMonthNum.setText(String.valueOf(diffMonth));
            previewDayNum.setText(String.valueOf(diffDay));
        }

        updateDisplayMode();
    }

    /**
     * Chooses the anniversary's base date, then measures its distance from now in whole years,
     * months and days, always passing the earlier Calendar first. A date-based anniversary
     * (remindType 0) uses year/month/day, converted from the lunar calendar when dateType is 1.
     * Any other remindType counts daysCount days from UserCachePrefs' stored anniversary update
     * time.
     */
    private int[] getDateDiffParts(int remindType, int dateType) {
        Date date;
        if (remindType == 0) {
            if (dateType == 1) {
                // The lunar date is converted to its solar equivalent first, because
                // AnniUtil.toDate receives solar fields.
                LunarConverter lunarConverter = new LunarConverter(year, month, day,
                        AnniUtil.isLeapMonth(leapMonth));
                SolarDate sDate = lunarConverter.toSolar();
                int solarYear = sDate.getYear();
                int solarMonth = sDate.getMonth();
                int solarDay = sDate.getDay();
                date = AnniUtil.toDate(solarYear, solarMonth, solarDay);
            } else {
                date = AnniUtil.toDate(year, month, day);
            }
        } else {
            // The long suffixes keep the multiplication in long arithmetic. For 30 days,
            // 86,400,000 × 30 = 2,592,000,000 would overflow int, whose maximum is 2,147,483,647.
            // A negative daysCount moves the date back before the update time.
            long delta = 1000l * 3600l * 24l * daysCount;
            long timeMillions = UserCachePrefs.getInstance().getAnniversaryUpdateTime() + delta;
            date = new Date(timeMillions);
        }

        Calendar begin = Calendar.getInstance();
        begin.setTime(date);

        Calendar end = Calendar.getInstance();
        end.setTime(new Date());

        // The order is swapped for future dates, so diffYearMonthDay always gets (earlier, later)
        // and the parts stay non-negative for either direction.
        if (begin.getTime().getTime() < end.getTime().getTime()) {
            return AnniUtil.diffYearMonthDay(begin, end);
        } else {
            return AnniUtil.diffYearMonthDay(end, begin);
        }
    }

    /**
     * Exactly one of the two layouts is visible on a normal page; a Flutter page shows neither
     * because its screenshot already contains the content.
     */
    private void updateDisplayMode(){
        if (isFlutterPage) {
            previewDisplayMode1.setVisibility(View.GONE);
            previewDisplayMode2.setVisibility(View.GONE);
        } else {
            if (displayMode) {
                previewDisplayMode1.setVisibility(View.VISIBLE);
                previewDisplayMode2.setVisibility(View.GONE);
            } else {
                previewDisplayMode1.setVisibility(View.GONE);
                previewDisplayMode2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Closes with the fade-out transition instead of the default animation, matching a tap on the
     * backdrop.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_transition_none, R.anim.activity_transition_fade_out);
    }

    /**
     * Creates the click pool and registers the listener that drives the rest of the sound
     * sequence. API 21 and up build the pool with media usage attributes; older versions use the
     * legacy constructor on STREAM_MUSIC with up to 5 streams.
     */
    private void initClickSound() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(2);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            clickSoundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).build();
        } else {
            clickSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }

        clickSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(final SoundPool soundPool, final int sampleId, int i) {
                // Both delays count from the moment the click sample finishes loading, not from
                // onCreate. The click plays after 500 ms, the same length as camAnimator's start
                // delay.
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        soundPool.play(sampleId, 1, 1, 0, 0, 1);
                    }
                }, 500);

                // The print sample starts loading 350 ms after the click plays. It plays through
                // printSoundPool's own listener once loading finishes, so its actual start also
                // depends on load time.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        printSoundPool.load(getApplicationContext(), R.raw.anni_sound_share_print, 1);
                    }
                }, 850);
            }
        });
    }

    /**
     * Sets up the print pool with the same settings as the click pool. It plays whatever sample
     * finishes loading into it at full volume, once, at normal rate.
     */
    private void initPrintSound() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(2);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            printSoundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).build();
        } else {
            printSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }

        printSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(final SoundPool soundPool, final int sampleId, int i) {
                soundPool.play(sampleId, 1, 1, 0, 0, 1);
            }
        });
    }

    /**
     * Receives the platform the user picked in SharePlatformDialog. Codes 1, 2, 3 and 5 share the
     * screenshot file at imagePath, and the image calls also pass the preview card's current pixel
     * size. Code 4 shares fixed mini-program data instead, and unknown codes do nothing.
     */
    @Override
    public void onShareDialogItem(int platform, Object object) {
        // This is the same file updatePreview decodes on Flutter pages. Nothing in this class
        // writes it, so it must already exist when sharing.
        String imagePath = ScreenShotUtil.getAbsolutePath(getApplicationContext(), "screenshot_anniversary.jpg");
        switch (platform) {
            case 1:
                ShareManager.getInstance().shareImageToWechat( imagePath, sharePreview.getWidth(), sharePreview.getHeight(),
                        "100", 7, Bitmap.CompressFormat.JPEG);
                break;
            case 2:
                ShareManager.getInstance().shareImageToWechatFriend( imagePath, sharePreview.getWidth(), sharePreview.getHeight(),
                        "101", 7,
                        Bitmap.CompressFormat.JPEG);
                break;
            case 3:
                ShareManager.getInstance().shareTextToWeibo(this, ResourceUtil.getStr(R.string.anni_share_text_weibo), imagePath,
                        "102", 7);
                break;
            // This is the only branch that ignores imagePath, and the only one that also reports
            // the click through KibanaUtil after starting the share.
            case 4:
                // 用于拉起QQ 空间 小程序
                ShareManager.getInstance().shareMiniProgramToQzone("\u60c5\u4fa3\u7a7a\u95f4 - \u8bb0\u5f55\u7740\u6211\u4eec\u7684\u7231",
                        "QQ\u60c5\u4fa3\u7a7a\u95f4\u4e00\u76f4\u5e2e\u6211\u4eec\u8bb0\u5f55\u751c\u871c\u7684\u6bcf\u65e5\u70b9\u6ef4,\u8fd8\u6709\u597d\u73a9\u6309\u7684\u60c5\u4fa3\u6e38\u620f",
                        "https://m.q.qq.com/a/p/YOUR_MINI_PROGRAM_ID",
                        "https://images.example/static/images/share/sweet/logo.png",
                        "YOUR_MINI_PROGRAM_ID",
                        "pages/home_v2/index/index",
                        7, this);
                KibanaUtil.reportData("anniversary", "share",
                        KibanaUtil.EVENT_NAME_SHARE_MINI_TO_QZONE, "click");
                break;
            case 5:
                ShareManager.getInstance().shareImageToQQ(this, imagePath);
                break;
            default:
                break;
        }
    }

}
