/*
 * Shrinks and slides each ViewPager page according to how far its centre lies from the pager's
 * centre, and shows a shade image on pages away from the middle. The parent pager is taken from
 * the first page seen and reused for every later call. Each page layout must contain
 * R.id.iv_banner_shade.
 */
package com.talvotro.welove.widget.cardbanner;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.DensityUtil;

public class ScaleTransformer implements ViewPager.PageTransformer {

    private float rangeFactor;
    private int offset;

    private ViewPager viewPager;

    public ScaleTransformer(int offsetTranslateX, float rangeFactor) {
        this.offset = offsetTranslateX;
        this.rangeFactor = rangeFactor;
    }

    @Override
    public void transformPage(View page, float position) {

        if (viewPager == null) {
            viewPager = (ViewPager) page.getParent();
        }

        int offsetX = page.getLeft() - viewPager.getScrollX();
        float maxXSpread = viewPager.getMeasuredWidth();
        // This is the page centre's distance from the pager centre, times rangeFactor, over the
        // pager width. With pager 1000, page 800, offsetX 900 and rangeFactor 0.5, it is
        // (900+400-500)*0.5/1000 = 0.4, so the scale is 0.6.
        float scalePage = (offsetX
                + page.getMeasuredWidth() / 2
                - (viewPager.getMeasuredWidth() / 2)) * rangeFactor / maxXSpread;

        float scale = 1 - Math.abs(scalePage);

        // 靠近中间的页面隐藏遮罩，两侧页面显示遮罩
        ImageView transView = page.findViewById(R.id.iv_banner_shade);
        if(offsetX > -page.getMeasuredWidth()+DensityUtil.dip2px(14) && offsetX < page.getMeasuredWidth()){
            transView.setVisibility(View.GONE);
        }
        else {
            transView.setVisibility(View.VISIBLE);
        }

        // If the scale is zero or negative, the page keeps its last scale and translation.
        if (scale > 0) {
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setTranslationX(-offset * scalePage);
        }
    }
}
