/*
 * Looks up the seven child views of one game item layout by id and stores each in the matching
 * field of a GameItemViewHolder, then clears those fields again on unbind. Construction fails as
 * soon as any id is missing or its view is not of the expected class. An instance can be unbound
 * only once.
 */
package com.talvotro.welove.games;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class ABGameItemAdapter$GameItemViewHolder_ViewBinding implements Unbinder {
    private ABGameItemAdapter.GameItemViewHolder target;

    public ABGameItemAdapter$GameItemViewHolder_ViewBinding(ABGameItemAdapter.GameItemViewHolder target, View source) {
        this.target = target;

        // The quoted field name ends up in the error message when the lookup fails, which tells
        // you which holder field has no matching view in the layout.
        target.itemLayout = Utils.findRequiredViewAsType(source, R.id.ab_game_item_layout, "field 'itemLayout'", RelativeLayout.class);
        target.itemName = Utils.findRequiredViewAsType(source, R.id.ab_game_item_name, "field 'itemName'", TextView.class);
        target.itemIcon = Utils.findRequiredViewAsType(source, R.id.ab_game_item_icon, "field 'itemIcon'", ImageView.class);
        target.itemNotify = Utils.findRequiredViewAsType(source, R.id.ab_game_item_notify, "field 'itemNotify'", ImageView.class);
        target.itemFlag = Utils.findRequiredViewAsType(source, R.id.ab_game_item_flag, "field 'itemFlag'", ImageView.class);
        target.itemSignLayout = Utils.findRequiredViewAsType(source, R.id.ab_game_item_sign_layout, "field 'itemSignLayout'", RelativeLayout.class);
        target.itemSignImage = Utils.findRequiredViewAsType(source, R.id.ab_game_item_sign_image, "field 'itemSignImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        ABGameItemAdapter.GameItemViewHolder target = this.target;
        // The target is nulled before the fields are cleared, so a second unbind throws instead of
        // quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemLayout = null;
        target.itemName = null;
        target.itemIcon = null;
        target.itemNotify = null;
        target.itemFlag = null;
        target.itemSignLayout = null;
        target.itemSignImage = null;
    }
}
