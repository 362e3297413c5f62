/*
 * Binds the views of a ThemeActivity layout into the activity's fields and later clears them. The
 * constructor runs once with the inflated root view. It looks up the back controls, the title, the
 * toolbar and, for each of eight colours, a swatch image, a selected marker and the layout around
 * them, storing each view in its matching field. unbind releases every field and may be called
 * only once per binding.
 */
package com.talvotro.welove.theme;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class ThemeActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled; unbind sets it to null, and that is how a second
     * unbind call is detected.
     */
    private ThemeActivity target;

    /**
     * source is the view tree searched for each id; it must already contain every id looked up
     * below.
     */
    public ThemeActivity_ViewBinding(ThemeActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws IllegalStateException when an id is missing from source or
        // its view is not of the given class, and the quoted field name is what that message
        // reports. A layout that lacks any of these 28 views therefore fails here at bind time
        // instead of leaving a null field.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // Each colour repeats the same three lookups in the same order: the swatch image, the
        // image shown when that colour is selected, and the RelativeLayout holding both.
        target.abThemeColorRed = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_color_red, "field 'abThemeColorRed'", ImageView.class);
        target.abThemeRedSelected = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_red_selected, "field 'abThemeRedSelected'", ImageView.class);
        target.abThemeColorRedLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_color_red_layout, "field 'abThemeColorRedLayout'", RelativeLayout.class);
        target.abThemeColorOrange = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_color_orange, "field 'abThemeColorOrange'", ImageView.class);
        target.abThemeOrangeSelected = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_orange_selected, "field 'abThemeOrangeSelected'", ImageView.class);
        target.abThemeColorOrangeLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_color_orange_layout, "field 'abThemeColorOrangeLayout'", RelativeLayout.class);
        target.abThemeColorYellow = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_color_yellow, "field 'abThemeColorYellow'", ImageView.class);
        target.abThemeYellowSelected = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_yellow_selected, "field 'abThemeYellowSelected'", ImageView.class);
        target.abThemeColorYellowLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_color_yellow_layout, "field 'abThemeColorYellowLayout'", RelativeLayout.class);
        target.abThemeColorGreen = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_color_green, "field 'abThemeColorGreen'", ImageView.class);
        target.abThemeGreenSelected = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_green_selected, "field 'abThemeGreenSelected'", ImageView.class);
        target.abThemeColorGreenLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_color_green_layout, "field 'abThemeColorGreenLayout'", RelativeLayout.class);
        target.abThemeColorBlue = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_color_blue, "field 'abThemeColorBlue'", ImageView.class);
        target.abThemeBlueSelected = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_blue_selected, "field 'abThemeBlueSelected'", ImageView.class);
        target.abThemeColorBlueLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_color_blue_layout, "field 'abThemeColorBlueLayout'", RelativeLayout.class);
        target.abThemeColorPink = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_color_pink, "field 'abThemeColorPink'", ImageView.class);
        target.abThemePinkSelected = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_pink_selected, "field 'abThemePinkSelected'", ImageView.class);
        target.abThemeColorPinkLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_color_pink_layout, "field 'abThemeColorPinkLayout'", RelativeLayout.class);
        target.abThemeColorPurple = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_color_purple, "field 'abThemeColorPurple'", ImageView.class);
        target.abThemePurpleSelected = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_purple_selected, "field 'abThemePurpleSelected'", ImageView.class);
        target.abThemeColorPurpleLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_color_purple_layout, "field 'abThemeColorPurpleLayout'", RelativeLayout.class);
        // Black is the last of the eight colours; a new colour needs its three lookups here and
        // its three matching resets in unbind.
        target.abThemeColorBlack = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_color_black, "field 'abThemeColorBlack'", ImageView.class);
        target.abThemeBlackSelected = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_black_selected, "field 'abThemeBlackSelected'", ImageView.class);
        target.abThemeColorBlackLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_theme_color_black_layout, "field 'abThemeColorBlackLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared before the activity's fields are reset.
        ThemeActivity target = this.target;
        // The first call nulls target, so any later call on the same binding lands here and
        // throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Drops this binding's reference to the activity once it is unbound.
        this.target = null;
        // Each view field is set to null so the activity no longer holds the view tree; code that
        // reads these fields after unbind gets null.
        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.toolbar = null;
        target.abThemeColorRed = null;
        target.abThemeRedSelected = null;
        target.abThemeColorRedLayout = null;
        target.abThemeColorOrange = null;
        target.abThemeOrangeSelected = null;
        target.abThemeColorOrangeLayout = null;
        target.abThemeColorYellow = null;
        target.abThemeYellowSelected = null;
        target.abThemeColorYellowLayout = null;
        target.abThemeColorGreen = null;
        target.abThemeGreenSelected = null;
        target.abThemeColorGreenLayout = null;
        target.abThemeColorBlue = null;
        target.abThemeBlueSelected = null;
        target.abThemeColorBlueLayout = null;
        target.abThemeColorPink = null;
        target.abThemePinkSelected = null;
        target.abThemeColorPinkLayout = null;
        target.abThemeColorPurple = null;
        target.abThemePurpleSelected = null;
        target.abThemeColorPurpleLayout = null;
        target.abThemeColorBlack = null;
        target.abThemeBlackSelected = null;
        target.abThemeColorBlackLayout = null;
    }
}
