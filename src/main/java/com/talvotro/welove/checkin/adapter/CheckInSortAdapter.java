/*
 * Shows the user's check-in cards in a list the user can reorder and prune. Pressing a row's
 * handle hands its holder to the ItemDragStarter, and each resulting onItemMove swaps two entries
 * in the shared list and notifies the SequenceChangeListener. Tapping a row's delete icon opens a
 * confirm dialog with this adapter as its listener. On confirm, the row's position goes to the
 * ItemDeleteListener, and the list itself is not changed here. onItemDismiss, by contrast, removes
 * the entry directly. The view holder reacts to drag state by changing its background.
 */
package com.talvotro.welove.checkin.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.checkin.CheckInIconResolver;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.rxapi.checkin.model.UserCheckCard;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.itemtouch.helper.ItemDragStarter;
import com.talvotro.welove.views.itemtouch.helper.ItemStateListener;
import com.talvotro.welove.views.itemtouch.helper.ItemTouchAdapter;

import java.util.Collections;
import java.util.List;

public class CheckInSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SimpleConfirmDialogFragment.ConfirmListener, ItemTouchAdapter {

    private FragmentActivity activity;

    /**
     * Shared with the caller and changed in place by swaps and dismissals.
     */
    private List<UserCheckCard> items;
    private final ItemDragStarter dragHelper;

    private SequenceChangeListener sequenceChangeListener;
    private ItemDeleteListener deleteListener;

    public interface SequenceChangeListener {
        public void onSequenceChange();
    }

    /**
     * Receives the confirmed position; removing the card and notifying the adapter are left to the
     * implementer.
     */
    public interface ItemDeleteListener {
        public void onDeleteItem(int position);
    }

    public CheckInSortAdapter(FragmentActivity activity,
                              List<UserCheckCard> items,
                              ItemDragStarter dragHelper,
                              SequenceChangeListener l,
                              ItemDeleteListener deleteListener){
        this.activity = activity;
        this.items = items;
        this.dragHelper = dragHelper;
        this.sequenceChangeListener = l;
        this.deleteListener = deleteListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.check_in_sort_item_layout, null);
        return new SortViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof SortViewHolder){
            final SortViewHolder viewHolder = (SortViewHolder)holder;
            final UserCheckCard card = items.get(position);
            if(card != null){
                viewHolder.titleText.setText(card.getText());
                viewHolder.checkinIcon.setImageResource(CheckInIconResolver.getInstance().getIconRes(card.getIconFlag()));
            }

            // Set again on every bind because holders are recycled. The listener captures this
            // holder rather than the position, so it still points at the right row after moves.
            viewHolder.handleIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Dragging starts on the first touch-down on the handle instead of after a
                    // long press; returning false lets the event continue to other handlers.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        dragHelper.onStartDrag(viewHolder);
                    }
                    return false;
                }
            });

            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current adapter position travels with the dialog as its data
                    // and comes back in onConfirm, so rows dragged since binding still resolve
                    // to the tapped card.
                    SimpleConfirmDialogFragment dialogFragment = new SimpleConfirmDialogFragment();
                    dialogFragment.setContext(ResourceUtil.getStr(R.string.confirm_delete_checkin));
                    dialogFragment.setListener(CheckInSortAdapter.this);
                    dialogFragment.setData(Integer.valueOf(viewHolder.getAdapterPosition()));
                    dialogFragment.showDialog(activity.getSupportFragmentManager());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the entry from the shared list and animates only that row; neither listener is
        // called.
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Each call swaps just the two given positions, so a row carried across several rows
        // arrives as a series of calls. For example, [A, B, C] with (0,1) then (1,2) becomes [B,
        // A, C] and then [B, C, A], and the sequence listener fires once per step.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        if(sequenceChangeListener != null){
            sequenceChangeListener.onSequenceChange();
        }

        // Always reports the move as accepted.
        return true;
    }

    @Override
    public void onConfirm(Object data, int ret) {
        // The data is the Integer stored when the delete icon was tapped. If the holder had no
        // adapter position then, this is RecyclerView.NO_POSITION (-1), and it is forwarded
        // unchanged.
        int position = (Integer)data;

        if(deleteListener != null){
            deleteListener.onDeleteItem(position);
        }
    }

    @Override
    public void onCancel(Object data, int ret) {

    }

    /**
     * Highlights the row while it is being dragged and restores a white background when it is
     * released.
     */
    public class SortViewHolder extends RecyclerView.ViewHolder implements ItemStateListener {


        protected ImageView deleteIcon;
        protected ImageView checkinIcon;
        protected TextView titleText;
        protected ImageView handleIcon;



        public SortViewHolder(View itemView) {
            super(itemView);
            deleteIcon = (ImageView)itemView.findViewById(R.id.delete_icon);
            checkinIcon = (ImageView)itemView.findViewById(R.id.checkin_icon);
            titleText = (TextView) itemView.findViewById(R.id.checkin_item_title);
            handleIcon = (ImageView)itemView.findViewById(R.id.handle);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.parseColor("#fbfaf7"));
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        }
    }
}
