/*
 * Shows a filtered view of a list the caller owns, without copying it. getItemCount counts the
 * feeds that pass the category filter, and feedAt walks the list again to find the feed for each
 * adapter position. Rows are built in code: FeedHolder creates three text views and
 * onBindViewHolder fills them. Because the list is read again on every call, the caller must
 * notify the adapter after each change.
 */
package com.talvotro.welove.life.v3.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.life.v3.api.model.LifeFeedV3;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;

import java.util.Date;
import java.util.List;

/**
 * Rows of a life (v3) feed list, such as a talent's posts on LifeTalentUserActivity: title, a
 * text preview, the time and the like / comment / repost counts. The list object is the caller's:
 * it changes it and calls notifyDataSetChanged.
 *
 * category limits the rows to one life category (0: all of them). referenceTime is the moment
 * the list was loaded; feeds posted within the two hours before it are marked new.
 * maxTextLength cuts the text preview (999 on the talent page, which shows the texts nearly
 * whole).
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000. The L suffix makes the product a
     * long.
     */
    private static final long NEW_FEED_WINDOW_MS = 2 * 60 * 60 * 1000L;

    private final Context context;
    private final List<LifeFeedV3> feeds;
    private final int category;
    private final long referenceTime;
    private final int maxTextLength;

    public FeedAdapter(Context context, List<LifeFeedV3> feeds, int category, long referenceTime, int maxTextLength) {
        this.context = context;
        this.feeds = feeds;
        this.category = category;
        this.referenceTime = referenceTime;
        this.maxTextLength = maxTextLength;
    }

    /**
     * This one rule is used for both counting and lookup, so the two always agree on which feeds
     * are rows.
     */
    private boolean shown(LifeFeedV3 feed) {
        return category == 0 || feed.getCategory() == category;
    }

    /**
     * A linear scan in which seen is the index of the last shown feed so far; because &&
     * short-circuits, seen only advances for shown feeds. With category 3 and feeds of categories
     * 1, 3, 2, 3, position 1 returns the fourth feed. A position past the last shown feed returns
     * null.
     */
    private LifeFeedV3 feedAt(int position) {
        int seen = -1;
        for (LifeFeedV3 feed : feeds) {
            if (shown(feed) && ++seen == position) {
                return feed;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter. feedAt has no null check, but it is only reached for
        // positions below this count.
        if (feeds == null) {
            return 0;
        }
        // With no filter every feed is a row, so the size is returned without a scan.
        if (category == 0) {
            return feeds.size();
        }
        int count = 0;
        for (LifeFeedV3 feed : feeds) {
            if (shown(feed)) {
                count++;
            }
        }
        return count;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        // 15 dp on the left and right and 12 dp at top and bottom, converted to pixels.
        int h = DensityUtil.dip2px(15);
        int v = DensityUtil.dip2px(12);
        row.setPadding(h, v, h, v);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FeedHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        FeedHolder holder = (FeedHolder) viewHolder;
        LifeFeedV3 feed = feedAt(position);
        // A position that no longer maps to a shown feed returns early, and the recycled row then
        // keeps whatever it showed before.
        if (feed == null) {
            return;
        }
        String title = feed.getTitle() == null ? "" : feed.getTitle().trim();
        // A feed counts as new when it was posted at or before referenceTime and less than two
        // hours earlier. For example, with referenceTime 10,000,000 and a feed at 3,000,000, the
        // gap is 7,000,000, which is under 7,200,000, so the feed is tagged. A feed time later
        // than referenceTime gives a negative gap and is not tagged.
        boolean isNew = feed.getTime() > 0 && referenceTime - feed.getTime() >= 0
                && referenceTime - feed.getTime() < NEW_FEED_WINDOW_MS;
        holder.title.setText(isNew ? "[新] " + title : title);

        String text = feed.getText() == null ? "" : feed.getText().trim();
        // A limit of 0 or less turns cutting off. With a limit of 5, "abcdefgh" becomes "abcde…".
        // The length is counted in UTF-16 chars.
        if (maxTextLength > 0 && text.length() > maxTextLength) {
            text = text.substring(0, maxTextLength) + "…";
        }
        holder.text.setText(text);
        // An empty preview collapses its view, so the info line sits directly under the title.
        holder.text.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

        // A time of 0 or less leaves the time part blank, but the three counts still show.
        String time = feed.getTime() > 0
                ? DateUtil.formatTime(new Date(feed.getTime()), 1, TimeZoneUtil.getClientTimeZone()) : "";
        holder.info.setText(time + "   赞 " + feed.getLikeCount() + "   评论 " + feed.getCommentCount()
                + "   转发 " + feed.getTellCount());
    }

    private class FeedHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView text;
        final TextView info;

        FeedHolder(LinearLayout row) {
            super(row);
            // The views use the adapter's context and are added in the order title, text, info,
            // which sets their order in the vertical row.
            title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(ResourceUtil.getColor(R.color.text_primary));
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));
            text.setPadding(0, DensityUtil.dip2px(6), 0, 0);
            info = new TextView(context);
            info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            info.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));
            info.setPadding(0, DensityUtil.dip2px(6), 0, 0);
            row.addView(title);
            row.addView(text);
            row.addView(info);
        }
    }
}
