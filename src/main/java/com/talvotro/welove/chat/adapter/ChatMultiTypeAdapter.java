/*
 * Makes the MultiType adapter bind each chat item by the class of the model it wraps, not by the
 * item's own class.
 */
package com.talvotro.welove.chat.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.chat.model.base.BaseItem;

import me.drakeet.multitype.MultiTypeAdapter;

public class ChatMultiTypeAdapter extends MultiTypeAdapter {

    @Override
    public Class onFlattenClass(Object o) {
        // Every item given to this adapter must be a BaseItem, or this cast throws
        // ClassCastException.
        BaseItem baseItem = (BaseItem) o;
        return baseItem.baseModel.getClass();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

}
