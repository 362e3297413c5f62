/*
 * One instance per activity, holding the views to re-skin. For every parsed tag onCreateView lets
 * AppCompat build the view; a tag flagged skin:enable is also scanned for resource references
 * under skinned attribute names, which are stored as SkinAttrs under the view and applied at once
 * so the view starts in the current skin. applySkin replays every stored attribute and resets the
 * font of each registered TextView. Stored views stay referenced until removeSkinView or clean.
 */
package com.talvotro.welove.tools.skin.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterFactory;

import com.talvotro.welove.tools.skin.attr.TabLayoutTextColorAttr;
import com.talvotro.welove.tools.skin.attr.base.DynamicAttr;
import com.talvotro.welove.tools.skin.attr.base.SkinAttr;
import com.talvotro.welove.tools.skin.util.SkinResourcesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Installed on an activity's LayoutInflater: it creates the views (through the activity's
 * AppCompat delegate) and remembers, of every view inflated with skin:enable="true", the
 * attributes that follow the skin (background, textColor, src, radioTextColor,
 * tabLayoutTextColor) when they refer to a resource. applySkin sets them all from the current
 * skin. Views made in code are added with dynamicAddSkinEnableView.
 */
public class SkinInflaterFactory implements LayoutInflaterFactory {
    /**
     * Must match the xmlns the layouts use for skin:enable, or no view is ever registered.
     */
    private static final String SKIN_NAMESPACE = "http://schemas.android.com/android/skin";
    private static final String ATTR_SKIN_ENABLE = "enable";

    /**
     * Null until setAppCompatActivity; meanwhile flagged tags are built by createView and
     * unflagged ones by the inflater, without AppCompat's widget substitution.
     */
    private AppCompatActivity appCompatActivity;

    /**
     * Keyed by view identity, since View does not override equals; one list per view.
     */
    private final Map<View, List<SkinAttr>> skinItems = new HashMap<View, List<SkinAttr>>();
    private final List<TextView> fontViews = new ArrayList<TextView>();

