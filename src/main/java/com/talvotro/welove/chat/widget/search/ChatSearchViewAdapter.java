/*
 * Feeds a list of chat search results to an Android list widget, drawing each entry either as a
 * message row or as a single notice row. The row kind is chosen by the feed's client id. The value
 * "no_result" selects the notice layout, and anything else selects the message layout with avatar,
 * sender name, text and a relative time. Both kinds recycle their views through holders stored as
 * view tags. The list itself is replaced only in the filter's publish step, which then asks the
 * widget to redraw.
 */
package com.talvotro.welove.chat.widget.search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.views.text.WeloveTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @Desc chatSearchView的adapter
 *
 */

public class ChatSearchViewAdapter extends BaseAdapter implements Filterable {

    
    /**
     * Backing list for every position-based method, so its size at the last notifyDataSetChanged
     * sets the visible row count.
     */
    private List<BaseItem>items = new ArrayList<>();
    /**
     * Created lazily from the parent's context on the first getView call; getItemView and
     * getNotifyView use it without a null check, so they must be reached through getView first.
     */
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the "no_result" notice row and 0 a message row; getView repeats the same
        // test, and both must agree so a recycled view always reaches the holder cast that matches
        // its layout.
        BaseItem item = items.get(position);
        if (!"no_result".equals(item.feedBasic.getClientId())) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Covers both values returned by getItemViewType, so the list keeps separate recycle pools
        // and only hands back a convertView of the matching layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        BaseItem item = items.get(position);
        if (!"no_result".equals(item.feedBasic.getClientId())) {
            return getItemView(item, convertView, parent);
        }else{
            return getNotifyView(item,convertView,parent);
        }
    }

    public View getItemView(BaseItem item, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its holder stored as the tag; a recycled row reuses that
        // holder, so every view below must be set again to overwrite the previous item's data.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chat_search_view_data_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The gender for the name colour comes from comparing the feed's author id with the
        // signed-in user's id, while the avatar and name below pick the user by the feed's align
        // value.
        long feedUserId = item.feedBasic.getUserId();
        long myId = UserSpaceData.getInstance().getCurUser().getUserId();
        int gender;
        if(feedUserId == myId) {
            gender = UserSpaceData.getInstance().getCurUser().getGender(); //如果feed是我发的，则取出我的gender
        }else{
            gender = UserSpaceData.getInstance().getPeerUser().getGender();
        }

        //show user & img
        loadAvatar(item, holder.avatar);


        int align = item.feedBasic.getAlign();  // 1 取当前用户，否则取对方
        holder.username.setText(((align == 1) ? UserSpaceData.getInstance().getCurUser() : UserSpaceData.getInstance().getPeerUser()).getUserName());

        // Gender value 1 picks the male comment colour; any other value falls through to the
        // female colour.
        if (gender == 1) {
            holder.username.setTextColor(ResourceUtil.getColor(R.color.timeline_comments_male_color));
        }else {
            holder.username.setTextColor(ResourceUtil.getColor(R.color.timeline_comments_female_color));
        }

        //show context
        Text searchModel = (Text) item.baseModel;
        // The cast above requires every message-row item to carry a Text model, or it throws
        // ClassCastException.
        holder.context.setText(searchModel.text);


        Calendar baseDate = Calendar.getInstance();
        // The timestamp is parsed in the server time zone, the day comparisons use calendars in
        // the device default zone, and the label is formatted in the client time zone.
        baseDate.setTime(DateUtil.parseTime(item.feedBasic.getTimestamp(), TimeZoneUtil.getServerTimeZone()));
        boolean isSameYearToNow = isSameYear(baseDate, Calendar.getInstance());
        boolean isSameDayToNow = isSameDay(baseDate, Calendar.getInstance());
        boolean isYesterday = isYesterday(baseDate,Calendar.getInstance());
        String timeString;
        // A time on the current day uses format style 2, the previous day uses the yesterday
        // string, other days this year use style 3, and any other year uses style 6. On the first
        // day of a year, an item from the day before fails the year check first, so it gets style
        // 6.
        if (isSameYearToNow) {
            if(isSameDayToNow){
                timeString = DateUtil.formatTime(baseDate.getTime(), 2, TimeZoneUtil.getClientTimeZone());
            }else if(isYesterday){
                timeString = ResourceUtil.getStr(R.string.str_yestoday);
            }else{
                timeString = DateUtil.formatTime(baseDate.getTime(), 3, TimeZoneUtil.getClientTimeZone());
            }
        } else {
            timeString = DateUtil.formatTime(baseDate.getTime(), 6, TimeZoneUtil.getClientTimeZone());
        }
        holder.timestamp.setText(timeString);

        return convertView;
    }

    public View getNotifyView(BaseItem item,View convertView,ViewGroup parent){

        NotifyViewHolder holder;
        if(convertView == null){
            // Inflated against the parent with attachToRoot false, so the row takes its layout
            // params from the list without being added to it.
            convertView = inflater.inflate(R.layout.materal_searchview_suggest_item,parent,false);
            holder = new NotifyViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (NotifyViewHolder) convertView.getTag();
        }

        Text searchModel = (Text) item.baseModel;
        holder.suggestionText.setText(searchModel.text);
        convertView.setClickable(false);

        return convertView;
    }

    
    static class ViewHolder {
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.username)
        WeloveTextView username;
        @BindView(R.id.context)
        WeloveTextView context;
        @BindView(R.id.timestamp)
        TextView timestamp;
        
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class NotifyViewHolder{

        @BindView(R.id.suggestion_icon)
        ImageView suggestionIcon;
        @BindView(R.id.suggestion_text)
        WeloveTextView suggestionText;

        NotifyViewHolder(View view){
            ButterKnife.bind(this,view);
        }

    }

    /**
     * An align value of 1 selects the signed-in user's head URL and gender, and any other value
     * selects the peer's; the gender goes to the loader's default-avatar option.
     */
    private void loadAvatar(BaseItem item, ImageView avatar) {
        int align = item.feedBasic.getAlign();
        String avatarUrl = (align == 1)?UserSpaceData.getInstance().getCurUser().getHeadUrl(): UserSpaceData.getInstance().getPeerUser().getHeadUrl();
        int gender = (align == 1)?UserSpaceData.getInstance().getCurUser().getGender(): UserSpaceData.getInstance().getPeerUser().getGender();
        ImageLoader.getInstance().load(avatarUrl).defaultAvatarForGender(gender).into(avatar);

    }



    /**
     * True only when year, month and day of month all match; both calendars come from
     * Calendar.getInstance, so both are read in the device default zone.
     */
    private boolean isSameDay(Calendar d1, Calendar d2) {
        boolean isSameDay = false;
        if (d1.get(Calendar.MONTH) == d2.get(Calendar.MONTH) && d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR)
            && d1.get(Calendar.DAY_OF_MONTH) == d2.get(Calendar.DAY_OF_MONTH)) {
            isSameDay = true;
        }
        return isSameDay;
    }

    private boolean isSameYear(Calendar d1, Calendar d2) {
        boolean isSameYear = false;
        if (d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR)) {
            isSameYear = true;
        }
        return isSameYear;
    }


    /**
     * Clones d2 so the caller's calendar is not moved, steps the copy back one day, then matches
     * year and day of year. With d2 on the first day of March in a non-leap year, the copy lands
     * on the last day of February, day of year 59.
     */
    private boolean isYesterday(Calendar d1,Calendar d2){
        boolean isYesterday = false;
        Calendar yesterday = (Calendar) d2.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if(d1.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && d1.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)){
            isYesterday = true;
        }
        return isYesterday;
    }


    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A non-empty constraint returns the current list itself with its size, without
                // matching against the text. An empty or null constraint leaves values null, so
                // publishResults changes nothing.
                if (!TextUtils.isEmpty(constraint)) {
                    results.values = items;
                    results.count = items.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                if (results.values != null){
                    // The cast holds because values is only ever the items list, which starts as
                    // an ArrayList; notifyDataSetChanged then makes the widget query getCount and
                    // getView again.
                    items = (ArrayList<BaseItem>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
    }
}
