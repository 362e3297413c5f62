/*
 * Connects ChattimeShareActivity's view fields to views in a given layout. The constructor looks
 * up each resource id in the source view and stores the result in the matching field of the
 * target. unbind later clears every field and forgets the target. Each lookup is a required one:
 * if an id is missing from the layout, or a view has the wrong type, the constructor throws
 * instead of leaving a null field. unbind may run only once per instance.
 */
package com.talvotro.welove.mvp.mainchat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

/**
 * Pairs with a ChattimeShareActivity whose named fields must be non-private for the direct
 * assignments below.
 */
public class ChattimeShareActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind sets it to null; that null marks the bindings as
   * cleared.
   */
  private ChattimeShareActivity target;

  /**
   * Binds every field at once; a missing or mismatched view fails here, and fields already
   * assigned before the failure stay set.
   */
  public ChattimeShareActivity_ViewBinding(ChattimeShareActivity target, View source) {
    this.target = target;

    target.ivShareTitle = Utils.findRequiredViewAsType(source, R.id.iv_share_title, "field 'ivShareTitle'", ImageView.class);
    target.tvWeTogetherChat = Utils.findRequiredViewAsType(source, R.id.tv_we_together_chat, "field 'tvWeTogetherChat'", TextView.class);
    target.ivChatUseTime = Utils.findRequiredViewAsType(source, R.id.iv_chat_use_time, "field 'ivChatUseTime'", ImageView.class);
    target.tvChatUseTime = Utils.findRequiredViewAsType(source, R.id.tv_chat_use_time, "field 'tvChatUseTime'", TextView.class);
    target.ivChatCount = Utils.findRequiredViewAsType(source, R.id.iv_chat_count, "field 'ivChatCount'", ImageView.class);
    target.tvChatCount = Utils.findRequiredViewAsType(source, R.id.tv_chat_count, "field 'tvChatCount'", TextView.class);
    target.rlChattimeDec = Utils.findRequiredViewAsType(source, R.id.rl_chattime_dec, "field 'rlChattimeDec'", RelativeLayout.class);
    // Uses the untyped lookup, so this field holds a plain View with no cast.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.tvTimeDec = Utils.findRequiredViewAsType(source, R.id.tv_time_dec, "field 'tvTimeDec'", TextView.class);
    target.ivTimePhoto = Utils.findRequiredViewAsType(source, R.id.iv_time_photo, "field 'ivTimePhoto'", ImageView.class);
    target.tvTimeMultiple = Utils.findRequiredViewAsType(source, R.id.tv_time_multiple, "field 'tvTimeMultiple'", TextView.class);
    target.rlTextLeft = Utils.findRequiredViewAsType(source, R.id.rl_text_left, "field 'rlTextLeft'", RelativeLayout.class);
    target.ivLengthPhoto = Utils.findRequiredViewAsType(source, R.id.iv_length_photo, "field 'ivLengthPhoto'", ImageView.class);
    target.tvLengthMultiple = Utils.findRequiredViewAsType(source, R.id.tv_length_multiple, "field 'tvLengthMultiple'", TextView.class);
    target.llLengthPhoto = Utils.findRequiredViewAsType(source, R.id.ll_length_photo, "field 'llLengthPhoto'", LinearLayout.class);
    target.tvLengthDec = Utils.findRequiredViewAsType(source, R.id.tv_length_dec, "field 'tvLengthDec'", TextView.class);
    target.rlTextRight = Utils.findRequiredViewAsType(source, R.id.rl_text_right, "field 'rlTextRight'", RelativeLayout.class);
    target.ivTwoCode = Utils.findRequiredViewAsType(source, R.id.iv_two_code, "field 'ivTwoCode'", ImageView.class);
    target.rlHeartPopup = Utils.findRequiredViewAsType(source, R.id.rl_heart_popup, "field 'rlHeartPopup'", RelativeLayout.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", RelativeLayout.class);
  }

  /**
   * Releases the activity's view references.
   */
  @Override
  public void unbind() {
    ChattimeShareActivity target = this.target;
    // A second call finds target already null and throws instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so the binding no longer refers to the
    // activity even though a local copy is still in use.
    this.target = null;

    // Clears the same fields the constructor set, so the activity holds no views after unbinding.
    target.ivShareTitle = null;
    target.tvWeTogetherChat = null;
    target.ivChatUseTime = null;
    target.tvChatUseTime = null;
    target.ivChatCount = null;
    target.tvChatCount = null;
    target.rlChattimeDec = null;
    target.viewLine = null;
    target.tvTimeDec = null;
    target.ivTimePhoto = null;
    target.tvTimeMultiple = null;
    target.rlTextLeft = null;
    target.ivLengthPhoto = null;
    target.tvLengthMultiple = null;
    target.llLengthPhoto = null;
    target.tvLengthDec = null;
    target.rlTextRight = null;
    target.ivTwoCode = null;
    target.rlHeartPopup = null;
    target.shareLayout = null;
  }
}