    public void setAppCompatActivity(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        if (appCompatActivity != null) {
            view = appCompatActivity.getDelegate().createView(parent, name, context, attrs);
        }
        // Unflagged tags return what AppCompat made, possibly null, and null tells LayoutInflater
        // to build the view itself.
        if (!attrs.getAttributeBooleanValue(SKIN_NAMESPACE, ATTR_SKIN_ENABLE, false)) {
            return view;
        }
        if (view == null) {
            // a view AppCompat does not make (a layout, a custom view) is made here, so that its
            // skinned attributes are known too
            view = createView(name, context, attrs);
            if (view == null) {
                return null;
            }
        }
        List<SkinAttr> skinAttrs = new ArrayList<SkinAttr>();
        Resources resources = context.getResources();
        // Compiled layouts give a resource reference as "@" plus the decimal id, e.g. "@123"
        // parses to 123; literals such as "#ff0000" or "16sp" fail the "@" test and are skipped.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            if (value == null || !value.startsWith("@")) {
                continue;
            }
            try {
                // Non-numeric text after "@" throws NumberFormatException, caught below.
                int resId = Integer.parseInt(value.substring(1));
                // Only this attribute is dropped when its id cannot be named in this context's
                // resources.
                SkinAttr skinAttr = createAttr(attrName, resId, resources);
                if (skinAttr != null) {
                    skinAttrs.add(skinAttr);
                }
            } catch (NumberFormatException | Resources.NotFoundException e) {
                // not a resource of this app: left as inflated
            }
        }
        // A flagged view with no skinned reference is not stored, so applySkin never revisits it.
        if (!skinAttrs.isEmpty()) {
            skinItems.put(view, skinAttrs);
            // Applied now because a skin may already be loaded when the layout inflates.
            apply(view, skinAttrs);
        }
        return view;
    }

    private static final String[] VIEW_PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    /**
     * The view of the tag, or null when it cannot be made here (the inflater then makes it).
     */
    private static View createView(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            // A dotted tag is a fully qualified class such as a custom view, created with no
            // prefix.
            if (name.indexOf('.') >= 0) {
                return inflater.createView(name, null, attrs);
            }
            for (String prefix : VIEW_PREFIXES) {
                try {
                    // Only ClassNotFoundException moves on to the next package; an
                    // InflateException from a found class ends the search with null.
                    return inflater.createView(name, prefix, attrs);
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
        } catch (ClassNotFoundException | InflateException e) {
            // left to the inflater
        }
        return null;
    }

    /**
     * The attribute object for a skinned attribute name, or null for one that does not follow
     * the skin.
     */
    private static SkinAttr createAttr(String attrName, int resId, Resources resources) {
        SkinAttr attr;
        // textColor and radioTextColor both become TextColorAttr, so either takes effect only on
        // TextView subclasses and only for color references.
        if ("background".equals(attrName)) {
            attr = new BackgroundAttr();
        } else if ("textColor".equals(attrName) || "radioTextColor".equals(attrName)) {
            attr = new TextColorAttr();
        } else if ("src".equals(attrName)) {
            attr = new SrcAttr();
        } else if ("tabLayoutTextColor".equals(attrName)) {
            attr = new TabLayoutTextColorAttr();
        } else {
            return null;
        }
        attr.attrName = attrName;
        attr.attrValueRefId = resId;
        // Both lookups throw Resources.NotFoundException for an id the app lacks, which each
        // caller catches; the type name later picks the setter in apply.
        attr.attrValueRefName = resources.getResourceEntryName(resId);
        attr.attrValueTypeName = resources.getResourceTypeName(resId);
        return attr;
    }

    private static void apply(View view, List<SkinAttr> attrs) {
        for (SkinAttr attr : attrs) {
            attr.apply(view);
        }
    }

    /**
     * Sets every remembered view from the current skin.
     */
    public void applySkin() {
        for (Map.Entry<View, List<SkinAttr>> item : skinItems.entrySet()) {
            apply(item.getKey(), item.getValue());
        }
        Typeface typeface = SkinManager.getInstance().getTypeface();
        for (TextView textView : fontViews) {
            // Without a skin font the view is reset to Typeface.DEFAULT, undoing a previous skin's
            // font and also any typeface the layout gave it.
            textView.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
        }
    }

    public void dynamicAddSkinEnableView(Context context, View view, List<DynamicAttr> pDAttrs) {
        List<SkinAttr> skinAttrs = new ArrayList<SkinAttr>();
        // Resolved one by one; an unknown id or a name that does not follow the skin drops only
        // that entry.
        for (DynamicAttr dAttr : pDAttrs) {
            try {
                SkinAttr attr = createAttr(dAttr.attrName, dAttr.refResId, context.getResources());
                if (attr != null) {
                    skinAttrs.add(attr);
                }
            } catch (Resources.NotFoundException e) {
                // not a resource of this app
            }
        }
        if (skinAttrs.isEmpty()) {
            return;
        }
        List<SkinAttr> known = skinItems.get(view);
        if (known == null) {
            skinItems.put(view, skinAttrs);
        } else {
            // Appended, not merged: registering the same attribute again keeps both entries, and
            // both are applied in order, the later one winning.
            known.addAll(skinAttrs);
        }
        // Only the new entries are applied; the earlier ones already show the current skin.
        apply(view, skinAttrs);
    }

    public void dynamicAddSkinEnableView(Context context, View view, String attrName, int attrValueResId) {
        List<DynamicAttr> attrs = new ArrayList<DynamicAttr>();
        attrs.add(new DynamicAttr(attrName, attrValueResId));
        dynamicAddSkinEnableView(context, view, attrs);
    }

    /**
     * The text view takes the skin's font (when a skin brings one).
     */
    public void dynamicAddFontEnableView(TextView textView) {
        // Listed once per TextView, so repeated calls do not make applySkin set it twice.
        if (!fontViews.contains(textView)) {
            fontViews.add(textView);
        }
        Typeface typeface = SkinManager.getInstance().getTypeface();
        // Unlike applySkin, no skin font leaves the current typeface untouched.
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    public void removeSkinView(View view) {
        skinItems.remove(view);
        Iterator<TextView> it = fontViews.iterator();
        while (it.hasNext()) {
            if (it.next() == view) {
                it.remove();
            }
        }
    }

    /**
     * Forgets every view (the activity is destroyed).
     */
    public void clean() {
        skinItems.clear();
        fontViews.clear();
    }

    private static class BackgroundAttr extends SkinAttr {
        @Override
        public void apply(View view) {
            // Color and drawable/mipmap references need different setters; any other resource type
            // leaves the background as it is.
            if ("color".equals(attrValueTypeName)) {
                view.setBackgroundColor(SkinResourcesUtils.getColor(attrValueRefId));
            } else if ("drawable".equals(attrValueTypeName) || "mipmap".equals(attrValueTypeName)) {
                view.setBackground(SkinResourcesUtils.getDrawable(attrValueRefId));
            }
        }
    }

    private static class TextColorAttr extends SkinAttr {
        @Override
        public void apply(View view) {
            // A color reference goes through getColorStateList, so selector colors keep their
            // per-state values.
            if (view instanceof TextView && "color".equals(attrValueTypeName)) {
                ((TextView) view).setTextColor(SkinResourcesUtils.getColorStateList(attrValueRefId));
            }
        }
    }

    private static class SrcAttr extends SkinAttr {
        @Override
        public void apply(View view) {
            if (view instanceof ImageView && ("drawable".equals(attrValueTypeName) || "mipmap".equals(attrValueTypeName))) {
                ((ImageView) view).setImageDrawable(SkinResourcesUtils.getDrawable(attrValueRefId));
            }
        }
    }
}
