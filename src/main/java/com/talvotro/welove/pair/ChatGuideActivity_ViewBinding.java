/*
 * Assigns ChatGuideActivity's four view fields by looking each id up in the inflated layout, and
 * unbind sets them back to null so the views can be released with the activity.
 */
package com.talvotro.welove.pair;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class ChatGuideActivity_ViewBinding implements Unbinder {
  private ChatGuideActivity target;

  public ChatGuideActivity_ViewBinding(ChatGuideActivity target, View source) {
    this.target = target;

    // The input bar holder is kept as a plain View, so no type cast is applied to it.
    target.chatInputBarHolder = Utils.findRequiredView(source, R.id.chat_input_bar_holder, "field 'chatInputBarHolder'");
    target.chatGuideImage1 = Utils.findRequiredViewAsType(source, R.id.chat_guide_image_1, "field 'chatGuideImage1'", ImageView.class);
    target.chatGuideImage2 = Utils.findRequiredViewAsType(source, R.id.chat_guide_image_2, "field 'chatGuideImage2'", ImageView.class);
    target.chatGuideLayout = Utils.findRequiredViewAsType(source, R.id.chat_guide_layout, "field 'chatGuideLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChatGuideActivity target = this.target;
    // unbind can run only once; target is cleared before the fields, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatInputBarHolder = null;
    target.chatGuideImage1 = null;
    target.chatGuideImage2 = null;
    target.chatGuideLayout = null;
  }
}
