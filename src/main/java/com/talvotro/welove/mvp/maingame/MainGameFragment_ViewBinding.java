/*
 * Connects the fragment's view fields to views in its inflated layout and disconnects them again.
 * The constructor looks up each of the nine ids in the given root and assigns it to its field.
 * ButterKnife's findRequiredViewAsType throws IllegalStateException when a view is missing or has
 * a different type, and the quoted field description goes into that message. unbind sets every
 * field and the target to null, so any later use of the views meets null.
 */
package com.talvotro.welove.mvp.maingame;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.widget.banner.Banner;

public class MainGameFragment_ViewBinding implements Unbinder {
  private MainGameFragment target;

  public MainGameFragment_ViewBinding(MainGameFragment target, View source) {
    this.target = target;

    target.gameHomeBanner = Utils.findRequiredViewAsType(source, R.id.game_home_banner, "field 'gameHomeBanner'", Banner.class);
    target.gameRecyclerView = Utils.findRequiredViewAsType(source, R.id.ab_game_recycler_view, "field 'gameRecyclerView'", RecyclerView.class);
    target.gameFragmentLayout = Utils.findRequiredViewAsType(source, R.id.ab_game_fragment_layout, "field 'gameFragmentLayout'", RelativeLayout.class);
    target.gameGuideHouse = Utils.findRequiredViewAsType(source, R.id.game_guide_house, "field 'gameGuideHouse'", ImageView.class);
    target.gameGuideTree = Utils.findRequiredViewAsType(source, R.id.game_guide_tree, "field 'gameGuideTree'", ImageView.class);
    target.gameGuideFram = Utils.findRequiredViewAsType(source, R.id.game_guide_fram, "field 'gameGuideFram'", ImageView.class);
    target.gameGuideHousePoint = Utils.findRequiredViewAsType(source, R.id.game_guide_house_point, "field 'gameGuideHousePoint'", ImageView.class);
    target.gameGuideTreePoint = Utils.findRequiredViewAsType(source, R.id.game_guide_tree_point, "field 'gameGuideTreePoint'", ImageView.class);
    target.gameGuideFramPoint = Utils.findRequiredViewAsType(source, R.id.game_guide_fram_point, "field 'gameGuideFramPoint'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainGameFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameHomeBanner = null;
    target.gameRecyclerView = null;
    target.gameFragmentLayout = null;
    target.gameGuideHouse = null;
    target.gameGuideTree = null;
    target.gameGuideFram = null;
    target.gameGuideHousePoint = null;
    target.gameGuideTreePoint = null;
    target.gameGuideFramPoint = null;
  }
}
