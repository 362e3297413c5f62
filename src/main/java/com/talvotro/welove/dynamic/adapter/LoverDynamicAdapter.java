/*
 * Drives a RecyclerView of feed entries. Each LoverDynamicResult.Feeds entry's numeric type
 * selects one of six row layouts, and the matching bind method fills the date header, time, title,
 * icon, any type-specific content, a "new" badge and an rlBelowOld divider. Data enters through
 * setFeedsWithNewCount or setFeeds, which replace the shared list and trigger a full redraw;
 * getItemViewType, onCreateViewHolder and onBindViewHolder then read that list by position. Row
 * taps start other screens through the held LoverDynamicActivity. Tree-game taps first check for
 * local resources and the network state, and may show a dialog instead of launching.
 */
package com.talvotro.welove.dynamic.adapter;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.album.AlbumImageListActivity;
import com.talvotro.welove.anni.AnniversaryActivity;
import com.talvotro.welove.anni.AnniversaryDetailActivity;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.dynamic.LoverDynamicActivity;
import com.talvotro.welove.games.farm.FarmGameLoadingActivity;
import com.talvotro.welove.games.house.HouseGameLoadingActivity;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;
import com.talvotro.welove.period.MainPeriodActivity;
import com.talvotro.welove.rxapi.loveTrace.response.LoverDynamicResult;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.views.text.WeloveTextView;
import com.talvotro.welove.wish.WishListActivity;

import java.io.File;
import java.util.Date;
import java.util.List;

public class LoverDynamicAdapter extends RecyclerView.Adapter {

    /**
     * List shared by every callback, indexed directly by adapter position. It stays null until a
     * setter runs, and getItemCount reports 0 in that case.
     */
    private List<LoverDynamicResult.Feeds> feeds;
    /**
     * Count of leading entries treated as new. Positions 0 to newItemCount-1 get the badge, and
     * the last of them also shows rlBelowOld. It stays 0 until setFeedsWithNewCount assigns it.
     */
    private int newItemCount;
    /**
     * Used to start most target screens and to supply the fragment manager for the tree-game
     * dialogs. The game loading screens are launched from the application context instead.
     */
    private LoverDynamicActivity activity;

    public LoverDynamicAdapter(LoverDynamicActivity activity){
        this.activity = activity;
    }

    /**
     * List and count are replaced together before the redraw, so the badge positions match the new
     * list. The caller's list reference is stored as given.
     */
    public void setFeedsWithNewCount(List<LoverDynamicResult.Feeds> feeds, int newItemCount){
        this.feeds = feeds;
        this.newItemCount = newItemCount;
        notifyDataSetChanged();
    }

    /**
     * Leaves newItemCount as it was, so badges from the last setFeedsWithNewCount call reappear at
     * the same positions in the new list.
     */
    public void setFeeds(List<LoverDynamicResult.Feeds> feeds){
        this.feeds = feeds;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The raw feed type is the view type. RecyclerView therefore pools holders per feed type,
        // so types 1, 2 and 12 recycle separately even though all three use the game layout.
        return feeds.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type to layout: 0 and 1000 go to text; 1, 2 and 12 to game; 15 and 1002 to timeline; 20
        // and 1001 to anniversary/period; 1003 to album; 1004 and 1005 to surprise. Any other type
        // gets the plain text row, which needs no type-specific data.
        switch (viewType){
            case 0:
                return createTextViewHolder(parent);
            case 1:
                return createGameViewHolder(parent);
            case 2:
                return createGameViewHolder(parent);
            case 12:
                return createGameViewHolder(parent);
            case 15:
                return createTimelineViewHolder(parent);
            case 20:
                return createAnniPeriodViewHolder(parent);
            case 1000:
                return createTextViewHolder(parent);
            case 1001:
                return createAnniPeriodViewHolder(parent);
            case 1002:
                return createTimelineViewHolder(parent);
            case 1003:
                return createAlbumViewHolder(parent);
            case 1004:
                return createSurpriseViewHolder(parent);
            case 1005:
                return createSurpriseViewHolder(parent);
            default:
                return createTextViewHolder(parent);
        }
    }

