/*
 * Gives section headers and footers a full row in a grid and every other position a single span.
 * With a span count of 3, a header takes all 3 spans and photos fill rows of three.
 */
package com.talvotro.welove.album.recommend;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 分组网格布局支持：分组的头尾占满整行
 */
public class SectionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    protected com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter adapter = null;
    protected GridLayoutManager layoutManager = null;

    public SectionSpanSizeLookup(com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // adapter and layoutManager must be non-null here, as both are dereferenced.
        if (adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
            return layoutManager.getSpanCount();
        } else {
            return 1;
        }
    }
}
