/*
 * Binds a list of daily AlarmRecord entries to bar-chart columns. Each column shows two bars whose
 * heights come from the user's and the peer's sleep durations, the day of the month, a one-letter
 * weekday, wake-up clock icons and a highlight on the selected column. The adapter holds the
 * selected index, and setSelectedPosition rebinds the old and new columns so only one stays
 * highlighted. Clicks reach an optional OnItemClickListener as layout positions and do not change
 * the selection themselves.
 */
package com.talvotro.welove.alarm;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.alarm.AlarmRecord;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class RecordRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AlarmRecord> records;

    /**
     * Defaults to the first column and is never checked against the list size.
     */
    private int selectedPosition = 0;

    private OnItemClickListener itemClickListener;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, starting from Sunday.
     */
    private String[] weekDayLabels = {"S", "M", "T", "W", "T", "F", "S"};

    public RecordRecyclerAdapter(List<AlarmRecord> records){
        this.records = records;
    }

    public void setSelectedPosition(int position){
        // Both the old and the new index are rebound, so the previous highlight is cleared.
        // Passing the current index does nothing.
        if(position != selectedPosition){
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout_ attributes on the item's root element are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_record_recycler_view_item, null);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecordViewHolder viewHolder = (RecordViewHolder) holder;
        AlarmRecord record = records.get(position);
        // A null entry is skipped entirely, so a recycled view keeps whatever the previous binding
        // set.
        if(record != null){
            // A missing side counts as 0 ms, which gives a zero-height bar.
            long mySleepMills = record.getSelfRecord() != null ? record.getSelfRecord().getTime() : 0;
            long peerSleepMills = record.getOtherRecord() != null ? record.getOtherRecord().getTime() : 0;
            setBarHeight(viewHolder.orangeBar, mySleepMills, BarType.MY_BAR);
            setBarHeight(viewHolder.blueBar, peerSleepMills, BarType.PEER_BAR);
            if(selectedPosition == position){
                viewHolder.dateText.setTextColor(ResourceUtil.getColor(R.color.white));
                viewHolder.weekText.setTextColor(ResourceUtil.getColor(R.color.white));
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
            }else{
                viewHolder.dateText.setTextColor(ResourceUtil.getColor(R.color.alarm_record_bar_word_color));
                viewHolder.weekText.setTextColor(ResourceUtil.getColor(R.color.alarm_record_bar_word_color));
                viewHolder.selectIcon.setVisibility(View.INVISIBLE);
            }
            // Runs after the colour branch above, because it may recolour the weekend letters of
            // unselected columns.
            bindDateAndWeek(viewHolder.dateText, viewHolder.weekText, record.getDate(), selectedPosition == position);

            // The blue clock icon follows the user's own record and the orange one the peer's,
            // while the orange bar shows the user's sleep. A wake-up value of 0 hides the icon.
            if(record.getSelfRecord() != null && record.getSelfRecord().getWakeUp() != 0){
                viewHolder.blueClockIcon.setVisibility(View.VISIBLE);
            }else{
                viewHolder.blueClockIcon.setVisibility(View.GONE);
            }
            if(record.getOtherRecord() != null && record.getOtherRecord().getWakeUp() != 0){
                viewHolder.orangeClockIcon.setVisibility(View.VISIBLE);
            }else{
                viewHolder.orangeClockIcon.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Turns milliseconds into whole hours: 0 ms gives 0, anything under an hour counts as 1, and
     * longer times are truncated, so 7.9 hours gives 7. Every bar is 12dp wide and pinned to the
     * bottom of its RelativeLayout parent.
     */
    private void setBarHeight(View view, long sleepMills, BarType barType){
        int sleepTime = sleepMills == 0 ? 0 : sleepMills < 60*60*1000 ? 1 : (int) (sleepMills / (60*60*1000));
        if(sleepTime == 0){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(12), 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.setLayoutParams(params);
        }else if(sleepTime <= 1){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(12), DensityUtil.dip2px(12));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.setLayoutParams(params);
        }else if(sleepTime <= 8){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(12), sleepTime * DensityUtil.dip2px(12));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.setLayoutParams(params);
        }else if(sleepTime < 12){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(12), DensityUtil.dip2px(96) + (sleepTime - 8) * DensityUtil.dip2px(5));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.setLayoutParams(params);
        }else{
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(12), DensityUtil.dip2px(116));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.setLayoutParams(params);
            if(barType == BarType.MY_BAR){
                view.setBackgroundResource(R.drawable.alarm_record_bar_orange_high);
            }else{
                view.setBackgroundResource(R.drawable.alarm_record_bar_blue_high);
            }
        }
    }

    /**
     * Parses a yyyy-MM-dd date in the device's default time zone and shows the day of the month
     * and the weekday letter. A date that fails to parse is only logged, and both texts keep their
     * previous values.
     */
    private void bindDateAndWeek(TextView dateView, TextView weekView, String date, boolean selected){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(date));
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            dateView.setText(String.valueOf(day));
            weekView.setText(String.valueOf(weekDayLabels[weekDay - 1]));
            // DAY_OF_WEEK 1 is Sunday and 7 is Saturday. Weekend letters get their own colour
            // unless the column is selected, where the white set in onBindViewHolder stays.
            if((weekDay == 1 || weekDay == 7) && !selected){
                weekView.setTextColor(ResourceUtil.getColor(R.color.alarm_clock_in_day_normal_color));
            }
        } catch (ParseException e) {
            Log.d("RecordRecyclerAdapter", e + "");
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no columns.
        return records == null ? 0 : records.size();
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout itemLayout;

        protected View orangeBar;

        protected ImageView blueClockIcon;

        protected View blueBar;

        protected ImageView orangeClockIcon;

        protected TextView dateText;

        protected TextView weekText;

        protected ImageView selectIcon;

        public RecordViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.alarm_record_item_layout);
            orangeBar = view.findViewById(R.id.alarm_record_bar_orange);
            blueClockIcon = (ImageView) view.findViewById(R.id.alarm_record_bar_clock_blue);
            blueBar = view.findViewById(R.id.alarm_record_bar_blue);
            orangeClockIcon = (ImageView) view.findViewById(R.id.alarm_record_bar_clock_orange);
            dateText = (TextView) view.findViewById(R.id.alarm_record_bar_date);
            weekText = (TextView) view.findViewById(R.id.alarm_record_bar_week);
            selectIcon = (ImageView) view.findViewById(R.id.alarm_record_bar_select);
            itemLayout.setOnClickListener(clickListener);
        }

        /**
         * Reports the position as currently laid out and leaves the adapter's selection for the
         * listener to change.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(getLayoutPosition());
                }
            }
        };
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    /**
     * Chooses which tall background setBarHeight applies to a bar.
     */
    public enum BarType{
        MY_BAR, PEER_BAR;
    }

}
