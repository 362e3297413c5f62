/*
 * Runs the home cover page: a background image whose brightness sets the text and status-bar
 * colours, both avatars and the days-together count, count or dot badges on the entry cards, a
 * pulsing "miss you" circle, an advert card that switches between a compact and an expanded form,
 * a surprise video player drawn on a TextureView, and first-run highlight guides.
 * CoverPresenter.create(this) runs in onCreate and reaches this fragment through
 * setPresenter/bindPresenter; onViewCreated then asks it for home data. The
 * MainCoverContract.CoverView overrides receive that data and update the views. ButterKnife binds
 * the views in onCreateView and unbinds them in onDestroyView, so view work outside that window
 * meets null fields; that is why many methods null-check. The host activity must be a
 * MainCoverActivity: it supplies the pager scroll position and page switching, and it must bind a
 * SurpriseVideoCallback before the video steps that depend on it will run.
 */
package com.talvotro.welove.mvp.maincover.cover;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talvotro.videolib.videoeditor.ui.view.VideoCommonPlayer;
import com.talvotro.welove.R;
import com.talvotro.welove.album.AlbumImageListActivity;
import com.talvotro.welove.anni.AnniversaryActivity;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.checkin.ClockinFlutterActivity;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.dialog.FestivalToShopDialog;
import com.talvotro.welove.dialog.MissYouDialog;
import com.talvotro.welove.dialog.OpenNotificationDialog;
import com.talvotro.welove.dynamic.LoverDynamicActivity;
import com.talvotro.welove.miss.MissYouActivity;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.mvp.maincover.surprise.ui.record.SurpriseRecordActivity;
import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;
import com.talvotro.welove.rxapi.cover.model.PopList;
import com.talvotro.welove.rxapi.cover.response.IndexpageInfoResult;
import com.talvotro.welove.rxapi.miss.request.MissDetailthirtyReq;
import com.talvotro.welove.rxapi.miss.request.MissRemindReq;
import com.talvotro.welove.rxapi.miss.request.MissSignReq;
import com.talvotro.welove.rxapi.miss.response.MissYouDataResult;
import com.talvotro.welove.rxapi.miss.response.MissYouDetailThirtyResult;
import com.talvotro.welove.rxapi.miss.response.MissYouSignResult;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.DeviceBrandUtil;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.GenderUtils;
import com.talvotro.welove.tools.KibanaMissYouModel;
import com.talvotro.welove.tools.KibanaUserInfo;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ScreenUtil;
import com.talvotro.welove.tools.TopicBean;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.talvotro.welove.views.loading.DownloadProgressDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import zhy.com.highlight.HighLight;

/**
 * Implements SurfaceTextureListener so the TextureView surface of the surprise player can be
 * handed back to that same player once it exists.
 */
public class MainCoverFragment extends Fragment implements TextureView.SurfaceTextureListener, MainCoverContract.CoverView {
    private static final String LOG_TAG = MainCoverFragment.class.getSimpleName();

    /**
     * Expanded advert card; it trades places with cvCoverRecommendLite through the slide
     * animations, and one of the two is hidden at the end of each swap.
     */
    @BindView(R.id.cv_cover_recommend_expand)
    CardView cvCoverRecommendExpand;
    @BindView(R.id.cv_cover_recommend_img)
    CardView cvCoverRecommendImg;

