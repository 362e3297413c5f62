/*
 * Skin attribute that recolors a TabLayout: unselected tab text uses the fixed pink_primary color,
 * while selected tab text and the indicator take the default color of the skin color list
 * referenced by attrValueRefId.
 */
package com.talvotro.welove.tools.skin.attr;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.skin.attr.base.SkinAttr;
import com.talvotro.welove.tools.skin.util.SkinResourcesUtils;

public class TabLayoutTextColorAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        // Views of any other type are left unchanged.
        if(view instanceof TabLayout) {
            TabLayout tabLayout = (TabLayout) view;
            tabLayout.setTabTextColors(ResourceUtil.getColor(R.color.pink_primary), SkinResourcesUtils.getColorStateList(attrValueRefId).getDefaultColor());
            tabLayout.setSelectedTabIndicatorColor(SkinResourcesUtils.getColorStateList(attrValueRefId).getDefaultColor());
        }
    }
}
