/*
 * Shows recommended check-in cards in a RecyclerView, each row with a title, a scaled joined count
 * and an icon that marks whether the card is selected. Row taps go only to the ItemClickListener,
 * with the row's layout position. Selection changes happen through toggleSelection, which flips
 * the flag stored on the RecommendCard itself, rebinds every row and tells the ButtonTextListener
 * whether any card is still selected. The list is held by reference, so the caller that passed it
 * in shares the selection state.
 */
package com.talvotro.welove.checkin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.checkin.model.RecommendCard;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.List;

public class CheckInRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; getItemCount treats a null list as empty.
     */
    private List<RecommendCard> items;

    private ItemClickListener itemClickListener;

    private ButtonTextListener buttonTextListener;


    /**
     * Called after every toggle with whether at least one card in the list is selected.
     */
    public interface ButtonTextListener {
        public void changeBtnText(boolean hasSelection);
    }

    public CheckInRecommendAdapter(List<RecommendCard> items, ButtonTextListener buttonTextListener){

        this.items = items;
        this.buttonTextListener = buttonTextListener;
    }


    /**
     * Expects pos to be within the list's range. For example, with card A selected and card B not,
     * toggling 0 deselects A, the scan finds no selected card and the listener receives false.
     */
    public void toggleSelection(int pos){
        RecommendCard tapped = items.get(pos);
        if(tapped != null){
            tapped.setSelected(!tapped.isSelected());
        }
        // Rebinds every row so each status icon matches its card's flag again.
        notifyDataSetChanged();

        boolean hasSelection = false;

        // Stops at the first selected card, since one is enough to report true.
        for(RecommendCard card : items){
            if(card.isSelected()){
                hasSelection = true;
                break;
            }
        }

        if(buttonTextListener != null){
            buttonTextListener.changeBtnText(hasSelection);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.check_in_recommend_item_layout, null);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecommendViewHolder holder = (RecommendViewHolder)viewHolder;
        RecommendCard card = items.get(position);
        if(card != null){
            holder.titleView.setText(card.getText());

            // the displayed total is the joined count scaled by 13.14, rounded up
            Double totalNum = Math.ceil(card.getJoinedNum() * 13.14);
            // Math.ceil returns a whole-valued double, so intValue loses nothing: 100 joined gives
            // 1314, and 7 joined gives 91.98, shown as 92. The resource string needs an integer
            // placeholder for this value.
            holder.joinedNumView.setText(String.format(ResourceUtil.getStr(R.string.checkin_join_total_number), totalNum.intValue()));

            if(card.isSelected()){
                holder.statusIcon.setImageResource(R.drawable.ab_checkin_check_card_checked);
            }else{
                holder.statusIcon.setImageResource(R.drawable.checkin_add_icon);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface ItemClickListener{
        public void onItemClick(int position);
    }

    public void setItemClickListener(ItemClickListener listener){
        this.itemClickListener = listener;
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder{
        protected RelativeLayout container;
        protected TextView titleView;
        protected TextView joinedNumView;
        protected ImageView statusIcon;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout)itemView.findViewById(R.id.item_container);
            titleView = (TextView)itemView.findViewById(R.id.checkin_item_title);
            joinedNumView = (TextView)itemView.findViewById(R.id.joined_num);
            statusIcon = (ImageView)itemView.findViewById(R.id.status_icon);
            // Field initializers run before the constructor body, so clickListener is already set
            // when it is attached here.
            container.setOnClickListener(clickListener);
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    // The layout position is the row's place as last drawn, which can lag behind
                    // the adapter's data while updates are pending.
                    itemClickListener.onItemClick(getLayoutPosition());
                }
            }
        };
    }
}
