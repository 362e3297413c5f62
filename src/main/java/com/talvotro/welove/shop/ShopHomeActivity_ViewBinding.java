/*
 * Connects each annotated view field of ShopHomeActivity to its view in the source hierarchy by
 * resource id, and clears those fields again on unbind. The constructor does all lookups at once,
 * so every id must exist in the inflated layout.
 */
package com.talvotro.welove.shop;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class ShopHomeActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the bindings as cleared.
   */
  private ShopHomeActivity target;

  @UiThread
  public ShopHomeActivity_ViewBinding(ShopHomeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has a different type; the
    // quoted field name identifies the field in that error.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    target.shopLoadingImage = Utils.findRequiredViewAsType(source, R.id.shop_loading_image, "field 'shopLoadingImage'", ImageView.class);
    target.shopLoadingDes = Utils.findRequiredViewAsType(source, R.id.shop_loading_des, "field 'shopLoadingDes'", TextView.class);
    target.shopLoadingLayout = Utils.findRequiredViewAsType(source, R.id.shop_loading_layout, "field 'shopLoadingLayout'", RelativeLayout.class);
    target.webviewHolder = Utils.findRequiredViewAsType(source, R.id.webview_holder, "field 'webviewHolder'", RelativeLayout.class);
    target.abShopListAskXiaoweiLayout = Utils.findRequiredViewAsType(source, R.id.ab_shop_list_ask_xiaowei_layout, "field 'abShopListAskXiaoweiLayout'", LinearLayout.class);
    target.abShopListBottomLayout = Utils.findRequiredViewAsType(source, R.id.ab_shop_list_bottom_layout, "field 'abShopListBottomLayout'", RelativeLayout.class);
    // This field is a plain View, so no type cast is needed.
    target.abShopListBottomAboveLine = Utils.findRequiredView(source, R.id.ab_shop_list_bottom_above_line, "field 'abShopListBottomAboveLine'");
    target.abShopListReLayout = Utils.findRequiredViewAsType(source, R.id.ab_shop_list_re_layout, "field 'abShopListReLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopHomeActivity target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the binding no longer holds the
    // activity.
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.toolbar = null;
    target.toolbarLayout = null;
    target.shopLoadingImage = null;
    target.shopLoadingDes = null;
    target.shopLoadingLayout = null;
    target.webviewHolder = null;
    target.abShopListAskXiaoweiLayout = null;
    target.abShopListBottomLayout = null;
    target.abShopListBottomAboveLine = null;
    target.abShopListReLayout = null;
  }
}
