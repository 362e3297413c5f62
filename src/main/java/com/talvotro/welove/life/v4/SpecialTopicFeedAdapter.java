/*
 * Turns each LifeFeedV3 in a shared list into a list row built in code, with no layout file.
 * getView creates a vertical row and its Holder only when no view is handed back for reuse.
 * Otherwise it takes the Holder from the view's tag. It then rebinds every shown value from the
 * feed at that position. Because the list is held by reference, rows reflect whatever the owner
 * has put into it at the next redraw.
 */
package com.talvotro.welove.life.v4;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.life.v3.api.model.LifeFeedV3;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;

import java.util.Date;
import java.util.List;

/**
 * The feeds of a special topic (SpecialTopicActivity's list, below the topic picture): per row
 * the title, a three-line text preview, the author, the time and the like / comment counts. The
 * list object is the activity's; it refills it and calls notifyDataSetChanged.
 */
public class SpecialTopicFeedAdapter extends BaseAdapter {

    private final Context context;
    private final List<LifeFeedV3> feeds;

    public SpecialTopicFeedAdapter(Context context, List<LifeFeedV3> feeds) {
        this.context = context;
        this.feeds = feeds;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getItemId index the list directly, and
        // getItemId uses the feed id as the row id.
        return feeds == null ? 0 : feeds.size();
    }

    @Override
    public Object getItem(int position) {
        return feeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return feeds.get(position).getFeedId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // 15dp left and right and 12dp top and bottom, converted to pixels for this screen.
            int h = DensityUtil.dip2px(15);
            int v = DensityUtil.dip2px(12);
            row.setPadding(h, v, h, v);
            // AbsListView.LayoutParams because the row's parent is the list view; the row is full
            // width, and its height comes from its three texts.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new Holder(row);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }
        LifeFeedV3 feed = feeds.get(position);
        holder.title.setText(feed.getTitle() == null ? "" : feed.getTitle().trim());
        String text = feed.getText() == null ? "" : feed.getText().trim();
        holder.text.setText(text);
        // The text is trimmed before the check, so a body of only spaces hides the preview line.
        // Visibility is set on every bind, so a reused row never keeps the state of its last feed.
        holder.text.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // A time of 0 or less shows as blank instead of a date.
        String time = feed.getTime() > 0
                ? DateUtil.formatTime(new Date(feed.getTime()), 1, TimeZoneUtil.getClientTimeZone()) : "";
        String author = feed.getUserName() == null ? "" : feed.getUserName();
        // Example: no user name, time 0, 5 likes and 2 comments give six spaces followed by 赞 5
        // 评论 2, because both empty parts still keep their separators.
        holder.info.setText(author + "   " + time + "   赞 " + feed.getLikeCount() + "   评论 " + feed.getCommentCount());
        return convertView;
    }

    /**
     * Inner, not static, so it builds its views with the adapter's context. The three views are
     * added to the row in the order title, preview, info, and the Holder lives in the row's tag.
     */
    private class Holder {
        final TextView title;
        final TextView text;
        final TextView info;

        Holder(LinearLayout row) {
            title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(ResourceUtil.getColor(R.color.text_primary));
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));
            text.setMaxLines(3);
            text.setEllipsize(TextUtils.TruncateAt.END);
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
