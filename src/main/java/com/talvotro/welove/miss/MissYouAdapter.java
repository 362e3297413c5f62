/*
 * Draws one month of day cells from a string holding one state character per day, where index 0 is
 * day 1. Callers set the listener and today's date with setTodayTime before calling setMonthData
 * or setMonthDataWithDate. Those methods replace the month, clear the selection, request a redraw,
 * and may report a default day straight away. Each bind colors a cell's circle, text, badge and
 * left and right connector strips from the mode, from whether the day is marked, and from where it
 * falls against today. A marked day one to thirty days before today that is not earlier than
 * serverDate reports itself on click and becomes the selected cell.
 */
package com.talvotro.welove.miss;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.MissYouDAdapter;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;

import java.util.Date;

public class MissYouAdapter extends RecyclerView.Adapter {

    /**
     * One state character per day of the shown month; position p is day p + 1, and the array
     * length sets the item count.
     */
    private char[] dataChars;
    /**
     * Today's date as year, month and day at indexes 0, 1 and 2, filled by setTodayTime; binding
     * and setMonthData both read it, so it must be set first.
     */
    private int today[];
    private int year;
    private int month;
    /**
     * Mode 2 reads the full state alphabet through bindHolderState, while other values only tell
     * "0" apart from the rest; the mode also picks the color set.
     */
    private int mode;
    private ItemClickListener listener;
    /**
     * A "yyyy-MM-dd" string parsed in isExpired; only setMonthDataWithDate assigns it.
     */
    private String serverDate;
    private int selectedPosition = -1; //当前被选中的日期位置信息
    private int transparentColor = ResourceUtil.getColor(R.color.transparent);

