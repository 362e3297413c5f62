/*
 * Assigns ChatCallNumberActivity's six view fields from the source hierarchy through ButterKnife;
 * each lookup throws if its id is missing or the view has another type. unbind nulls the same
 * fields again, and no listeners are attached here.
 */
package com.talvotro.welove.pair;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class ChatCallNumberActivity_ViewBinding implements Unbinder {
  private ChatCallNumberActivity target;

  @UiThread
  public ChatCallNumberActivity_ViewBinding(ChatCallNumberActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.chatSettingInputNumber = Utils.findRequiredViewAsType(source, R.id.chat_setting_input_number, "field 'chatSettingInputNumber'", EditText.class);
    target.chatSettingSaveButton = Utils.findRequiredViewAsType(source, R.id.chat_setting_save_button, "field 'chatSettingSaveButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatCallNumberActivity target = this.target;
    // A second unbind throws; after the first, the activity no longer references these views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.chatSettingInputNumber = null;
    target.chatSettingSaveButton = null;
  }
}
