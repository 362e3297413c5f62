package com.talvotro.welove.mvp.maintimeline;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.album.AlbumFragment;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.TimelineFragmentV2;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.notification.TimelineNotificationActivity;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.views.gallery.SerializableHolder;
import com.talvotro.welove.views.pageindicator.GalleryCodec;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 时光轴：两个页签，“时光”是动态列表（TimelineFragmentV2），“相册”是相册列表（AlbumFragment）。
 * 顶栏盖在列表上，随列表滚动由透明变为不透明（TimelineBarStyleListener）；右上角是评论消息，
 * 带未读数。
 */
public class MainTimelineActivity extends ScreenLockBaseActivity implements TimelineFragmentV2.TimelineBarStyleListener {
    private static final String TAG = "MainTimelineActivity";

    /** 打开时显示的页签：0 时光，1 相册 */
    public static final String INTENT_TAB = "tab";
    private static final int TAB_TIMELINE = 0;
    private static final int TAB_ALBUM = 1;
    private static final int REQUEST_CODE_ALBUM_CREATE = 800;
    /** 相册页的列表（TimelineAlbumAdapter）用 activity 打开相册详情 */
    private static final int REQUEST_CODE_ALBUM_DETAIL = 888;
    /** 时光页（TimelinePresenter）用 activity 打开封面设置 */
    private static final int REQUEST_CODE_TIMELINE_COVER = 605;

    private static final String TAG_TIMELINE = "timeline";
    private static final String TAG_ALBUM = "album";

    private LinearLayout titleBar;
    private TextView backView;
    private TextView timelineTab;
    private TextView albumTab;
    private TextView messageView;
    private TextView badgeView;
    private int containerId;
    private int currentTab = -1;
    private int titleColor = Color.WHITE;

    /**
     * 大图浏览要的图片列表编码成文本（经设置项传给看图页），编码失败时为 null。
     */
    public static String generateGalleryStr(ArrayList<SerializableHolder> items) {
        try {
            return GalleryCodec.encode(items);
        } catch (IOException e) {
            Log.e(TAG, "encode gallery failed", e);
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContentView());
        int tab = getIntent().getIntExtra(INTENT_TAB, TAB_TIMELINE);
        showTab(tab == TAB_ALBUM ? TAB_ALBUM : TAB_TIMELINE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshTimelineNotificationBadgeNumber();
    }

    private View buildContentView() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);

        FrameLayout container = new FrameLayout(this);
        containerId = android.R.id.list;
        container.setId(containerId);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleBar = new LinearLayout(this);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(dp(8), 0, dp(8), 0);

