/*
 * RecyclerView adapter for a list of LocationItem entries. getItemViewType returns each item's
 * type; createHolder inflates a disabled layout for type 1 and the normal layout otherwise.
 * bindHolder fills the name, address and selection mark only for type-0 items. A click listener
 * set before binding is attached to each row and reports that row's current layout position.
 */
package com.talvotro.welove.map.amap.poi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<LocationItem> items;
    private OnItemClickListener onItemClickListener;

    public LocationAdapter(Context context, List<LocationItem> items) {
        this.context = context;
        // The list is stored as given. getItemCount and binding read it directly, so callers who
        // change it must notify the adapter themselves.
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // This cast holds because onCreateViewHolder always returns a LocationViewHolder.
        bindHolder((LocationViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public LocationViewHolder createHolder(ViewGroup viewGroup, int type) {
        View itemView = null;
        // Type 1 gets the disabled layout. Every other type, including null items that
        // getItemViewType reports as 0, gets the normal layout.
        if (type == 1) {
            itemView = LayoutInflater.from(context).inflate(R.layout.ab_map_location_disable_item_layout, viewGroup, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.ab_map_location_item_layout, viewGroup, false);
        }

        return new LocationViewHolder(itemView);
    }

    public void bindHolder(LocationViewHolder holder, final int position) {
        LocationItem item = items.get(position);
        // A null entry binds nothing, so a recycled holder keeps whatever it showed before.
        if (null == item) {
            return;
        }

        // Rows of any other type keep only their layout's static content.
        if (item.getType() == 0) {
            holder.nameView.setText(item.getName());

            if (null != item.getAddress()) {
                holder.addressView.setVisibility(View.VISIBLE);
                holder.addressView.setText(item.getAddress());
            } else {
                // The text is cleared as well, so a recycled row cannot show a stale address.
                holder.addressView.setText("");
                holder.addressView.setVisibility(View.GONE);
            }

            if (item.isSelected()) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space, so the row layout does not shift when the
                // selection changes.
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }
        }

        // Listeners are attached only if one was set before this row bound. Rows bound earlier get
        // no listener until they are bound again.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than from the bind argument, so it
                    // stays current if rows move without being rebound.
                    int position = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        LocationItem item = items.get(position);
        // Null items count as type 0.
        if (null != item) {
            return item.getType();
        } else {
            return 0;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class LocationViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView addressView;
        public ImageView selectedIcon;

        public LocationViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.location_name);
            addressView = (TextView) itemView.findViewById(R.id.address);
            selectedIcon = (ImageView) itemView.findViewById(R.id.selected_icon);
        }
    }
}
