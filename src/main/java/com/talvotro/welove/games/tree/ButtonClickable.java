/*
 * Builds one StateListDrawable for a magic-house button from three image names, each loaded
 * through DiskUtil from the tree folder. Images that fail to load are left out of the list.
 */
package com.talvotro.welove.games.tree;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.talvotro.welove.tools.DiskUtil;

/**
 * Button backgrounds of the magic house from the tree game's downloaded images ("tree" folder,
 * name + "_png"): normal, pressed and selected states.
 */
public class ButtonClickable {

    private final Context context;

    public ButtonClickable(Context context) {
        this.context = context;
    }

    public StateListDrawable createStateListDrawable(String normalName, String pressedName, String selectedName) {
        StateListDrawable drawable = new StateListDrawable();
        Drawable normal = DiskUtil.getFileDrawable(context, "tree", normalName, "_png");
        Drawable pressed = DiskUtil.getFileDrawable(context, "tree", pressedName, "_png");
        Drawable selected = DiskUtil.getFileDrawable(context, "tree", selectedName, "_png");
        // StateListDrawable uses the first state that matches, so pressed and selected must
        // precede the empty catch-all; adding normal first would hide them.
        if (pressed != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (selected != null) {
            drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        }
        // Without normal there is no default, and the button shows nothing unless pressed or
        // selected.
        if (normal != null) {
            drawable.addState(new int[]{}, normal);
        }
        return drawable;
    }
}
