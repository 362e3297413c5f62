/*
 * SkinInflaterFactory fills the four fields right after construction and calls apply on inflation,
 * on each skin change, and when a view is added at run time.
 */
package com.talvotro.welove.tools.skin.attr.base;

import android.view.View;

/**
 * One skinned attribute of a view: apply sets it from the current skin's resource of the same
 * name as attrValueRefId (the app's own when the skin has none).
 */
public abstract class SkinAttr {
    /** "background", "textColor", ... */
    public String attrName;
    /** The app's resource id the attribute refers to. */
    public int attrValueRefId;
    /** That resource's entry name, e.g. "pink_primary". */
    public String attrValueRefName;
    /** That resource's type, "color" or "drawable". */
    public String attrValueTypeName;

    public abstract void apply(View view);
}
