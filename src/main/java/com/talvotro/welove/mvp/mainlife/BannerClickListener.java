/*
 * Turns a click on a community home banner into navigation. The activity supplies the current
 * banner list, and the listener maps the clicked position to a banner, logs an analytics event
 * with its id, then picks a target from the banner's flag. Screen targets are built as an intent
 * and started once at the end. Game and new-community targets launch through their own helpers. A
 * collected activity or an out-of-range position does nothing.
 */
package com.talvotro.welove.mvp.mainlife;

import android.content.Intent;

import com.talvotro.welove.ad.AdManager;
import com.talvotro.welove.ad.AdTimeUtil;
import com.talvotro.welove.life.newlife.NewLifeActivity;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.life.v3.api.model.receive.LifeHomeBannerReceive;
import com.talvotro.welove.life.v4.SpecialTopicActivity;
import com.talvotro.welove.rxapi.homegroup.model.HomeGroupModel;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.talvotro.welove.widget.banner.listener.BannerSelectListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 社区首页横幅的点击：按横幅的 flag 打开帖子、专题、网页、游戏或新社区。果树游戏先问一句（页面给的确认回调）。
 * 只弱引用页面。
 */
public class BannerClickListener implements BannerSelectListener {

    private final WeakReference<MainLifeActivity> activityRef;

    public BannerClickListener(MainLifeActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onBannerClick(int position) {
        MainLifeActivity activity = activityRef.get();
        // The activity can already be collected when a late click arrives; returning here keeps a
        // finished page from being used.
        if (activity == null) {
            return;
        }
        List<HomeGroupModel.BannersBean> banners = activity.getBanners();
        // position 从 1 开始
        if (banners == null || position < 1 || position > banners.size()) {
            return;
        }
        // Example: with three banners, position 1 reads index 0 and position 3 reads index 2;
        // position 0 or 4 was already rejected above.
        HomeGroupModel.BannersBean banner = banners.get(position - 1);
        FlurryUtil.logEvent("event_life_banner_click", "param_banner_id", String.valueOf(banner.getBannerId()));
        Intent intent = null;
        switch (banner.getFlag()) {
            case LifeHomeBannerReceive.FLAG_LIFE_DETAIL:
            case LifeHomeBannerReceive.FLAG_GROUP_ARTICLE:
                intent = new Intent(activity, NewLifeFeedActivity.class);
                intent.putExtra(NewLifeFeedActivity.INTENT_FEED_ID, banner.getSubjectId());
                break;
            case LifeHomeBannerReceive.FLAG_SPECIAL_TOPIC:
                intent = new Intent(activity, SpecialTopicActivity.class);
                // The subject id is passed as an int here, while the feed case above passes it
                // unchanged.
                intent.putExtra(SpecialTopicActivity.SUBJECT_ID, (int) banner.getSubjectId());
                break;
            case LifeHomeBannerReceive.FLAG_SPECIAL_WEB:
                intent = new Intent(activity, CommonWebviewActivity.class);
                intent.putExtra(CommonWebviewActivity.TITLE, banner.getLinkName());
                intent.putExtra(CommonWebviewActivity.WEB_URL, banner.getLink());
                intent.putExtra(CommonWebviewActivity.WEB_TYPE, 1);
                break;
            case LifeHomeBannerReceive.FLAG_GAME:
                // Game type 1 only opens a confirmation dialog whose outcome the activity's
                // listener handles. Any other game type goes through AdManager with operation 1,
                // feed id 0 and the banner's link and name. Neither branch sets intent, so nothing
                // more is started below.
                if (banner.getGameType() == 1) {
                    AdTimeUtil.showConfirmDialog(activity, activity.getTreeConfirmDialogListener());
                } else {
                    new AdManager(activity).openAdTarget(activity, 1, banner.getGameType(), 0, banner.getLink(), banner.getLinkName());
                }
                break;
            case LifeHomeBannerReceive.FLAG_NEW_LIFE:
                NewLifeActivity.launchActivity(activity);
                break;
            default:
                break;
        }
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
