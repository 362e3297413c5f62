/*
 * Looks up each of ShopAddrAddActivity's eleven bound views by id in a root view and assigns it to
 * the matching field, then sets the same eleven fields to null on unbind.
 * Utils.findRequiredViewAsType throws when an id is missing or the view is of a different type
 * than the field.
 */
package com.talvotro.welove.shop;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.emojicon.ForbiddenEmojiEditText;

public class ShopAddrAddActivity_ViewBinding implements Unbinder {
  private ShopAddrAddActivity target;

  @UiThread
  public ShopAddrAddActivity_ViewBinding(ShopAddrAddActivity target, View source) {
    this.target = target;

    // The quoted field name is used in the exception message when the view is missing or has the
    // wrong type.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    // The name and detail fields must be ForbiddenEmojiEditText in the layout, because the type
    // given here is checked against the view that is found.
    target.abShopAddrAddName = Utils.findRequiredViewAsType(source, R.id.ab_shop_addr_add_name, "field 'abShopAddrAddName'", ForbiddenEmojiEditText.class);
    target.abShopAddrAddNum = Utils.findRequiredViewAsType(source, R.id.ab_shop_addr_add_num, "field 'abShopAddrAddNum'", EditText.class);
    target.abShopAddrAddCity = Utils.findRequiredViewAsType(source, R.id.ab_shop_addr_add_city, "field 'abShopAddrAddCity'", TextView.class);
    target.abShopAddrAddDes = Utils.findRequiredViewAsType(source, R.id.ab_shop_addr_add_des, "field 'abShopAddrAddDes'", ForbiddenEmojiEditText.class);
    target.abShopListReLayout = Utils.findRequiredViewAsType(source, R.id.ab_shop_list_re_layout, "field 'abShopListReLayout'", RelativeLayout.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopAddrAddActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, the activity no longer references any of the views that were bound here.
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.toolbarLayout = null;
    target.abShopAddrAddName = null;
    target.abShopAddrAddNum = null;
    target.abShopAddrAddCity = null;
    target.abShopAddrAddDes = null;
    target.abShopListReLayout = null;
    target.tvRight = null;
  }
}
