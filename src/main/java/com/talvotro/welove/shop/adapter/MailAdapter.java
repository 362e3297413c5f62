/*
 * RecyclerView adapter for a courier list built from MailItem. Type 1 items become one-pixel grey
 * separators, and other types become padded text rows showing company and fee. selectedIndex is an
 * adapter position that counts separators too, and the row at that position is drawn in the
 * highlight colour. Tapping a text row moves the selection there, redraws every row and reports
 * that same position to the listener.
 */
package com.talvotro.welove.shop.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.tools.DensityUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 快递选择列表：快递行（选中的一行高亮）之间是分隔线，点快递行报告它在列表中的下标
 */
public class MailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private final List<MailItem> items;
    private int selectedIndex;
    private OnItemClickListener onItemClickListener;
    private final DecimalFormat priceFormat = new DecimalFormat("0.00");

    public MailAdapter(List<MailItem> items, int selectedIndex) {
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type doubles as the view type, so separators and text rows are never recycled
        // into each other.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = new View(parent.getContext());
            view.setBackgroundColor(Color.LTGRAY);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        } else {
            TextView textView = new TextView(parent.getContext());
            int padding = DensityUtil.dip2px(12);
            textView.setPadding(padding, padding, padding, padding);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view = textView;
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MailItem item = items.get(position);
        // Only type 0 rows get text and a click handler; rows of any other type are left unbound.
        if (item.getType() != 0) {
            return;
        }
        TextView textView = (TextView) holder.itemView;
        textView.setText(item.getCompany() + " ￥" + priceFormat.format(item.getFee()));
        // Example: a fee of 8 shows as the company name followed by " ￥8.00".
        textView.setTextColor(position == selectedIndex ? Color.rgb(0xe4, 0x55, 0x6b) : Color.DKGRAY);
        textView.setOnClickListener(v -> {
            // The position is read when the tap happens, not captured at binding, so it stays
            // correct after items move; NO_POSITION means the row is being removed, and the tap is
            // ignored.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            selectedIndex = index;
            // A full refresh redraws both the previously selected row and the new one.
            notifyDataSetChanged();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(index);
            }
        });
    }
}
