/*
 * Binds a LifeHomeResult.Banners to the shared banner view and maps clicks to screens. bindBanner
 * styles the card, hands the banner's photo URL to ImageLoader, then attaches a lambda listener
 * that delegates to handleClick. handleClick drops clicks on a null banner or those rejected by
 * the fast-click check, then switches on the flag: 0, 1 and 5 open the feed, 3 opens the ad web
 * view, and 4 dispatches on game type. Unlisted values do nothing.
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
import com.talvotro.welove.rxapi.newLife.response.LifeHomeResult;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

public class LifeBannerItem extends BaseBannerItem {
    /**
     * Debug log tag holding the unqualified class name.
     */
    private static final String logTag = LifeBannerItem.class.getSimpleName();

    @Override
    public void bindBanner(Context context, Object banner, View rootView) {
        // Non-null objects of another type throw ClassCastException; null is allowed and checked
        // below.
        LifeHomeResult.Banners banners = (LifeHomeResult.Banners) banner;

        // rootView must be the view from createView, or these lookups return null and the card
        // calls throw.
        ImageView iv_banner = rootView.findViewById(R.id.iv_banner);
        CardView cardView = rootView.findViewById(R.id.cardview);

        // Pads the card content so the image stays inside the rounded corners and shadow on all
        // API levels.
        cardView.setPreventCornerOverlap(true);
        cardView.setUseCompatPadding(true);
        // A null banner leaves the image unloaded, but the listener is still attached.
        if(banners != null){

            try{
                // A NullPointerException from the load chain is logged and swallowed so binding
                // continues to the listener.
                ImageLoader.with(AppContextHolder.getInstance().getContext()).load(banners.getPhotoUrl()).into(iv_banner);
            }catch (NullPointerException ex){
                WeloveLog.debug(logTag, "banner url is null !!!");
                ex.printStackTrace();
            }
        }
        // Runs on every bind so a reused view's listener is replaced for the current banner.
        setClickListener(context, rootView, banners);
    }

    private void setClickListener(final Context context, View rootView, final LifeHomeResult.Banners banners) {


        // The lambda captures context and banners; each click re-reads the banner's flag and ids
        // at click time.
        rootView.setOnClickListener(v -> handleClick(banners, context, v));

    }

    private void handleClick(LifeHomeResult.Banners banners, Context context, View v) {
        // The click goes on only when FastClickUtil.notFastClick accepts this view's id, which
        // guards against repeated taps.
        if (banners == null || !FastClickUtil.notFastClick(v.getId())) {
            return;
        }
        int flag = banners.getFlag();

        switch (flag) {
            // Flags 0, 1 and 5 all open the feed screen with the subject id; flag 2 and unlisted
            // flags do nothing.
            case 0:
            case 1:
                Intent intent = new Intent(context, NewLifeFeedActivity.class);
                intent.putExtra(NewLifeFeedActivity.INTENT_FEED_ID, banners.getSubjectId());
                context.startActivity(intent);
                break;
            case 2:

                break;
            case 3:

                // Opens the web view in ad mode with link and link name passed without checks.
                Intent intent1 = new Intent(context, CommonWebviewActivity.class);
                intent1.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_AD);
                intent1.putExtra("TITLE", banners.getLinkName());
                intent1.putExtra("WEB_URL", banners.getLink());
                context.startActivity(intent1);

                break;
            case 4:

                int type = banners.getGameType();
                // Example: game type 3 launches the kiss game; types without a case, such as 6,
                // fall through with no action.
                switch (type) {
                    case 1:

                        // Without external storage a string resource message is shown instead of
                        // the tree game dialog.
                        if (DiskUtil.isExternalStorageAvailable()) {
                            // Context must be a FragmentActivity or this cast throws; the tree
                            // screen starts only on confirm.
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

                        } else {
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
                        // Starts the house loading screen directly with game code extra 5, unlike
                        // type 2's helper call.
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
                        // Uses the holder's context instead of the passed one.
                        FarmGameLoadingActivity.launchActivity(AppContextHolder.getInstance().getContext());
                        break;
                    case 13:
                        // An empty link ignores the click; otherwise the shop web view opens with
                        // link and title.
                        if (!WeloveStringUtil.isEmpty(banners.getLink())) {
                            Intent intent2 = new Intent(context, CommonWebviewActivity.class);
                            intent2.putExtra("TITLE", banners.getLinkName());
                            intent2.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_SHOP);
                            intent2.putExtra("WEB_URL", banners.getLink());
                            context.startActivity(intent2);
                        }
                        break;
                }
                break;
            case 5:

                Intent intent5 = new Intent(context, NewLifeFeedActivity.class);
                intent5.putExtra(NewLifeFeedActivity.INTENT_FEED_ID, banners.getSubjectId());
                context.startActivity(intent5);


                break;
        }
    }

}
