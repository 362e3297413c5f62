/*
 * Input to dynamicAddView; SkinInflaterFactory turns it into a SkinAttr and drops it when attrName
 * is not a skinned name.
 */
package com.talvotro.welove.tools.skin.attr.base;

/**
 * An attribute of a view made at run time that follows the skin: its name ("background",
 * "textColor", ...) and the resource it takes its value from.
 */
public class DynamicAttr {
    public String attrName;
    public int refResId;

    public DynamicAttr(String attrName, int refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }
}
