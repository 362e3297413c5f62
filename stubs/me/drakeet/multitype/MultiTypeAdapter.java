// Replacement for MultiType (me.drakeet.multitype, not served by the registry). Shows a list of items of several classes: each class is registered with the binder of its views,
// an item's class (onFlattenClass, which a subclass may map) picks the binder, and the binder's index
// is the view type.
package me.drakeet.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewBinder<?, ?>> binders = new ArrayList<>();
    private List<?> items = Collections.emptyList();

    public void register(Class<?> clazz, ItemViewBinder<?, ?> binder) {
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            binders.set(index, binder);
        } else {
            classes.add(clazz);
            binders.add(binder);
        }
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    /** The class an item is shown as; by default its own class. */
    public Class onFlattenClass(Object item) {
        return item.getClass();
    }

    private int indexOf(Class<?> clazz) {
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(clazz)) {
                return i;
            }
        }
        throw new IllegalStateException("no binder registered for " + clazz.getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return indexOf(onFlattenClass(items.get(position)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // the binder of the item's class (the holder's own type is unset when a caller binds it directly)
        ItemViewBinder binder = binders.get(getItemViewType(position));
        binder.onBindViewHolder(holder, items.get(position));
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ItemViewBinder binder = binders.get(holder.getItemViewType());
        binder.onViewRecycled(holder);
    }
}