    private TimelineViewHolder createTimelineViewHolder(ViewGroup parent) {
        // attachToRoot is false so that the RecyclerView, not the inflater, attaches the row.
        // parent is still passed so the layout params are resolved. The holder constructor then
        // binds the fields.
        return new TimelineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lover_dynamic_timeline, parent, false));
    }
    private TextViewHolder createTextViewHolder(ViewGroup parent) {
        return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lover_dynamic_text, parent, false));
    }
    private AlbumViewHolder createAlbumViewHolder(ViewGroup parent) {
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lover_dynamic_album, parent, false));
    }
    private AnniPeriodViewHolder createAnniPeriodViewHolder(ViewGroup parent) {
        return new AnniPeriodViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lover_dynamic_anniversary_period, parent, false));
    }
    private GameViewHolder createGameViewHolder(ViewGroup parent) {
        return new GameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lover_dynamic_game, parent, false));
    }
    private SurpriseViewHolder createSurpriseViewHolder(ViewGroup parent) {
        return new SurpriseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lover_dynamic_suprise, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch uses the holder's class, not the view type. A new view type that reuses one of
        // these six holders therefore needs only a case in onCreateViewHolder.
        if(holder instanceof TextViewHolder){
            bindTextViewHolder((TextViewHolder) holder, position);
            return;
        }else if(holder instanceof TimelineViewHolder){
            bindTimelineViewHolder((TimelineViewHolder) holder, position);
            return;
        }else if(holder instanceof AlbumViewHolder){
            bindAlbumViewHolder((AlbumViewHolder) holder, position);
            return;
        }else if(holder instanceof AnniPeriodViewHolder){
            bindAnniPeriodViewHolder((AnniPeriodViewHolder) holder, position);
        }else if (holder instanceof GameViewHolder){
            bindGameViewHolder((GameViewHolder) holder, position);
        }else if (holder instanceof SurpriseViewHolder){
            bindSurpriseViewHolder((SurpriseViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // An adapter with no list yet shows no rows instead of failing on the null list.
        if (feeds == null){
            return 0;
        }else {
            return feeds.size();
        }
    }

    private void bindTimelineViewHolder(TimelineViewHolder holder, int position) {
        final LoverDynamicResult.Feeds feed = feeds.get(position);
        // A row compares its day with the row above to decide whether it opens a new date group.
        // Example: entries at 21:00 and 09:00 on the same day share one header, so the second row
        // hides rlDate, while a row on a different day shows its own.
        if(position > 0){
            long lastTime = feeds.get(position).getTime();
            long thisTime = feeds.get(position - 1).getTime();
            if(DateUtil.isSameDayOfMillis(lastTime, thisTime)){
                //如果两个筛选时间的日期是同一天，则不用显示日期
                holder.rlDate.setVisibility(View.GONE);
            }else {
                //两个筛选时间不同一天，需要显示日期
                updateDateIndicator(holder.rlDate, holder.viewUp, holder.viewBottom, holder.viewPoint, true);
                String dateText = formatDateLabel(feed);
                holder.tvDate.setText(dateText);
            }
        }else {
            // The first row has no row above it, so it always shows a header, with the point view
            // in place of the upper connector.
            updateDateIndicator(holder.rlDate, holder.viewUp, holder.viewBottom, holder.viewPoint, false);
            String dateText = formatDateLabel(feed);
            holder.tvDate.setText(dateText);
        }
        // Time of day uses DateUtil format 2 in the server time zone, like every formatted time in
        // this adapter.
        holder.tvTime.setText(DateUtil.formatTime(new Date(feed.getTime()), 2, TimeZoneUtil.getServerTimeZone()));
        // Titles are parsed as HTML, so markup inside the title string is rendered rather than
        // shown literally.
        holder.tvTitle.setText(Html.fromHtml(feed.getTitle()));
        holder.ivIconDynamic.setImageResource(getDynamicIconRes(feed.getIcon()));
        // A null photo list and an empty one both take the else branch and hide the whole image
        // strip.
        if (null != feed.getPhotos() && feed.getPhotos().size() > 0) {
            List<String> imageUrls = feed.getPhotos();
            holder.llImage.setVisibility(View.VISIBLE);
            // All three slots are hidden first because a recycled holder may still show slots from
            // a longer list. The loop then makes one slot visible per photo.
            holder.iv1.setVisibility(View.GONE);
            holder.iv2.setVisibility(View.GONE);
            holder.iv3.setVisibility(View.GONE);
            // Only indices 0 to 2 have a slot. With five photos, iv1 to iv3 show the first three
            // and indices 3 and 4 match no branch.
            for (int i = 0; i < imageUrls.size(); i++) {
                if (i == 0) {
                    holder.iv1.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().load(imageUrls.get(0)).withDefaultOptions().mode(1).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(holder.iv1);
                } else if (i == 1) {
                    holder.iv2.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().load(imageUrls.get(1)).withDefaultOptions().mode(1).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(holder.iv2);
                } else if ( i == 2){
                    holder.iv3.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().load(imageUrls.get(2)).withDefaultOptions().mode(1).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(holder.iv3);
                }

            }
            // With photos, the caption uses size 12 and one colour resource; without photos it
            // uses size 14 and another. Both branches set both values, so a recycled holder never
            // keeps the previous row's style.
            holder.tvContext.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_88898E));
            holder.tvContext.setTextSize(12.0f);
        } else {
            holder.llImage.setVisibility(View.GONE);
            holder.tvContext.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_303032));
            holder.tvContext.setTextSize(14.0f);
        }

        // TextUtils.isEmpty treats both null and "" as no text, and either one hides the caption
        // block.
        if (!TextUtils.isEmpty(feed.getText())) {
            holder.rlText.setVisibility(View.VISIBLE);
            holder.tvContext.setText(feed.getText());
        } else {
            holder.rlText.setVisibility(View.GONE);
        }

        // A fresh listener replaces the previous one on every bind, so a tap always uses the feed
        // this holder currently shows.
        holder.rlItem.setOnClickListener(v -> {
            onTimelineItemClick(feed,v);
        });

        // Example with newItemCount 3: positions 0, 1 and 2 show the badge, and only position 2
        // shows rlBelowOld. With newItemCount 0 the target position is -1, so no row shows either
        // view.
        if (position < newItemCount){
            holder.ivNew.setVisibility(View.VISIBLE);
        }else {
            holder.ivNew.setVisibility(View.GONE);
        }
        if (position == (newItemCount-1)){
            holder.rlBelowOld.setVisibility(View.VISIBLE);
        }else {
            holder.rlBelowOld.setVisibility(View.GONE);
        }


    }

    /**
     * Only types 15 and 1002 lead to a screen, and they are exactly the two types routed to the
     * timeline layout. Any other type does nothing.
     */
    private void onTimelineItemClick(LoverDynamicResult.Feeds feed, View v) {
        if (15 == feed.getType()) {
            Intent intent = new Intent(activity, WishListActivity.class);
            activity.startActivity(intent);
        } else if (1002 == feed.getType()) {
            Intent intent = new Intent(activity, MainTimelineActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Makes the header block and the lower connector visible. shouldShowUpView chooses between the
     * upper connector, used when a row exists above, and the point view. Callers pass false only
     * for position 0. The same-day case hides rlDate directly and does not call this method.
     */
    private void updateDateIndicator(View relativeLayout,View upView, View bottomView, View pointView, boolean shouldShowUpView){
        relativeLayout.setVisibility(View.VISIBLE);
        if (shouldShowUpView){
            upView.setVisibility(View.VISIBLE);
            pointView.setVisibility(View.GONE);
        }else {
            upView.setVisibility(View.GONE);
            pointView.setVisibility(View.VISIBLE);
        }
        bottomView.setVisibility(View.VISIBLE);
    }

    /**
     * Relative labels come first: "今天" when the feed falls on the current day and "昨天" for the day
     * before. Any other day uses DateUtil format 3 in the server time zone.
     */
    private String formatDateLabel(LoverDynamicResult.Feeds feed) {
        String dateText;
        if (DateUtil.isSameDayOfMillis(feed.getTime(), System.currentTimeMillis())) {
            dateText = "今天";
        } else if (DateUtil.isSameDayOfMillis(feed.getTime(), System.currentTimeMillis() - 24 * 60 * 60 * 1000)) {
            dateText = "昨天";
        } else {
            dateText = DateUtil.formatTime(new Date(feed.getTime()), 3,
                    TimeZoneUtil.getServerTimeZone());
        }
        return dateText;
    }

    private void bindAlbumViewHolder(AlbumViewHolder holder, int position) {
        final LoverDynamicResult.Feeds feed = feeds.get(position);
        // Uses the same header rule as the other rows: the header is hidden when the row above is
        // on the same day, and position 0 always shows it with the point view.
        if(position > 0){
            long lastTime = feeds.get(position).getTime();
            long thisTime = feeds.get(position - 1).getTime();
            if(DateUtil.isSameDayOfMillis(lastTime, thisTime)){
                //如果两个筛选时间的日期是同一天，则不用显示日期
                holder.rlDate.setVisibility(View.GONE);
            }else {
                //两个筛选时间不同一天，需要显示日期
                updateDateIndicator(holder.rlDate, holder.viewUp, holder.viewBottom, holder.viewPoint, true);
                String dateText = formatDateLabel(feed);
                holder.tvDate.setText(dateText);
            }
        }else {
            updateDateIndicator(holder.rlDate, holder.viewUp, holder.viewBottom, holder.viewPoint, false);
            String dateText = formatDateLabel(feed);
            holder.tvDate.setText(dateText);
        }

        //set time
        holder.tvTime.setText(DateUtil.formatTime(new Date(feed.getTime()), 2, TimeZoneUtil.getServerTimeZone()));
        holder.tvTitle.setText(Html.fromHtml(feed.getTitle()));
        holder.ivIconDynamic.setImageResource(getDynamicIconRes(feed.getIcon()));

        // No null check is made here, so album feeds must carry a photo list. An empty list skips
        // the slot block.
        List<String> fiveImageUrl = feed.getPhotos();

        if(fiveImageUrl.size() > 0) {
            // All six slots are reset before the loop so that a recycled holder does not keep
            // slots from a longer album.
            holder.iv1.setVisibility(View.GONE);
            holder.iv2.setVisibility(View.GONE);
            holder.iv3.setVisibility(View.GONE);
            holder.iv4.setVisibility(View.GONE);
            holder.iv5.setVisibility(View.GONE);
            holder.iv6.setVisibility(View.GONE);

            // Indices 0 to 5 fill iv1 to iv6. Later URLs are skipped and are represented only by
            // the count label below.
            for(int i = 0; i < fiveImageUrl.size(); i++){
                if(i == 0){
                    holder.iv1.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().load(fiveImageUrl.get(0)).withDefaultOptions().mode(1).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(holder.iv1);
                }else if(i == 1){
                    holder.iv2.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().load(fiveImageUrl.get(1)).withDefaultOptions().mode(1).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(holder.iv2);
                }else if (i == 2){
                    holder.iv3.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().load(fiveImageUrl.get(2)).withDefaultOptions().mode(1).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(holder.iv3);
                } else if (i == 3){
                    holder.iv4.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().load(fiveImageUrl.get(3)).withDefaultOptions().mode(1).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(holder.iv4);
                }else if(i == 4){
                    holder.iv5.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().load(fiveImageUrl.get(4)).withDefaultOptions().mode(1).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(holder.iv5);
                }else if (i == 5){
                    holder.iv6.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().load(fiveImageUrl.get(5)).withDefaultOptions().mode(1).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(holder.iv6);
                }

            }
        }

        //set photo count
        if(feed.getPhotoNum() > 6){
            // The overflow uses getPhotoNum, not the URL list size. Example: a photoNum of 9 shows
            // "+3", and a photoNum of 6 or less hides the label.
            holder.tvPhotoCount.setText("+"+ (feed.getPhotoNum() - 6));
            holder.tvPhotoCount.setVisibility(View.VISIBLE);
        }else {
            holder.tvPhotoCount.setVisibility(View.GONE);
        }

        holder.rlItem.setOnClickListener(v -> {
            onAlbumItemClick(feed,v);
        });

        if (position < newItemCount){
            holder.ivNew.setVisibility(View.VISIBLE);
        }else {
            holder.ivNew.setVisibility(View.GONE);
        }
        if (position == (newItemCount-1)){
            holder.rlBelowOld.setVisibility(View.VISIBLE);
        }else {
            holder.rlBelowOld.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the album whose id is the feed's item id, passed as the "album_id" extra. The tapped
     * view is not used.
     */
    private void onAlbumItemClick(LoverDynamicResult.Feeds feed, View v) {
        Intent toAlbum = new Intent(activity, AlbumImageListActivity.class);
        toAlbum.putExtra("album_id", feed.getItemId());
        activity.startActivity(toAlbum);
    }

    /**
     * Binds only the shared views: header, badge, divider, time, title and icon. This method sets
     * no click listener on text rows.
     */
    private void bindTextViewHolder(TextViewHolder holder, int position) {
        final LoverDynamicResult.Feeds feed = feeds.get(position);
        // Same-day grouping as in the other rows: the header shows only when the day differs from
        // the row above, or on the first row.
        if (position > 0) {
            long lastTime = feeds.get(position).getTime();
            long thisTime = feeds.get(position - 1).getTime();
            if (DateUtil.isSameDayOfMillis(lastTime, thisTime)) {

                holder.rlDate.setVisibility(View.GONE);
            } else {

                updateDateIndicator(holder.rlDate, holder.viewUp, holder.viewBottom, holder.viewPoint, true);
                String dateText = formatDateLabel(feed);
                holder.tvDate.setText(dateText);
            }
        }else {
            updateDateIndicator(holder.rlDate, holder.viewUp, holder.viewBottom, holder.viewPoint, false);
            String dateText = formatDateLabel(feed);
            holder.tvDate.setText(dateText);
        }

        // Badge and divider are set before the texts here. Each write touches a separate view, so
        // this order has no effect.
        if (position < newItemCount){
            holder.ivNew.setVisibility(View.VISIBLE);
        }else {
            holder.ivNew.setVisibility(View.GONE);
        }
        if (position == (newItemCount-1)){
            holder.rlBelowOld.setVisibility(View.VISIBLE);
        }else {
            holder.rlBelowOld.setVisibility(View.GONE);
        }

        //set time
        holder.tvTime.setText(DateUtil.formatTime(new Date(feed.getTime()), 2, TimeZoneUtil.getServerTimeZone()));
        holder.tvTitle.setText(Html.fromHtml(feed.getTitle()));
        holder.ivIconDynamic.setImageResource(getDynamicIconRes(feed.getIcon()));
    }

    private void bindAnniPeriodViewHolder(AnniPeriodViewHolder holder, int position) {
        final LoverDynamicResult.Feeds feed = feeds.get(position);
        // Header handling matches the other bind methods, including the point view on the first
        // row.
        if(position > 0){
            long lastTime = feeds.get(position).getTime();
            long thisTime = feeds.get(position - 1).getTime();
            if(DateUtil.isSameDayOfMillis(lastTime, thisTime)){
                //如果两个筛选时间的日期是同一天，则不用显示日期
                holder.rlDate.setVisibility(View.GONE);
            }else {
                //两个筛选时间不同一天，需要显示日期
                updateDateIndicator(holder.rlDate, holder.viewUp, holder.viewBottom, holder.viewPoint, true);
                String dateText = formatDateLabel(feed);
                holder.tvDate.setText(dateText);
            }
        }else {
            updateDateIndicator(holder.rlDate, holder.viewUp, holder.viewBottom, holder.viewPoint, false);
            String dateText = formatDateLabel(feed);
            holder.tvDate.setText(dateText);
        }
        holder.tvTime.setText(DateUtil.formatTime(new Date(feed.getTime()), 2, TimeZoneUtil.getServerTimeZone()));
        holder.tvTitle.setText(Html.fromHtml(feed.getTitle()));
        holder.ivIconDynamic.setImageResource(getDynamicIconRes(feed.getIcon()));

        // Every anniversary or period row shows the same heart drawable, whatever the feed
        // contains.
        holder.ivAnnIcon.setImageResource(R.drawable.lover_dynamic_little_heart);
        holder.tvContextTitle.setText(feed.getText());
        // Uses the feed's getDate with DateUtil format 6. This value is separate from getTime,
        // which drives the header and tvTime.
        holder.tvContextTime.setText(DateUtil.formatTime(new Date(feed.getDate()), 6, TimeZoneUtil.getServerTimeZone()));

        // Each bind replaces the listener, so the lambda always captures the feed currently shown.
        holder.rlItem.setOnClickListener(v -> {
            onAnniPeriodItemClick(feed,v);
        });

        if (position < newItemCount){
            holder.ivNew.setVisibility(View.VISIBLE);
        }else {
            holder.ivNew.setVisibility(View.GONE);
        }
        if (position == (newItemCount-1)){
            holder.rlBelowOld.setVisibility(View.VISIBLE);
        }else {
            holder.rlBelowOld.setVisibility(View.GONE);
        }
    }

    /**
     * Type 20 opens the period screen. Type 1001 opens a single anniversary's detail page when the
     * item id is positive, passing the id with the isPushToPage flag, and otherwise opens the
     * anniversary list. Other types are ignored.
     */
    private void onAnniPeriodItemClick(LoverDynamicResult.Feeds feed, View v) {
        if (20 == feed.getType()) {
            Intent intent = new Intent(activity, MainPeriodActivity.class);
            activity.startActivity(intent);
        } else if (1001 == feed.getType()) {
            // An id of 0 or below is taken to mean no specific anniversary, so the list screen
            // opens instead.
            if (feed.getItemId() > 0) {
                Intent detailIntent = new Intent(activity, AnniversaryDetailActivity.class);
                detailIntent.putExtra("push_object_id", feed.getItemId());
                detailIntent.putExtra("isPushToPage", true);
                activity.startActivity(detailIntent);
            } else {
                Intent intent = new Intent(activity, AnniversaryActivity.class);
                activity.startActivity(intent);
            }

        }
    }

    private void bindGameViewHolder(GameViewHolder holder, int position) {
        final LoverDynamicResult.Feeds feed = feeds.get(position);
        // Header rule as elsewhere: the header is hidden for a same-day neighbour above and always
        // shown on position 0.
        if(position > 0){
            long lastTime = feeds.get(position).getTime();
            long thisTime = feeds.get(position - 1).getTime();
            if(DateUtil.isSameDayOfMillis(lastTime, thisTime)){
                //如果两个筛选时间的日期是同一天，则不用显示日期
                holder.rlDate.setVisibility(View.GONE);
            }else {
                //两个筛选时间不同一天，需要显示日期
                updateDateIndicator(holder.rlDate, holder.viewUp, holder.viewBottom, holder.viewPoint, true);
                String dateText = formatDateLabel(feed);
                holder.tvDate.setText(dateText);
            }
        }else {
            updateDateIndicator(holder.rlDate, holder.viewUp, holder.viewBottom, holder.viewPoint, false);
            String dateText = formatDateLabel(feed);
            holder.tvDate.setText(dateText);
        }
        holder.tvTime.setText(DateUtil.formatTime(new Date(feed.getTime()), 2, TimeZoneUtil.getServerTimeZone()));
        holder.tvTitle.setText(Html.fromHtml(feed.getTitle()));
        holder.ivIconDynamic.setImageResource(getDynamicIconRes(feed.getIcon()));

        // The game icon comes from the feed type, while ivIconDynamic above comes from
        // feed.getIcon(). The two lookups use separate numberings.
        holder.ivGameIcon.setImageResource(getGameIconRes(feed.getType()));
        holder.tvGameText.setText(feed.getText());

        // The listener is replaced on every bind, so a tap uses this row's current feed type.
        holder.rlItem.setOnClickListener(v -> {
            onGameItemClick(feed,v);
        });

        if (position < newItemCount){
            holder.ivNew.setVisibility(View.VISIBLE);
        }else {
            holder.ivNew.setVisibility(View.GONE);
        }
        if (position == (newItemCount-1)){
            holder.rlBelowOld.setVisibility(View.VISIBLE);
        }else {
            holder.rlBelowOld.setVisibility(View.GONE);
        }
    }

    /**
     * Type 1 requires external storage before the tree flow starts and otherwise shows a message.
     * Types 2 and 12 open their loading screens through the application context rather than the
     * activity. Other types do nothing.
     */
    private void onGameItemClick(LoverDynamicResult.Feeds feed, View v) {
        if(1 == feed.getType()){
            if(DiskUtil.isExternalStorageAvailable()){
                openTreeGame();
            }else {
                ResourceUtil.showMsg(R.string.sdcard_not_exist_unable_tree_game);
            }

        }else if(2 == feed.getType()){
            HouseGameLoadingActivity.launchActivity(AppContextHolder.getInstance().getContext(), 1);
        }else if (12 == feed.getType()){
            FarmGameLoadingActivity.launchActivity(AppContextHolder.getInstance().getContext());
        }
    }

    private void bindSurpriseViewHolder(SurpriseViewHolder holder, int position) {
        final LoverDynamicResult.Feeds feed = feeds.get(position);
        // Same date-group logic as the other rows.
        if (position > 0) {
            long lastTime = feeds.get(position).getTime();
            long thisTime = feeds.get(position - 1).getTime();
            if (DateUtil.isSameDayOfMillis(lastTime, thisTime)) {

                holder.rlDate.setVisibility(View.GONE);
            } else {

                updateDateIndicator(holder.rlDate, holder.viewUp, holder.viewBottom, holder.viewPoint, true);
                String dateText = formatDateLabel(feed);
                holder.tvDate.setText(dateText);
            }
        }else {
            updateDateIndicator(holder.rlDate, holder.viewUp, holder.viewBottom, holder.viewPoint, false);
            String dateText = formatDateLabel(feed);
            holder.tvDate.setText(dateText);
        }
        holder.tvTime.setText(DateUtil.formatTime(new Date(feed.getTime()), 2, TimeZoneUtil.getServerTimeZone()));
        holder.tvTitle.setText(Html.fromHtml(feed.getTitle()));
        holder.ivIconDynamic.setImageResource(getDynamicIconRes(feed.getIcon()));

        // Only the first photo is shown. get(0) throws if the list is empty, so surprise feeds
        // must carry at least one photo.
        ImageLoader.getInstance().load(feed.getPhotos().get(0)).withDefaultOptions().mode(1).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(holder.ivSurprise);

        // The caption block is shown only for non-empty text. Both branches set visibility, so
        // recycled rows stay consistent.
        if (!TextUtils.isEmpty(feed.getText())) {
            holder.rlText.setVisibility(View.VISIBLE);
            holder.tvContext.setText(feed.getText());
        } else {
            holder.rlText.setVisibility(View.GONE);
        }
        // The method reference ignores the feed, so every surprise row opens the same record
        // album.
        holder.rlItem.setOnClickListener(this::openSurpriseAlbum);

        if (position < newItemCount){
            holder.ivNew.setVisibility(View.VISIBLE);
        }else {
            holder.ivNew.setVisibility(View.GONE);
        }
        if (position == (newItemCount-1)){
            holder.rlBelowOld.setVisibility(View.VISIBLE);
        }else {
            holder.rlBelowOld.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same isPushToPage and push_object_id extras as the anniversary detail intent. The
     * album is identified by the constant id below and titled by the album_name extra.
     */
    private void openSurpriseAlbum(View v){
        Intent toSurpriseRecords = new Intent(activity, AlbumImageListActivity.class);
        toSurpriseRecords.putExtra("isPushToPage", true);
        //小惊喜记录相册用固定的负数id打开
        toSurpriseRecords.putExtra("album_name", "小惊喜记录");
        toSurpriseRecords.putExtra("push_object_id",
                -4L);
        activity.startActivity(toSurpriseRecords);
    }

    /**
     * 打开树游戏
     */
    private void openTreeGame() {
        boolean resIsOK = false;
        String appPath = File.separator + "tree";
        // First check: a data file named love-tree with the .pack suffix under the /tree path. The
        // false assigned above is always overwritten by this call.
        resIsOK = DiskUtil.isDataFileExists(AppContextHolder.getInstance().getContext(),appPath, "love-tree", ".pack");
        if(!resIsOK){//资源文件不存在时，再检测 love-tree_pack
            resIsOK = DiskUtil.isDataFileExists(AppContextHolder.getInstance().getContext(),appPath, "love-tree"+"_pack", "");
        }

        // Without resources: no connection shows a message only; a connection without Wi-Fi asks
        // before launching; on Wi-Fi the tree screen launches directly.
        if (resIsOK) {
            TreeActivity.launchActivity(AppContextHolder.getInstance().getContext());
        } else {
            if (!NetworkUtil.isConnectionAvailable()) {
                showNoNetNoResDialog();
            } else if(NetworkUtil.isConnectionAvailable() && !NetworkUtil.isWifiAvailable(AppContextHolder.getInstance().getContext())){
                showDownloadConfirmDialog();
            } else {
                TreeActivity.launchActivity(AppContextHolder.getInstance().getContext());
            }
        }
    }

    /**
     * 无网无游戏资源，弹窗提示
     */
    public void showNoNetNoResDialog() {
        // Nothing here starts the game. The dialog only carries the no-network, no-resource
        // message.
        SimplePromptDialogFragment dialog = new SimplePromptDialogFragment();
        dialog.setContext(ResourceUtil.getStr(R.string.str_game_tree_no_net_and_no_res));
        dialog.show(activity.getSupportFragmentManager(), "noNetAndNoResDialog");
    }

    /**
     * 非WiFi网络下载游戏资源，弹窗确认
     */
    public void showDownloadConfirmDialog() {
        SimpleConfirmDialogFragment dialog = new SimpleConfirmDialogFragment();
        dialog.setOkText(ResourceUtil.getStr(R.string.str_confirm_download));
        dialog.setCancelText(ResourceUtil.getStr(R.string.str_cancel));
        // The regex removes placeholders such as %1$s or %d from the string resource, since no
        // values are formatted into it here.
        dialog.setContext(ResourceUtil.getStr(R.string.game_res_error_tips_nowifi).replaceAll("%[$\\da-z]+",""));
        // Confirming launches TreeActivity from the application context. Cancelling does nothing
        // beyond what the dialog itself does.
        dialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object data, int position) {
                TreeActivity.launchActivity(AppContextHolder.getInstance().getContext());
            }

            @Override
            public void onCancel(Object data, int position) {
            }
        });
        // Each tree-game dialog uses its own tag in the activity's fragment manager.
        dialog.show(activity.getSupportFragmentManager(), "downloadResConfirmDialog");
    }


    /**
     * Type 2 maps to the house icon, type 1 to the tree game icon, and any other type, 12
     * included, to the farm icon set as the default.
     */
    private int getGameIconRes(int type) {
        int res = R.drawable.lover_dynamic_icon_farm;
        switch (type) {
            case 2:
                res = R.drawable.lover_dynamic_icon_house;
                break;
            case 1:
                res = R.drawable.lover_dynamic_icon_tree_game;
                break;
        }
        return res;
    }
    /**
     * Icon codes 2 to 6 have their own drawables. Code 1 and any code outside 1 to 6 keep the plus
     * icon set as the default.
     */
    private int getDynamicIconRes(int type) {
        int res = R.drawable.lover_dynamic_icon_plus;
        switch (type) {
            case 1:
                break;
            case 2: //亲密度
                res = R.drawable.lover_dynamic_icon_heart;
                break;
            case 3: //爱的小屋
                res = R.drawable.lover_dynamic_icon_home;
                break;
            case 4: //树
                res = R.drawable.lover_dynamic_icon_tree;
                break;
            case 5: //任务 世界之旅
                res = R.drawable.lover_dynamic_icon_world;
                break;
            case 6: //性爱事件
                res = R.drawable.lover_dynamic_icon_sex;
                break;
        }
        return res;
    }




    /**
     * Every holder binds the shared header, badge and connector views. Two of the ids come from
     * com.talvotro.qqsweet.R, so the layouts must define them under that package's resources.
     */
    static class TimelineViewHolder extends RecyclerView.ViewHolder {

        @BindView(com.talvotro.qqsweet.R.id.tv_date)
        TextView tvDate;
        @BindView(com.talvotro.qqsweet.R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.rl_date)
        RelativeLayout rlDate;
        @BindView(R.id.iv_icon_dynamic)
        ImageView ivIconDynamic;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_1)
        ImageView iv1;
        @BindView(R.id.iv_2)
        ImageView iv2;
        @BindView(R.id.iv_3)
        ImageView iv3;
        @BindView(R.id.ll_image)
        LinearLayout llImage;
        @BindView(R.id.rl_image_name)
        RelativeLayout rlImageName;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;
        @BindView(R.id.tv_context)
        WeloveTextView tvContext;
        @BindView(R.id.rl_text)
        LinearLayout rlText;
        @BindView(R.id.view_up)
        View viewUp;
        @BindView(R.id.view_bottom)
        View viewBottom;
        @BindView(R.id.view_point)
        View viewPoint;
        @BindView(R.id.iv_new)
        ImageView ivNew;
        @BindView(R.id.rl_below_old)
        RelativeLayout rlBelowOld;

        TimelineViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the annotated fields through the matching _ViewBinding class
            // and throws if an id is missing. The annotations, the layout and that class must
            // therefore change together.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the plain row and for every unknown type. It has only the shared header, title,
     * time, icon, badge and divider views.
     */
    static class TextViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.talvotro.qqsweet.R.id.tv_date)
        TextView tvDate;
        @BindView(com.talvotro.qqsweet.R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.rl_date)
        RelativeLayout rlDate;
        @BindView(R.id.iv_icon_dynamic)
        ImageView ivIconDynamic;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.rl_image_name)
        RelativeLayout rlImageName;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;
        @BindView(R.id.view_up)
        View viewUp;
        @BindView(R.id.view_bottom)
        View viewBottom;
        @BindView(R.id.view_point)
        View viewPoint;
        @BindView(R.id.iv_new)
        ImageView ivNew;
        @BindView(R.id.rl_below_old)
        RelativeLayout rlBelowOld;

        /**
         * Binding happens here, so the fields are ready before onBindViewHolder first runs.
         */
        TextViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for album rows: the shared views plus six thumbnail slots and the overflow count
     * label.
     */
    static class AlbumViewHolder extends RecyclerView.ViewHolder {

        @BindView(com.talvotro.qqsweet.R.id.tv_date)
        TextView tvDate;
        @BindView(com.talvotro.qqsweet.R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.rl_date)
        RelativeLayout rlDate;
        @BindView(R.id.iv_icon_dynamic)
        ImageView ivIconDynamic;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_1)
        ImageView iv1;
        @BindView(R.id.iv_2)
        ImageView iv2;
        @BindView(R.id.iv_3)
        ImageView iv3;
        @BindView(R.id.iv_4)
        ImageView iv4;
        @BindView(R.id.iv_5)
        ImageView iv5;
        @BindView(R.id.iv_6)
        ImageView iv6;
        @BindView(R.id.rl_image_name)
        RelativeLayout rlImageName;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;
        @BindView(R.id.view_up)
        View viewUp;
        @BindView(R.id.view_bottom)
        View viewBottom;
        @BindView(R.id.view_point)
        View viewPoint;
        @BindView(R.id.iv_new)
        ImageView ivNew;
        @BindView(R.id.tv_photo_count)
        TextView tvPhotoCount;
        @BindView(R.id.rl_below_old)
        RelativeLayout rlBelowOld;

        /**
         * Fields are bound once per inflated row and reused for every feed the holder later shows.
         */
        AlbumViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for both anniversary (1001) and period (20) rows. The two types share this layout and
     * differ only in where a tap leads.
     */
    static class AnniPeriodViewHolder extends RecyclerView.ViewHolder{

        @BindView(com.talvotro.qqsweet.R.id.tv_date)
        TextView tvDate;
        @BindView(com.talvotro.qqsweet.R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.rl_date)
        RelativeLayout rlDate;
        @BindView(R.id.iv_icon_dynamic)
        ImageView ivIconDynamic;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.rl_image_name)
        RelativeLayout rlImageName;
        @BindView(R.id.iv_ann_icon)
        ImageView ivAnnIcon;
        @BindView(R.id.tv_context_title)
        TextView tvContextTitle;
        @BindView(R.id.tv_context_time)
        TextView tvContextTime;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;
        @BindView(R.id.view_up)
        View viewUp;
        @BindView(R.id.view_bottom)
        View viewBottom;
        @BindView(R.id.view_point)
        View viewPoint;
        @BindView(R.id.iv_new)
        ImageView ivNew;
        @BindView(R.id.rl_below_old)
        RelativeLayout rlBelowOld;

        /**
         * Binds the shared views and the three event views as the holder is created.
         */
        AnniPeriodViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the tree, house and farm feed types. Its icon and text are filled per type by
     * bindGameViewHolder.
     */
    static class GameViewHolder extends RecyclerView.ViewHolder{

        @BindView(com.talvotro.qqsweet.R.id.tv_date)
        TextView tvDate;
        @BindView(com.talvotro.qqsweet.R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.rl_date)
        RelativeLayout rlDate;
        @BindView(R.id.iv_icon_dynamic)
        ImageView ivIconDynamic;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.rl_image_name)
        RelativeLayout rlImageName;
        @BindView(R.id.iv_game_icon)
        ImageView ivGameIcon;
        @BindView(R.id.tv_game_text)
        TextView tvGameText;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;
        @BindView(R.id.view_up)
        View viewUp;
        @BindView(R.id.view_bottom)
        View viewBottom;
        @BindView(R.id.view_point)
        View viewPoint;
        @BindView(R.id.iv_new)
        ImageView ivNew;
        @BindView(R.id.rl_below_old)
        RelativeLayout rlBelowOld;

        /**
         * Binding here makes ivGameIcon and tvGameText available for every later bind of this
         * holder.
         */
        GameViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for surprise rows (1004 and 1005): one photo, an optional caption and the shared
     * views.
     */
    static class SurpriseViewHolder extends RecyclerView.ViewHolder{

        @BindView(com.talvotro.qqsweet.R.id.tv_date)
        TextView tvDate;
        @BindView(com.talvotro.qqsweet.R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.rl_date)
        RelativeLayout rlDate;
        @BindView(R.id.iv_icon_dynamic)
        ImageView ivIconDynamic;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.rl_image_name)
        RelativeLayout rlImageName;
        @BindView(R.id.iv_surprise)
        ImageView ivSurprise;
        @BindView(R.id.rl_image)
        RelativeLayout rlImage;
        @BindView(R.id.tv_context)
        WeloveTextView tvContext;
        @BindView(R.id.rl_text)
        LinearLayout rlText;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;
        @BindView(R.id.view_bottom)
        View viewBottom;
        @BindView(R.id.view_up)
        View viewUp;
        @BindView(R.id.view_point)
        View viewPoint;
        @BindView(R.id.iv_new)
        ImageView ivNew;
        @BindView(R.id.rl_below_old)
        RelativeLayout rlBelowOld;

        /**
         * Binds all fields at creation. A missing id in the surprise layout fails here, not during
         * scrolling.
         */
        SurpriseViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
