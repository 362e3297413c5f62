/*
 * Connects a ShopOrderDetailActivity to the views of an already inflated layout. The constructor
 * looks up each view by resource id under the given root and writes it into the matching activity
 * field. unbind later sets every one of those fields back to null. The binding's only link to its
 * activity is the target field, which unbind clears first, so unbind must follow construction and
 * can run just once. Lookups go through ButterKnife's Utils, so a missing id or a view of the
 * wrong class stops binding with an exception that names the field.
 */
package com.talvotro.welove.shop;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

/**
 * Holds the activity from construction until unbind. Implementing Unbinder lets a caller that kept
 * the returned object release the views without knowing this concrete class.
 */
public class ShopOrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; the null check in unbind relies on this to reject
   * a second call.
   */
  private ShopOrderDetailActivity target;

  /**
   * Meant for the main thread, since it reads the view hierarchy. source must be a view whose
   * subtree holds every id below; otherwise the first absent id throws.
   */
  @UiThread
  public ShopOrderDetailActivity_ViewBinding(ShopOrderDetailActivity target, View source) {
    // Fields are written one at a time straight into the activity, so if a later lookup throws,
    // the fields assigned before it stay set.
    this.target = target;

    // Each findRequiredViewAsType call finds the view by id and casts it to the given class. The
    // quoted text only feeds the error message: a missing iv_back produces a failure naming field
    // 'ivBack'.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    // Plain findRequiredView gives the field a generic View with no type check, so any widget
    // carrying this id is accepted.
    target.abShopOrderDetailAddress = Utils.findRequiredView(source, R.id.ab_shop_order_detail_address, "field 'abShopOrderDetailAddress'");
    // The address section binds two parallel sets of views. The second set uses the 2 suffix and
    // the Female text in place of the Male text, and each set ends in its own RelativeLayout.
    target.abShopOrderDetailAddressDefault = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_default, "field 'abShopOrderDetailAddressDefault'", ImageView.class);
    target.abShopOrderDetailAddressName = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_name, "field 'abShopOrderDetailAddressName'", TextView.class);
    target.abShopOrderDetailAddressPhone = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_phone, "field 'abShopOrderDetailAddressPhone'", TextView.class);
    target.abShopOrderDetailAddressText = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_text, "field 'abShopOrderDetailAddressText'", TextView.class);
    target.abShopOrderDetailAddressMaleText = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_male_text, "field 'abShopOrderDetailAddressMaleText'", TextView.class);
    target.abShopOrderDetailAddressLayout = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_layout, "field 'abShopOrderDetailAddressLayout'", RelativeLayout.class);
    target.abShopOrderDetailAddressDefault2 = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_default2, "field 'abShopOrderDetailAddressDefault2'", ImageView.class);
    target.abShopOrderDetailAddressName2 = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_name2, "field 'abShopOrderDetailAddressName2'", TextView.class);
    target.abShopOrderDetailAddressPhone2 = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_phone2, "field 'abShopOrderDetailAddressPhone2'", TextView.class);
    target.abShopOrderDetailAddressText2 = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_text2, "field 'abShopOrderDetailAddressText2'", TextView.class);
    target.abShopOrderDetailAddressFemaleText = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_female_text, "field 'abShopOrderDetailAddressFemaleText'", TextView.class);
    target.abShopOrderDetailAddressLayout2 = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_address_layout2, "field 'abShopOrderDetailAddressLayout2'", RelativeLayout.class);
    target.abShopOrderDetailMoreWay = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_more_way, "field 'abShopOrderDetailMoreWay'", ImageView.class);
    target.abShopOrderDetailWayText = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_way_text, "field 'abShopOrderDetailWayText'", TextView.class);
    target.abShopOrderDetailWayRelayout = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_way_relayout, "field 'abShopOrderDetailWayRelayout'", RelativeLayout.class);
    // These two ids are cast to CheckBox rather than ImageView despite their Image names, so the
    // activity fields must be declared as CheckBox or a type it extends.
    target.abShopOrderDetailWayTogeImage = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_way_toge_image, "field 'abShopOrderDetailWayTogeImage'", CheckBox.class);
    target.abShopOrderDetailWayTogeLayout = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_way_toge_layout, "field 'abShopOrderDetailWayTogeLayout'", LinearLayout.class);
    target.abShopOrderDetailWayApartImage = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_way_apart_image, "field 'abShopOrderDetailWayApartImage'", CheckBox.class);
    target.abShopOrderDetailWayApartLayout = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_way_apart_layout, "field 'abShopOrderDetailWayApartLayout'", LinearLayout.class);
    target.abShopOrderDetailWayLayout = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_way_layout, "field 'abShopOrderDetailWayLayout'", LinearLayout.class);
    target.abShopOrderDetailMoreMail = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_more_mail, "field 'abShopOrderDetailMoreMail'", ImageView.class);
    target.abShopOrderDetailMailText = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_mail_text, "field 'abShopOrderDetailMailText'", TextView.class);
    target.abShopOrderDetailMailRelayout = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_mail_relayout, "field 'abShopOrderDetailMailRelayout'", RelativeLayout.class);
    // Despite the Layout name, this id is cast to RecyclerView; if the layout file used a plain
    // layout here, the cast check would throw at bind time.
    target.abShopOrderDetailMailLayout = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_mail_layout, "field 'abShopOrderDetailMailLayout'", RecyclerView.class);
    target.abShopOrderDetailSendTime = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_send_time, "field 'abShopOrderDetailSendTime'", TextView.class);
    target.abShopOrderDetailContainer0 = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_container0, "field 'abShopOrderDetailContainer0'", LinearLayout.class);
    target.abShopOrderDetailIcon = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_icon, "field 'abShopOrderDetailIcon'", ImageView.class);
    target.abShopOrderDetailName = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_name, "field 'abShopOrderDetailName'", TextView.class);
    target.abShopOrderDetailPrice = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_price, "field 'abShopOrderDetailPrice'", TextView.class);
    target.abShopOrderDetailGoodsMaleIcon = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_goods_male_icon, "field 'abShopOrderDetailGoodsMaleIcon'", ImageView.class);
    target.abShopOrderDetailUnit = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_unit, "field 'abShopOrderDetailUnit'", TextView.class);
    target.abShopOrderDetailGoodsMaleText = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_goods_male_text, "field 'abShopOrderDetailGoodsMaleText'", TextView.class);
    target.abShopOrderDetailGoodsFemaleText = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_goods_female_text, "field 'abShopOrderDetailGoodsFemaleText'", TextView.class);
    target.abShopOrderDetailGoodsFemaleLayout = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_goods_female_layout, "field 'abShopOrderDetailGoodsFemaleLayout'", LinearLayout.class);
    target.abShopOrderDetailContainer1 = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_container1, "field 'abShopOrderDetailContainer1'", LinearLayout.class);
    // The only EditText bound here; like the other views, it is only looked up, and its text is
    // never read or cleared by this class.
    target.abShopOrderDetailNote = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_note, "field 'abShopOrderDetailNote'", EditText.class);
    target.abShopOrderDetailContainer2 = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_container2, "field 'abShopOrderDetailContainer2'", LinearLayout.class);
    target.abShopOrderDetailSumCount = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_sum_count, "field 'abShopOrderDetailSumCount'", TextView.class);
    target.abShopOrderDetailBuyNow = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_detail_buy_now, "field 'abShopOrderDetailBuyNow'", Button.class);
    target.abShopOrderBottomLayout = Utils.findRequiredViewAsType(source, R.id.ab_shop_order_bottom_layout, "field 'abShopOrderBottomLayout'", RelativeLayout.class);
    // Like abShopOrderDetailAddress, this line view is bound as a plain View without a type check.
    target.abShopBottomAboveLine = Utils.findRequiredView(source, R.id.ab_shop_bottom_above_line, "field 'abShopBottomAboveLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local before the field is cleared, so the nulling below still has an activity to
    // write to.
    ShopOrderDetailActivity target = this.target;
    // Calling unbind twice throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the link before the fields means the binding no longer holds the activity once
    // unbind returns.
    this.target = null;

    // Every field set in the constructor is nulled here in the same order, so the activity keeps
    // no references to the bound views. Adding a binding in the constructor needs a matching line
    // in this list.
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
    target.abShopOrderDetailAddressMaleText = null;
    target.abShopOrderDetailAddressLayout = null;
    target.abShopOrderDetailAddressDefault2 = null;
    target.abShopOrderDetailAddressName2 = null;
    target.abShopOrderDetailAddressPhone2 = null;
    target.abShopOrderDetailAddressText2 = null;
    target.abShopOrderDetailAddressFemaleText = null;
    target.abShopOrderDetailAddressLayout2 = null;
    target.abShopOrderDetailMoreWay = null;
    target.abShopOrderDetailWayText = null;
    target.abShopOrderDetailWayRelayout = null;
    target.abShopOrderDetailWayTogeImage = null;
    target.abShopOrderDetailWayTogeLayout = null;
    target.abShopOrderDetailWayApartImage = null;
    target.abShopOrderDetailWayApartLayout = null;
    target.abShopOrderDetailWayLayout = null;
    target.abShopOrderDetailMoreMail = null;
    target.abShopOrderDetailMailText = null;
    target.abShopOrderDetailMailRelayout = null;
    // Only the activity's reference is dropped; unbind does not detach any adapter already set on
    // this RecyclerView.
    target.abShopOrderDetailMailLayout = null;
    target.abShopOrderDetailSendTime = null;
    target.abShopOrderDetailContainer0 = null;
    target.abShopOrderDetailIcon = null;
    target.abShopOrderDetailName = null;
    target.abShopOrderDetailPrice = null;
    target.abShopOrderDetailGoodsMaleIcon = null;
    target.abShopOrderDetailUnit = null;
    target.abShopOrderDetailGoodsMaleText = null;
    target.abShopOrderDetailGoodsFemaleText = null;
    target.abShopOrderDetailGoodsFemaleLayout = null;
    target.abShopOrderDetailContainer1 = null;
    target.abShopOrderDetailNote = null;
    target.abShopOrderDetailContainer2 = null;
    target.abShopOrderDetailSumCount = null;
    // Any activity code that reads these fields after unbind gets null rather than a view.
    target.abShopOrderDetailBuyNow = null;
    target.abShopOrderBottomLayout = null;
    target.abShopBottomAboveLine = null;
  }
}
