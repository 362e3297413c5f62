/*
 * Feeds a RecyclerView with rows from a LifeHomeGroupData list, where each row's data type doubles
 * as its view type. getItemViewType reads that type, and onCreateViewHolder maps it to one of four
 * holder classes and layouts. onBindViewHolder fills the matching holder and installs a click
 * listener that opens a group or life screen, a talent user screen, the talent ranking screen or
 * the bottom ad. Clicks are reported as analytics events. setData replaces the whole list and
 * redraws every row, while one AdManager and one bottom ad item serve all ad rows.
 */
package com.talvotro.welove.mvp.mainlife;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.ad.AdManager;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.life.newlife.NewLifeSingleGroupActivity;
import com.talvotro.welove.life.v3.LifeTalentRankActivity;
import com.talvotro.welove.life.v3.LifeTalentUserActivity;
import com.talvotro.welove.model.receive.ad.AdItem;
import com.talvotro.welove.rxapi.homegroup.model.LifeHomeGroupData;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.tools.statistic.mta.MTAReportUtil;

import java.util.Properties;

/**
 * Life和Talent业务入口，展示类型 adapter
 */
public class LifeHomeListRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty list so the adapter can be attached and counted before setData is called.
     */
    private LifeHomeGroupData data = new LifeHomeGroupData();
    /**
     * Read when an ad row is bound; when it is null the banner is sized but gets no image, tag or
     * click listener.
     */
    private AdItem bottomAd;
    private AdManager adManager;

    public LifeHomeListRVAdapter() {
        // Built with the application context from AppContextHolder and kept for the adapter's
        // life; ad clicks pass the banner's own context to it instead.
        adManager = new AdManager(AppContextHolder.getInstance().getContext());
    }

    public void setData(LifeHomeGroupData data) {
        // Keeps the caller's object itself and refreshes all rows, because no per-item change is
        // computed.
        this.data = data;
        notifyDataSetChanged();
    }


    @Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, that is, from the row's data type.
        return buildViewHolder(parent, viewType);
    }


    private RecyclerView.ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Types 3, 2 and 4 get the talent header, talent item and bottom ad holders; every other
        // value, including the life and group types 0 and 1, falls to the life item layout.
        switch (viewType) {
            case 3:
                // Inflating with a null root attaches nothing to parent, so RecyclerView can add
                // the view itself.
                view = View.inflate(parent.getContext(), R.layout.ab_life_home_talent_head_v4_layout, null);
                holder = new TalentHeaderViewHolder(view);
                break;
            case 2:
                view = View.inflate(parent.getContext(), R.layout.ab_life_talent_item_v4_layout, null);
                holder = new TalentItemViewHolder(view);
                break;
            case 4:
                view = View.inflate(parent.getContext(), R.layout.ab_life_ad_bottombar, null);
                holder = new BottomADViewHolder(view);
                break;
            default:
                view = View.inflate(parent.getContext(), R.layout.ab_life_home_item_v4_layout, null);
                holder = new LifeItemViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int dataType;
        // The row's data and its view type come from the same item, so each case below can cast
        // holder to the class buildViewHolder made for that type.
        final LifeHomeGroupData.LifeData lifeData = data.getData(position);
        dataType = getItemViewType(position);
        switch (dataType) {
            case 0:
            case 1:
                // Here dataType equals lifeData.getDataType(), so exactly one of these two
                // branches runs. Both open the same single-group screen and differ only in the
                // reported key (group versus life) and its prefix.
                if (lifeData.getDataType() == 0) {
                    // A new listener is set on each bind, so a recycled row opens the item it now
                    // shows rather than the one it showed before.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(holder.itemView.getContext(), NewLifeSingleGroupActivity.class);
                            // NEW_TASK lets startActivity run from a context that is not an
                            // Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(NewLifeSingleGroupActivity.INTENT_TAB_ID, lifeData.getCategory());
                            intent.putExtra(NewLifeSingleGroupActivity.INTENT_TAB_NAME, lifeData.getTitle());
                            holder.itemView.getContext().startActivity(intent);
                            Properties properties = new Properties();
                            properties.setProperty("param_group_channel_clicked", "groupType:" + lifeData.getCategory());
                            MTAReportUtil.getInstance().reportKVEvent("main_forum_page", properties);
                        }
                    });
                } else if (lifeData.getDataType() == 1) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(holder.itemView.getContext(), NewLifeSingleGroupActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(NewLifeSingleGroupActivity.INTENT_TAB_ID, lifeData.getCategory());
                            intent.putExtra(NewLifeSingleGroupActivity.INTENT_TAB_NAME, lifeData.getTitle());
                            holder.itemView.getContext().startActivity(intent);
                            Properties properties = new Properties();
                            properties.setProperty("param_life_channel_clicked", "lifeType:" + lifeData.getCategory());
                            MTAReportUtil.getInstance().reportKVEvent("main_forum_page", properties);
                        }
                    });
                }
                ((LifeItemViewHolder) holder).abGroupCategoryCount.setText(String.valueOf(lifeData.getCount()));
                ((LifeItemViewHolder) holder).abLifeHomeItemCategoryDes.setText(lifeData.getDesc());
                ((LifeItemViewHolder) holder).abGroupCategoryTitle.setText(lifeData.getTitle());
                // Only the first URL returned for the photo is shown, so that list must not be
                // empty.
                ImageLoaderManager.get().displayImage(ProxyServerUtils.getImageUrls(lifeData.getPhotoUrl()).get(0), ((LifeItemViewHolder) holder).abGroupCategoryIcon);
                break;
            case 2:
                ((TalentItemViewHolder)holder).abLifeTalentItemUserName.setText(lifeData.getTitle());
                ((TalentItemViewHolder)holder).abLifeTalentItemScore.setText(String.valueOf(lifeData.getCount()));
                ((TalentItemViewHolder)holder).abLifeTalentItemUserLevel.setText(lifeData.getDesc());
                // Rank 1 gets the first badge and a gold hat, and rank 2 the second badge and a
                // silvery hat. Any other value, for example 3 or 7, gets the third badge and a
                // bronze hat.
                if (lifeData.getRank() == 1) {
                    ((TalentItemViewHolder)holder).abLifeTalentItemRankImage.setImageResource(R.drawable.ab_life_talent_rank_1);
                    ((TalentItemViewHolder)holder).abLifeTalentItemHeadHat.setImageResource(R.drawable.ab_life_talent_rank_user_gold);
                } else if (lifeData.getRank() == 2) {
                    ((TalentItemViewHolder)holder).abLifeTalentItemRankImage.setImageResource(R.drawable.ab_life_talent_rank_2);
                    ((TalentItemViewHolder)holder).abLifeTalentItemHeadHat.setImageResource(R.drawable.ab_life_talent_rank_user_silvery);
                } else {
                    ((TalentItemViewHolder)holder).abLifeTalentItemRankImage.setImageResource(R.drawable.ab_life_talent_rank_3);
                    ((TalentItemViewHolder)holder).abLifeTalentItemHeadHat.setImageResource(R.drawable.ab_life_talent_rank_user_bronze);
                }
                // The head picture is drawn as a circle from the first photo URL, with
                // male_head_loading passed in both drawable parameters.
                ImageLoaderManager.get().displayCircleImage(ProxyServerUtils.getImageUrls(lifeData.getPhotoUrl()).get(0), ((TalentItemViewHolder)holder).abLifeTalentItemHead, R.drawable.male_head_loading, R.drawable.male_head_loading, 1, R.color.white);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(holder.itemView.getContext(), LifeTalentUserActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The talent user screen receives the row's user id and love space id
                        // under these two extra keys.
                        intent.putExtra("USER_ID", lifeData.getUserId());
                        intent.putExtra("LOVE_SPACE_ID", lifeData.getLoveSpaceId());
                        holder.itemView.getContext().startActivity(intent);
                        Properties properties = new Properties();
                        properties.setProperty("param_talent_item_clicked", "main life talent item clicked");
                        MTAReportUtil.getInstance().reportKVEvent("main_forum_page", properties);
                    }
                });
                break;
            // Only the ranking button gets a listener; the header's icon and titles are left as
            // the layout defines them.
            case 3:
                ((TalentHeaderViewHolder)holder).abLifeHomeTalentBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the clicked view's context to start the talent ranking screen,
                        // again with NEW_TASK.
                        v.getContext().startActivity(new Intent(v.getContext(), LifeTalentRankActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        Properties properties = new Properties();
                        properties.setProperty("param_talent_entrance_clicked", "main life talent entrance clicked");
                        MTAReportUtil.getInstance().reportKVEvent("main_forum_page", properties);
                    }
                });
                break;
            case 4:
                ImageView adBanner = ((BottomADViewHolder)holder).abLifeAdBannder;
                // The banner's size comes from ImageUtil for a 720 by 150 photo and is written
                // into its LinearLayout params. The banner must therefore sit directly inside a
                // LinearLayout, or this cast fails.
                ImageUtil.ImageSize adBannerSize = ImageUtil.getPhotoDisplaySize(720, 150);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adBanner.getLayoutParams();
                params.width = adBannerSize.getWidth();
                params.height = adBannerSize.getHeight();
                if (bottomAd != null) {
                    ImageLoaderManager.get().displayImage(ProxyServerUtils.getImageUrls(bottomAd.getAdUrl()).get(0), adBanner);
                    // The ad item is stored on the view under life_bottom_ad_data, so the listener
                    // reads back the ad that is bound at click time.
                    adBanner.setTag(R.id.life_bottom_ad_data, bottomAd);
                    adBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Object tag = v.getTag(R.id.life_bottom_ad_data);
                            // A missing tag is logged to Flurry with ad id 0 and opens nothing.
                            AdItem ad = tag != null?(AdItem)tag:null;
                            if (ad == null) {
                                FlurryUtil.logEvent("event_adclick_life_bottom", "param_ad_id", String.valueOf(0));
                            } else {
                                // The ad target is opened from the op type, game type, feed id,
                                // link and link name. The Flurry and MTA events below are sent
                                // whether or not adManager exists.
                                if (adManager != null) {
                                    adManager.openAdTarget(adBanner.getContext(), ad.getOpType(), ad.getGameType(), ad.getFeedId(), ad.getLink(), ad.getLinkName());
                                }
                                FlurryUtil.logEvent("event_adclick_life_bottom", "param_ad_id", String.valueOf(ad.getId()));
                                Properties properties = new Properties();
                                properties.setProperty("param_bottom_ad_clicked", "main life bottom ad clicked");
                                MTAReportUtil.getInstance().reportKVEvent("main_forum_page", properties);
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
	public int getItemCount() {
        // A null list, as setData(null) would leave, counts as zero rows.
        return data != null?data.size():0;
    }

    @Override
	public int getItemViewType(int position) {
        // The raw data type is the view type: 2 is a talent item, 3 the talent header, 4 the
        // bottom ad, and 0, 1 or any other value a life or group row.
        return data.getData(position).getDataType();
    }

    /**
     * Holder for life and group rows; ButterKnife.bind fills the annotated fields from the row
     * view, so a missing id fails in this constructor.
     */
    static class LifeItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ab_group_category_icon)
        ImageView abGroupCategoryIcon;
        @BindView(R.id.ab_group_category_title)
        TextView abGroupCategoryTitle;
        @BindView(R.id.ab_life_home_item_category_des)
        TextView abLifeHomeItemCategoryDes;
        @BindView(R.id.ab_life_home_category_layout)
        RelativeLayout abLifeHomeCategoryLayout;
        @BindView(R.id.ab_life_home_v4_today_suffix)
        TextView abLifeHomeV4TodaySuffix;
        @BindView(R.id.ab_group_category_count)
        TextView abGroupCategoryCount;
        @BindView(R.id.ab_group_category_count_layout)
        RelativeLayout abGroupCategoryCountLayout;
        @BindView(R.id.ab_group_category_layout)
        RelativeLayout abGroupCategoryLayout;
        LifeItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the talent header row; of its four views, only the ranking button is touched when
     * binding.
     */
    static class TalentHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ab_life_home_group_icon)
        ImageView abLifeHomeGroupIcon;
        @BindView(R.id.life_home_life_or_group_title)
        TextView lifeHomeLifeOrGroupTitle;
        @BindView(R.id.ab_life_home_talent_btn)
        TextView abLifeHomeTalentBtn;
        @BindView(R.id.ab_life_home_title)
        RelativeLayout abLifeHomeTitle;

        TalentHeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for one ranked talent user; onBindViewHolder sets its name, score, level text, rank
     * badge, hat and circular head picture.
     */
    static class TalentItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ab_life_talent_item_rank_text)
        TextView abLifeTalentItemRankText;
        @BindView(R.id.ab_life_talent_item_rank_image)
        ImageView abLifeTalentItemRankImage;
        @BindView(R.id.ab_life_talent_item_head)
        ImageView abLifeTalentItemHead;
        @BindView(R.id.ab_life_talent_item_head_hat)
        ImageView abLifeTalentItemHeadHat;
        @BindView(R.id.ab_life_talent_item_head_level)
        ImageView abLifeTalentItemHeadLevel;
        @BindView(R.id.ab_life_talent_item_gender)
        ImageView abLifeTalentItemGender;
        @BindView(R.id.ab_life_talent_item_user_name)
        TextView abLifeTalentItemUserName;
        @BindView(R.id.ab_life_talent_item_user_level)
        TextView abLifeTalentItemUserLevel;
        @BindView(R.id.ab_life_talent_item_score_type)
        TextView abLifeTalentItemScoreType;
        @BindView(R.id.ab_life_talent_item_score)
        TextView abLifeTalentItemScore;
        @BindView(R.id.ab_life_talent_item_layout)
        LinearLayout abLifeTalentItemLayout;

        TalentItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the bottom ad row, whose single banner is resized and given the ad on each bind.
     */
    static class BottomADViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ab_life_ad_bannder)
        ImageView abLifeAdBannder;

        BottomADViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
