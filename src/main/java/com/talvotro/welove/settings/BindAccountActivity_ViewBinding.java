/*
 * Connects BindAccountActivity's view fields to the views of an inflated layout and releases them
 * again. The constructor looks up each view by id in the given source and assigns it, with a type
 * check, to the matching field of the activity. unbind clears every one of those fields and drops
 * the activity reference, so a second unbind is rejected.
 */
package com.talvotro.welove.settings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class BindAccountActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled and later cleared; it is null after unbind and serves as the
   * marker that the bindings are gone.
   */
  private BindAccountActivity target;

  /**
   * findRequiredViewAsType throws when a view with the id is missing or is not of the given class,
   * and the quoted field text names the field in that error. Because of this, a layout that lacks
   * any listed id fails here, at binding time.
   */
  public BindAccountActivity_ViewBinding(BindAccountActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvPhoneFindId = Utils.findRequiredViewAsType(source, R.id.tv_phone_find_id, "field 'tvPhoneFindId'", TextView.class);
    target.tvPhoneNow = Utils.findRequiredViewAsType(source, R.id.tv_phone_now, "field 'tvPhoneNow'", TextView.class);
    target.tvPhoneBind = Utils.findRequiredViewAsType(source, R.id.tv_phone_bind, "field 'tvPhoneBind'", TextView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tvPhoneNumber'", TextView.class);
    target.llPhoneNumber = Utils.findRequiredViewAsType(source, R.id.ll_phone_number, "field 'llPhoneNumber'", LinearLayout.class);
    target.rlPhoneLayout = Utils.findRequiredViewAsType(source, R.id.rl_phone_layout, "field 'rlPhoneLayout'", RelativeLayout.class);
    target.tvOtherPlatform = Utils.findRequiredViewAsType(source, R.id.tv_other_platform, "field 'tvOtherPlatform'", TextView.class);
    target.tvWechatNow = Utils.findRequiredViewAsType(source, R.id.tv_wechat_now, "field 'tvWechatNow'", TextView.class);
    target.tvWechatId = Utils.findRequiredViewAsType(source, R.id.tv_wechat_id, "field 'tvWechatId'", TextView.class);
    target.llWehchatId = Utils.findRequiredViewAsType(source, R.id.ll_wehchat_id, "field 'llWehchatId'", LinearLayout.class);
    target.rlWechatLayout = Utils.findRequiredViewAsType(source, R.id.rl_wechat_layout, "field 'rlWechatLayout'", RelativeLayout.class);
    target.tvWeiboNow = Utils.findRequiredViewAsType(source, R.id.tv_weibo_now, "field 'tvWeiboNow'", TextView.class);
    target.tvWeiboId = Utils.findRequiredViewAsType(source, R.id.tv_weibo_id, "field 'tvWeiboId'", TextView.class);
    target.llWeiboId = Utils.findRequiredViewAsType(source, R.id.ll_weibo_id, "field 'llWeiboId'", LinearLayout.class);
    target.rlWeiboLayout = Utils.findRequiredViewAsType(source, R.id.rl_weibo_layout, "field 'rlWeiboLayout'", RelativeLayout.class);
    target.tvQqNow = Utils.findRequiredViewAsType(source, R.id.tv_qq_now, "field 'tvQqNow'", TextView.class);
    target.tvQqId = Utils.findRequiredViewAsType(source, R.id.tv_qq_id, "field 'tvQqId'", TextView.class);
    target.llQqId = Utils.findRequiredViewAsType(source, R.id.ll_qq_id, "field 'llQqId'", LinearLayout.class);
    target.rlQqLayout = Utils.findRequiredViewAsType(source, R.id.rl_qq_layout, "field 'rlQqLayout'", RelativeLayout.class);
    target.tvEmailNow = Utils.findRequiredViewAsType(source, R.id.tv_email_now, "field 'tvEmailNow'", TextView.class);
    target.tvEmailId = Utils.findRequiredViewAsType(source, R.id.tv_email_id, "field 'tvEmailId'", TextView.class);
    target.llEmailId = Utils.findRequiredViewAsType(source, R.id.ll_email_id, "field 'llEmailId'", LinearLayout.class);
    target.rlEmailLayout = Utils.findRequiredViewAsType(source, R.id.rl_email_layout, "field 'rlEmailLayout'", RelativeLayout.class);
    target.loadingPic = Utils.findRequiredViewAsType(source, R.id.loading_pic, "field 'loadingPic'", ImageView.class);
    target.loadingDesc = Utils.findRequiredViewAsType(source, R.id.loading_desc, "field 'loadingDesc'", TextView.class);
    target.loadingBlank = Utils.findRequiredViewAsType(source, R.id.loading_blank, "field 'loadingBlank'", RelativeLayout.class);
    target.loadingBtn = Utils.findRequiredViewAsType(source, R.id.loading_btn, "field 'loadingBtn'", Button.class);
    target.simpleProgress = Utils.findRequiredViewAsType(source, R.id.simple_progress, "field 'simpleProgress'", ProgressBar.class);
    target.simpleProgressLayout = Utils.findRequiredViewAsType(source, R.id.simple_progress_layout, "field 'simpleProgressLayout'", RelativeLayout.class);
    target.loadingContainer = Utils.findRequiredViewAsType(source, R.id.loading_container, "field 'loadingContainer'", RelativeLayout.class);
    target.rlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading_view, "field 'rlLoadingView'", RelativeLayout.class);
    // The back icon, back row and title use ids from other R classes, the same ones named in the
    // activity's annotations, so the ids here and there must stay in step.
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  /**
   * Meant to run once, when the activity's views are no longer needed; the fields it clears are
   * the ones the constructor set.
   */
  @Override
  public void unbind() {
    BindAccountActivity target = this.target;
    // Reading the field into a local and checking it first makes a repeated call fail loudly
    // instead of silently nulling fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binder keeps no reference to the activity whichever line
    // follows.
    this.target = null;

    // Every view field is set to null, so any code that touches a view after unbind gets a
    // NullPointerException rather than a stale view.
    target.toolbar = null;
    target.tvPhoneFindId = null;
    target.tvPhoneNow = null;
    target.tvPhoneBind = null;
    target.tvPhoneNumber = null;
    target.llPhoneNumber = null;
    target.rlPhoneLayout = null;
    target.tvOtherPlatform = null;
    target.tvWechatNow = null;
    target.tvWechatId = null;
    target.llWehchatId = null;
    target.rlWechatLayout = null;
    target.tvWeiboNow = null;
    target.tvWeiboId = null;
    target.llWeiboId = null;
    target.rlWeiboLayout = null;
    target.tvQqNow = null;
    target.tvQqId = null;
    target.llQqId = null;
    target.rlQqLayout = null;
    target.tvEmailNow = null;
    target.tvEmailId = null;
    target.llEmailId = null;
    target.rlEmailLayout = null;
    target.loadingPic = null;
    target.loadingDesc = null;
    target.loadingBlank = null;
    target.loadingBtn = null;
    target.simpleProgress = null;
    target.simpleProgressLayout = null;
    target.loadingContainer = null;
    target.rlLoadingView = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
  }
}
