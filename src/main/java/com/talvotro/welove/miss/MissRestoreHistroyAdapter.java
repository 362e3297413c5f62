/*
 * Lists restore records grouped visually by the day each record happened. getItemViewType compares
 * a row's happen timestamp with its neighbours to pick one of four layouts, and onCreateViewHolder
 * inflates the matching one. onBindViewHolder fills in the date, actor, method and detail text,
 * choosing wording by comparing user ids with the current user and by reading the gender of the
 * current or peer user. The activity supplies the rows through setItems.
 */
package com.talvotro.welove.miss;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.miss.response.MissYouRestoreHistoryResult;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.user.UserSpaceData;

import java.util.Date;
import java.util.List;

class MissRestoreHistroyAdapter extends RecyclerView.Adapter{

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; the center
     * layout also serves as the fallback for any other code.
     */
    final int viewTypeUp = 1;
    final int viewTypeBottom = 2;
    final int viewTypeCenter = 3;
    final int viewTypeAlone = 4;

    /**
     * Null until setItems is called; getItemCount reports 0 in that case, so the callbacks that
     * index this list are not reached.
     */
    List<MissYouRestoreHistoryResult.Rows> items;

    static class MissRestoreHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_x_month)
        TextView tvXMonth;
        @BindView(R.id.tv_x_day)
        TextView tvXDay;
        @BindView(R.id.ll_date_happen)
        LinearLayout llDateHappen;
        @BindView(R.id.view_line)
        View viewLine;
        @BindView(R.id.tv_who_restore)
        TextView tvWhoRestore;
        @BindView(R.id.tv_how_restore)
        TextView tvHowRestore;
        @BindView(R.id.tv_restore_detail)
        TextView tvRestoreDetail;
        @BindView(R.id.view_decoration)
        View viewDecoration;
        @BindView(R.id.rl_restore_detail)
        RelativeLayout rlRestoreDetail;
        @BindView(R.id.view_first)
        View viewFirst;

        MissRestoreHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == viewTypeUp){
            return new MissRestoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.miss_restore_history_up_item, parent, false));
        }
        if(viewType == viewTypeBottom){
            return new MissRestoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.miss_restore_history_bottom_item, parent, false));
        }
        if(viewType == viewTypeAlone){
            return new MissRestoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.miss_restore_history_alone_item, parent, false));
        }
        return new MissRestoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.miss_restore_history_center_item, parent, false));
    }

    @Override public int getItemViewType(int position) {
        int viewType;
        // First and last positions are fixed, so the neighbour checks below only run where
        // position - 1 and position + 1 both exist. Example with days [A, A, B, C, C]: 0 is up; 1
        // matches the previous row but not the next, so bottom; 2 matches neither, so alone; 3
        // matches only the next, so up; 4 is last, so bottom.
        if(position == 0){
            viewType = viewTypeUp;
        }else if(position == items.size() - 1){
            viewType = viewTypeBottom;
        }else{
            if(!isSameDayAsPrevious(position, items.get(position))){
                if(isSameDayAsNext(position, items.get(position))){
                    viewType = viewTypeUp;
                }else{
                    viewType = viewTypeAlone;
                }
            }else{
                if(isSameDayAsNext(position, items.get(position))){
                    viewType = viewTypeCenter;
                }else{
                    viewType = viewTypeBottom;
                }
            }
        }
        return viewType;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MissYouRestoreHistoryResult.Rows data = items.get(position);
        MissRestoreHolder holderReal = (MissRestoreHolder) holder;
        // Reset first because holders are reused; only position 0 shows viewFirst.
        holderReal.viewFirst.setVisibility(View.GONE);
        if(position == 0){
            holderReal.viewFirst.setVisibility(View.VISIBLE);
        }else if(position == items.size() - 1){
            holderReal.rlRestoreDetail.setBackgroundResource(R.drawable.miss_restore_bottom);
        }
        // Month and day come from the happen timestamp, while the detail line below uses the
        // restore timestamp.
        holderReal.tvXMonth.setText(DateUtil.getDateMouth(data.getHappenTimestamp()) + "月");
        holderReal.tvXDay.setText(DateUtil.getDateDay(data.getHappenTimestamp()) + "日");
        // The self check comes first; for anyone else, the gender test in isPartner picks between
        // 他使用 and 她使用.
        holderReal.tvWhoRestore.setText(isSelf(data.getUserId()) ? "你使用" : isPartner(data.getUserId()) ? "他使用" : "她使用");
        holderReal.tvHowRestore.setText(getUseTypeLabel(data.getUseType()));
        holderReal.tvHowRestore.setTextColor(ResourceUtil.getColor(isPartner(data.getUserId()) ? R.color.color_7eafe6 : R.color.color_ffa866));
        // The first format argument names who received the restore. When the actor is self, it is
        // 自己 for self, otherwise 他 or 她 by gender. When the actor is someone else, it is 你 if the
        // receiver is self, otherwise 自己. The second argument is the restore time, formatted with
        // style 3 in the client time zone.
        holderReal.tvRestoreDetail.setText(String.format(ResourceUtil.getStr(R.string.str_miss_restore_detail),
                isSelf(data.getUserId()) ? isSelf(data.getToUserId()) ? "自己" : isPartner(data.getToUserId()) ? "他" : "她" : isSelf(data.getToUserId()) ? "你" : "自己",
                DateUtil.formatTime(new Date(data.getRestoreTimestamp()), 3,
                        TimeZoneUtil.getClientTimeZone())));
    }

    /**
     * Called only for positions above 0, where position - 1 exists.
     */
    private boolean isSameDayAsPrevious(int position, MissYouRestoreHistoryResult.Rows row){
        return DateUtil.isSameDayOfMillis(row.getHappenTimestamp(), items.get(position - 1).getHappenTimestamp());
    }

    /**
     * Called only for positions below the last, where position + 1 exists.
     */
    private boolean isSameDayAsNext(int position, MissYouRestoreHistoryResult.Rows row){
        return DateUtil.isSameDayOfMillis(row.getHappenTimestamp(), items.get(position + 1).getHappenTimestamp());
    }

    private boolean isSelf(long userId) {
        return userId == UserSpaceData.getInstance().getCurUserId();
    }

    // True when the given user (self or peer) has gender code 1; picks the 他/她 wording
    private boolean isPartner(long userId) {
        return (userId == UserSpaceData.getInstance().getCurUserId() ?
                UserSpaceData.getInstance().getCurUser() : UserSpaceData.getInstance().getPeerUser()).getGender() == 1;
    }

    @Override public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Stores the caller's list itself and redraws every row, so view types are recomputed for the
     * whole list.
     */
    public void setItems(List<MissYouRestoreHistoryResult.Rows> items){
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Maps -3 and -2 to their own labels; every other value, including 0 and any positive code,
     * gets the default label.
     */
    private String getUseTypeLabel(int useType){
        String label;
        switch (useType){
            case -3:
                label = "看广告补签";
                break;
            case -2:
                label = "黄钻机会";
                break;
            default:
                label = "购买补签";
                break;
        }
        return label;
    }
}
