/*
 * Turns the "more" panel's AppBean list into grid cells, each with an icon above a name. The list
 * is copied when the adapter is built. Every call to getView builds a new cell and puts its own
 * click listener on it, and that listener passes the cell's AppBean to ClickAppItemListener.
 */
package com.talvotro.welove.views.flexibleinputbar.welove.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.welove.views.flexibleinputbar.welove.data.AppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * “更多”面板的格子：图标在上、名称在下，点击交给 ClickAppItemListener。
 */
public class AppsAdapter extends BaseAdapter {

    /**
     * Called with the tapped item. Clicks are handled on each cell, not through the grid's
     * item-click listener.
     */
    public interface ClickAppItemListener {
        void onAppItemClick(AppBean appBean);
    }

    private final Context context;
    /**
     * A private copy, so later changes to the caller's list don't reach the grid.
     */
    private final List<AppBean> data = new ArrayList<>();
    private final ClickAppItemListener listener;

    public AppsAdapter(Context context, List<AppBean> data, ClickAppItemListener listener) {
        this.context = context;
        if (data != null) {
            this.data.addAll(data);
        }
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position throws, as ArrayList.get does.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        // Cells are 96dp tall with a 56dp icon, which is 192px and 112px at density 2.
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (96 * density)));

        // This is final so the click listener below can capture the item for its cell.
        final AppBean appBean = data.get(position);
        ImageView icon = new ImageView(context);
        icon.setImageResource(appBean.getIcon());
        cell.addView(icon, new LinearLayout.LayoutParams((int) (56 * density), (int) (56 * density)));
        TextView name = new TextView(context);
        name.setText(appBean.getFuncName());
        name.setTextColor(Color.parseColor("#666666"));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setGravity(Gravity.CENTER);
        cell.addView(name);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the tap does nothing.
                if (listener != null) {
                    listener.onAppItemClick(appBean);
                }
            }
        });
        return cell;
    }
}
