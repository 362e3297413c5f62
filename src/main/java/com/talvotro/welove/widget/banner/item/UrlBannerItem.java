/*
 * Binds a plain image URL to the shared banner view: it styles the card and hands the string to
 * ImageLoader for iv_banner, setting no click listener.
 */
package com.talvotro.welove.widget.banner.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.tools.log.WeloveLog;

public class UrlBannerItem extends BaseBannerItem {
    private static final String logTag = UrlBannerItem.class.getSimpleName();

    @Override
    public void bindBanner(Context context, Object banner, View rootView) {
        // The banner must be a String or null; any other type throws ClassCastException.
        String url = (String) banner;

        ImageView iv_banner = rootView.findViewById(R.id.iv_banner);
        CardView cardView = rootView.findViewById(R.id.cardview);

        // Pads the card so the image clears rounded corners and shadow consistently across API
        // levels.
        cardView.setPreventCornerOverlap(true);
        cardView.setUseCompatPadding(true);
        // A null URL skips loading; a NullPointerException from the loader chain is logged and
        // swallowed.
        if(url != null){
            try{
                ImageLoader.with(AppContextHolder.getInstance().getContext()).load(url).into(iv_banner);
            }catch (NullPointerException ex){
                WeloveLog.debug(logTag, "banner url is null !!!");
                ex.printStackTrace();
            }
        }
    }
}