    @BindView(R.id.ll_our_days)
    LinearLayout llOurDays;
    @BindView(R.id.iv_cover_background)
    ImageView ivCoverBackground;
    /**
     * Bound through the R class of the com.talvotro.qqsweet package rather than this module's R,
     * so the id must exist in that package's resources.
     */
    @BindView(com.talvotro.qqsweet.R.id.tv_we_together)
    TextView tvWeTogether;
    @BindView(R.id.tv_our_days)
    TextView tvOurDays;
    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.iv_avatar_mine)
    ImageView ivAvatarMine;
    @BindView(R.id.iv_avatar_peer)
    ImageView ivAvatarPeer;

    @BindView(R.id.cv_circle_img)
    CardView cvCircleImg;
    @BindView(R.id.rl_fragment_container)
    RelativeLayout rlFragmentContainer;
    @BindView(R.id.cv_cover_recommend_lite)
    CardView cvCoverRecommendLite;
    @BindView(R.id.iv_cover_album)
    ImageView ivCoverAlbum;
    @BindView(R.id.rl_cover_background)
    RelativeLayout rlCoverBackground;
    @BindView(R.id.cv_miss_you)
    CardView cvMissYou;

    /**
     * Video player for the surprise clip; it is shown only while a clip plays or resumes and is
     * hidden again through hideSurprise.
     */
    @BindView(R.id.vv_cover_surprise)
    VideoCommonPlayer vvCoverSurprise;
    @BindView(R.id.tv_peer_not_come)
    TextView tvPeerNotCome;
    @BindView(R.id.tv_remind_peer)
    TextView tvRemindPeer;
    /**
     * Prompt to remind the partner; showMissYouData shows it when the partner has not yet missed
     * the user, and a successful remind request hides it.
     */
    @BindView(R.id.rl_miss_tip)
    RelativeLayout rlMissTip;
    /**
     * Miss-you circle; it is visible only while the user has not yet missed the partner, and the
     * three ring views below pulse around it.
     */
    @BindView(R.id.rl_miss_you)
    RelativeLayout rlMissYou;
    /**
     * The three ring images are driven by createPulseAnimator, and their start times are offset
     * from one another in showMissYouData.
     */
    @BindView(R.id.iv_miss_anim1)
    ImageView ivMissAnim1;
    @BindView(R.id.iv_miss_anim2)
    ImageView ivMissAnim2;
    @BindView(R.id.iv_miss_anim3)
    ImageView ivMissAnim3;
    @BindView(R.id.location_view)
    View locationView;
    @BindView(R.id.iv_miss_you)
    ImageView ivMissYou;
    /**
     * Visible only on the day stored as the QQ gift show time; onResume reports an exposure only
     * while it is visible.
     */
    @BindView(R.id.iv_qq_gift)
    ImageView ivQqGift;
    @BindView(R.id.iv_r)
    ImageView ivR;


    /**
     * Spring animations on the new-dynamics tip, built in initViews and restarted each time
     * showNewDynamicCount's Lottie animation ends.
     */
    SpringAnimation scaleXAnimation;
    SpringAnimation scaleYAnimation;
    @BindView(R.id.tv_cover_dynamic_tip)
    TextView tvCoverDynamicTip;
    @BindView(R.id.rl_bottom_tabs)
    RelativeLayout rlBottomTabs;

    @BindView(R.id.iv_cover_anni_badge_dot)
    ImageView ivCoverAnniBadgeDot;
    @BindView(R.id.tv_cover_anni_badge_number)
    TextView tvCoverAnniBadgeNumber;
    @BindView(R.id.rl_cover_anniversary)
    CardView rlCoverAnniversary;
    @BindView(R.id.tv_title_anniversary)
    TextView tvTitleAnniversary;
    @BindView(R.id.tv_ads_title)
    TextView tvAdsTitle;
    @BindView(R.id.tv_ads_content)
    TextView tvAdsContent;
    @BindView(R.id.iv_cover_recommend_expand)
    ImageView ivCoverRecommendExpand;
    @BindView(R.id.iv_cover_recommend_title)
    ImageView ivCoverRecommendTitle;
    @BindView(R.id.iv_cover_recommend_close)
    ImageView ivCoverRecommendClose;

    @BindView(R.id.iv_cover_recommend)
    ImageView ivCoverRecommend;
    @BindView(R.id.rl_cover_header)
    RelativeLayout rlCoverHeader;
    @BindView(R.id.lav_cover_dynamic)
    LottieAnimationView lavCoverDynamic;
    @BindView(R.id.lav_surprise_icon)
    LottieAnimationView lavSurpriseIcon;

    @BindView(R.id.rl_cover_check_in)
    CardView rlCoverCheckIn;
    @BindView(R.id.tv_title_check_in)
    TextView tvTitleCheckIn;

    @BindView(R.id.tv_cover_check_in_badge_number)
    TextView tvCoverCheckInBadgeNumber;
    @BindView(R.id.iv_cover_check_in_badge_number)
    ImageView ivCoverCheckInBadgeNumber;
    @BindView(R.id.rl_cover_time_line)
    CardView rlCoverTimeLine;

    @BindView(R.id.tv_title_time_line)
    TextView tvTitleTimeLine;

    @BindView(R.id.tv_cover_timeline_badge_number)
    TextView tvCoverTimelineBadgeNumber;
    @BindView(R.id.iv_cover_timeline_badge_dot)
    ImageView ivCoverTimelineBadgeDot;

    @BindView(R.id.rl_cover_surprise)
    RelativeLayout rlCoverSurprise;

    @BindView(R.id.rl_cover_dynamic)
    CardView rlCoverDynamic;

    @BindView(R.id.tv_title_dynamic)
    TextView tvTitleDynamic;

    /**
     * Both animators are built once in initRecommendAnimators and reused by showAds, so showAds
     * must not run before initViews.
     */
    ObjectAnimator expandAnimator;

    ObjectAnimator liteAnimator;

    /**
     * Set only through bindPresenter; several methods use it without a null check and rely on
     * onCreate having bound it.
     */
    private CoverPresenter presenter;

    /**
     * Link of the most recent advert from showAds, opened by openRecommendLink; it is null until
     * an advert arrives.
     */
    private String adLink;

    private boolean flagInit = true;

    /**
     * Id of the most recent advert passed to showAds.
     */
    private int adId = 0;

    private Unbinder unbinder;
    private boolean flagDismissed = false;

    /**
     * Created lazily by updateLoadingProgress and reused for later progress updates.
     */
    private DownloadProgressDialog loadingDialog;
    /**
     * Time in elapsedRealtime milliseconds of the last click that onViewClicked accepted; it
     * drives the 600 ms click guard.
     */
    private long lastClickTime = 0;
    /**
     * True while showAds has decided the advert may show; setSurpriseShown uses it to collapse the
     * expanded card when a video appears.
     */
    private boolean isAdShown = false;
    private SurpriseVideoCallback surpriseCallback;
    /**
     * Set when the server reports that the partner has missed the user, and cleared after a
     * successful remind; passed on to MissYouActivity and MissYouDialog.
     */
    boolean loverMissed = false;
    /**
     * Last brightness result from applyBlurBackground, kept so refreshStatusBar can restore the
     * status bar colours without sampling again.
     */
    private boolean isLightCover;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. It fits in an int, and so does twice that value
     * (172,800,000), which is used in showGuides.
     */
    private int oneDayMillis = 24 * 60 * 60 * 1000;
    /**
     * Days count from the last showMissYouData, sent with the miss-you sign request; it stays 0 if
     * no data has arrived.
     */
    private int lastingDays;
    /**
     * Posts the delayed starts of the second and third pulse rings; cancelPulseAnims clears it so
     * queued starts cannot fire after cancellation.
     */
    private final Handler pulseHandler = new Handler();
    /**
     * Currently running pulse sets, or null when none are running; cancelPulseAnims owns clearing
     * it.
     */
    private AnimatorSet[] pulseAnims;

    /**
     * Casts the Object first to the contract's Presenter and, in bindPresenter, to CoverPresenter;
     * any other type throws ClassCastException.
     */
    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((MainCoverContract.Presenter) presenter);
    }

    @Override
    public void bindPresenter(MainCoverContract.Presenter presenter) {
        this.presenter = (CoverPresenter) presenter;
    }

    /**
     * Creates the presenter before any view exists, so onViewCreated and onActivityCreated can
     * call it straight away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CoverPresenter.create(this);
    }

    /**
     * Builds one 2000 ms ring pulse: scale goes from 1 to 1.5 linearly, and alpha follows
     * keyframes 0.9, 0, 0, so it fades to zero at 1000 ms and stays invisible for the second half.
     * Each child animator repeats forever, so the set never ends on its own and must be cancelled.
     */
    private AnimatorSet createPulseAnimator(View target) {
        AnimatorSet pulseAnimatorSet = new AnimatorSet();

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.5f).setDuration(2000);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.setInterpolator(new LinearInterpolator());
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.5f).setDuration(2000);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setInterpolator(new LinearInterpolator());
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", 0.9f, 0f, 0f).setDuration(2000);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        pulseAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        return pulseAnimatorSet;
    }

    /**
     * Removes pending delayed starts before cancelling the sets; done the other way round, a
     * queued pulseAnim2 or pulseAnim3 start could restart a ring after the cancel. Safe to call
     * when nothing is running.
     */
    private void cancelPulseAnims() {
        pulseHandler.removeCallbacksAndMessages(null);
        if (pulseAnims != null) {
            for (AnimatorSet anim : pulseAnims) {
                anim.cancel();
            }
            pulseAnims = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_cover, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Views are set up before the load request, so the animators, listeners and spring objects
     * exist by the time data-driven view methods run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews();

        // presenter is assigned only through bindPresenter. CoverPresenter.create in onCreate
        // must therefore bind it before this dereference runs.
        presenter.loadHomeData();
    }


    /**
     * The cast requires the host to be MainCoverActivity; its page-scroll listener drives the
     * background parallax through onPageScrolled.
     */
    private void initViews() {
        initSurfaceTexture();
        initRecommendAnimators();
        ((MainCoverActivity) this.getActivity()).setPageScrollListener((position, positionOffset, positionOffsetPixels) -> onPageScrolled(position, positionOffset, positionOffsetPixels));

        // A damping ratio of 0.2 with low stiffness makes the scale overshoot and bounce before
        // settling at the final value of 1, so the tip pops in.
        SpringForce spring = new SpringForce()
                .setDampingRatio(0.2f)
                .setStiffness(SpringForce.STIFFNESS_LOW)
                .setFinalPosition(1f);

        // Both springs share one SpringForce, so the X and Y scales move in step; their start
        // values are reset to 0.6 before each replay.
        scaleXAnimation = new SpringAnimation(tvCoverDynamicTip, DynamicAnimation.SCALE_X);
        scaleXAnimation.setSpring(spring);
        scaleXAnimation.setStartValue(0);
        scaleYAnimation = new SpringAnimation(tvCoverDynamicTip, DynamicAnimation.SCALE_Y);
        scaleYAnimation.setSpring(spring);
        scaleYAnimation.setStartValue(0);

        lavCoverDynamic.setVisibility(View.VISIBLE);
        lavCoverDynamic.setSpeed(1.0f);
        tvTitleDynamic.setText(GenderUtils.getStringPeer(R.string.whosdynamic));
    }

    /**
     * Ignores the callback arguments and reads the pager's scrollX directly. The background is
     * offset by 0.4 of it: a scrollX of 1080 gives translationX 432, which cancels part of the
     * page movement so the image trails behind the content.
     */
    private void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (((MainCoverActivity) this.getActivity()).getViewPager() != null) {
            int offsetX = (int) (((MainCoverActivity) this.getActivity()).getViewPager().getScrollX() * 0.4);

            ivCoverBackground.setTranslationX(offsetX);
        }
    }

    private void initSurfaceTexture() {
        vvCoverSurprise.setSurfaceTextureListener(this);
    }

    /**
     * Despite its name, this measures brightness rather than blurring. It snapshots mBlurView
     * through its drawing cache, copies the rectangle of view, using view's x/y as the offset into
     * the snapshot, into an int array, classifies that array on the computation scheduler, and
     * applies the colour scheme on the main thread. The rectangle must lie inside the snapshot,
     * otherwise Bitmap.getPixels throws.
     */
    public void applyBlurBackground(View mBlurView, View view) {
        if (mBlurView != null) {
            mBlurView.setDrawingCacheEnabled(true);
            mBlurView.buildDrawingCache();
            Bitmap bmp = Bitmap.createBitmap(mBlurView.getDrawingCache());
            mBlurView.setDrawingCacheEnabled(false);
            mBlurView.destroyDrawingCache();

            //计算区域
            int width = view.getWidth();
            int height = view.getHeight();
            // One int per pixel of the sampled rectangle; a 600 × 200 area gives 120,000 entries.
            int[] pixels = new int[(width) * (height)];
            bmp.getPixels(pixels, 0, width, (int) view.getX(), (int) view.getY(), width, height);

            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            bmp.recycle();

            // onError is empty, so if classification fails the previous icon, text colours and
            // status bar stay as they were.
            Observable.just(pixels)
                    .map(pixels1 -> isLightImage(pixels1))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(Boolean isLight) {
                            // Stored so that refreshStatusBar can reapply the same choice later
                            // without sampling again.
                            isLightCover = isLight;
                            ivCoverAlbum.setImageResource(isLightCover ? R.drawable.ic_main_change_bg_light : R.drawable.ic_main_change_bg);
                            tvWeTogether.setShadowLayer(1, 1, 1, Color.parseColor(isLightCover ? "#50ffffff" : "#50000000"));
                            tvOurDays.setShadowLayer(1, 1, 1, Color.parseColor(isLightCover ? "#50ffffff" : "#50000000"));
                            tvDay.setShadowLayer(1, 1, 1, Color.parseColor(isLightCover ? "#50ffffff" : "#50000000"));

                            // Each label fades from its current default colour to white or to a
                            // dark grey over 100 ms, so repeated covers switch smoothly.
                            animateTextColor(tvWeTogether, tvWeTogether.getTextColors().getDefaultColor(), isLightCover ? Color.WHITE : Color.parseColor("#303032"));
                            animateTextColor(tvOurDays, tvOurDays.getTextColors().getDefaultColor(), isLightCover ? Color.WHITE : Color.parseColor("#303032"));
                            animateTextColor(tvDay, tvDay.getTextColors().getDefaultColor(), isLightCover ? Color.WHITE : Color.parseColor("#303032"));

                            ScreenUtil.changeStatusBarTextColor(getActivity(), isLightCover);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }


    }

    /**
     * 根据图像数据判断是不是浅色图片，返回布尔值
     */
    private static Boolean isLightImage(final int[] pixels) {
        // Samples every fifth pixel, converts each to HSV, and counts pixels with saturation below
        // 0.25 and value above 0.75 (pale, nearly colourless) separately from all others. It
        // returns true only when the others strictly outnumber the pale ones. Example: 120,000
        // pixels give 24,000 samples; with 14,000 pale samples and 10,000 others the result is
        // false. An empty array gives 0 > 0, which is false.
        int pixelLength = pixels.length;
        float r = 0;
        float g = 0;
        float b = 0;
        int colorLightCount = 0;
        int colorDarkCount = 0;

        for (int i = 0; i < pixelLength; i += 5) {
            final int color = pixels[i];
            r = Color.red(color);
            g = Color.green(color);
            b = Color.blue(color);

            float[] hsv = new float[3];
            Color.RGBToHSV((int) r, (int) g, (int) b, hsv);

            if (hsv[1] < 0.25 && hsv[2] > 0.75) {
                colorDarkCount++;// 没有色彩
            } else {
                colorLightCount++;// 有色彩
            }
        }

        return colorLightCount > colorDarkCount;//如果彩色的颜色占大多数，就是浅色图片
    }

    /**
     * An ofInt animator on "textColor" calls TextView.setTextColor(int). The ArgbEvaluator blends
     * each ARGB channel separately; plain integer interpolation of packed colours would pass
     * through unrelated hues.
     */
    private void animateTextColor(TextView textView, int colorFrom, int colorTo) {
        ObjectAnimator colorAnimation = ObjectAnimator.ofInt(textView, "textColor", colorFrom, colorTo);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.setDuration(100); // milliseconds
        colorAnimation.start();
    }

    /**
     * Reapplies the last brightness result to the status bar, for when the host brings this page
     * back without a new cover.
     */
    public void refreshStatusBar() {
        ScreenUtil.changeStatusBarTextColor(this.getActivity(), isLightCover);
    }

    /**
     * Sends onPageResume(true) once, after the activity is created; each later onResume goes
     * through hideDynamicTip, which sends onPageResume(false).
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.onPageResume(true);
    }

    /**
     * On each resume: clear the dynamics tip, show the highest-priority pending guide, ask for
     * festival pop data if no guide is pending, resume the surprise video, and report a gift
     * exposure only if the gift entry is visible.
     */
    @Override
    public void onResume() {
        super.onResume();

        hideDynamicTip();
        showGuides(false);
        tryShowPendingPopup();
        resumeSurpriseVideo();
        if (ivQqGift.getVisibility() == View.VISIBLE) {
            presenter.reportDiversionExposure();
        }
    }

    /**
     * Resumes only when a callback is bound, the surprise description is not showing, and the
     * player is visible; with no callback it does nothing.
     */
    private void resumeSurpriseVideo() {
        if (surpriseCallback != null && !surpriseCallback.isSurpriseDesShowing()) {
            if (vvCoverSurprise != null && vvCoverSurprise.getVisibility() == View.VISIBLE) {
                vvCoverSurprise.start();
            }
        }
    }

    /**
     * Unlike resume, this does not check visibility: it pauses the player whenever a callback is
     * bound and the description is hidden.
     */
    private void pauseSurpriseVideo() {
        if (surpriseCallback != null && !surpriseCallback.isSurpriseDesShowing()) {
            if (vvCoverSurprise != null) {
                vvCoverSurprise.pause();
            }
        }
    }

    /**
     * Uses the same three guide flags as isNoPopupShowing, so festival data is not requested while
     * any guide is still pending; there is also no request when presenter is null.
     */
    public void tryShowPendingPopup() {
        if (UserLocalSettings.getInstance().isAnniGuideShown()
                || UserLocalSettings.getInstance().isTimelineGuideShown() || UserLocalSettings.getInstance().isCoverGuideGame()) {
            return;
        }
        if (presenter != null) {
            presenter.loadFestivalInfo();
        }
    }

    /**
     * Checks in priority order (anniversary guide, timeline guide, cover game guide, then the
     * notification prompt on Oppo/Vivo devices), and only the first match runs. With isBackPress
     * false the highlight is added inside HighLight's layout callback; with true it is added and
     * shown immediately. Tapping either highlight removes it and opens the related screen.
     */
    public void showGuides(boolean isBackPress) {
        if (UserLocalSettings.getInstance().isAnniGuideShown()) {
            HighLight highLight = new HighLight(getActivity());
            if (!isBackPress) {
                highLight.autoRemove(false).enableNext().setOnLayoutCallback((zhy.com.highlight.interfaces.HighLightInterface.OnLayoutCallback) () -> showAnniversaryGuide(highLight)).setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        // Only a user who already has anniversaries gets the anniversary
                        // background guide flag reset.
                        if (UserSpaceData.getInstance().getAnniversaryCount() > 0) {
                            //再次引导要看到重要日子封面
                            UserLocalSettings.getInstance().setAnniBgGuideShown(false);
                        }
                        highLight.remove();
                        Intent intent = new Intent(getActivity(), AnniversaryActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                highLight.autoRemove(false).enableNext().addHighLight(R.id.rl_cover_anniversary,
                        R.layout.guide_cover_anni,
                        new RightBelowOffsetStyle(-DensityUtil.dip2px(30f), DensityUtil.dip2px(10f)),  //位置调整
                        new zhy.com.highlight.shape.RectLightShape(0, 0, 0, DensityUtil.dip2px(10f), DensityUtil.dip2px(10f))).setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        if (UserSpaceData.getInstance().getAnniversaryCount() > 0) {
                            //再次引导要看到重要日子封面
                            UserLocalSettings.getInstance().setAnniBgGuideShown(false);
                        }

                        highLight.remove();
                        Intent intent = new Intent(getActivity(), AnniversaryActivity.class);
                        startActivity(intent);
                    }
                }).show();
            }
        } else if (UserLocalSettings.getInstance().isTimelineGuideShown()) {
            // The guide drawable is decoded only to read its width; half of it becomes the
            // negative x offset, so a 400 px image shifts the guide 200 px left.
            Bitmap btmTimeline = BitmapFactory.decodeResource(getResources(), R.drawable.fifth_cover_guide_timeline);
            int timelineWidth = btmTimeline.getWidth();
            HighLight highLight = new HighLight(getActivity());
            if (!isBackPress) {
                highLight.autoRemove(false).enableNext().setOnLayoutCallback((zhy.com.highlight.interfaces.HighLightInterface.OnLayoutCallback) () -> showTimelineGuide(highLight, timelineWidth)).setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        highLight.remove();
                        Intent intent = new Intent(getActivity(), MainTimelineActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                highLight.autoRemove(false).enableNext().addHighLight(R.id.rl_cover_time_line,
                        R.layout.guide_cover_timeline,
                        new RightBelowOffsetStyle(-timelineWidth / 2, DensityUtil.dip2px(10f)),  //位置调整
                        new zhy.com.highlight.shape.RectLightShape(0, 0, 0, DensityUtil.dip2px(10f), DensityUtil.dip2px(10f))).setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        highLight.remove();
                        Intent intent = new Intent(getActivity(), MainTimelineActivity.class);
                        startActivity(intent);
                    }
                }).show();
            }
        } else if (UserLocalSettings.getInstance().isCoverGuideGame()) {
            // Any exception from the host cast or the guide call is caught and printed, so a
            // failed guide does not crash onResume.
            try {
                if (getActivity() != null) {
                    //再次引导要看到换背景和查看动态 所以关闭两个开关
                    UserLocalSettings.getInstance().setGuideDynamicShown(false);
                    UserLocalSettings.getInstance().setChangeBgShown(false);
                    ((MainCoverActivity) getActivity()).showCoverGuideGame(!isBackPress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (DeviceBrandUtil.isOppo() || DeviceBrandUtil.isVivo()) {
            // Prompts only while notifications are off, fewer than 5 prompts have been shown, and
            // more than 2 days (172,800,000 ms) have passed since the last one. Time and count are
            // stored before the dialog opens; for example, a count of 4 allows one more prompt,
            // which raises it to 5 and ends prompting.
            if (!NotificationManagerCompat.from(AppContextHolder.getInstance().getContext()).areNotificationsEnabled()
                    && UserLocalSettings.getInstance().getNotificationTimes() < 5
                    && System.currentTimeMillis() - UserLocalSettings.getInstance().getOpenNotificationTime() > 2 * oneDayMillis) {
                UserLocalSettings.getInstance().setOpenNotificationTime(System.currentTimeMillis());
                UserLocalSettings.getInstance().setNotificationTimes(UserLocalSettings.getInstance().getNotificationTimes() + 1);
                OpenNotificationDialog openNotificationDialog = new OpenNotificationDialog(getActivity());
                openNotificationDialog.showDialog(getFragmentManager());
            }
        }
    }

    /**
     * Runs from the layout callback with the same target, layout, offset and shape as the
     * back-press branch, so both paths place the guide in the same spot.
     */
    private static void showAnniversaryGuide(HighLight highLight) {
        highLight.addHighLight(R.id.rl_cover_anniversary,
                R.layout.guide_cover_anni,
                new RightBelowOffsetStyle(-DensityUtil.dip2px(30f), DensityUtil.dip2px(10f)),  //位置调整
                new zhy.com.highlight.shape.RectLightShape(0, 0, 0, DensityUtil.dip2px(10f), DensityUtil.dip2px(10f)));
        highLight.show();
    }

    /**
     * Timeline counterpart of showAnniversaryGuide; timelineWidth comes from the drawable decoded
     * in showGuides.
     */
    private static void showTimelineGuide(HighLight highLight, int timelineWidth) {
        highLight.addHighLight(R.id.rl_cover_time_line,
                R.layout.guide_cover_timeline,
                new RightBelowOffsetStyle(-timelineWidth / 2, DensityUtil.dip2px(10f)),  //位置调整
                new zhy.com.highlight.shape.RectLightShape(0, 0, 0, DensityUtil.dip2px(10f), DensityUtil.dip2px(10f)));
        highLight.show();
    }

    /**
     * Pausing the video and hiding both advert cards here means the next showAds starts the card
     * animation from a hidden state.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseSurpriseVideo();
        hideRecommendCards();
    }

    /**
     * Also tells the presenter the page is resuming, with false, before hiding the tip; onResume
     * calls it on every resume.
     */
    public void hideDynamicTip() {
        presenter.onPageResume(false);
        tvCoverDynamicTip.setVisibility(View.INVISIBLE);
    }

    /**
     * Animations and the pulse handler are stopped before unbinding; afterwards ButterKnife has
     * cleared the bound fields, and the pulse listeners would otherwise keep working on stale
     * views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tvCoverDynamicTip != null) {
            tvCoverDynamicTip.clearAnimation();
        }
        cancelPulseAnims();
        unbinder.unbind();
    }

    /**
     * The player has no output surface until this runs, so playback only shows once the
     * TextureView has created its SurfaceTexture.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (vvCoverSurprise != null) {
            vvCoverSurprise.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself, which leaves its
     * release outside this callback.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Forwards to the presenter's subscription for push type 17002.
     */
    public void reloadData() {
        presenter.subscribeSpacePush17002();
    }

    /**
     * Badge number and dot are exclusive: showing the dot hides the number.
     */
    @Override
    public void showAnniBadgeDot() {
        if (tvCoverAnniBadgeNumber != null) {
            tvCoverAnniBadgeNumber.setVisibility(View.GONE);
        }
        if (ivCoverAnniBadgeDot != null) {
            ivCoverAnniBadgeDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideAnniBadge() {
        if (tvCoverAnniBadgeNumber != null) {
            tvCoverAnniBadgeNumber.setVisibility(View.GONE);
        }
        if (ivCoverAnniBadgeDot != null) {
            ivCoverAnniBadgeDot.setVisibility(View.GONE);
        }
    }

    /**
     * Without a bound callback the prepared path is dropped.
     */
    @Override
    public void notifySurprisePrepared(String videoFilePath) {
        if (surpriseCallback != null) {
            surpriseCallback.showSurprisePrepared(videoFilePath);
        }
    }

    /**
     * Reports whether this page is the one visible to the user, using the visible hint that the
     * pager sets.
     */
    @Override
    public boolean isMissYouShown() {
        return getUserVisibleHint();
    }

    /**
     * For a positive number, plays the Lottie icon, fades the tip in over 100 ms once it ends, and
     * springs the tip's scale from 0.6 toward 1, capped at 1.2. The text is set at once and the
     * tip appears after the animation. Zero or a negative number hides the tip; onViewClicked
     * passes 0 after opening the dynamics screen.
     */
    @Override
    public void showNewDynamicCount(int number) {
        if (number > 0) {
            lavCoverDynamic.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tvCoverDynamicTip,
                            "alpha", 0f, 1f);
                    objectAnimator.setDuration(100);
                    objectAnimator.start();
                    tvCoverDynamicTip.setVisibility(View.VISIBLE);

                    scaleXAnimation.cancel();
                    scaleXAnimation.setStartValue(0.6f);
                    scaleXAnimation.setMaxValue(1.2f);
                    scaleYAnimation.cancel();
                    scaleYAnimation.setStartValue(0.6f);
                    scaleYAnimation.setMaxValue(1.2f);

                    scaleXAnimation.start();
                    scaleYAnimation.start();
                }
            });
            lavCoverDynamic.playAnimation();

            tvCoverDynamicTip.setText(ResourceUtil.getFormatStr(R.string.new_dynamic_count, number));
        } else {
            tvCoverDynamicTip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showDynamicBadge(int number) {
    }

    @Override
    public void showMissAnim(int loverHasMissed) {
    }

    public void loadPushBadges() {
        presenter.loadPushBadges();
    }

    public void loadPushStatus() {
        presenter.loadPushStatus();
    }

    @Override
    public void setRecommendVisible(boolean popListVisible) {
    }

    public void loadPushBadgesBatch() {
        presenter.loadPushBadgesBatch();
    }

    /**
     * Returns false without showing anything when the fragment has no FragmentManager, for example
     * when it is not attached.
     */
    @Override
    public boolean showPop(PopList popList, Bitmap previewImage) {
        FestivalToShopDialog popToShopDialog = new FestivalToShopDialog();
        popToShopDialog.setPopData(popList, previewImage);
        if (getFragmentManager() != null) {
            popToShopDialog.showDialog(getFragmentManager());
            return true;
        }
        return false;
    }

    /**
     * Counts below 100 are shown as digits and higher ones as "99+": 99 gives "99" and 100 gives
     * "99+". Negative values pass through as digits.
     */
    private static String formatBadgeCount(int count) {
        String number;
        if (count < 100) {
            number = String.valueOf(count);
        } else {
            number = "99+";
        }
        return number;
    }

    /**
     * Counts of 10 and up get the wide oval because they show two or more characters: 9 is narrow,
     * 10 is wide, and 150 shows "99+" on the wide oval. The dot is hidden so only one badge form
     * shows.
     */
    @Override
    public void showTimelineBadge(int timelineLavBadge) {
        if (tvCoverTimelineBadgeNumber != null) {
            tvCoverTimelineBadgeNumber.setVisibility(View.VISIBLE);
            if (timelineLavBadge >= 10) {
                tvCoverTimelineBadgeNumber.setBackgroundResource(R.drawable.ic_badge_oval_broad);
            } else {
                tvCoverTimelineBadgeNumber.setBackgroundResource(R.drawable.ic_badge_oval_narrow);
            }
            tvCoverTimelineBadgeNumber.setText(formatBadgeCount(timelineLavBadge));
        }
        if (ivCoverTimelineBadgeDot != null) {
            ivCoverTimelineBadgeDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideCheckInBadge() {
        if (tvCoverCheckInBadgeNumber != null) {
            tvCoverCheckInBadgeNumber.setVisibility(View.GONE);
        }
        if (ivCoverCheckInBadgeNumber != null) {
            ivCoverCheckInBadgeNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSurpriseCount(int totalCount) {
    }

    @Override
    public void showTimelineBadgeDot() {
        if (tvCoverTimelineBadgeNumber != null) {
            tvCoverTimelineBadgeNumber.setVisibility(View.GONE);
        }
        if (ivCoverTimelineBadgeDot != null) {
            ivCoverTimelineBadgeDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTimelineBadgeCount(int timelineUnreadBadge) {
    }

    /**
     * Resumes the existing player rather than reloading, so it continues an already prepared clip.
     */
    public void playVideo() {
        WeloveLog.debug("playVideo");
        vvCoverSurprise.setVisibility(View.VISIBLE);
        vvCoverSurprise.resume();
        setSurpriseShown(true);

    }

    public void startSurpriseVideo(String filePath) {
        startSurpriseVideo(filePath, false);
    }

    /**
     * An empty path shows a toast and stops. Otherwise the description is hidden, the player is
     * shown and prepared asynchronously, and once prepared it marks the surprise shown and starts,
     * muted when isAuto. On completion the host is told to show the prepare state. An IOException
     * from setVideoPath reverts the shown state.
     */
    public void startSurpriseVideo(String filePath, final boolean isAuto) {
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(getContext(), "视频地址为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if(surpriseCallback != null){
            surpriseCallback.hideSurpriseDes();
        }

        vvCoverSurprise.setVisibility(View.VISIBLE);
        try {
            vvCoverSurprise.setVideoPath(filePath);
            vvCoverSurprise.setOnPrepareListener(mp -> {
                setSurpriseShown(true);
                mp.start();
                if (isAuto) {
                    mp.setVolume(0, 0); //设置静音
                }
            });

            vvCoverSurprise.setOnCompletionListener(mp -> onVideoFinished());
            vvCoverSurprise.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            setSurpriseShown(false);
        }
    }

    /**
     * The flag means the surprise is now shown. When true and the expanded advert is up, the card
     * collapses to its compact form; the flag is forwarded to the host callback and, through
     * setFragmentContainerEnabled, disables the cover's controls.
     */
    public void setSurpriseShown(boolean isAuto) {
        if (isAdShown && UserLocalSettings.getInstance().isCoverPopContent()) {
            slideOutRecommendExpand();
        }
        if (surpriseCallback != null) {
            surpriseCallback.onTabBarToggled(isAuto);
        }
        setFragmentContainerEnabled(isAuto);
    }

    /**
     * The argument is inverted on purpose: true disables every child of the container
     * (setChildrenEnabled(false)), so cover buttons stay inert while the video is shown.
     */
    public void setFragmentContainerEnabled(boolean isEnabled) {
        if (rlFragmentContainer != null) {
            setChildrenEnabled(rlFragmentContainer, !isEnabled);
        }
    }

    /**
     * 通过递归，设置子View是否可点击
     */
    public void setChildrenEnabled(ViewGroup viewGroup, boolean enabled) {
        // Walks the tree depth first and sets only the enabled flag of descendants; the group
        // itself is unchanged. A null or empty group returns at once.
        if (viewGroup == null || viewGroup.getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            viewGroup.getChildAt(i).setEnabled(enabled);
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) viewGroup.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Asks the host to show the prepare state again once a clip finishes.
     */
    public void onVideoFinished() {
        if (surpriseCallback != null) {
            surpriseCallback.showSurprisePrepare();
        }
    }

    /**
     * Same badge rule as showTimelineBadge: wide oval from 10, "99+" from 100, and the dot hidden.
     */
    @Override
    public void showAnniBadge(int anniversaryCount) {
        if (tvCoverAnniBadgeNumber != null) {
            tvCoverAnniBadgeNumber.setVisibility(View.VISIBLE);
            if (anniversaryCount >= 10) {
                tvCoverAnniBadgeNumber.setBackgroundResource(R.drawable.ic_badge_oval_broad);
            } else {
                tvCoverAnniBadgeNumber.setBackgroundResource(R.drawable.ic_badge_oval_narrow);
            }
            tvCoverAnniBadgeNumber.setText(formatBadgeCount(anniversaryCount));
        }
        if (ivCoverAnniBadgeDot != null) {
            ivCoverAnniBadgeDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideTimelineBadge() {
        if (tvCoverTimelineBadgeNumber != null) {
            tvCoverTimelineBadgeNumber.setVisibility(View.GONE);
        }
        if (ivCoverTimelineBadgeDot != null) {
            ivCoverTimelineBadgeDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMissYouData(MissYouDataResult missYouDataResult) {
        // Kept for the sign request that onViewClicked sends when the circle is tapped.
        lastingDays = missYouDataResult.getLastingDays();
        // A value of 0 means the partner has not missed the user yet; the remind tip is shown, and
        // its listener replaces any earlier one on each call.
        if (missYouDataResult.getLoverHasMissed() == 0) {
            //对方还没有想我，显示提醒入口
            KibanaUtil.reportMissYouData(KibanaMissYouModel.build().setMissYouBn("exposure").setEl("remind_lover").setMissFrom("1"));
            tvPeerNotCome.setText(GenderUtils.getStringPeer(R.string.str_peer_not_come));
            tvRemindPeer.setText(GenderUtils.getStringPeer(R.string.str_remind_peer));
            rlMissTip.setVisibility(View.VISIBLE);
            rlMissTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FastClickUtil adds a per-view-id guard, so repeated taps do not send several
                    // remind requests.
                    if (FastClickUtil.notFastClick(v.getId())) {
                        MissRemindReq missRemindReq = new MissRemindReq(new ApiSubscriber<JsonModel>() {
                            @Override
                            public void onNext(JsonModel jsonModel) {
                                onRemindSuccess(jsonModel);
                            }

                            // Clears loverMissed and hides the tip, so the remind entry disappears
                            // after a successful request.
                            private void onRemindSuccess(JsonModel jsonModel) {
                                ResourceUtil.showMsg("提醒成功");
                                loverMissed = false;
                                rlMissTip.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        }, getActivity());
                        RequestExecutor.getInstance().submitAsync(missRemindReq);
                    }
                }
            });

        } else {
            loverMissed = true;
        }

        // When the user has not missed the partner yet, shows the circle and starts three rings.
        // Old rings are cancelled first, so repeated data calls do not stack animators. Ring 1's
        // start posts ring 2 after 300 ms and ring 2's start posts ring 3 after another 300 ms,
        // giving start offsets of 0, 300 and 600 ms on the 2000 ms loop. Because the sets never
        // end, each onAnimationStart fires once and the chain runs once.
        if (missYouDataResult.getHasMissed() == 0) {
            //上次没有想对方的场景才上报
            KibanaUtil.reportMissYouData(KibanaMissYouModel.build().setMissYouBn("exposure").setEl("miss_circle").setLoverId(String.valueOf(UserSpaceData.getInstance().getPeerUserId())));
            rlMissYou.setVisibility(View.VISIBLE);
            cancelPulseAnims();
            AnimatorSet pulseAnim1 = createPulseAnimator(ivMissAnim1);
            AnimatorSet pulseAnim2 = createPulseAnimator(ivMissAnim2);
            AnimatorSet pulseAnim3 = createPulseAnimator(ivMissAnim3);
            pulseAnims = new AnimatorSet[]{pulseAnim1, pulseAnim2, pulseAnim3};
            // The delays go through pulseHandler so cancelPulseAnims can drop a start that has not
            // yet run.
            Handler handler = pulseHandler;
            pulseAnim1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pulseAnim2.start();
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
            pulseAnim2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pulseAnim3.start();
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
            pulseAnim1.start();
        }

    }

    @Override
    public void showQqGiftEntry() {
        // The entry appears only on the calendar day of the stored show time; on any other day it
        // is hidden.
        if (DateUtil.isSameDayOfMillis(UserLocalSettings.getInstance().getQqGiftShowTime(), System.currentTimeMillis())) {
            ivQqGift.setVisibility(View.VISIBLE);
            ivQqGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtil.notFastClick(v.getId())) {
                        ArrayList<TopicBean> topics = new ArrayList<>();
                        KibanaUserInfo kibanaUserInfo = new KibanaUserInfo();
                        kibanaUserInfo.setGender(UserSpaceData.getInstance().getCurUser().getGender());
                        KibanaUtil.reportTopicData("diversion_gift", topics, "button_click", "", null, kibanaUserInfo);
                        // Reports the click with an empty topic list and the user's gender, then
                        // asks the presenter to load gifts with true.
                        presenter.loadQqGifts(true);
                    }
                }
            });
        } else {
            ivQqGift.setVisibility(View.GONE);
        }
    }

    /**
     * The name argument is not used; the loader fetches the user's own avatar.
     */
    @Override
    public void showMyAvatar(String userName) {
        ImageLoader.getInstance().loadMyAvatar().into(ivAvatarMine);
    }

    @Override
    public void showPeerAvatar(String userName) {
        ImageLoader.getInstance().loadLoverAvatar().into(ivAvatarPeer);
    }

    /**
     * Negative day counts are ignored, leaving the previous text.
     */
    @Override
    public void showTogetherDays(int days) {
        if (days >= 0) {
            tvOurDays.setText(String.valueOf(days));
        }
    }

    /**
     * A non-empty cover URL loads the first proxied URL, with the stored local path as the
     * preferred source; otherwise the default drawable is set and no brightness sampling runs, so
     * isLightCover keeps its last value.
     */
    @Override
    public void refreshCover() {
        String coverLocaPath = UserSpaceData.getInstance().getSpaceCoverPath();
        String coverUrl = UserSpaceData.getInstance().getSpaceCoverUrl();
        WeloveLog.debug("refreshCover coverUrl is " + coverUrl);
        if ((null != coverUrl) && (!"".equals(coverUrl))) {
            WeloveLog.debug("use custom cover");
            loadCoverImage(coverLocaPath, ProxyServerUtils.getImageUrls(coverUrl).get(0));
        } else {
            //设置默认封面
            WeloveLog.debug("use default cover");
            ivCoverBackground.setImageResource(R.drawable.bg_cover_default);
        }
    }

    /**
     * The local file is used only if the setting stored under that path equals the current URL;
     * otherwise the saved path is cleared and the URL is loaded instead. For example, a local path
     * whose stored URL belongs to an older cover falls back to the network image.
     */
    private void loadCoverImage(String localPath, String Url) {
        //本地路径记录的地址与当前地址不一致时，清空本地路径并改用网络地址
        if (null == localPath || !UserLocalSettings.getInstance().getStringByName(localPath).equals(Url)) {
            UserSpaceData.getInstance().setSpaceCoverPath("");
            localPath = Url;
        }

        com.talvotro.lib.imageloader.ImageLoader.with().load(localPath).asBitmap().cacheStrategy(1).listener(new RequestListener() {
            // Returning false on failure leaves the image loader's own error handling in place.
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target,
                                           DataSource dataSource, boolean isFirstResource) {
                return onCoverLoaded((Bitmap) resource, model, target, dataSource, isFirstResource);
            }

            // Samples the area behind the days label once the bitmap is ready; returning false
            // still lets the loader place the bitmap into ivCoverBackground.
            public boolean onCoverLoaded(Bitmap resource, Object model, Target<Bitmap> target,
                                         DataSource dataSource, boolean isFirstResource) {
                applyBlurBackground(rlCoverBackground, llOurDays);

                return false;
            }
        }).into(ivCoverBackground);
    }

    @OnClick({R.id.iv_cover_album,
            R.id.rl_cover_dynamic,
            R.id.rl_cover_anniversary,
            R.id.rl_cover_check_in,
            R.id.rl_cover_time_line,
            R.id.iv_miss_you,
            R.id.cv_miss_you,
            R.id.iv_cover_recommend,
            R.id.iv_cover_recommend_title,
            R.id.iv_cover_recommend_close,
            R.id.cv_cover_recommend_expand,
            R.id.lav_surprise_icon,
            R.id.iv_avatar_mine,
            R.id.iv_avatar_peer,
            R.id.ll_our_days})
    public void onViewClicked(View view) {
        // Shared guard for every listed view, based on elapsedRealtime, which wall-clock changes
        // do not affect. Taps at 1000 and 1400 ms drop the second; a tap at 1700 ms is accepted
        // because 700 ≥ 600.
        if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            // Tapping the circle signs today's miss-you and then requests the thirty-day detail.
            // On success it hides the circle, stops the rings and shows MissYouDialog with
            // loverMissed. A sign failure shows an error message.
            case R.id.cv_miss_you:
                if (FastClickUtil.notFastClick(view.getId())) {
                    MissSignReq missSignReq = new MissSignReq(new ApiSubscriber<MissYouSignResult>() {
                        @Override
                        public void onNext(MissYouSignResult result) {
                            onSignSuccess(result);
                        }

                        private void onSignSuccess(MissYouSignResult result) {
                            MissDetailthirtyReq missDetailthirtyReq = new MissDetailthirtyReq(new ApiSubscriber<MissYouDetailThirtyResult>() {
                                @Override
                                public void onNext(MissYouDetailThirtyResult missYouDetailThirtyResult) {
                                    onDetailLoaded(missYouDetailThirtyResult);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // The API code 2205 gets its own message and also hides the
                                    // circle and stops the rings, like a success without the
                                    // dialog.
                                    if (e instanceof ApiException2) {
                                        if (((ApiException2) e).getCode() == 2205) {
                                            ResourceUtil.showMsg("今天已经想过啦~");
                                            rlMissYou.setVisibility(View.GONE);
                                            cancelPulseAnims();
                                        }
                                    }
                                }

                                private void onDetailLoaded(MissYouDetailThirtyResult thirtyResult) {
                                    rlMissYou.setVisibility(View.GONE);
                                    cancelPulseAnims();
                                    MissYouDialog missYouDialog = new MissYouDialog(getActivity(), thirtyResult, loverMissed);
                                    missYouDialog.showDialog(getFragmentManager());
                                }
                            }, getActivity());
                            RequestExecutor.getInstance().submitAsync(missDetailthirtyReq);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ResourceUtil.showMsg("想你失败");
                        }
                    }, AppContextHolder.getInstance().getContext());
                    // lastingDays comes from the last showMissYouData and is 0 if none has
                    // arrived.
                    missSignReq.setOpenId(TPTokenStore.getInstance().getOpenId());
                    missSignReq.setLastDays(lastingDays);
                    RequestExecutor.getInstance().submitAsync(missSignReq);
                    break;
                }
                //快速点击时继续执行下一个分支
            case R.id.iv_miss_you:
                KibanaUtil.reportMissYouData(KibanaMissYouModel.build().setMissYouBn("click").setEl("missist"));
                Intent missIntent = new Intent(getActivity(), MissYouActivity.class);
                missIntent.putExtra("lover_missed", loverMissed);
                startActivity(missIntent);
                break;
            // Tapping the compact card or its icon expands the advert; the close button collapses
            // it again.
            case R.id.iv_cover_recommend:
            case R.id.iv_cover_recommend_title:
                slideOutRecommendLite();
                break;
            case R.id.iv_cover_recommend_close:
                slideOutRecommendExpand();
                break;
            case R.id.cv_cover_recommend_expand:
                openRecommendLink();
                break;

            case R.id.iv_cover_album:
                // With read permission already granted it moves to page 1. Otherwise it requests
                // three permissions with code 8; the result handler only reports a denial and does
                // not switch pages, so the user taps again after granting.
                if (PermissionManager.checkSelfPermission(AppContextHolder.getInstance().getContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    switchToSecondPage();
                } else {
                    requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                    }, 8);
                }
                break;
            case R.id.rl_cover_anniversary:
                AnniversaryActivity.launchActivity(getContext(), null);
                break;
            case R.id.rl_cover_check_in:
                Intent intent = new Intent(this.getActivity(), ClockinFlutterActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_cover_time_line:
                Intent intentTimelime = new Intent(this.getActivity(), MainTimelineActivity.class);
                startActivity(intentTimelime);
                break;
            case R.id.rl_cover_dynamic:
                Intent intentDynamic = new Intent(this.getActivity(), LoverDynamicActivity.class);
                startActivity(intentDynamic);
                // The tip is cleared because the user has just opened the list it counts.
                showNewDynamicCount(0);
                break;
            case R.id.iv_avatar_mine:
            case R.id.iv_avatar_peer:
            case R.id.ll_our_days:
                //跳转到个人资料
                presenter.openPersonalInfo(getActivity() ,null);
                break;
            case R.id.lav_surprise_icon:
                showSurpriseMenu();
                break;
        }
    }

    /**
     * Opens the shop web view with adLink, which is null if showAds never ran.
     */
    private void openRecommendLink() {
        Intent intent = new Intent(getActivity(), CommonWebviewActivity.class);
        intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_SHOP);
        intent.putExtra("WEB_URL", adLink);
        getActivity().startActivity(intent);
    }

    /**
     * Over 200 ms the compact card slides right by its width plus 20 dp (300 px + 60 px at density
     * 3 = 360 px), then the expanded card becomes visible and slides in from the same distance.
     * The stored pop flag is not changed here.
     */
    private void slideOutRecommendLite() {
        ObjectAnimator objectAnimatorExpand = ObjectAnimator.ofFloat(cvCoverRecommendLite, "translationX",
                0, cvCoverRecommendLite.getWidth() + DensityUtil.dip2px(20));
        objectAnimatorExpand.setDuration(200);
        objectAnimatorExpand.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimatorExpand.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                cvCoverRecommendLite.setVisibility(View.INVISIBLE);
                cvCoverRecommendExpand.setVisibility(View.VISIBLE);

                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(cvCoverRecommendExpand, "translationX",
                        cvCoverRecommendExpand.getWidth() + DensityUtil.dip2px(20), 0);
                objectAnimator.setDuration(200);
                objectAnimator.setInterpolator(new DecelerateInterpolator());
                objectAnimator.start();
            }
        });

        objectAnimatorExpand.start();
    }

    /**
     * The mirror of slideOutRecommendLite. It also stores the pop flag as false before the
     * animation, so later showAds calls on the same day open in the compact form.
     */
    private void slideOutRecommendExpand() {
        ObjectAnimator objectAnimatorExpand = ObjectAnimator.ofFloat(cvCoverRecommendExpand, "translationX",
                0, cvCoverRecommendExpand.getWidth() + DensityUtil.dip2px(20));
        objectAnimatorExpand.setDuration(200);
        objectAnimatorExpand.setInterpolator(new AccelerateDecelerateInterpolator());
        UserLocalSettings.getInstance().setCoverPopContent(false);
        objectAnimatorExpand.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                cvCoverRecommendExpand.setVisibility(View.INVISIBLE);
                cvCoverRecommendLite.setVisibility(View.VISIBLE);

                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(cvCoverRecommendLite, "translationX",
                        cvCoverRecommendLite.getWidth() + DensityUtil.dip2px(20), 0);
                objectAnimator.setDuration(200);
                objectAnimator.setInterpolator(new DecelerateInterpolator());
                objectAnimator.start();
            }
        });

        objectAnimatorExpand.start();
    }

    private void startAnimator(ObjectAnimator animator) {
        animator.start();
    }

    /**
     * Both cards start hidden, so each animator makes its card visible in onAnimationStart. The
     * expanded card slides in from a fixed 289 dp; the compact card fades from 0.4 to 1 over 500
     * ms.
     */
    private void initRecommendAnimators() {
        expandAnimator = ObjectAnimator.ofFloat(cvCoverRecommendExpand, "translationX",
                DensityUtil.dip2px(289), 0);
        expandAnimator.setDuration(200);
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cvCoverRecommendExpand.setVisibility(View.VISIBLE);

            }
        });
        expandAnimator.setInterpolator(new DecelerateInterpolator());

        liteAnimator = ObjectAnimator.ofFloat(cvCoverRecommendLite, "alpha",
                0.4f, 1.0f);
        liteAnimator.setDuration(500);
        liteAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cvCoverRecommendLite.setVisibility(View.VISIBLE);
            }
        });
        liteAnimator.setInterpolator(new DecelerateInterpolator());
    }

    /**
     * Resets visibility and translation so the next slide or fade starts from a known state; the
     * null checks cover calls after the views are unbound.
     */
    public void hideRecommendCards() {
        if (cvCoverRecommendLite != null) {
            cvCoverRecommendLite.setVisibility(View.INVISIBLE);
            cvCoverRecommendLite.setTranslationX(0);
        }
        if (cvCoverRecommendExpand != null) {
            cvCoverRecommendLite.setTranslationX(0);
            cvCoverRecommendExpand.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The pager may call this at any point in the lifecycle; both cards are hidden when the page
     * stops being the visible one.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            hideRecommendCards();
        }
    }

    /**
     * Binds the advert's text and images and stores its link and id; the card animation runs only
     * when no guide is pending. On a new day, if the shown count is below ShowDays, the count is
     * increased, the time stored and the card animated; otherwise only the time is stored and both
     * cards are hidden. On the same day the card shows again while the count ≤ ShowDays, in its
     * stored form. Example with ShowDays 3: days one to three raise the count to 1, 2, 3;
     * re-entries on day three still show it; on day four 3 < 3 fails and it stays hidden.
     */
    @Override
    public void showAds(IndexpageInfoResult.Ads ads) {

        tvAdsTitle.setText(ads.getTitle());
        tvAdsContent.setText(ads.getContent());
        com.talvotro.lib.imageloader.ImageLoader.with(this.getActivity()).load(ads.getPicUrl()).into(ivCoverRecommendExpand);
        com.talvotro.lib.imageloader.ImageLoader.with(this.getActivity()).load(ads.getIconUrl()).into(ivCoverRecommendTitle);
        this.adLink = ads.getLink();

        this.adId = ads.getAdId();
        if (isNoPopupShowing()) {
            if (!DateUtil.isSameDayOfMillis(System.currentTimeMillis(), UserLocalSettings.getInstance().getCoverPopTime(ads.getAdId()))) {
                UserLocalSettings.getInstance().setCoverPopContent(true);
                int showCount = UserLocalSettings.getInstance().getCoverPopCount();
                if (UserLocalSettings.getInstance().getCoverPopCount() < ads.getShowDays()) {
                    isAdShown = true;
                    UserLocalSettings.getInstance().setCoverPopCount(ads.getAdId(), showCount + 1);
                    UserLocalSettings.getInstance().setCoverPopTime(ads.getAdId(), System.currentTimeMillis());
                    if (UserLocalSettings.getInstance().isCoverPopContent()) {
                        startAnimator(expandAnimator);
                    } else {
                        startAnimator(liteAnimator);
                    }
                } else {
                    isAdShown = false;
                    UserLocalSettings.getInstance().setCoverPopTime(ads.getAdId(), System.currentTimeMillis());
                    cvCoverRecommendLite.setVisibility(View.INVISIBLE);
                    cvCoverRecommendExpand.setVisibility(View.INVISIBLE);
                }
            } else { //是同一天的
                if (UserLocalSettings.getInstance().getCoverPopCount() <= ads.getShowDays()) {
                    isAdShown = true;
                    if (UserLocalSettings.getInstance().isCoverPopContent()) {
                        startAnimator(expandAnimator);
                    } else {
                        startAnimator(liteAnimator);
                    }
                } else {
                    isAdShown = false;
                    cvCoverRecommendLite.setVisibility(View.INVISIBLE);
                    cvCoverRecommendExpand.setVisibility(View.INVISIBLE);
                }
            }
        }
        // These loads run whether or not a card was animated, with placeholder and error
        // drawables, so the compact card always has an image.
        com.talvotro.lib.imageloader.ImageLoader.with().load(ads.getPicUrl())
                .placeholder(R.drawable.entrance_default_icon)
                .error(R.drawable.entrance_default_icon)
                .border(5f, R.color.white)
                .centerCrop()
                .into(ivCoverRecommend);
        com.talvotro.lib.imageloader.ImageLoader.with().load(ads.getIconUrl())
                .placeholder(R.drawable.ic_cover_recommend_title)
                .error(R.drawable.ic_cover_recommend_title)
                .centerCrop()
                .into(ivCoverRecommendTitle);
    }

    /**
     * True only when none of the three guide flags is set; tryShowPendingPopup uses the same test.
     */
    private boolean isNoPopupShowing() {
        //没有引导在弹
        return !UserLocalSettings.getInstance().isAnniGuideShown()
                && !UserLocalSettings.getInstance().isTimelineGuideShown()
                && !UserLocalSettings.getInstance().isCoverGuideGame();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 8 matches the album permission request in onViewClicked; other codes go to the
        // default handling.
        if (requestCode == 8) {
            if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
                PermissionManager.showMissingPermissionDialog(permissions, getActivity());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Index 1 is the pager's second page; the instanceof check makes this a no-op under any other
     * host.
     */
    public void switchToSecondPage() {
        if (getActivity() instanceof MainCoverActivity) {
            ((MainCoverActivity) this.getActivity()).setCurrentItem(1);
        }
    }


    /**
     * The host implements this to take part in surprise playback: hideSurpriseDes runs before a
     * clip starts, onTabBarToggled receives the shown flag, showSurprisePrepare runs on
     * completion, showSurprisePrepared receives a ready file, and isSurpriseDesShowing decides
     * whether pause and resume act.
     */
    public interface SurpriseVideoCallback {
        void onTabBarToggled(boolean isShowTabBar);

        void hideSurpriseDes();

        void showSurprisePrepare();

        void showSurprisePrepared(String videoUrl);

        boolean isSurpriseDesShowing();
    }

    /**
     * Asks the presenter for surprise data with argument 0, if a presenter is bound.
     */
    public void checkSurprise() {
        if (presenter != null) {
            presenter.fetchSurprise(0);
        }
    }

    /**
     * Until this is called, every callback-dependent step (pause, resume, prepare notices, tab
     * toggling) is skipped.
     */
    public void bindSurpriseCallback(SurpriseVideoCallback surpriseCallback) {
        this.surpriseCallback = surpriseCallback;
    }


    /**
     * Only hides the player; it does not pause or release playback.
     */
    public void hideSurprise(boolean hideClockin) {
        if (vvCoverSurprise != null) {
            vvCoverSurprise.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void dismissDownloadDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Posts to the UI thread because the dialog must be touched there; requireNonNull throws if
     * the fragment has no activity.
     */
    @Override
    public void showVideoDownloadProgress(int progress) {
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> updateLoadingProgress(progress));
    }

    /**
     * The dialog is built on first use and then reused, and show() runs before each progress
     * update so the first update makes it visible.
     */
    private void updateLoadingProgress(int count) {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.show();
        loadingDialog.setProgress(count);
    }

    /**
     * Same badge rule as the timeline and anniversary badges: wide oval from 10, "99+" from 100,
     * and the dot hidden.
     */
    @Override
    public void showCheckInBadge(int number) {
        if (tvCoverCheckInBadgeNumber != null) {
            tvCoverCheckInBadgeNumber.setVisibility(View.VISIBLE);
            if (number >= 10) {
                tvCoverCheckInBadgeNumber.setBackgroundResource(R.drawable.ic_badge_oval_broad);
            } else {
                tvCoverCheckInBadgeNumber.setBackgroundResource(R.drawable.ic_badge_oval_narrow);
            }
            tvCoverCheckInBadgeNumber.setText(formatBadgeCount(number));
        }
        if (ivCoverCheckInBadgeNumber != null) {
            ivCoverCheckInBadgeNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCheckInBadgeDot() {
        if (tvCoverCheckInBadgeNumber != null) {
            tvCoverCheckInBadgeNumber.setVisibility(View.GONE);
        }
        if (ivCoverCheckInBadgeNumber != null) {
            ivCoverCheckInBadgeNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tip names the partner with the female string when their gender is 0 and the male string
     * otherwise. The dialog cannot be cancelled by the user, so only dismissDownloadDialog closes
     * it.
     */
    private void createLoadingDialog() {
        String username = UserSpaceData.getInstance().getPeerUser().getGender() == 0 ?
                ResourceUtil.getStr(R.string.str_female_ta) : ResourceUtil.getStr(R.string.str_male_ta);
        String tip = ResourceUtil.getFormatStr(R.string.surprise_video_receiving_tip, username);
        loadingDialog = (new DownloadProgressDialog.DownloadProgressDialogBuilder(getActivity()))
                .setTip(tip).setCancelable(false)
                .build();
    }

    /**
     * Uses the presenter's remaining-time text, or a fixed placeholder phrase when no presenter is
     * bound.
     */
    public String getCurrentTimeText() {
        if (presenter != null) {
            return presenter.getRemainTimeText();
        }
        return "某个时间";
    }

    /**
     * A lighter refresh than onResume: it retries the pending pop request and resumes the video,
     * without guides or tip changes.
     */
    public void refreshAll() {
        tryShowPendingPopup();
        resumeSurpriseVideo();
    }

    /**
     * Opens a focusable popup anchored with TOP|RIGHT gravity. Its x offset is the screen width
     * minus the icon's right edge, which lines the popup's right edge up with the icon: for a 1080
     * px screen and an icon right edge of 1040 the offset is 40 px. The popup's top sits at the
     * icon's bottom.
     */
    public void showSurpriseMenu() {
        //加载菜单的布局文件
        View mMenuView = View.inflate(getContext(), R.layout.popup_surprise, null);
        mMenuView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.album_list_menu_scale));
        PopupWindow mPopupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout llSurprise = (LinearLayout) mMenuView.findViewById(R.id.ll_record_surprise);
        LinearLayout llHistory = (LinearLayout) mMenuView.findViewById(R.id.ll_record_history);
        LinearLayout llHow = (LinearLayout) mMenuView.findViewById(R.id.ll_how_to_play);

        llSurprise.setOnClickListener(v -> onRecordSurpriseClick(mPopupWindow, v));
        llHistory.setOnClickListener(v -> onRecordHistoryClick(mPopupWindow, v));
        llHow.setOnClickListener(v -> onHowToPlayClick(mPopupWindow, v));
        mPopupWindow.showAtLocation(lavSurpriseIcon, Gravity.TOP | Gravity.RIGHT, DensityUtil.getScreenWidth() - lavSurpriseIcon.getRight(), lavSurpriseIcon.getBottom());
    }

    /**
     * Fetches surprise data before opening the record screen, then closes the menu.
     */
    private void onRecordSurpriseClick(PopupWindow mPopupWindow, View view) {
        if (presenter != null) {
            presenter.fetchSurprise(0);
        }
        SurpriseRecordActivity.Companion.launch(getActivity());
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Closes the menu, then opens the album list in push mode with a fixed album name and object
     * id -4.
     */
    private void onRecordHistoryClick(PopupWindow mPopupWindow, View view) {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        Intent intent = new Intent(getActivity(), AlbumImageListActivity.class);
        intent.putExtra("isPushToPage", true);
        intent.putExtra("album_name", "小惊喜记录");
        intent.putExtra("push_object_id", -4L);
        startActivity(intent);
    }

    /**
     * Opens the record screen in its guide mode and closes the menu.
     */
    private void onHowToPlayClick(PopupWindow mPopupWindow, View view) {
        SurpriseRecordActivity.Companion.launchWithGuide(getActivity());
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

}
