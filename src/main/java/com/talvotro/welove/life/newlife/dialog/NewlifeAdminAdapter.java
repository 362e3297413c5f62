/*
 * Shows the admin menu rows in a list and reports taps as action ids. setItems hands over the rows
 * and refreshes the whole list, and setOnActionClickListener sets who receives the ids;
 * NewLifeFeedAdminDialog sets both.
 */
package com.talvotro.welove.life.newlife.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.List;

public class NewlifeAdminAdapter extends RecyclerView.Adapter {

    private OnActionClickListener listener;
    private List<NewLifeFeedAdminDialog.AdminItem> items;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.life_admin_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only this adapter's own holder type is bound; any other holder is left untouched.
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final NewLifeFeedAdminDialog.AdminItem item = items.get(position);

            // The top divider is hidden on the first row only and made visible on the rest,
            // because reused holders may arrive in either state.
            if (position == 0) {
                viewHolder.viewUpLine.setVisibility(View.GONE);
            } else {
                viewHolder.viewUpLine.setVisibility(View.VISIBLE);
            }
            viewHolder.tvItemContext.setText(ResourceUtil.getStr(item.getTextRes()));
            // The item is captured on each bind, so a tap reports the action id of the row this
            // holder shows now; with no listener set, taps do nothing.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onActionClick(item.getActionId());
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // Before setItems is called, the list shows as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    public void setItems(final List<NewLifeFeedAdminDialog.AdminItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item_context)
        TextView tvItemContext;
        @BindView(R.id.view_up_line)
        View viewUpLine;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    public interface OnActionClickListener {
        void onActionClick(int actionId);
    }
}
