/*
 * Binds a DiscoveryBanner.DataBean to the shared banner view and turns a click into navigation.
 * bindBanner styles the card, hands the bean's photo URL to ImageLoader for iv_banner, and then
 * attaches a listener that captures the context and the bean. On click, the bean's flag picks the
 * action: 3 opens the web view in ad mode, 5 opens the feed screen, and 4 switches again on the
 * game type to start a game, alarm, check-in or shop screen. Flags and game types that are not
 * listed do nothing.
 */
package com.talvotro.welove.widget.banner.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.ad.AdTimeUtil;
import com.talvotro.welove.alarm.AlarmActivity;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.checkin.CheckInHomeActivity;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.games.farm.FarmGameLoadingActivity;
import com.talvotro.welove.games.house.HouseGameLoadingActivity;
import com.talvotro.welove.games.kissXkiss.KissGameActivity;
import com.talvotro.welove.games.sugar.SugarGameLoadingActivity;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.rxapi.cover.model.DiscoveryBanner;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

public class DiscoveryBannerItem extends BaseBannerItem {
    /**
     * Debug log tag; getSimpleName gives the class name without its package.
     */
    private static final String logTag = DiscoveryBannerItem.class.getSimpleName();

    @Override
    public void bindBanner(Context context, Object banner, View rootView) {
        // Any non-null object that is not a DataBean throws ClassCastException here; null passes
        // the cast and is handled below.
        DiscoveryBanner.DataBean dataBean = (DiscoveryBanner.DataBean) banner;

        // These ids come from the layout inflated by createView, so rootView must be that view or
        // the lookups return null and the card calls below throw.
        ImageView iv_banner = rootView.findViewById(R.id.iv_banner);
        CardView cardView = rootView.findViewById(R.id.cardview);

        // Both settings make the card pad its content, keeping the image clear of the rounded
        // corners and shadow; compat padding keeps that inset the same across API levels.
        cardView.setPreventCornerOverlap(true);
        cardView.setUseCompatPadding(true);

        // A null bean skips image loading only; the listener is still attached and ignores clicks.
        if(dataBean != null){
            try{
                // The loader gets the holder's context, not the passed one; a NullPointerException
                // anywhere in this chain is logged and swallowed so the listener below is still
                // set.
                ImageLoader.with(AppContextHolder.getInstance().getContext()).load(dataBean.getPhotoUrl()).into(iv_banner);
            }catch (NullPointerException ex){
                WeloveLog.debug(logTag, "banner url is null !!!");
                ex.printStackTrace();
            }
        }

        // Runs on every bind, so a reused view's listener is replaced with one bound to the
        // current bean.
        setClickListener(context, rootView, dataBean);


    }

    /**
     * The context starts every screen below and, for game type 1, is cast to FragmentActivity, so
     * it must be the hosting activity.
     */
    private void setClickListener(final Context context, View rootView, final DiscoveryBanner.DataBean dataBean) {

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dataBean != null){
                    // Example: flag 4 with game type 8 reaches the house loading screen with game
                    // code extra 5; flag 0 matches no case and the click has no effect.
                    int flag = dataBean.getFlag();
                    switch (flag) {
                        case 2:

                            break;
                        case 3:

                            // Link and link name are passed unchecked under the string keys
                            // WEB_URL and TITLE, with WEB_TYPE set to the ad mode.
                            Intent intent = new Intent(context, CommonWebviewActivity.class);
                            intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_AD);
                            intent.putExtra("TITLE", dataBean.getLinkName());
                            intent.putExtra("WEB_URL", dataBean.getLink());
                            context.startActivity(intent);

                            break;
                        case 4:

                            int type = dataBean.getGameType();
                            // Second-level dispatch; game types 6, 7, 10 and 11, like any other
                            // unlisted value, fall through with no action.
                            switch (type) {
                                case 1:

                                    // The tree game is offered only when external storage is
                                    // available; otherwise a string resource message is shown and
                                    // no dialog appears.
                                    if( DiskUtil.isExternalStorageAvailable()){

                                        // The tree screen starts only after the dialog is
                                        // confirmed; cancelling does nothing. The cast throws
                                        // ClassCastException if context is not a FragmentActivity.
                                        AdTimeUtil.showConfirmDialog((FragmentActivity) context, new SimpleConfirmDialogFragment.ConfirmListener() {
                                            @Override
                                            public void onConfirm(Object data, int which) {
                                                Intent intent = new Intent(context, TreeActivity.class);
                                                context.startActivity(intent);
                                            }

                                            @Override
                                            public void onCancel(Object data, int which) {

                                            }
                                        });

                                    }else{
                                        ResourceUtil.showMsg(R.string.sdcard_not_exist_unable_tree_game);
                                    }
                                    break;
                                case 2:
                                    HouseGameLoadingActivity.launchActivity(context, 1);
                                    break;
                                case 3:
                                    KissGameActivity.launchActivity(context);
                                    break;
                                case 4:
                                    SugarGameLoadingActivity.launchActivity(context);
                                    break;
                                case 5:
                                    Intent settingIntent = new Intent(context, AlarmActivity.class);
                                    context.startActivity(settingIntent);
                                    break;
                                case 8:
                                    // Reaches the house loading screen with a plain intent
                                    // carrying game code 5, where type 2 goes through the
                                    // launchActivity helper.
                                    Intent goHouseIntent = new Intent(context, HouseGameLoadingActivity.class);
                                    goHouseIntent.putExtra("intent_extra_game_code", 5);
                                    context.startActivity(goHouseIntent);
                                    break;
                                case 9:
                                    //去签到game
                                    Intent goCheckinIntent = new Intent(context, CheckInHomeActivity.class);
                                    context.startActivity(goCheckinIntent);
                                    break;
                                case 12:
                                    // Launched with the holder's context rather than the context
                                    // passed in.
                                    FarmGameLoadingActivity.launchActivity(AppContextHolder.getInstance().getContext());
                                    break;
                                case 13:
                                    // The shop page opens only when the link is non-empty per
                                    // WeloveStringUtil.isEmpty; an empty link leaves the click
                                    // without effect.
                                    if (!WeloveStringUtil.isEmpty(dataBean.getLink())) {
                                        Intent intent1 = new Intent(context, CommonWebviewActivity.class);
                                        intent1.putExtra("TITLE", dataBean.getLinkName());
                                        intent1.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_SHOP);
                                        intent1.putExtra("WEB_URL", dataBean.getLink());
                                        context.startActivity(intent1);
                                    }
                                    break;
                            }

                            break;
                        case 5:
                            Intent intent5 = new Intent(context, NewLifeFeedActivity.class);
                            // The feed screen receives the subject id under INTENT_FEED_ID.
                            intent5.putExtra(NewLifeFeedActivity.INTENT_FEED_ID, dataBean.getSubjectId());
                            context.startActivity(intent5);
                            break;
                    }
                }
            }
        });
    }
}
