/*
 * Draws a strip of day cells, one per char of a status string, oldest first, with the final cell
 * standing for the current day. setData stores the string and the server result, picks the latest
 * marked day before the final cell as the selection and reports it to the listener.
 * onBindViewHolder then colours each cell's two connector lines, its circle and its date from the
 * char states and the selection. Taps on eligible days move the selection, call the listener and
 * redraw every row, so setListener must come before setData or any tap.
 */
package com.talvotro.welove.dialog;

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
import com.talvotro.welove.rxapi.miss.response.MissYouDetailThirtyResult;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;

public class MissYouDAdapter extends RecyclerView.Adapter {
    /**
     * Milliseconds in one day; positions turn into times by stepping back whole days from the
     * newest cell.
     */
    public static long dayMillis = 24 * 60 * 60 * 1000;
    private boolean highlightFirst;
    /**
     * Null until setData, so getItemCount reports 0 and no cell is bound before then.
     */
    private char[] dayStates;
    private int inactiveLineColor = ResourceUtil.getColor(R.color.color_ffeff2);
    private int activeLineColor = ResourceUtil.getColor(R.color.white);
    /**
     * Index of the highlighted cell, -1 when none; written by setData and onItemClick.
     */
    private int selectedPosition = -1;
    ValueSelectListener listener;
    private MissYouDetailThirtyResult detail;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MissYouHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.miss_you_dialog_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder out_holder, int i) {
        MissYouHolder holder = (MissYouHolder) out_holder;
        // A connector line is active when its own day or the neighbouring day on that side is
        // marked, and the outer line of the first and last cells is always active. Example: day 4
        // unmarked, day 3 marked, day 5 unmarked gives an active left line and an inactive right
        // one.
        if (i == 0) {
            holder.vLeft.setBackgroundColor(activeLineColor);
            if (isDayMarked(i)) {
                holder.vRight.setBackgroundColor(activeLineColor);
            } else {
                holder.vRight.setBackgroundColor(isDayMarked(i + 1) ? activeLineColor : inactiveLineColor);
            }

        } else if (i == dayStates.length - 1) {
            holder.vRight.setBackgroundColor(activeLineColor);
            if (isDayMarked(i)) {
                holder.vLeft.setBackgroundColor(activeLineColor);
            } else {
                holder.vLeft.setBackgroundColor(isDayMarked(i - 1) ? activeLineColor : inactiveLineColor);
            }

        } else {
            if (isDayMarked(i)) {
                holder.vLeft.setBackgroundColor(activeLineColor);
                holder.vRight.setBackgroundColor(activeLineColor);
            } else {

                holder.vLeft.setBackgroundColor(isDayMarked(i - 1) ? activeLineColor : inactiveLineColor);
                holder.vRight.setBackgroundColor(isDayMarked(i + 1) ? activeLineColor : inactiveLineColor);
            }
        }

        if (i == selectedPosition) {
            holder.cvMissYouCircle.setCardBackgroundColor(ResourceUtil.getColor(R.color.gradient_end_pink));
            holder.tvMissYouDate.setTextColor(ResourceUtil.getColor(R.color.white));
            holder.rlMissYouBreak.setVisibility(View.GONE);

        } else if (isDayMarked(i)) {
            holder.cvMissYouCircle.setCardBackgroundColor(ResourceUtil.getColor(R.color.white));
            holder.tvMissYouDate.setTextColor(ResourceUtil.getColor(R.color.color_ffeff5));
            holder.rlMissYouBreak.setVisibility(View.VISIBLE);

        } else {
            holder.cvMissYouCircle.setCardBackgroundColor(ResourceUtil.getColor(R.color.color_ffeff5));
            holder.rlMissYouBreak.setVisibility(View.GONE);
            holder.tvMissYouDate.setVisibility(View.VISIBLE);
            holder.tvMissYouDate.setTextColor(ResourceUtil.getColor(R.color.color_303032));
        }

        long now = System.currentTimeMillis();
        // With 30 cells, cell 29 shows today's day and cell 0 the day 29 days before now.
        holder.tvMissYouDate.setText(DateUtil.getDateDay(now - dayMillis * (dayStates.length - i - 1)));

        // Cells open to taps are marked, on or after the creation date, and not the final one.
        if (!isDayMarked(i) || isBeforeCreateDate(i) || i == dayStates.length - 1) {
            //未标记、早于创建日期的日子和今天不可点击
            holder.itemView.setClickable(false);
        } else {
            holder.itemView.setOnClickListener(v -> onItemClick(i, v));
        }
    }

    private void onItemClick(int i, View v) {
        selectedPosition = i;
        listener.onValueSelected(i);
        // Every row is redrawn so the previously selected cell loses its highlight.
        notifyDataSetChanged();
    }

    public void setListener(ValueSelectListener listener) {
        this.listener = listener;
    }

    private boolean isDayMarked(int i) {
        // True only for the char '0'; any other char counts as unmarked.
        return "0".equals(String.valueOf(dayStates[i]));
    }

    private boolean isBeforeCreateDate(int i) {
        // Days back from the final cell; with 30 cells, i = 27 gives 2, so the day checked is the
        // result's now time minus two days, compared with the creation date parsed as yyyy-MM-dd
        // in the server time zone.
        int currentDayIndex = dayStates.length - 1 - i;

        return detail.getNowTime() - dayMillis * currentDayIndex < DateUtil.parseTime(String.valueOf(detail.getCreateDate()), "yyyy-MM-dd", TimeZoneUtil.getServerTimeZone()).getTime();
    }

    @Override
    public int getItemCount() {
        return dayStates == null ? 0 : dayStates.length;
    }

    /**
     * Needs str to hold at least 29 chars, since substring(0, 29) throws otherwise, and a listener
     * already set whenever a selection is found.
     */
    public void setData(String str, boolean highlightFirst, MissYouDetailThirtyResult detail) {
        this.detail = detail;
        this.highlightFirst = highlightFirst;
        this.dayStates = str.toCharArray();
        //找最后一个标记的日子
        selectedPosition = str.substring(0, 29).lastIndexOf("0");

        //它也可能早于创建日期
        if (selectedPosition >= 0 && !isBeforeCreateDate(selectedPosition)) {
            listener.onValueSelected(selectedPosition);
        } else {
            selectedPosition = -1;
        }

        notifyDataSetChanged();
    }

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

        MissYouHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
