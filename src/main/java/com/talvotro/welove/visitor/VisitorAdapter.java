/*
 * Turns a list of Visitor records into a RecyclerView list with one row per date label, each row
 * holding a vertical stack of visitor entries. The constructor runs buildGroups once. That method
 * orders the records newest first, formats a date and a time label for each record, and collects
 * them into DateGroup objects held in dateGroups, which nothing in this class changes afterwards.
 * onCreateViewHolder inflates the row shell, and onBindViewHolder fills it by rebuilding the
 * visitor views of the group at the bound position.
 */
package com.talvotro.welove.visitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.R;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.rxapi.visitor.model.Visitor;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.TimeZoneUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VisitorAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater layoutInflater;

    private List<DateGroup> dateGroups = new ArrayList<DateGroup>();

    /**
     * The list must hold at least one Visitor, because buildGroups reads its first and last
     * entries; the caller's list may be reversed in place.
     */
    public VisitorAdapter(Context context, List<Visitor> items) {
        this.context = context;
        buildGroups(items);
        layoutInflater = LayoutInflater.from(context);
    }

    // 按照日期把数据分组
    private void buildGroups(List<Visitor> items) {

        // Only the first and last timestamps are compared: if the older one is first, the whole
        // list is reversed so groups come out newest first; a list in mixed order is not sorted.
        if (items.get(0).getTime() < items.get(items.size() - 1).getTime()) {
            // 升序排列，反转
            Collections.reverse(items);
        }

        String lastDate = "";
        List<VisitorItem> lastList = new ArrayList<VisitorItem>();
        for (Visitor item : items) {
            long timestamp = item.getTime();
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(timestamp));
            // Records from the current calendar year take date format 3 and others format 6; the
            // resulting string is also the grouping key.
            boolean isCurYear = cal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
            String date = DateUtil.formatTime(timestamp,
                    isCurYear ? 3 : 6, TimeZoneUtil.getClientTimeZone());
            String time = DateUtil.formatTime(timestamp, 2, TimeZoneUtil.getClientTimeZone());
            VisitorItem visitorItem = new VisitorItem(item.getName(), item.getOpenId(), item.getPhoto(), date, time);

            // Grouping works by runs: consecutive records with the same date label share one list,
            // so labels A, A, B give a two-item A list and a one-item B list.
            if (!lastDate.equals(date)) {
                // 如果日期发生变化，另起一组
                lastList = new ArrayList<>();
                lastList.add(visitorItem);
                lastDate = date;
            } else {
                // 否则，加入同一组
                lastList.add(visitorItem);
            }

            // 防止重复日期
            DateGroup exist = null;
            // The group for the current date is removed and re-added on every record, so it sits
            // last with its grown list: for A, A, B the groups go [A:1], then [A:2], then [A:2,
            // B:1]. If a label returns after a different one, the new run replaces the earlier
            // group, so only the last run for that date remains.
            for (DateGroup group : dateGroups) {
                if (group.date.equals(date)) {
                    exist = group;
                    break;
                }
            }
            if (exist != null) {
                dateGroups.remove(exist);
            }

            dateGroups.add(new DateGroup(date, lastList));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every row uses the same holder type, so the cast holds for each holder made by
        // createItemViewHolder.
        bindItemViewHolder((ItemViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the item layout's root params are not resolved against the
        // RecyclerView.
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ab_visitor_activity_item_layout, null));
    }

    public void bindItemViewHolder(ItemViewHolder viewHolder, int position) {
        DateGroup dateGroup = dateGroups.get(position);
        if (dateGroup != null) {
            // A new container and new user views are built on every bind, so a recycled holder
            // never reuses earlier row views.
            LinearLayout usersContainer = new LinearLayout(context);
            usersContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            usersContainer.setOrientation(LinearLayout.VERTICAL);
            for (VisitorItem visitorItem : dateGroup.visitors) {
                View curUserView = layoutInflater.inflate(R.layout.ab_visitor_activity_item_user, null);
                ImageView avatar = (ImageView) curUserView.findViewById(R.id.visitor_item_user_avatar);
                TextView mame = (TextView) curUserView.findViewById(R.id.visitor_item_user_name);
                TextView time = (TextView) curUserView.findViewById(R.id.visitor_item_user_time);

                // Only the first URL returned by ProxyServerUtils.getImageUrls is loaded, with a 1
                // dp white border.
                ImageLoader.getInstance().load(ProxyServerUtils.getImageUrls(visitorItem.photo).get(0))
                        .borderColor(R.color.white)
                        .borderWidth(DensityUtil.dip2px(1))
                        .into(avatar);
                mame.setText(visitorItem.name);
                time.setText(visitorItem.timeLabel);

                usersContainer.addView(curUserView);
            }

            // Clearing first drops the users of whatever group this recycled holder showed before;
            // the new container is added 600 dp wide.
            viewHolder.usersLayout.removeAllViews();
            viewHolder.usersLayout.addView(usersContainer, DensityUtil.dip2px(600), ViewGroup.LayoutParams.MATCH_PARENT);
            viewHolder.dateView.setText(dateGroup.date);
        }
    }

    @Override
    public int getItemCount() {
        return dateGroups.size();
    }


    protected static class ItemViewHolder extends RecyclerView.ViewHolder {
        protected TextView dateView;
        protected LinearLayout usersLayout;

        public ItemViewHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.visitor_item_date);
            usersLayout = (LinearLayout) view.findViewById(R.id.visitor_item_user);
        }
    }


    protected static class VisitorItem {
        protected String name;
        protected String openId;
        protected String photo;
        protected String dateLabel;
        protected String timeLabel;

        public VisitorItem(String name, String openId, String photo, String dateLabel, String timeLabel) {
            this.name = name;
            this.openId = openId;
            this.photo = photo;
            this.dateLabel = dateLabel;
            this.timeLabel = timeLabel;
        }
    }

    protected static class DateGroup {
        protected String date;
        protected List<VisitorItem> visitors;

        public DateGroup(String date, List<VisitorItem> visitors) {
            this.date = date;
            this.visitors = visitors;
        }

        @Override
        public String toString() {
            // Serializes the group with Gson, including its visitors and their labels, as a JSON
            // string.
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }
    }
}
