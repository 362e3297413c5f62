/*
 * A horizontally scrolling row of icons held in one LinearLayout, since a HorizontalScrollView
 * takes a single child. Set tabs are tagged with their set's uuid and kept in toolBtnList, the
 * list that removeToolItemView and setToolBtnSelect search. Plain buttons go only into the layout,
 * so they are never highlighted or removed by uuid. Clicking a set tab passes its PageSetEntity to
 * the listener.
 */
package com.talvotro.welove.views.flexibleinputbar.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.talvotro.welove.views.flexibleinputbar.data.PageSetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板底部的页签条：每组表情一个图标，点哪个就翻到哪组；当前组的图标高亮。
 * 也可以放普通按钮（如“添加表情”）。
 */
public class EmoticonsToolBarView extends HorizontalScrollView {

    public interface OnToolBarItemClickListener {
        void onToolBarItemClick(PageSetEntity pageSetEntity);
    }

    private final LinearLayout container;
    /**
     * Holds only the set tabs, in the order they were added. Plain buttons are not in it.
     */
    private final List<View> toolBtnList = new ArrayList<>();
    private OnToolBarItemClickListener itemClickListener;
    private final int itemWidth;

    public EmoticonsToolBarView(Context context) {
        this(context, null);
    }

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Every item is 52 dp wide and fills the bar's height.
        itemWidth = (int) (52 * context.getResources().getDisplayMetrics().density);
    }

    private ImageView createItem() {
        ImageView item = new ImageView(getContext());
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return item;
    }

    /** 一组表情的页签。 */
    public void addToolItemView(final PageSetEntity pageSetEntity) {
        ImageView item = createItem();
        Object icon = pageSetEntity.getIcon();
        // An Integer icon is a drawable resource id. Any other non-null icon is loaded by Glide
        // from its string form, and a null icon leaves the item empty.
        if (icon instanceof Integer) {
            item.setImageResource((Integer) icon);
        } else if (icon != null) {
            Glide.with(getContext()).load(icon.toString()).into(item);
        }
        // The uuid tag is the only link from this view back to its set.
        item.setTag(pageSetEntity.getUuid());
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read on each click, so setting it after the tabs are added still
                // works.
                if (itemClickListener != null) {
                    itemClickListener.onToolBarItemClick(pageSetEntity);
                }
            }
        });
        container.addView(item, new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        toolBtnList.add(item);
    }

    /** 一个普通按钮（不对应表情组）。 */
    public void addToolItemView(int resId, OnClickListener listener) {
        ImageView item = createItem();
        item.setImageResource(resId);
        item.setOnClickListener(listener);
        container.addView(item, new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 去掉一组表情的页签。 */
    public void removeToolItemView(String uuid) {
        // Walks backwards so that removing an entry doesn't shift the ones still to be checked.
        // Every tab with that uuid is removed.
        for (int i = toolBtnList.size() - 1; i >= 0; i--) {
            View item = toolBtnList.get(i);
            if (uuid.equals(item.getTag())) {
                container.removeView(item);
                toolBtnList.remove(i);
            }
        }
    }

    public void setToolBtnSelect(String uuid) {
        for (View item : toolBtnList) {
            // A null uuid clears every highlight.
            boolean selected = uuid != null && uuid.equals(item.getTag());
            item.setBackgroundColor(selected ? Color.parseColor("#EEEEEE") : Color.TRANSPARENT);
            if (selected) {
                // Centres the selected tab: left 520, width 156 and bar width 1080 give 520 - 540
                // + 78 = 58. The result is clamped at 0 and relies on the tabs having been laid
                // out.
                smoothScrollTo(Math.max(0, item.getLeft() - getWidth() / 2 + item.getWidth() / 2), 0);
            }
        }
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
