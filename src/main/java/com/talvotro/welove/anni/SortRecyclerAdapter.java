/*
 * Shows a list of anniversaries as draggable rows for reordering. Each row shows a solar or lunar
 * date, a title sized to the remaining width, and an icon. Touching a row's handle asks the
 * injected drag starter to start a drag. The drag machinery then calls onItemMove or
 * onItemDismiss, which change the caller's list in place, update the RecyclerView, and, for moves,
 * tell the sequence listener so the new order can be handled.
 */
package com.talvotro.welove.anni;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.anniversary.model.Anniversary;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.drag.helper.ItemDragStarter;
import com.talvotro.welove.views.drag.helper.ItemStateListener;
import com.talvotro.welove.views.drag.helper.ItemTouchAdapter;

import java.util.Collections;
import java.util.List;

public class SortRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {

    private FragmentActivity context;


    /**
     * This is the caller's own list reference, so the swaps and removals made during drag and
     * dismiss change the caller's data directly.
     */
    private List<Anniversary> anniversaries;

    private final ItemDragStarter dragStarter;

    private OnSequenceChangeListener sequenceListener;

    public SortRecyclerAdapter(FragmentActivity context, List<Anniversary> anniversaries,
                               ItemDragStarter dragStarter, OnSequenceChangeListener sequenceListener) {
        this.context = context;
        this.anniversaries = anniversaries;
        this.dragStarter = dragStarter;
        this.sequenceListener = sequenceListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing null as the root means the layout_ attributes on the row's root element are not
        // applied when it is inflated.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.anniversary_sort_item_layout_v5, null);
        return new AnniversaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        AnniversaryViewHolder viewHolder = (AnniversaryViewHolder) holder;
        final Anniversary anniversary = anniversaries.get(position);
        viewHolder.llDate.setVisibility(View.VISIBLE);
        // Lunar dates use name tables indexed from zero, so month and day must be 1-based. For
        // example, month 1 reads lunarMonthNames[0], and a month or day of 0 would throw.
        if (AnniUtil.isLunar(anniversary.getDateType())) {
            viewHolder.tvYear.setText(String.format(ResourceUtil.getStr(R.string.witch_year), String.valueOf(anniversary.getYear())));
            viewHolder.tvMonth.setText(AnniUtil.lunarMonthNames[anniversary.getMonth() - 1]);
            viewHolder.tvDay.setText(AnniUtil.lunarDayNames[anniversary.getDay() - 1]);
        } else {
            viewHolder.tvDay.setText(String.format(ResourceUtil.getStr(R.string.witch_day), String.valueOf(anniversary.getDay())));
            viewHolder.tvMonth.setText(String.format(ResourceUtil.getStr(R.string.witch_month), String.valueOf(anniversary.getMonth())));
            viewHolder.tvYear.setText(String.format(ResourceUtil.getStr(R.string.witch_year), String.valueOf(anniversary.getYear())));
        }

        // The title gets the screen width minus a right margin chosen by the digit count of
        // daysCount. For example, 365 days has three digits, so the margin is 126dp converted to
        // pixels and the title gets the rest.
        int width = ImageUtil.getScreenSize().getWidth() - DensityUtil.dip2px(getDaysCountWidth(anniversary.getDaysCount()));
        viewHolder.title.getLayoutParams().width = width;

        viewHolder.title.setText(AnniUtil.formatTitle(anniversary.getText(), anniversary.getSubType(), anniversary.getRemindType(), anniversary.getDaysCount()));
        // The row's view is tagged with its position as it was at bind time, so the tag can go
        // stale after later moves until the row is bound again.
        viewHolder.itemView.setTag(position);
        viewHolder.icon.setImageResource(AnniversaryActivity.getBlankImageIdBySubType(anniversary.getSubType()));

        viewHolder.handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A drag starts only on the finger-down event. Returning false leaves the event
                // unconsumed, so the handle's other touch handling still runs.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragStarter.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty RecyclerView instead of failing.
        return anniversaries == null ? 0 : anniversaries.size();
    }

    @Override
    public void onItemDismiss(int position) {
        // The list is changed before the RecyclerView is notified, so the remove animation sees
        // the new item count.
        anniversaries.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The two entries are swapped in the shared list, the view is notified of the move, and
        // then the listener is told that the order changed. Returning true tells the drag helper
        // that the move was accepted.
        Collections.swap(anniversaries, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        if(sequenceListener != null){
            sequenceListener.onSequenceChange();
        }

        return true;
    }

    /**
     * The drag helper calls onItemSelected while this row is being dragged and onItemCleared when
     * the drag ends, which switches the row's background between a highlight color and white.
     */
    static class AnniversaryViewHolder extends RecyclerView.ViewHolder implements ItemStateListener {

        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.tv_year)
        TextView tvYear;
        @BindView(R.id.tv_month)
        TextView tvMonth;
        @BindView(R.id.tv_day)
        TextView tvDay;
        @BindView(R.id.ll_date)
        LinearLayout llDate;
        @BindView(R.id.handle)
        ImageView handle;
        @BindView(R.id.rl_right_views)
        RelativeLayout rlRightViews;

        AnniversaryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.parseColor("#fbfaf7"));
        }

        @Override
        public void onItemCleared() {
            itemView.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        }
    }

    /**
     * Called after every accepted move, so it can fire many times during a single drag.
     */
    public interface OnSequenceChangeListener{
        void onSequenceChange();
    }

    /**
     * 根据增加天数的位数设定View的右边布局宽度，即title的展示宽度
     */
    private int getDaysCountWidth(int days) {
        //增加的天数
        if (days < 0) {
            // A negative count is negated so that its minus sign does not add to the digit count.
            // For example, -42 becomes 42, which has two digits, so the margin is 120dp.
            days = 0 - days;
        }

        int length = String.valueOf(days).length();
        int width = 120;
        // Counts of one to four digits get 115, 120, 126 or 135dp. Longer counts keep the default
        // of 120dp.
        switch (length) {
            case 1:
                width = 115;
                break;
            case 2:
                width = 120;
                break;
            case 3:
                width = 126;
                break;
            case 4:
                width = 135;
                break;
        }
        return width;
    }
}