    static class MissYouHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.v_left)
        View vLeft;
        @BindView(R.id.v_right)
        View vRight;
        @BindView(R.id.tv_miss_you_date)
        TextView tvMissYouDate;
        @BindView(R.id.rl_miss_you_break)
        RelativeLayout rlMissYouBreak;
        @BindView(R.id.cv_miss_you_circle)
        CardView cvMissYouCircle;

        MissYouHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MissYouHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.miss_you_item, parent, false));
    }

    /**
     * In mode 2 every state except "3" counts as marked, while in the other modes only "0" does;
     * for example, "1" is marked in mode 2 but not in mode 0.
     */
    private boolean isMarked(int position ) {
        return mode != 2
                ? "0".equals(String.valueOf(dataChars[position]))
                : !"3".equals(String.valueOf(dataChars[position]));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MissYouHolder missYouHolder = (MissYouHolder) holder;
        String state = String.valueOf(dataChars[position]);
        // Cells form rows of seven counted from day 1, so connectors break every seven days. A
        // strip between two cells gets the mode color only when both neighbours are unmarked, and
        // a marked cell on either side makes it transparent. A row's first cell has no left strip.
        if(position % 7 == 0) {
            missYouHolder.vLeft.setBackgroundColor(transparentColor);
            //最后一天没有右侧的日期
            missYouHolder.vRight.setBackgroundColor(isMarked(position) || position == dataChars.length - 1 ? transparentColor
                    : isMarked(position + 1) ? transparentColor : getTextColor(mode));
        } else if(position % 7 == 6 || position == dataChars.length - 1) {
            missYouHolder.vLeft.setBackgroundColor(isMarked(position) ? transparentColor
                    : isMarked(position - 1) ? transparentColor : getTextColor(mode));
            missYouHolder.vRight.setBackgroundColor(transparentColor);
        } else {
            missYouHolder.vLeft.setBackgroundColor(isMarked(position) ? transparentColor
                    : isMarked(position - 1) ? transparentColor : getTextColor(mode));
            missYouHolder.vRight.setBackgroundColor(isMarked(position) ? transparentColor
                    : isMarked(position + 1) ? transparentColor : getTextColor(mode));
        }

        // The selected cell's styling replaces the mark-based and today-based styling below, and
        // its badge is hidden.
        if(position == selectedPosition) { //选中的日期
            missYouHolder.cvMissYouCircle.setCardBackgroundColor(getCircleColor(mode, state));
            missYouHolder.tvMissYouDate.setTextColor(ResourceUtil.getColor(R.color.white));
            missYouHolder.rlMissYouBreak.setVisibility(View.GONE);
        } else {
            if(mode != 2) {
                if(isMarked(position)) { //标记日
                    // Marked days up to and including today show a white circle with the mode's
                    // badge, while later marked days are greyed.
                    if(isBeforeToday(position)) { //今天及之前
                        missYouHolder.cvMissYouCircle.setCardBackgroundColor(ResourceUtil.getColor(R.color.white));
                        missYouHolder.tvMissYouDate.setTextColor(getTextColor(mode));
                        missYouHolder.rlMissYouBreak.setBackgroundResource(getBreakBackground(mode));
                        missYouHolder.rlMissYouBreak.setVisibility(View.VISIBLE);
                    } else { //今天之后
                        missYouHolder.cvMissYouCircle.setCardBackgroundColor(ResourceUtil.getColor(R.color.color_f5f5f5));
                        missYouHolder.tvMissYouDate.setTextColor(ResourceUtil.getColor(R.color.color_30_303032));
                        missYouHolder.rlMissYouBreak.setVisibility(View.GONE);
                    }
                } else { //未标记日
                    missYouHolder.cvMissYouCircle.setCardBackgroundColor(getTextColor(mode));
                    missYouHolder.rlMissYouBreak.setVisibility(View.GONE);
                    missYouHolder.tvMissYouDate.setVisibility(View.VISIBLE);
                    missYouHolder.tvMissYouDate.setTextColor(ResourceUtil.getColor(R.color.color_303032));
                }
            } else {
                bindHolderState(missYouHolder, state, position);
            }
        }

        // Today's cell shows the label text in the dark color, overriding the text color chosen
        // above.
        if (year == today[0] && month == today[1] && (position + 1) == today[2]) {
            missYouHolder.tvMissYouDate.setText("今天");
            missYouHolder.tvMissYouDate.setTextColor(ResourceUtil.getColor(R.color.color_303032));
        } else {
            missYouHolder.tvMissYouDate.setText(String.valueOf(position + 1));
        }

        // A day gets a click handler only if it is marked, lies 1 to 30 days before today, and is
        // not earlier than serverDate. isWithinThirtyDays is false for today itself, so today's
        // cell gets no new click listener here.
        if(!isMarked(position) || !isWithinThirtyDays(position) || isExpired(position)) {
            missYouHolder.itemView.setClickable(false);
        } else {
            missYouHolder.itemView.setOnClickListener(v -> {
                // The listener must already be set, and the reported day is position + 1. The full
                // redraw repaints the old selection plainly and the new one as selected.
                listener.onItemClick(year, month, position + 1, false);
                selectedPosition = position;
                notifyDataSetChanged();
            });
        }
    }

    /**
     * 该日期是否在今天或今天之前
     * @param position
     */
    private boolean isBeforeToday(int position) {
        // Packing year, month and day into one number keeps calendar order: day 5 of month 3 ends
        // in 0305 and day 12 of month 11 ends in 1112, so plain integer comparison works. Equal
        // values count as true, so today is included.
        int date = year * 10000 + month * 100 + (position + 1);
        int todayDate = today[0] * 10000 + today[1] * 100 + today[2];
        return date <= todayDate;
    }

    /**
     * 该日期是否在今天之前30天内（不含今天）
     */
    private boolean isWithinThirtyDays(int position) {
        long today = getTodayTimestamp();
        long day = getDayTimestamp(position);
        // Integer division turns the gap into whole days. Today gives 0 and tomorrow gives -1, so
        // both fail the test; a day 30 days back gives 30 and passes, while 31 days back fails.
        long days = (today - day) / MissYouDAdapter.dayMillis;
        return days <= 30L && days > 0L;
    }

    /**
     * 获得当前被标记的日期时间戳
     * @param position
     */
    private long getDayTimestamp(int position) {
        // Builds the yyyyMMdd digits arithmetically, so month 3 day 5 yields a value ending in
        // 0305, then parses it as midnight in the server time zone.
        String year = String.valueOf(this.year * 10000 + this.month * 100 + (position + 1));
        return DateUtil.parseTime(year, "yyyyMMdd",
                TimeZoneUtil.getServerTimeZone()).getTime();
    }

    /**
     * 获得今天的时间戳
     */
    private long getTodayTimestamp() {
        // Uses the same encoding as getDayTimestamp, giving midnight of today in the server time
        // zone, so the two timestamps subtract to whole days.
        String today = String.valueOf(this.today[0] * 10000 + this.today[1] * 100 + this.today[2]);
        return DateUtil.parseTime(today, "yyyyMMdd", TimeZoneUtil.getServerTimeZone()).getTime();
    }

    /**
     * 该日期是否早于serverDate
     * @param position 被标记日期位置
     */
    private boolean isExpired(int position) {
        long day = getDayTimestamp(position); //获得当前被标记的日期时间戳
        Date date = new Date(day);
        // The day's timestamp is formatted in the client time zone and parsed back as a
        // server-zone date, then compared with serverDate parsed the same way; only a strictly
        // earlier day counts as expired, and an equal day does not.
        Date day20 = DateUtil.parseTime(String.valueOf(DateUtil.formatTime(date,
                19, TimeZoneUtil.getClientTimeZone())),
                "yyyy-MM-dd", TimeZoneUtil.getServerTimeZone());
        Date serverDate = DateUtil.parseTime(String.valueOf(this.serverDate),
                "yyyy-MM-dd", TimeZoneUtil.getServerTimeZone());
        return day20.getTime() < serverDate.getTime();
    }

    /**
     * mode为2时按item状态绑定
     * @param holder
     * @param state
     * @param position
     */
    private void bindHolderState(MissYouHolder holder, String state, int position) {
        if(isBeforeToday(position)) { //今天及之前
            // Any character other than "0" to "3" leaves type at -1 and matches no case below, so
            // the holder keeps the styling from its previous bind.
            int type = -1;
            switch (state) {
                case "0": type = 0; break;
                case "1": type = 1; break;
                case "2": type = 2; break;
                case "3": type = 3; break;
                default: break;
            }
            switch (type) {
                // State "0" gets a white circle with the mode's badge, the same as a marked past
                // day in the other modes.
                case 0:
                    holder.cvMissYouCircle.setCardBackgroundColor(ResourceUtil.getColor(R.color.white));
                    holder.tvMissYouDate.setTextColor(getTextColor(mode));
                    holder.rlMissYouBreak.setBackgroundResource(getBreakBackground(mode));
                    holder.rlMissYouBreak.setVisibility(View.VISIBLE);
                    break;
                // States "1" and "2" get a transparent circle, the dark default text color (mode 4
                // falls to getTextColor's default branch), and a badge picked by getBreakDrawable
                // for that state.
                case 1:
                    holder.cvMissYouCircle.setCardBackgroundColor(ResourceUtil.getColor(R.color.transparent));
                    holder.tvMissYouDate.setTextColor(getTextColor(4)); //取默认颜色
                    holder.rlMissYouBreak.setBackgroundResource(getBreakDrawable(mode, "1"));
                    holder.rlMissYouBreak.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.cvMissYouCircle.setCardBackgroundColor(ResourceUtil.getColor(R.color.transparent));
                    holder.tvMissYouDate.setTextColor(getTextColor(4)); //同上
                    holder.rlMissYouBreak.setBackgroundResource(getBreakDrawable(mode, "2"));
                    holder.rlMissYouBreak.setVisibility(View.VISIBLE);
                    break;
                // State "3" is the unmarked state in mode 2 and is styled like an unmarked day in
                // the other modes.
                case 3:
                    holder.cvMissYouCircle.setCardBackgroundColor(getTextColor(mode));
                    holder.rlMissYouBreak.setVisibility(View.GONE);
                    holder.tvMissYouDate.setVisibility(View.VISIBLE);
                    holder.tvMissYouDate.setTextColor(ResourceUtil.getColor(R.color.color_303032));
                    break;
            }
        } else { //今天之后
            holder.cvMissYouCircle.setCardBackgroundColor(ResourceUtil.getColor(R.color.color_f5f5f5));
            holder.tvMissYouDate.setTextColor(ResourceUtil.getColor(R.color.color_30_303032));
            holder.rlMissYouBreak.setVisibility(View.GONE);
        }
    }

    /**
     * 得到当前模式下的颜色值
     * @param mode 当前模式
     */
    private int getTextColor(int mode) {
        int color;
        // Modes 0 and 1 pick between two colors from the current user's or the peer's gender
        // through hasStatus; mode 2 has a fixed color, and any other mode falls back to the dark
        // text color.
        switch (mode) {
            case 0:
                color = hasStatus(true)
                        ? R.color.color_e6f4ff
                        : R.color.color_ffeff2;
                break;
            case 1:
                color = hasStatus(false)
                        ? R.color.color_e6f4ff
                        : R.color.color_ffeff2;
                break;
            case 2:
                color = R.color.color_faf0ff;
                break;
            default:
                color = R.color.color_303032;
                break;
        }
        return ResourceUtil.getColor(color);
    }

    /**
     * 得到当前模式下的圆角背景颜色值
     * @param mode 当前模式
     * @param state 当前item状态
     */
    private int getCircleColor(int mode, String state) {
        // In mode 2 the circle color follows the peer's gender for state "1" and the current
        // user's gender for any other state; modes 0 and 1 use the same users as getTextColor.
        boolean isBoy = "1".equals(state);
        int color;
        switch (mode) {
            case 0:
                color = hasStatus(true)
                        ? R.color.color_6fb6ff : R.color.color_ff8db8;
                break;
            case 1:
                color = hasStatus(false)
                        ? R.color.color_6fb6ff : R.color.color_ff8db8;
                break;
            case 2:
                if(isBoy)
                    color = hasStatus(false)
                            ? R.color.color_6fb6ff : R.color.color_ff8db8;
                else color = hasStatus(true)
                        ? R.color.color_6fb6ff : R.color.color_ff8db8;
                break;
            default:
                color = R.color.color_6fb6ff;
                break;
        }
        return ResourceUtil.getColor(color);
    }

    /**
     * 得到当前模式下的默认小红点背景
     * @param mode 当前模式
     */
    private int getBreakBackground(int mode) {
        int background;
        // Mode 2 and any unlisted mode share the purple badge.
        switch (mode) {
            case 0:
                background = hasStatus(true)
                        ? R.drawable.miss_you_reload_blue_bg
                        : R.drawable.miss_you_reload_pink_bg;
                break;
            case 1:
                background = hasStatus(false)
                        ? R.drawable.miss_you_reload_blue_bg
                        : R.drawable.miss_you_reload_pink_bg;
                break;
            default:
                background = R.drawable.miss_you_reload_purple_bg;
                break;
        }
        return background;
    }

    /**
     * 得到当前模式下状态的背景
     * @param mode 当前模式
     * @param state 状态
     */
    private int getBreakDrawable(int mode, String state) {
        int drawable;
        switch (mode) {
            case 0: {
                drawable = hasStatus(true)
                        ? R.drawable.miss_you_reload_blue_bg
                        : R.drawable.miss_you_reload_pink_bg;
                break;
            }
            case 1:
                drawable = hasStatus(false)
                        ? R.drawable.miss_you_reload_blue_bg
                        : R.drawable.miss_you_reload_pink_bg;
                break;
            case 2:
                // Here state "1" follows the current user's gender and "2" follows the peer's,
                // unlike getCircleColor's mode 2 choice; all other states get the female drawable.
                if("1".equals(state)) {
                    drawable = hasStatus(true)
                            ? R.drawable.miss_male
                            : R.drawable.miss_female;
                } else if("2".equals(state)){
                    drawable = hasStatus(false)
                            ? R.drawable.miss_male
                            : R.drawable.miss_female;
                } else {
                    drawable = R.drawable.miss_female;
                }
                break;
            default:
                drawable = R.drawable.miss_you_reload_purple_bg;
                break;
        }
        return drawable;
    }

    /**
     * isMe为true时取当前用户，否则取对方；性别值为1时返回true
     */
    private boolean hasStatus(boolean isMe) {
        // Looked up again on every color or drawable call, so a change to either user's gender
        // shows on the next bind.
        return (isMe ? UserSpaceData.getInstance().getCurUser()
                : UserSpaceData.getInstance().getPeerUser()).getGender() == 1;
    }

    @Override
    public int getItemCount() {
        // Stays zero until setMonthData supplies data, so no cell binds before a month is set.
        return dataChars == null ? 0 : dataChars.length;
    }

    /**
     * 设置服务器传过来的当前日期
     * @param todayTime
     */
    public void setTodayTime(long todayTime) {
        // The result is read elsewhere as year, month and day at indexes 0 to 2.
        today = DateUtil.getDateInt(todayTime);
    }

    /**
     * 设置显示当月信息
     * @param year 显示的年份
     * @param month 显示的月份
     * @param monthData 显示的信息
     * @param mode 当前显示的模式
     * @param default_ 为true时回调今天之前最后一个"0"的日期
     */
    public void setMonthData(int year, int month, String monthData,
                             int mode, boolean default_) {
        this.year = year;
        this.month = month;
        // monthData must be non-null, and its length decides how many day cells appear.
        dataChars = monthData.toCharArray();
        this.mode = mode;
        // Resetting the selection drops a choice made in the previously shown month.
        selectedPosition = -1;
        notifyDataSetChanged();
        // today[2] - 1 is the count of days before today, so head covers only earlier days; for a
        // month before today's month, head covers the whole month.
        // Example: today[2] = 5 gives "head" = chars 0..3, and a "0" at index 2 reports day 3.
        // With no "0", lastIndexOf returns -1 and day 0 is reported. setTodayTime must run first,
        // and monthData must be at least today[2] - 1 chars long, or this throws.
        boolean pastMonth = year * 100 + month < today[0] * 100 + today[1];
        String head = monthData.substring(0, pastMonth ? monthData.length() : today[2] - 1);
        // The listener is called only when default_ is true and receives it as true, so it can
        // tell this automatic report from a user click, which passes false.
        if(default_) listener.onItemClick(year,
                month, head.lastIndexOf("0") + 1, default_);
    }

    public void setMonthDataWithDate(int year, int month, String monthData,
                             int mode, boolean default_, String serverDate) {
        // setMonthData runs first, so its redraw request and any default callback happen before
        // serverDate changes; the new value is used when the requested redraw binds the cells.
        setMonthData(year, month, monthData, mode, default_);
        this.serverDate = serverDate;
    }

    /**
     * Must be set before setMonthData runs with default_ true and before any day is clicked.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
