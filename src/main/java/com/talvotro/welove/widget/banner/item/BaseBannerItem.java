/*
 * Supplies the banner view shared by every subclass by inflating one layout; subclasses only bind
 * data into it.
 */
package com.talvotro.welove.widget.banner.item;

import android.content.Context;
import android.view.View;

import com.talvotro.welove.R;

public abstract class BaseBannerItem implements BannerItem<View> {

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.layout_item_banner, null);
    }
}
