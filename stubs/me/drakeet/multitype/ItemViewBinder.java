// Replacement for MultiType (me.drakeet.multitype, not served by the registry). Creates and binds the view holders of one class of items; the adapter it is registered with hands
// it its items.
package me.drakeet.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {

    protected abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onBindViewHolder(VH holder, T item);

    /** The holder's position in the adapter. */
    protected final int getPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    protected void onViewRecycled(VH holder) {
    }
}