        backView = barText("‹", 24);
        backView.setOnClickListener(v -> onBackPressed());
        titleBar.addView(backView, new LinearLayout.LayoutParams(dp(40), ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout tabs = new LinearLayout(this);
        tabs.setGravity(Gravity.CENTER);
        timelineTab = barText("时光", 17);
        timelineTab.setOnClickListener(v -> showTab(TAB_TIMELINE));
        albumTab = barText("相册", 17);
        albumTab.setOnClickListener(v -> showTab(TAB_ALBUM));
        tabs.addView(timelineTab, new LinearLayout.LayoutParams(dp(64), ViewGroup.LayoutParams.MATCH_PARENT));
        tabs.addView(albumTab, new LinearLayout.LayoutParams(dp(64), ViewGroup.LayoutParams.MATCH_PARENT));
        titleBar.addView(tabs, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        FrameLayout messageLayout = new FrameLayout(this);
        messageView = barText("消息", 14);
        messageView.setOnClickListener(v -> TimelineNotificationActivity.launchActivity());
        messageLayout.addView(messageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        badgeView = new TextView(this);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeView.setGravity(Gravity.CENTER);
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setColor(Color.parseColor("#FF4D6A"));
        badgeBg.setCornerRadius(dp(8));
        badgeView.setBackground(badgeBg);
        badgeView.setVisibility(View.GONE);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.END);
        badgeParams.topMargin = dp(6);
        badgeView.setMinWidth(dp(16));
        badgeView.setPadding(dp(4), 0, dp(4), 0);
        messageLayout.addView(badgeView, badgeParams);
        titleBar.addView(messageLayout, new LinearLayout.LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT));

        root.addView(titleBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        return root;
    }

    private TextView barText(String text, int sp) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(titleColor);
        return tv;
    }

    private void showTab(int tab) {
        if (tab == currentTab) {
            return;
        }
        currentTab = tab;
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment timeline = getSupportFragmentManager().findFragmentByTag(TAG_TIMELINE);
        Fragment album = getSupportFragmentManager().findFragmentByTag(TAG_ALBUM);
        if (tab == TAB_TIMELINE) {
            if (timeline == null) {
                transaction.add(containerId, new TimelineFragmentV2(), TAG_TIMELINE);
            } else {
                transaction.show(timeline);
            }
            if (album != null) {
                transaction.hide(album);
            }
            messageView.setVisibility(View.VISIBLE);
        } else {
            if (album == null) {
                transaction.add(containerId, new AlbumFragment(), TAG_ALBUM);
            } else {
                transaction.show(album);
            }
            if (timeline != null) {
                transaction.hide(timeline);
            }
            messageView.setVisibility(View.GONE);
            badgeView.setVisibility(View.GONE);
            // 相册页没有滚动渐变，顶栏直接不透明
            setBackgroundColor(Color.WHITE);
            setTitleColor(Color.BLACK);
        }
        transaction.commitAllowingStateLoss();
        updateTabStyle();
        if (tab == TAB_TIMELINE) {
            refreshTimelineNotificationBadgeNumber();
        }
    }

    private void updateTabStyle() {
        timelineTab.setAlpha(currentTab == TAB_TIMELINE ? 1f : 0.5f);
        albumTab.setAlpha(currentTab == TAB_ALBUM ? 1f : 0.5f);
    }

    private TimelineFragmentV2 getTimelineFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_TIMELINE);
        return fragment instanceof TimelineFragmentV2 ? (TimelineFragmentV2) fragment : null;
    }

    /**
     * 评论消息的未读数（推送缓存里的新评论）显示在右上角；没有时隐藏。
     */
    public void refreshTimelineNotificationBadgeNumber() {
        PushCache.getInstance().queryRange(1, 10003, result -> runOnUiThread(() -> {
            if (isFinishing() || badgeView == null) {
                return;
            }
            int count = result == null ? 0 : result;
            if (count > 0 && currentTab == TAB_TIMELINE) {
                badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * 引导页里点了“发动态”：切到时光页并打开发动态。
     */
    public void clickTimelinMenu() {
        showTab(TAB_TIMELINE);
        TimelineFragmentV2 fragment = getTimelineFragment();
        if (fragment != null) {
            fragment.openPostFeed();
        }
    }

    /** 收起评论输入栏和软键盘。 */
    public void closeTimelineKeyboard() {
        TimelineFragmentV2 fragment = getTimelineFragment();
        if (fragment != null && fragment.isAdded()) {
            fragment.hideCommentInput();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 页签用 activity 发起的请求，结果交还给发起它的页签：相册页的新建相册和相册详情，时光页的封面
        String tag = requestCode == REQUEST_CODE_ALBUM_CREATE || requestCode == REQUEST_CODE_ALBUM_DETAIL ? TAG_ALBUM
                : requestCode == REQUEST_CODE_TIMELINE_COVER ? TAG_TIMELINE : null;
        Fragment page = tag == null ? null : getSupportFragmentManager().findFragmentByTag(tag);
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if (titleBar != null) {
            titleBar.setBackgroundColor(color);
        }
    }

    @Override
    public void setTitleColor(int color) {
        titleColor = color;
        for (TextView tv : new TextView[]{backView, timelineTab, albumTab, messageView}) {
            if (tv != null) {
                tv.setTextColor(color);
            }
        }
    }

    @Override
    public void setBarOpaque(boolean opaque) {
        if (titleBar != null) {
            titleBar.setElevation(opaque ? dp(2) : 0);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
