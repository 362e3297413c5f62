/*
 * Shows chat history search results as RecyclerView rows with an avatar, sender name, message text
 * and a relative timestamp, and reports row taps. setItems swaps in the list and refreshes it.
 * onCreateViewHolder inflates one row layout, bound by ButterKnife, and onBindViewHolder fills it
 * from the BaseItem at that position. Sender details come from the current and peer users of the
 * shared UserSpaceData singleton, and the private date helpers choose between today, yesterday,
 * same-year and older formats. Taps go to the HistoryItemClickListener passed to the constructor.
 */
package com.talvotro.welove.mvp.mainchat.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.text.WeloveTextView;

import java.util.Calendar;
import java.util.List;

public class ChatHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Used only as the inflater context for rows.
     */
    private Activity activity;
    private HistoryItemClickListener listener;
    /**
     * Stays null until setItems is called, and the caller's list is kept by reference.
     */
    private List<BaseItem> items;

    /**
     * The listener is called directly on every tap, so it must be non-null before any row is
     * clicked.
     */
    ChatHistoryAdapter(final Activity activity, final HistoryItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * An inner holder whose fields are looked up by id in the chat_search_view_data_item layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.username)
        WeloveTextView username;
        @BindView(R.id.context)
        WeloveTextView context;
        @BindView(R.id.timestamp)
        TextView timestamp;

        public ViewHolder(final View itemView) {
            super(itemView);
            // Binding must happen here, before onBindViewHolder reads the fields, or they would
            // still be null.
            ButterKnife.bind(this, itemView);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int pos) {
        // Every row uses the same layout and the second parameter is ignored. Passing parent with
        // attachToRoot false applies its layout params and leaves attaching to RecyclerView.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.chat_search_view_data_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        // Holders of any other type are left unbound.
        if (holder instanceof ViewHolder) {
            ViewHolder vh = (ViewHolder) holder;
            // Align 1 picks the current user for the name and avatar, and any other value picks
            // the peer. The name colour instead compares the item's user id with the current
            // user's id.
            BaseItem item = this.items.get(pos);

            // 设置圆形、小的头像
            this.loadAvatar(item, vh.avatar);
            // 昵称
            String username = (item.feedBasic.getAlign() == 1 ? UserSpaceData.getInstance().getCurUser()
                    : UserSpaceData.getInstance().getPeerUser()).getUserName();
            vh.username.setText(username);
            // 昵称，颜色
            if ((item.feedBasic.getUserId() == UserSpaceData.getInstance().getCurUser().getUserId()
                    ? UserSpaceData.getInstance().getCurUser()
                    : UserSpaceData.getInstance().getPeerUser()).getGender() == 1) {
                // Gender 1 gets the male colour resource, and any other value, including 0, gets
                // the female one.
                vh.username.setTextColor(ResourceUtil.getColor(R.color.timeline_comments_male_color));
            } else {
                vh.username.setTextColor(ResourceUtil.getColor(R.color.timeline_comments_female_color));
            }

            // 内容
            Text text = (Text) item.baseModel;
            // baseModel must be a Text, or the cast above throws ClassCastException.
            vh.context.setText(text.text);

            // 时间
            Calendar itemTime = Calendar.getInstance();
            // The timestamp is parsed in the server time zone, compared in the device's default
            // zone and formatted in the client zone.
            itemTime.setTime(DateUtil.parseTime(item.feedBasic.getTimestamp(), TimeZoneUtil.getServerTimeZone()));
            // Each check reads "now" again through a new Calendar.getInstance().
            boolean timeYearSame = isSameYear(itemTime, Calendar.getInstance());
            boolean timeSame = isSameDay(itemTime, Calendar.getInstance());
            boolean timeYesterday = isYesterday(itemTime, Calendar.getInstance());

            // 根据不同时刻显示时间
            String showTime;
            // The yesterday check is only reached within the same year: on 1 January an item from
            // 31 December of the previous year takes the style 6 branch and not the yesterday
            // string.
            if (timeYearSame) { // 年相同
                if (timeSame) { // 在同一天内
                    // The numbers 2, 3 and 6 are style codes passed through to
                    // DateUtil.formatTime, which picks the output pattern.
                    showTime = DateUtil.formatTime(itemTime.getTime(), 2,
                            TimeZoneUtil.getClientTimeZone());
                } else if (timeYesterday) { // 昨天
                    showTime = ResourceUtil.getStr(R.string.str_yestoday);
                } else { // 年相同，但是显示日期
                    showTime = DateUtil.formatTime(itemTime.getTime(),
                            3, TimeZoneUtil.getClientTimeZone());
                }
            } else { // 年不相同
                showTime = DateUtil.formatTime(itemTime.getTime(),
                        6, TimeZoneUtil.getClientTimeZone());
            }
            vh.timestamp.setText(showTime);

            // 单击
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is set again on every bind, so a recycled row reports the item
                    // it was last bound to.
                    listener.onItemClick(item);
                }
            });
        }
    }

    /**
     * 判断两个日期是否是在一天内
     *
     * @param itemTime
     * @param curTime
     * @return
     */
    private boolean isSameDay(final Calendar itemTime, final Calendar curTime) {
        // All three fields must match; comparing the day of month alone would also match the same
        // date in other months.
        return itemTime.get(Calendar.MONTH) == curTime.get(Calendar.MONTH)
                && itemTime.get(Calendar.YEAR) == curTime.get(Calendar.YEAR)
                && itemTime.get(Calendar.DAY_OF_MONTH) == curTime.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 判断两个日期是否是在同一年
     *
     * @param itemTime
     * @param curTime
     * @return
     */
    private boolean isSameYear(final Calendar itemTime, final Calendar curTime) {
        return itemTime.get(Calendar.YEAR) == curTime.get(Calendar.YEAR);
    }

    /**
     * 判断两个日期是否是昨天
     *
     * @param itemTime
     * @param curTime
     * @return
     */
    private boolean isYesterday(final Calendar itemTime, final Calendar curTime) {
        // Cloning leaves the caller's Calendar unchanged. add rolls over months and years, so 1
        // March becomes the last day of February.
        Calendar yesterday = (Calendar) curTime.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        return isSameDay(itemTime, yesterday);
    }

    /**
     * The user is picked by align, as for the username, and gender 1 picks the boy drawable as the
     * fallback.
     */
    private void loadAvatar(BaseItem item, ImageView avatarImageView) {

        String avatarUrl;
        int defaultAvatar;
        int gender;
        if (item.feedBasic.getAlign() == 1) {
            avatarUrl = UserSpaceData.getInstance().getCurUser().getHeadUrl();
            gender = UserSpaceData.getInstance().getCurUser().getGender();
        } else {
            avatarUrl = UserSpaceData.getInstance().getPeerUser().getHeadUrl();
            gender = UserSpaceData.getInstance().getPeerUser().getGender();
        }
        if (gender == 1) {
            // 男
            defaultAvatar = R.drawable.ic_avatar_default_boy_oval;
        } else {
            defaultAvatar = R.drawable.ic_avatar_default_girl_oval;
        }

        // Only the first URL is used, so the list must have at least one entry or get(0) throws
        // IndexOutOfBoundsException.
        List<String> imageUrls = ProxyServerUtils.getImageUrls(avatarUrl);
        // The same default drawable is shown while loading and when loading fails.
        ImageLoader.getInstance().load(imageUrls.get(0)).error(defaultAvatar)
                .placeholder(defaultAvatar)
                .into(avatarImageView);

    }

    @Override
    public int getItemCount() {
        // Returns 0 until setItems has supplied a list.
        return this.items == null ? 0 : this.items.size();
    }

    public void setItems(List<BaseItem> items) {
        this.items = items;
        // Redraws the whole list. Later changes made to the same list object need another notify
        // to show.
        this.notifyDataSetChanged();
    }
}
