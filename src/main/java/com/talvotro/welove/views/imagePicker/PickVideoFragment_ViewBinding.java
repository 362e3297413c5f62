/*
 * Binds and clears PickVideoFragment's single view field, rvVideoList. The constructor fails if
 * rv_video_list is missing or is not a RecyclerView, and unbind throws IllegalStateException if
 * called a second time.
 */
package com.talvotro.welove.views.imagePicker;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class PickVideoFragment_ViewBinding implements Unbinder {
  private PickVideoFragment target;

  @UiThread
  public PickVideoFragment_ViewBinding(PickVideoFragment target, View source) {
    this.target = target;

    target.rvVideoList = Utils.findRequiredViewAsType(source, R.id.rv_video_list, "field 'rvVideoList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PickVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvVideoList = null;
  }
}
