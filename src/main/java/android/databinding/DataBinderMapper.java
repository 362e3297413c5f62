/*
 * Maps layout resource ids and layout tag strings to generated data-binding objects for a fixed
 * set of 36 layouts, and maps binding ids back to names. getLayoutId turns a tag such as
 * "layout/chat_guide_layout_0" into R.layout.chat_guide_layout. getDataBinder turns that id plus
 * an already inflated view into the matching binding by calling the binding class's static bind.
 * convertBrIdToString reads a private one-entry name table. No method keeps or changes state, and
 * input with no match yields null or 0 rather than an exception.
 */
package android.databinding;

import android.view.View;

/**
 * Package-private with a public no-argument constructor; it holds no instance fields, so every
 * instance answers every lookup the same way.
 */
class DataBinderMapper {
  final static int TARGET_MIN_SDK = 14;
  public DataBinderMapper() {
  }
  /**
   * Builds the binding for a single-root layout by calling bind(view, bindingComponent) on the
   * class paired with layoutId, so the view must already be inflated from that layout. For
   * example, getDataBinder(c, v, R.layout.phone_verify_layout) returns PhoneVerifyBinding.bind(v,
   * c), while an id with no case, such as R.layout.test_invite_layout, returns null.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Case labels must be compile-time constants, so this switch compiles only while the R.layout
    // fields are constant values. Each case returns directly, so no case falls through into the
    // next.
    switch(layoutId) {
      // Binding classes live in a different package from the R class that supplies the ids, and
      // each is paired by layout name: ab_cover_guide_layout goes to AbCoverGuideBinding. A new
      // layout needs a case here and a matching tag case in getLayoutId.
      case com.talvotro.qqsweet.R.layout.ab_cover_guide_layout:
        return com.talvotro.welove.databinding.AbCoverGuideBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.ab_shop_addr_add_layout:
        return com.talvotro.welove.databinding.AbShopAddrAddBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.ab_shop_addr_manager_item_layout:
        return com.talvotro.welove.databinding.AbShopAddrManagerItemBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.ab_shop_addr_manager_layout:
        return com.talvotro.welove.databinding.AbShopAddrManagerBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.ab_shop_buy_succeed_layout:
        return com.talvotro.welove.databinding.AbShopBuySucceedBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.ab_shop_feature_layout:
        return com.talvotro.welove.databinding.AbShopFeatureBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.ab_shop_list_layout:
        return com.talvotro.welove.databinding.AbShopListBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.ab_shop_order_buy_layout:
        return com.talvotro.welove.databinding.AbShopOrderBuyBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.ab_shop_order_detail_layout:
        return com.talvotro.welove.databinding.AbShopOrderDetailBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.ab_shop_route_record_layout:
        return com.talvotro.welove.databinding.AbShopRouteRecordBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.ab_visitor_auth_layout:
        return com.talvotro.welove.databinding.AbVisitorAuthBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.album_ad_poster_layout:
        return com.talvotro.welove.databinding.AlbumAdPosterBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.album_choose_layout:
        return com.talvotro.welove.databinding.AlbumChooseBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.album_description_layout:
        return com.talvotro.welove.databinding.AlbumDescriptionBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.album_image_choose_layout:
        return com.talvotro.welove.databinding.AlbumImageChooseBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.album_image_list_layout:
        return com.talvotro.welove.databinding.AlbumImageListBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.album_local_image_upload_layout:
        return com.talvotro.welove.databinding.AlbumLocalImageUploadBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.album_manage_image_layout:
        return com.talvotro.welove.databinding.AlbumManageImageBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.album_sending_list_layout:
        return com.talvotro.welove.databinding.AlbumSendingListBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.anniversary_bg_guide_layout:
        return com.talvotro.welove.databinding.AnniversaryBgGuideBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.anniversary_change_bg_layout:
        return com.talvotro.welove.databinding.AnniversaryChangeBgBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.anniversary_detail_layout:
        return com.talvotro.welove.databinding.AnniversaryDetailBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.anniversary_edit_layout:
        return com.talvotro.welove.databinding.AnniversaryEditBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.anniversary_list_layout:
        return com.talvotro.welove.databinding.AnniversaryListBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.anniversary_repeat_layout:
        return com.talvotro.welove.databinding.AnniversaryRepeatBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.anniversary_share_layout:
        return com.talvotro.welove.databinding.AnniversaryShareBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.anniversary_sort_layout:
        return com.talvotro.welove.databinding.AnniversarySortBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.browse_chat_history_layout:
        return com.talvotro.welove.databinding.BrowseChatHistoryBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.chat_context_layout:
        return com.talvotro.welove.databinding.ChatContextBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.chat_guide_layout:
        return com.talvotro.welove.databinding.ChatGuideBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.chat_image_list_layout:
        return com.talvotro.welove.databinding.ChatImageListBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.cover_qq_notify_layout:
        return com.talvotro.welove.databinding.CoverQqNotifyBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.lover_space_confirm_layout:
        return com.talvotro.welove.databinding.LoverSpaceConfirmBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.lover_space_notify_layout:
        return com.talvotro.welove.databinding.LoverSpaceNotifyBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.not_registered_notice_layout:
        return com.talvotro.welove.databinding.NotRegisteredNoticeBinding.bind(view, bindingComponent);
      case com.talvotro.qqsweet.R.layout.phone_verify_layout:
        return com.talvotro.welove.databinding.PhoneVerifyBinding.bind(view, bindingComponent);
    }
    // Reached for any id with no case, including 0, which getLayoutId returns for unknown tags, so
    // that chain ends in null rather than an exception.
    return null;
  }
  /**
   * Variant for a binding that spans several root views. It returns null for every input, so none
   * of the layouts listed above is bound through this path.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }
  /**
   * Resolves a view tag to a layout id and covers the same 36 layouts as getDataBinder, so a tag
   * that resolves here always yields a binding there. For example, "layout/chat_guide_layout_0"
   * returns R.layout.chat_guide_layout, while "layout/chat_guide_layout_1" and
   * "chat_guide_layout_0" have no case and return 0.
   */
  int getLayoutId(String tag) {
    // A switch on a String throws NullPointerException for null, so this check must come first; it
    // reports a null tag as 0, the same answer as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Each case matches with String.equals on the whole tag, which is exact and case-sensitive, so
    // the order of the cases has no effect on the result.
    switch(tag) {
      case "layout/album_image_choose_layout_0":
        return com.talvotro.qqsweet.R.layout.album_image_choose_layout;
      case "layout/ab_shop_addr_manager_layout_0":
        return com.talvotro.qqsweet.R.layout.ab_shop_addr_manager_layout;
      case "layout/browse_chat_history_layout_0":
        return com.talvotro.qqsweet.R.layout.browse_chat_history_layout;
      case "layout/chat_guide_layout_0":
        return com.talvotro.qqsweet.R.layout.chat_guide_layout;
      case "layout/cover_qq_notify_layout_0":
        return com.talvotro.qqsweet.R.layout.cover_qq_notify_layout;
      case "layout/ab_shop_order_detail_layout_0":
        return com.talvotro.qqsweet.R.layout.ab_shop_order_detail_layout;
      case "layout/album_manage_image_layout_0":
        return com.talvotro.qqsweet.R.layout.album_manage_image_layout;
      case "layout/ab_shop_list_layout_0":
        return com.talvotro.qqsweet.R.layout.ab_shop_list_layout;
      case "layout/anniversary_list_layout_0":
        return com.talvotro.qqsweet.R.layout.anniversary_list_layout;
      case "layout/ab_shop_feature_layout_0":
        return com.talvotro.qqsweet.R.layout.ab_shop_feature_layout;
      case "layout/album_description_layout_0":
        return com.talvotro.qqsweet.R.layout.album_description_layout;
      case "layout/lover_space_confirm_layout_0":
        return com.talvotro.qqsweet.R.layout.lover_space_confirm_layout;
      case "layout/ab_shop_addr_manager_item_layout_0":
        return com.talvotro.qqsweet.R.layout.ab_shop_addr_manager_item_layout;
      case "layout/anniversary_sort_layout_0":
        return com.talvotro.qqsweet.R.layout.anniversary_sort_layout;
      case "layout/anniversary_bg_guide_layout_0":
        return com.talvotro.qqsweet.R.layout.anniversary_bg_guide_layout;
      case "layout/ab_shop_addr_add_layout_0":
        return com.talvotro.qqsweet.R.layout.ab_shop_addr_add_layout;
      case "layout/anniversary_detail_layout_0":
        return com.talvotro.qqsweet.R.layout.anniversary_detail_layout;
      case "layout/album_ad_poster_layout_0":
        return com.talvotro.qqsweet.R.layout.album_ad_poster_layout;
      case "layout/anniversary_change_bg_layout_0":
        return com.talvotro.qqsweet.R.layout.anniversary_change_bg_layout;
      case "layout/anniversary_share_layout_0":
        return com.talvotro.qqsweet.R.layout.anniversary_share_layout;
      case "layout/phone_verify_layout_0":
        return com.talvotro.qqsweet.R.layout.phone_verify_layout;
      case "layout/ab_cover_guide_layout_0":
        return com.talvotro.qqsweet.R.layout.ab_cover_guide_layout;
      case "layout/album_sending_list_layout_0":
        return com.talvotro.qqsweet.R.layout.album_sending_list_layout;
      case "layout/lover_space_notify_layout_0":
        return com.talvotro.qqsweet.R.layout.lover_space_notify_layout;
      case "layout/not_registered_notice_layout_0":
        return com.talvotro.qqsweet.R.layout.not_registered_notice_layout;
      case "layout/chat_image_list_layout_0":
        return com.talvotro.qqsweet.R.layout.chat_image_list_layout;
      case "layout/ab_shop_buy_succeed_layout_0":
        return com.talvotro.qqsweet.R.layout.ab_shop_buy_succeed_layout;
      case "layout/ab_shop_order_buy_layout_0":
        return com.talvotro.qqsweet.R.layout.ab_shop_order_buy_layout;
      case "layout/album_image_list_layout_0":
        return com.talvotro.qqsweet.R.layout.album_image_list_layout;
      case "layout/album_local_image_upload_layout_0":
        return com.talvotro.qqsweet.R.layout.album_local_image_upload_layout;
      case "layout/album_choose_layout_0":
        return com.talvotro.qqsweet.R.layout.album_choose_layout;
      case "layout/anniversary_edit_layout_0":
        return com.talvotro.qqsweet.R.layout.anniversary_edit_layout;
      case "layout/ab_shop_route_record_layout_0":
        return com.talvotro.qqsweet.R.layout.ab_shop_route_record_layout;
      case "layout/anniversary_repeat_layout_0":
        return com.talvotro.qqsweet.R.layout.anniversary_repeat_layout;
      case "layout/chat_context_layout_0":
        return com.talvotro.qqsweet.R.layout.chat_context_layout;
      case "layout/ab_visitor_auth_layout_0":
        return com.talvotro.qqsweet.R.layout.ab_visitor_auth_layout;
    }
    // 0 is the shared "no layout" answer for null and unmatched tags; passing it on to
    // getDataBinder gives null.
    return 0;
  }
  /**
   * Returns the name at index id in sKeys. The bounds check turns any out-of-range id into null
   * instead of an ArrayIndexOutOfBoundsException. With the single entry, id 0 gives "_all", while
   * -1 and 1 both give null.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }
  /**
   * The table sits in its own nested class, so its array is created only when convertBrIdToString
   * first reads sKeys. The table's length sets the upper bound that convertBrIdToString checks.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
      "_all"};
  }
}
