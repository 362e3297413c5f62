/*
 * SkinBaseFragment implements it by forwarding each call to its activity, so a fragment's run-time
 * views are registered by the activity.
 */
package com.talvotro.welove.tools.skin;

import android.view.View;
import android.widget.TextView;

import com.talvotro.welove.tools.skin.attr.base.DynamicAttr;

import java.util.List;

/**
 * Lets code register views made at run time (not inflated with skin:enable) for skinning.
 */
public interface IDynamicNewView {

    void dynamicAddView(View view, List<DynamicAttr> pDAttrs);

    void dynamicAddView(View view, String attrName, int attrValueResId);

    void dynamicAddFontView(TextView textView);
}
