/*
 * Wraps an inflated phone-code selection screen layout, holding typed references to its back icon,
 * quick side bar and tips views, list, title bar and right-hand button. Callers get an instance
 * from either inflate overload or from bind on an existing view, and inflate always ends in bind.
 * bind looks up every child by ID and either builds the binding or throws. The root view is
 * exposed through getRoot so it can be set as the screen's content.
 */
package com.talvotro.welove.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talvotro.welove.R;
import com.talvotro.welove.phonecode.quicksidebar.QuickSideBarTipsView;
import com.talvotro.welove.phonecode.quicksidebar.QuickSideBarView;

public final class PhoneCodeSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final QuickSideBarTipsView quickSideBarTipsView;

  @NonNull
  public final QuickSideBarView quickSideBarView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlAreaTitle;

  @NonNull
  public final TextView tvAreaTitle;

  @NonNull
  public final TextView tvRightBtn;

  private PhoneCodeSelectBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull QuickSideBarTipsView quickSideBarTipsView,
      @NonNull QuickSideBarView quickSideBarView, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout rlAreaTitle, @NonNull TextView tvAreaTitle,
      @NonNull TextView tvRightBtn) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.quickSideBarTipsView = quickSideBarTipsView;
    this.quickSideBarView = quickSideBarView;
    this.recyclerView = recyclerView;
    this.rlAreaTitle = rlAreaTitle;
    this.tvAreaTitle = tvAreaTitle;
    this.tvRightBtn = tvRightBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneCodeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment, so the root's layout attributes are not resolved
    // against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneCodeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes are resolved against it.
    // Attachment is always false in this call and is done by hand below when asked for, so bind
    // always receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_phone_code_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneCodeSelectBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing from the layout
    String missingId;
    // Each lookup breaks out of this labelled block at the first missing view, so later views are
    // not looked up and only that one name reaches the exception.
    missingId: {
      // The back icon comes from the qqsweet resource set
      ImageView ivBack = (ImageView) rootView.findViewById(com.talvotro.qqsweet.R.id.iv_back);
      if (ivBack == null) {
        missingId = "ivBack";
        break missingId;
      }

      QuickSideBarTipsView quickSideBarTipsView = (QuickSideBarTipsView) rootView.findViewById(R.id.quickSideBarTipsView);
      if (quickSideBarTipsView == null) {
        missingId = "quickSideBarTipsView";
        break missingId;
      }

      QuickSideBarView quickSideBarView = (QuickSideBarView) rootView.findViewById(R.id.quickSideBarView);
      if (quickSideBarView == null) {
        missingId = "quickSideBarView";
        break missingId;
      }

      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
      if (recyclerView == null) {
        missingId = "recyclerView";
        break missingId;
      }

      RelativeLayout rlAreaTitle = (RelativeLayout) rootView.findViewById(R.id.rl_area_title);
      if (rlAreaTitle == null) {
        missingId = "rlAreaTitle";
        break missingId;
      }

      TextView tvAreaTitle = (TextView) rootView.findViewById(R.id.tv_area_title);
      if (tvAreaTitle == null) {
        missingId = "tvAreaTitle";
        break missingId;
      }

      TextView tvRightBtn = (TextView) rootView.findViewById(R.id.tv_right_btn);
      if (tvRightBtn == null) {
        missingId = "tvRightBtn";
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new PhoneCodeSelectBinding((RelativeLayout) rootView, ivBack, quickSideBarTipsView,
          quickSideBarView, recyclerView, rlAreaTitle, tvAreaTitle, tvRightBtn);
    }
    // For example, a layout without the list view yields a message ending in recyclerView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
