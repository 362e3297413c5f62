// Replacement for the parts of Matisse (com.zhihu.matisse, not served by the registry) that the app's
// own picker screens (com.zhihu.matisse.ui) use. The picked items, in picking order, with the limits of the spec; saved in and restored from a bundle
// ("state_selection", "state_collection_type").
package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SelectedItemCollection {

    public static final String STATE_SELECTION = "state_selection";
    public static final String STATE_COLLECTION_TYPE = "state_collection_type";
    public static final int COLLECTION_UNDEFINED = 0;
    public static final int COLLECTION_IMAGE = 0x01;
    public static final int COLLECTION_VIDEO = 0x01 << 1;
    public static final int COLLECTION_MIXED = COLLECTION_IMAGE | COLLECTION_VIDEO;

    private final Context context;
    private Set<Item> items = new LinkedHashSet<>();
    private int collectionType = COLLECTION_UNDEFINED;

    public SelectedItemCollection(Context context) {
        this.context = context;
    }

    public void onCreate(Bundle bundle) {
        if (bundle != null) {
            List<Item> saved = bundle.getParcelableArrayList(STATE_SELECTION);
            items = saved != null ? new LinkedHashSet<>(saved) : new LinkedHashSet<Item>();
            collectionType = bundle.getInt(STATE_COLLECTION_TYPE, COLLECTION_UNDEFINED);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(items));
        outState.putInt(STATE_COLLECTION_TYPE, collectionType);
    }

    public Bundle getDataWithBundle() {
        Bundle bundle = new Bundle();
        onSaveInstanceState(bundle);
        return bundle;
    }

    public void overwrite(ArrayList<Item> newItems, int newCollectionType) {
        items = newItems != null ? new LinkedHashSet<>(newItems) : new LinkedHashSet<Item>();
        collectionType = items.isEmpty() ? COLLECTION_UNDEFINED : newCollectionType;
    }

    public boolean add(Item item) {
        boolean added = items.add(item);
        if (added) {
            collectionType |= item.isVideo() ? COLLECTION_VIDEO : COLLECTION_IMAGE;
        }
        return added;
    }

    public boolean remove(Item item) {
        boolean removed = items.remove(item);
        // Unlike Matisse, the type is reset only when the selection is empty, so removing the last
        // video of a mixed selection leaves it mixed instead of recomputing it.
        if (items.isEmpty()) {
            collectionType = COLLECTION_UNDEFINED;
        }
        return removed;
    }

    public boolean isSelected(Item item) {
        return items.contains(item);
    }

    public boolean maxSelectableReached() {
        return items.size() >= SelectionSpec.getInstance().maxSelectable;
    }

    /** The item's number in picking order, from 1, or 0 when it is not picked. */
    public int checkedNumOf(Item item) {
        int index = new ArrayList<>(items).indexOf(item);
        // An item that is not picked gives 0 here (index -1 plus 1), where Matisse returns its
        // CheckView.UNCHECKED value.
        return index + 1;
    }

    public List<Item> asList() {
        return new ArrayList<>(items);
    }

    public List<Uri> asListOfUri() {
        List<Uri> uris = new ArrayList<>();
        for (Item item : items) {
            uris.add(item.getContentUri());
        }
        return uris;
    }

    public List<String> asListOfString() {
        List<String> paths = new ArrayList<>();
        for (Item item : items) {
            paths.add(PathUtils.getPath(context, item.getContentUri()));
        }
        return paths;
    }

    public int count() {
        return items.size();
    }

    public int getCollectionType() {
        return collectionType;
    }
}
