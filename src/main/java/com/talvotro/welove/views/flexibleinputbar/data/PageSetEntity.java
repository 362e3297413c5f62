/*
 * Cuts one emoticon set into grid pages and builds the view for each page. itemsPerPage gives how
 * many items fit on a page, leaving one cell for the delete key when showDelBtn is set.
 * getPageCount and getPageItems slice the item list with that value. createPageView fills an
 * EmoticonPageView with a PageAdapter. It also passes a click handler that turns grid positions
 * into EmoticonClickListener calls, sending the delete flag or the item with this set's action
 * type. PageSetAdapter calls getPageCount and createPageView to lay sets end to end.
 */
package com.talvotro.welove.views.flexibleinputbar.data;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.welove.Constants;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;
import com.talvotro.welove.views.flexibleinputbar.widget.EmoticonPageView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 表情面板里的一组表情（一个页签）：表情按 columns × rows 分页，可在每页最后放一个删除键。
 * 每一页是一个 {@link EmoticonPageView}。
 */
public class PageSetEntity {

    private final String uuid;
    /** 页签图标：Integer 为 drawable 资源，String 为图片地址或文件路径 */
    private final Object icon;
    private final List<?> items;
    private final int columns;
    private final int rows;
    private final boolean showDelBtn;
    private final int actionType;
    private final EmoticonClickListener listener;

    public PageSetEntity(String uuid, Object icon, List<?> items, int columns, int rows, boolean showDelBtn,
                         int actionType, EmoticonClickListener listener) {
        // A null uuid gets a random one, so PageSetAdapter's uuid lookups never meet null.
        this.uuid = uuid == null ? UUID.randomUUID().toString() : uuid;
        this.icon = icon;
        // A null list becomes an empty one, which still counts as one blank page.
        this.items = items == null ? new ArrayList<>() : items;
        // Zero or negative counts are raised to 1.
        this.columns = Math.max(1, columns);
        this.rows = Math.max(1, rows);
        this.showDelBtn = showDelBtn;
        this.actionType = actionType;
        this.listener = listener;
    }

    public String getUuid() {
        return uuid;
    }

    public Object getIcon() {
        return icon;
    }

    public int getActionType() {
        return actionType;
    }

    private int itemsPerPage() {
        int cells = columns * rows;
        // A 7×3 grid with a delete key holds 20 items; 3×4 holds 11.
        return showDelBtn ? cells - 1 : cells;
    }

    public int getPageCount() {
        int perPage = itemsPerPage();
        // This is a ceiling division with a floor of 1. For 50 items at 20 per page, (50+19)/20 =
        // 3 pages, and an empty list still gives 1.
        return Math.max(1, (items.size() + perPage - 1) / perPage);
    }

    /** 第 page 页的表情。 */
    public List<Object> getPageItems(int page) {
        int perPage = itemsPerPage();
        // Page 2 at 20 per page runs from 40 to min(50, 60) = 50, so 10 items. A page past the end
        // gives an empty list.
        int start = page * perPage;
        int end = Math.min(items.size(), start + perPage);
        List<Object> list = new ArrayList<>();
        for (int i = start; i < end; i++) {
            list.add(items.get(i));
        }
        return list;
    }

    /** 建出第 page 页的视图。 */
    public View createPageView(Context context, int page) {
        final EmoticonPageView pageView = new EmoticonPageView(context);
        final List<Object> pageItems = getPageItems(page);
        pageView.setList(pageItems);
        pageView.setListener(listener);
        pageView.setNumColumns(columns);
        final PageAdapter adapter = new PageAdapter(context, pageItems);
        pageView.getEmoticonsGridView().setAdapter(adapter);
        pageView.getEmoticonsGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener, clicks do nothing, and that includes the delete key.
                if (listener == null) {
                    return;
                }
                // The delete key sends a null item with the delete flag set, together with this
                // set's action type.
                if (adapter.isDelBtn(position)) {
                    listener.onEmoticonClick(null, actionType, true);
                } else if (position < pageItems.size()) {
                    int type = actionType;
                    if (actionType == Constants.EMOTICON_CLICK_REPORT || actionType == Constants.EMOTICON_CLICK_CUSTOM_EMOITON) {
                        // 报备与自定义表情共用一种页面，有图片地址的是自定义表情
                        type = pageView.chooseReportCustom(position);
                    }
                    // pageItems is the same list the adapter shows, so the grid position indexes
                    // it directly.
                    listener.onEmoticonClick(pageItems.get(position), type, false);
                }
            }
        });
        return pageView;
    }

    /**
     * Lays out one page's cells. With a delete key, the count is always the full grid, so blank
     * cells fill out a short page and the key stays in the last cell.
     */
    private class PageAdapter extends BaseAdapter {
        private final Context context;
        private final List<Object> pageItems;
        private final int cellHeight;

        PageAdapter(Context context, List<Object> pageItems) {
            this.context = context;
            this.pageItems = pageItems;
            float density = context.getResources().getDisplayMetrics().density;
            // Emoji cells are 44dp tall and all others are 70dp. At density 2 that is 88px or
            // 140px.
            cellHeight = (int) ((actionType == Constants.EMOTICON_CLICK_EMOJI ? 44 : 70) * density);
        }

        boolean isDelBtn(int position) {
            return showDelBtn && position == getCount() - 1;
        }

        @Override
        public int getCount() {
            // A last page of 10 emoji in a 7×3 grid shows 21 cells: 10 items, 10 blanks, and the
            // delete key at 20.
            return showDelBtn ? columns * rows : pageItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Padding cells get null, so getView falls through both type checks and leaves them
            // empty.
            return position < pageItems.size() ? pageItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is built on every call and convertView is never reused.
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
            float density = context.getResources().getDisplayMetrics().density;
            if (isDelBtn(position)) {
                ImageView del = new ImageView(context);
                del.setImageResource(android.R.drawable.ic_input_delete);
                cell.addView(del, new LinearLayout.LayoutParams((int) (28 * density), (int) (28 * density)));
                return cell;
            }
            Object item = getItem(position);
            if (item instanceof EmojiBean) {
                ImageView iv = new ImageView(context);
                iv.setImageResource(((EmojiBean) item).icon);
                cell.addView(iv, new LinearLayout.LayoutParams((int) (30 * density), (int) (30 * density)));
            } else if (item instanceof EmoticonEntity) {
                EmoticonEntity entity = (EmoticonEntity) item;
                boolean hasImage = entity.getIconRes() != 0 || !TextUtils.isEmpty(entity.getIconUri());
                if (hasImage) {
                    ImageView iv = new ImageView(context);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // A drawable resource wins over a URI; Glide loads the URI only when iconRes
                    // is 0.
                    if (entity.getIconRes() != 0) {
                        iv.setImageResource(entity.getIconRes());
                    } else {
                        Glide.with(context).load(entity.getIconUri()).into(iv);
                    }
                    cell.addView(iv, new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));
                }
                // Text shows when there's no image, or when this isn't a kaomoji set. Under an
                // image it is 11sp, and alone it is 14sp.
                if (!TextUtils.isEmpty(entity.getContent()) && (!hasImage || actionType != Constants.EMOTICON_CLICK_KAOMOJI)) {
                    TextView tv = new TextView(context);
                    tv.setText(entity.getContent());
                    tv.setTextColor(Color.parseColor("#666666"));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, hasImage ? 11 : 14);
                    tv.setGravity(Gravity.CENTER);
                    tv.setSingleLine(true);
                    cell.addView(tv);
                }
            }
            return cell;
        }
    }
}
