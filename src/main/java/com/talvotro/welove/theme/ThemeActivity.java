/*
 * Lets the current user choose one of eight color skins and marks the active one with a check
 * image. onCreate binds the layout, tags the eight color layouts with indexes 0 to 7, gives them
 * one shared ThemeClickListener, and marks the saved skin through markSelectedTheme. A click
 * passes the view id to applyTheme. Red restores the default theme and finishes at once; every
 * other color asks SkinManager to load a named skin file, and only that load's onSuccess saves the
 * name, sets the result code and finishes. cleanAllSelected leaves one check image visible, and
 * UserLocalSettings keeps the chosen name per user id.
 */
package com.talvotro.welove.theme;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.skin.SkinLoaderListener;
import com.talvotro.welove.tools.skin.loader.SkinManager;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

public class ThemeActivity extends ScreenLockBaseActivity {

    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;

    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;

    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.ab_theme_color_black_layout)
    RelativeLayout abThemeColorBlackLayout;

    @BindView(R.id.ab_theme_color_black)
    ImageView abThemeColorBlack;

    @BindView(R.id.ab_theme_blue_selected)
    ImageView abThemeBlueSelected;

    @BindView(R.id.ab_theme_color_blue_layout)
    RelativeLayout abThemeColorBlueLayout;

    @BindView(R.id.ab_theme_color_blue)
    ImageView abThemeColorBlue;

    @BindView(R.id.ab_theme_green_selected)
    ImageView abThemeGreenSelected;

    @BindView(R.id.ab_theme_color_green_layout)
    RelativeLayout abThemeColorGreenLayout;

    @BindView(R.id.ab_theme_color_green)
    ImageView abThemeColorGreen;

    @BindView(R.id.ab_theme_yellow_selected)
    ImageView abThemeYellowSelected;

    @BindView(R.id.ab_theme_black_selected)
    ImageView abThemeBlackSelected;

    @BindView(R.id.ab_theme_color_yellow_layout)
    RelativeLayout abThemeColorYellowLayout;

    @BindView(R.id.ab_theme_color_yellow)
    ImageView abThemeColorYellow;

    @BindView(R.id.ab_theme_orange_selected)
    ImageView abThemeOrangeSelected;

    @BindView(R.id.ab_theme_color_orange_layout)
    RelativeLayout abThemeColorOrangeLayout;

    @BindView(R.id.ab_theme_color_orange)
    ImageView abThemeColorOrange;

    @BindView(R.id.ab_theme_red_selected)
    ImageView abThemeRedSelected;

    @BindView(R.id.ab_theme_color_red_layout)
    RelativeLayout abThemeColorRedLayout;

    @BindView(R.id.ab_theme_color_red)
    ImageView abThemeColorRed;

    @BindView(R.id.ab_theme_pink_selected)
    ImageView abThemePinkSelected;

    @BindView(R.id.ab_theme_purple_selected)
    ImageView abThemePurpleSelected;

    @BindView(R.id.ab_theme_color_pink_layout)
    RelativeLayout abThemeColorPinkLayout;

    @BindView(R.id.ab_theme_color_pink)
    ImageView abThemeColorPink;

    @BindView(R.id.ab_theme_color_purple_layout)
    RelativeLayout abThemeColorPurpleLayout;

    @BindView(R.id.ab_theme_color_purple)
    ImageView abThemeColorPurple;

    /**
     * One instance serves all eight color layouts. onClick casts each view's tag to int, so every
     * view given this listener needs an Integer tag.
     */
    private ThemeClickListener clickListener = new ThemeClickListener();

    /**
     * Passed to setResult just before finish() whenever a skin is applied, so the launching screen
     * receives 101 as its result code.
     */
    public static final int THEME_ACTIVITY_RESULT_CODE = 101;

    /**
     * A field rather than a local, because each onSuccess callback reads it when it runs. It holds
     * the name assigned last, and that is the name onSuccess saves.
     */
    private String skinName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_theme_layout);
        // Binding follows setContentView so the annotated fields resolve in the inflated layout
        // before the tags and listeners below are set.
        ButterKnife.bind(this);

        setupToolbar();

        // Tags 0 to 7 run red, orange, yellow, green, blue, pink, purple, black. This is the same
        // order as the index cases in applyTheme and the skin names in markSelectedTheme.
        abThemeColorRedLayout.setTag(0);
        abThemeColorOrangeLayout.setTag(1);
        abThemeColorYellowLayout.setTag(2);
        abThemeColorGreenLayout.setTag(3);
        abThemeColorBlueLayout.setTag(4);
        abThemeColorPinkLayout.setTag(5);
        abThemeColorPurpleLayout.setTag(6);
        abThemeColorBlackLayout.setTag(7);

        abThemeColorRedLayout.setOnClickListener(clickListener);
        abThemeColorOrangeLayout.setOnClickListener(clickListener);
        abThemeColorYellowLayout.setOnClickListener(clickListener);
        abThemeColorGreenLayout.setOnClickListener(clickListener);
        abThemeColorBlueLayout.setOnClickListener(clickListener);
        abThemeColorPinkLayout.setOnClickListener(clickListener);
        abThemeColorPurpleLayout.setOnClickListener(clickListener);
        abThemeColorBlackLayout.setOnClickListener(clickListener);

        // Runs last, so the check images it toggles are already present in the inflated layout.
        markSelectedTheme();
    }

    private void setupToolbar() {
        // The title and back handler are set only when the toolbar view was bound; tvTitle and
        // rlBack themselves are used unchecked.
        if (toolbar != null) {
            tvTitle.setText(R.string.str_settings_theme);
            rlBack.setOnClickListener(this::onBackClicked);
        }
    }

    private void onBackClicked(View v) {
        ThemeActivity.this.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the activity, and the event still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void markSelectedTheme() {
        // The name is stored per user id. It must not be null, since a switch on a null String
        // throws NullPointerException.
        String name = UserLocalSettings.getInstance().getSkinThemeName(UserSpaceData.getInstance().getCurUserId());

        // "default" marks red, and each ".skin" name marks the color it contains. Any other name
        // leaves every check image as the layout set it.
        switch (name) {
            case "default":
                this.cleanAllSelected(R.id.ab_theme_red_selected);
                break;
            case "welove_orange.skin":
                this.cleanAllSelected(R.id.ab_theme_orange_selected);
                break;
            case "welove_yellow.skin":
                this.cleanAllSelected(R.id.ab_theme_yellow_selected);
                break;
            case "welove_green.skin":
                this.cleanAllSelected(R.id.ab_theme_green_selected);
                break;
            case "welove_blue.skin":
                this.cleanAllSelected(R.id.ab_theme_blue_selected);
                break;
            case "welove_pink.skin":
                this.cleanAllSelected(R.id.ab_theme_pink_selected);
                break;
            case "welove_purple.skin":
                this.cleanAllSelected(R.id.ab_theme_purple_selected);
                break;
            case "welove_black.skin":
                this.cleanAllSelected(R.id.ab_theme_black_selected);
                break;
        }
    }

    private class ThemeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int type = (int) v.getTag();

            // Clicks do nothing while the current user id is 0 or below, so no skin is loaded or
            // saved without a user.
            long ownerId = UserSpaceData.getInstance().getCurUserId();
            if (ownerId <= 0) {
                return;
            }

            // The view's resource id is passed, not the tag, so the R.id.*_layout cases of
            // applyTheme handle these clicks.
            applyTheme(v.getId(), ownerId);
        }
    }

    // Accepts either a theme index (0-7) or the id of a color layout
    private void applyTheme(int viewId, final long ownerId) {

        // Index and layout-id cases fall into one block per color, and each block ends in break or
        // an early return, so a single color is handled per call.
        switch (viewId) {
            case 0:
            case R.id.ab_theme_color_red_layout: {
                String name = "default";
                if (UserLocalSettings.getInstance().getSkinThemeName(UserSpaceData.getInstance().getCurUserId()) == name) {
                    return;
                }

                // Red applies entirely within this call, with no listener involved. It restores
                // the default theme, calls onThemeUpdate, saves "default", moves the check, sets
                // the result and finishes.
                SkinManager.getInstance().restoreDefaultTheme();
                onThemeUpdate();
                UserLocalSettings.getInstance().setSkinThemeName(UserSpaceData.getInstance().getCurUserId(), name);

                cleanAllSelected(R.id.ab_theme_red_selected);

                setResult(THEME_ACTIVITY_RESULT_CODE);
                finish();

            }
            break;
            case 1:
            case R.id.ab_theme_color_orange_layout: {

                // Assigned before the listener is built, because onSuccess reads the field later,
                // not a copy taken now.
                skinName = "welove_orange.skin";

                if (UserLocalSettings.getInstance().getSkinThemeName(UserSpaceData.getInstance().getCurUserId()) == skinName) {
                    return;
                }

                // Only onSuccess acts: it saves skinName for the current user, sets the result and
                // finishes. onStart, onFailed and onProgress do nothing, so after a failed load
                // the saved name is left as it was and the activity stays open.
                SkinManager.getInstance().loadSkin(skinName, new SkinLoaderListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        UserLocalSettings.getInstance().setSkinThemeName(UserSpaceData.getInstance().getCurUserId(), skinName);
                        setResult(THEME_ACTIVITY_RESULT_CODE);
                        finish();
                    }

                    @Override
                    public void onFailed(String errMsg) {

                    }

                    @Override
                    public void onProgress(int percent) {

                    }
                });

                // Runs as soon as loadSkin returns, whether or not onSuccess has fired yet. The
                // check image therefore moves to orange even if the load later fails.
                cleanAllSelected(R.id.ab_theme_orange_selected);

            }
            break;
            case 2:
            case R.id.ab_theme_color_yellow_layout:
                // Same flow as orange with "welove_yellow.skin"; index 2 matches the yellow
                // layout's tag.
                skinName = "welove_yellow.skin";

                if (UserLocalSettings.getInstance().getSkinThemeName(UserSpaceData.getInstance().getCurUserId()) == skinName) {
                    return;
                }

                SkinManager.getInstance().loadSkin(skinName, new SkinLoaderListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        UserLocalSettings.getInstance().setSkinThemeName(UserSpaceData.getInstance().getCurUserId(), skinName);
                        setResult(THEME_ACTIVITY_RESULT_CODE);
                        finish();
                    }

                    @Override
                    public void onFailed(String errMsg) {

                    }

                    @Override
                    public void onProgress(int percent) {

                    }
                });

                // As with orange, the check moves before the load is known to succeed.
                cleanAllSelected(R.id.ab_theme_yellow_selected);

                break;
            case 3:
            case R.id.ab_theme_color_green_layout:
                // Same flow as orange with "welove_green.skin"; index 3 matches the green layout's
                // tag.
                skinName = "welove_green.skin";

                if (UserLocalSettings.getInstance().getSkinThemeName(UserSpaceData.getInstance().getCurUserId()) == skinName) {
                    return;
                }

                SkinManager.getInstance().loadSkin(skinName, new SkinLoaderListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        UserLocalSettings.getInstance().setSkinThemeName(UserSpaceData.getInstance().getCurUserId(), skinName);
                        setResult(THEME_ACTIVITY_RESULT_CODE);
                        finish();
                    }

                    @Override
                    public void onFailed(String errMsg) {

                    }

                    @Override
                    public void onProgress(int percent) {

                    }
                });

                cleanAllSelected(R.id.ab_theme_green_selected);

                break;
            case 4:
            case R.id.ab_theme_color_blue_layout:
                // Same flow with "welove_blue.skin"; index 4 matches the blue layout's tag.
                skinName = "welove_blue.skin";

                if (UserLocalSettings.getInstance().getSkinThemeName(UserSpaceData.getInstance().getCurUserId()) == skinName) {
                    return;
                }

                SkinManager.getInstance().loadSkin(skinName, new SkinLoaderListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        UserLocalSettings.getInstance().setSkinThemeName(UserSpaceData.getInstance().getCurUserId(), skinName);
                        setResult(THEME_ACTIVITY_RESULT_CODE);
                        finish();
                    }

                    @Override
                    public void onFailed(String errMsg) {

                    }

                    @Override
                    public void onProgress(int percent) {

                    }
                });

                cleanAllSelected(R.id.ab_theme_blue_selected);

                break;
            case 5:
            case R.id.ab_theme_color_pink_layout:
                // Same flow with "welove_pink.skin"; index 5 matches the pink layout's tag.
                skinName = "welove_pink.skin";

                if (UserLocalSettings.getInstance().getSkinThemeName(UserSpaceData.getInstance().getCurUserId()) == skinName) {
                    return;
                }

                SkinManager.getInstance().loadSkin(skinName, new SkinLoaderListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        UserLocalSettings.getInstance().setSkinThemeName(UserSpaceData.getInstance().getCurUserId(), skinName);
                        setResult(THEME_ACTIVITY_RESULT_CODE);
                        finish();
                    }

                    @Override
                    public void onFailed(String errMsg) {

                    }

                    @Override
                    public void onProgress(int percent) {

                    }
                });

                cleanAllSelected(R.id.ab_theme_pink_selected);

                break;
            case 6:
            case R.id.ab_theme_color_purple_layout:
                // Same flow with "welove_purple.skin"; index 6 matches the purple layout's tag.
                skinName = "welove_purple.skin";

                if (UserLocalSettings.getInstance().getSkinThemeName(UserSpaceData.getInstance().getCurUserId()) == skinName) {
                    return;
                }

                SkinManager.getInstance().loadSkin(skinName, new SkinLoaderListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        UserLocalSettings.getInstance().setSkinThemeName(UserSpaceData.getInstance().getCurUserId(), skinName);
                        setResult(THEME_ACTIVITY_RESULT_CODE);
                        finish();
                    }

                    @Override
                    public void onFailed(String errMsg) {

                    }

                    @Override
                    public void onProgress(int percent) {

                    }
                });

                cleanAllSelected(R.id.ab_theme_purple_selected);

                break;
            case 7:
            case R.id.ab_theme_color_black_layout:

                // Same flow with "welove_black.skin"; index 7 matches the black layout's tag, the
                // last of the eight.
                skinName = "welove_black.skin";

                if (UserLocalSettings.getInstance().getSkinThemeName(UserSpaceData.getInstance().getCurUserId()) == skinName) {
                    return;
                }

                SkinManager.getInstance().loadSkin(skinName, new SkinLoaderListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        UserLocalSettings.getInstance().setSkinThemeName(UserSpaceData.getInstance().getCurUserId(), skinName);
                        setResult(THEME_ACTIVITY_RESULT_CODE);
                        finish();
                    }

                    @Override
                    public void onFailed(String errMsg) {

                    }

                    @Override
                    public void onProgress(int percent) {

                    }
                });

                // Like every non-red case, the mark changes here, while finish() waits for
                // onSuccess.
                cleanAllSelected(R.id.ab_theme_black_selected);

                break;

        }
    }

    /**
     * Hides all eight check images with GONE, which also frees their space, then shows the one
     * with viewId. For example, R.id.ab_theme_blue_selected leaves only blue marked. viewId must
     * name an ImageView in this layout: findViewById returns null for an absent id, and the
     * setVisibility call then fails.
     */
    public void cleanAllSelected(int viewId) {
        ((ImageView) findViewById(R.id.ab_theme_red_selected)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.ab_theme_orange_selected)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.ab_theme_yellow_selected)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.ab_theme_green_selected)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.ab_theme_blue_selected)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.ab_theme_pink_selected)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.ab_theme_purple_selected)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.ab_theme_black_selected)).setVisibility(View.GONE);
        ((ImageView) findViewById(viewId)).setVisibility(View.VISIBLE);
    }

}
