/*
 * Looks up the views of the ShopOrderBuyActivity screen inside a root view, stores each one in the
 * matching field of the activity, and clears those same fields again on request. The constructor
 * does every lookup in one pass. Once it returns, each listed field of the target holds a non-null
 * view of the declared type; otherwise construction has failed with an exception. The only state
 * the binding keeps is a reference to the target, and unbind consumes it. The expected order is
 * one constructor call followed by at most one unbind call, and a second unbind throws instead of
 * silently doing nothing.
 */
package com.talvotro.welove.shop;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

/**
 * Implements ButterKnife's Unbinder so the owner can keep this object and release the views
 * through the common interface without knowing the concrete screen type.
 */
public class ShopOrderBuyActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and reset to null by unbind; a null value here is the marker that the
   * bindings were already released.
   */
  private ShopOrderBuyActivity target;

  /**
   * Meant to run on the UI thread, as the annotation states, because it reads the view hierarchy
   * passed in as source.
   */
  @UiThread
  public ShopOrderBuyActivity_ViewBinding(ShopOrderBuyActivity target, View source) {
    // Stored before any lookup. If a later lookup throws, the constructor never completes, so the
    // caller gets no binding object to call unbind on.
    this.target = target;

    // Each required lookup searches source for the id and throws an IllegalStateException whose
    // message includes the quoted field text when the id is absent. The typed variant also throws
    // when the found view is not an instance of the given class, so a layout that swaps this
    // widget for another kind fails here at bind time.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    // Bound through the untyped lookup, so no class check is made. Any widget kind at this id is
    // accepted, provided the activity field's declared type can hold it.
    target.abShopOrderDetailAddress = Utils.findRequiredView(source, R.id.ab_shop_order_detail_address, "field 'abShopOrderDetailAddress'");
    target.abShopOrderDetailAddressDefault = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_default, "field 'abShopOrderDetailAddressDefault'", ImageView.class);
    target.abShopOrderDetailAddressName = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_name, "field 'abShopOrderDetailAddressName'", TextView.class);
    target.abShopOrderDetailAddressPhone = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_phone, "field 'abShopOrderDetailAddressPhone'", TextView.class);
    target.abShopOrderDetailAddressText = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_text, "field 'abShopOrderDetailAddressText'", TextView.class);
    target.abShopOrderDetailAddressLayout = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_layout, "field 'abShopOrderDetailAddressLayout'", RelativeLayout.class);
    // The second address group repeats the first with a 2 suffix on every id. Both groups are
    // looked up unconditionally, so the layout must contain all ten of these ids for binding to
    // succeed.
    target.abShopOrderDetailAddressDefault2 = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_default2, "field 'abShopOrderDetailAddressDefault2'", ImageView.class);
    target.abShopOrderDetailAddressName2 = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_name2, "field 'abShopOrderDetailAddressName2'", TextView.class);
    target.abShopOrderDetailAddressPhone2 = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_phone2, "field 'abShopOrderDetailAddressPhone2'", TextView.class);
    target.abShopOrderDetailAddressText2 = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_text2, "field 'abShopOrderDetailAddressText2'", TextView.class);
    target.abShopOrderDetailAddressLayout2 = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_layout2, "field 'abShopOrderDetailAddressLayout2'", RelativeLayout.class);
    target.abShopOrderDetailBuyIcon = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_buy_icon, "field 'abShopOrderDetailBuyIcon'", ImageView.class);
    target.abShopOrderDetailBuyState = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_buy_state, "field 'abShopOrderDetailBuyState'", TextView.class);
    target.abShopOrderDetailBuyNum = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_buy_num, "field 'abShopOrderDetailBuyNum'", TextView.class);
    target.abShopOrderDetailBuyPay = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_buy_pay, "field 'abShopOrderDetailBuyPay'", TextView.class);
    target.abShopOrderDetailBuyPayLayout = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_buy_pay_layout, "field 'abShopOrderDetailBuyPayLayout'", LinearLayout.class);
    target.abShopOrderDetailBuyTime = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_buy_time, "field 'abShopOrderDetailBuyTime'", TextView.class);
    target.abShopOrderDetailMailIcon = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_mail_icon, "field 'abShopOrderDetailMailIcon'", ImageView.class);
    target.abShopOrderDetailMailMessage = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_mail_message, "field 'abShopOrderDetailMailMessage'", TextView.class);
    target.abShopOrderDetailMailCompany = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_mail_company, "field 'abShopOrderDetailMailCompany'", TextView.class);
    target.abShopOrderDetailMailNum = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_mail_num, "field 'abShopOrderDetailMailNum'", TextView.class);
    target.abShopOrderDetailMailNumLayout = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_mail_num_layout, "field 'abShopOrderDetailMailNumLayout'", LinearLayout.class);
    target.abShopOrderDetailMailLayout = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_mail_layout, "field 'abShopOrderDetailMailLayout'", RelativeLayout.class);
    // The second mail group likewise repeats the first with a 2 suffix. Each of its six ids is
    // required, so dropping either group from the layout makes the constructor throw at the first
    // missing id.
    target.abShopOrderDetailMailIcon2 = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_mail_icon2, "field 'abShopOrderDetailMailIcon2'", ImageView.class);
    target.abShopOrderDetailMailMessage2 = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_mail_message2, "field 'abShopOrderDetailMailMessage2'", TextView.class);
    target.abShopOrderDetailMailCompany2 = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_mail_company2, "field 'abShopOrderDetailMailCompany2'", TextView.class);
    target.abShopOrderDetailMailNum2 = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_mail_num2, "field 'abShopOrderDetailMailNum2'", TextView.class);
    target.abShopOrderDetailMailNumLayout2 = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_mail_num_layout2, "field 'abShopOrderDetailMailNumLayout2'", LinearLayout.class);
    target.abShopOrderDetailMailLayout2 = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_mail_layout2, "field 'abShopOrderDetailMailLayout2'", RelativeLayout.class);
    target.abShopOrderDetailNoteIcon = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_note_icon, "field 'abShopOrderDetailNoteIcon'", ImageView.class);
    target.abShopOrderDetailNoteText = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_note_text, "field 'abShopOrderDetailNoteText'", TextView.class);
    target.abShopOrderDetailNoteMessage = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_note_message, "field 'abShopOrderDetailNoteMessage'", TextView.class);
    target.abShopOrderDetailNoteLayout = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_note_layout, "field 'abShopOrderDetailNoteLayout'", RelativeLayout.class);
    target.abShopOrderDetailIcon = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_icon, "field 'abShopOrderDetailIcon'", ImageView.class);
    target.abShopOrderDetailName = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_name, "field 'abShopOrderDetailName'", TextView.class);
    target.abShopOrderDetailPrice = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_price, "field 'abShopOrderDetailPrice'", TextView.class);
    // A missing id anywhere in this middle stretch stops the constructor partway. Fields bound
    // above it are already assigned on the target, and those below it stay unassigned.
    target.abShopOrderDetailGoodsMaleIcon = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_goods_male_icon, "field 'abShopOrderDetailGoodsMaleIcon'", ImageView.class);
    target.abShopOrderDetailUnit = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_unit, "field 'abShopOrderDetailUnit'", TextView.class);
    target.abShopOrderDetailGoodsMaleText = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_goods_male_text, "field 'abShopOrderDetailGoodsMaleText'", TextView.class);
    target.abShopOrderDetailGoodsFemaleText = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_goods_female_text, "field 'abShopOrderDetailGoodsFemaleText'", TextView.class);
    target.abShopOrderDetailGoodsFemaleLayout = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_goods_female_layout, "field 'abShopOrderDetailGoodsFemaleLayout'", LinearLayout.class);
    target.abShopOrderDetailGoodsPrice = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_goods_price, "field 'abShopOrderDetailGoodsPrice'", TextView.class);
    target.abShopOrderDetailGoodsMailPrice = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_goods_mail_price, "field 'abShopOrderDetailGoodsMailPrice'", TextView.class);
    target.abShopOrderDetailGoodsTotalPrice = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_goods_total_price, "field 'abShopOrderDetailGoodsTotalPrice'", TextView.class);
    target.abShopOrderDetailPayCancel = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_pay_cancel, "field 'abShopOrderDetailPayCancel'", TextView.class);
    target.abShopOrderDetailSumCount = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_sum_count, "field 'abShopOrderDetailSumCount'", TextView.class);
    // The only Button bound here. No click listener is attached anywhere in this binding, so any
    // handler for it is set up elsewhere.
    target.abShopOrderDetailBuyNow = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_buy_now, "field 'abShopOrderDetailBuyNow'", Button.class);
    target.abShopOrderBottomLayout = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_bottom_layout, "field 'abShopOrderBottomLayout'", RelativeLayout.class);
    // Like the lookup for abShopOrderDetailAddress, this uses the untyped call, so any View
    // subclass at this id is accepted. Because lookups run top to bottom, a failure here happens
    // only after every earlier field has already been assigned.
    target.abShopBottomAboveLine = Utils.findRequiredView(source, R.id.ab_shop_bottom_above_line, "field 'abShopBottomAboveLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field into a local so the stored reference can be dropped before the fields are
    // cleared, while the method keeps a handle to the activity.
    ShopOrderBuyActivity target = this.target;
    // Guards against a second call. For example, after the constructor and one unbind, target is
    // null, so the next unbind throws "Bindings already cleared." instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference means this binding object no longer keeps the activity reachable. It
    // also arms the guard above for any later call.
    this.target = null;

    // Nulls each field the constructor assigned, in the same order, so the activity stops holding
    // views of the old hierarchy. Activity code that reads these fields after unbind sees null.
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.toolbarLayout = null;
    target.abShopOrderDetailAddress = null;
    target.abShopOrderDetailAddressDefault = null;
    target.abShopOrderDetailAddressName = null;
    target.abShopOrderDetailAddressPhone = null;
    target.abShopOrderDetailAddressText = null;
    target.abShopOrderDetailAddressLayout = null;
    target.abShopOrderDetailAddressDefault2 = null;
    target.abShopOrderDetailAddressName2 = null;
    target.abShopOrderDetailAddressPhone2 = null;
    target.abShopOrderDetailAddressText2 = null;
    target.abShopOrderDetailAddressLayout2 = null;
    target.abShopOrderDetailBuyIcon = null;
    target.abShopOrderDetailBuyState = null;
    target.abShopOrderDetailBuyNum = null;
    target.abShopOrderDetailBuyPay = null;
    target.abShopOrderDetailBuyPayLayout = null;
    target.abShopOrderDetailBuyTime = null;
    target.abShopOrderDetailMailIcon = null;
    target.abShopOrderDetailMailMessage = null;
    target.abShopOrderDetailMailCompany = null;
    target.abShopOrderDetailMailNum = null;
    target.abShopOrderDetailMailNumLayout = null;
    target.abShopOrderDetailMailLayout = null;
    target.abShopOrderDetailMailIcon2 = null;
    target.abShopOrderDetailMailMessage2 = null;
    target.abShopOrderDetailMailCompany2 = null;
    target.abShopOrderDetailMailNum2 = null;
    target.abShopOrderDetailMailNumLayout2 = null;
    target.abShopOrderDetailMailLayout2 = null;
    target.abShopOrderDetailNoteIcon = null;
    target.abShopOrderDetailNoteText = null;
    target.abShopOrderDetailNoteMessage = null;
    target.abShopOrderDetailNoteLayout = null;
    target.abShopOrderDetailIcon = null;
    target.abShopOrderDetailName = null;
    target.abShopOrderDetailPrice = null;
    target.abShopOrderDetailGoodsMaleIcon = null;
    target.abShopOrderDetailUnit = null;
    target.abShopOrderDetailGoodsMaleText = null;
    target.abShopOrderDetailGoodsFemaleText = null;
    target.abShopOrderDetailGoodsFemaleLayout = null;
    target.abShopOrderDetailGoodsPrice = null;
    target.abShopOrderDetailGoodsMailPrice = null;
    target.abShopOrderDetailGoodsTotalPrice = null;
    target.abShopOrderDetailPayCancel = null;
    target.abShopOrderDetailSumCount = null;
    target.abShopOrderDetailBuyNow = null;
    target.abShopOrderBottomLayout = null;
    // The last field bound in the constructor. Any field added to the constructor needs a matching
    // line in this list, or its view stays referenced after unbind.
    target.abShopBottomAboveLine = null;
  }
}
