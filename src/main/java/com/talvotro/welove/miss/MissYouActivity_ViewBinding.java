/*
 * Fills the forty view fields of MissYouActivity from its view tree and nulls them again on
 * unbind. ButterKnife.bind on the activity finds this class by name. Each id is fetched with a
 * required, typed lookup, so an absent id or a view of another class stops binding with
 * IllegalStateException. unbind can run only once, and it leaves every field null.
 */
package com.talvotro.welove.miss;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class MissYouActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind, which sets it to null so a second call is detected.
   */
  private MissYouActivity target;

  /**
   * source is the view tree searched for every id below; target receives the results.
   */
  public MissYouActivity_ViewBinding(MissYouActivity target, View source) {
    this.target = target;

    // iv_back and tv_title come from the com.talvotro.qqsweet R class, rl_back from
    // com.zhihu.matisse and the rest from com.talvotro.welove; the ids must exist where each
    // class points.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Two avatar ImageViews and a CardView; each field type must match the element in the layout,
    // or the cast check fails.
    target.ivAvatarMe = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_avatar_me, "field 'ivAvatarMe'", ImageView.class);
    target.ivAvatarLover = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_avatar_lover, "field 'ivAvatarLover'", ImageView.class);
    target.cvTipLover = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.cv_tip_lover, "field 'cvTipLover'", CardView.class);
    // Three TextViews and a RelativeLayout follow; only the view class is checked, not the
    // contents.
    target.tvIMissCount = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_i_miss_count, "field 'tvIMissCount'", TextView.class);
    target.tvLoverMissCount = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_lover_miss_count, "field 'tvLoverMissCount'", TextView.class);
    target.tvLovePoint = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_love_point, "field 'tvLovePoint'", TextView.class);
    target.rlLovePoint = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_love_point, "field 'rlLovePoint'", RelativeLayout.class);
    target.cvMissYouBanner = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.cv_miss_you_banner, "field 'cvMissYouBanner'", CardView.class);
    // Three groups follow (mine, lover and ours), each bound as a TextView, an ImageView and a
    // RelativeLayout in that order. Renaming an id in one group needs the matching change here and
    // in unbind.
    target.tvMine = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_mine, "field 'tvMine'", TextView.class);
    target.ivMine = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_mine, "field 'ivMine'", ImageView.class);
    target.rlMine = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_mine, "field 'rlMine'", RelativeLayout.class);
    target.tvLover = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_lover, "field 'tvLover'", TextView.class);
    target.ivLover = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_lover, "field 'ivLover'", ImageView.class);
    target.rlLover = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_lover, "field 'rlLover'", RelativeLayout.class);
    target.tvOurs = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_ours, "field 'tvOurs'", TextView.class);
    target.ivOurs = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_ours, "field 'ivOurs'", ImageView.class);
    target.rlOurs = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_ours, "field 'rlOurs'", RelativeLayout.class);
    // The month and year TextViews are bound between the two ImageViews ivLeft and ivRight.
    target.ivLeft = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.tvMonth = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_month, "field 'tvMonth'", TextView.class);
    target.tvYear = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_year, "field 'tvYear'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_right, "field 'ivRight'", ImageView.class);
    // rvMissYouDetail is only bound as a RecyclerView here; no layout manager or adapter is set in
    // this class.
    target.rvMissYouDetail = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rv_miss_you_detail, "field 'rvMissYouDetail'", RecyclerView.class);
    // Three separate ImageViews with numbered ids, followed by the RelativeLayout rlMissYou.
    target.ivMissAnim1 = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_miss_anim1, "field 'ivMissAnim1'", ImageView.class);
    target.ivMissAnim2 = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_miss_anim2, "field 'ivMissAnim2'", ImageView.class);
    target.ivMissAnim3 = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_miss_anim3, "field 'ivMissAnim3'", ImageView.class);
    target.rlMissYou = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_miss_you, "field 'rlMissYou'", RelativeLayout.class);
    // No listeners are attached in this class; the constructor only assigns fields.
    target.tvToRestoreHistory = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_to_restore_history, "field 'tvToRestoreHistory'", TextView.class);
    target.cvCalendarBg = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.cv_calendar_bg, "field 'cvCalendarBg'", CardView.class);
    target.tvSweetCouple = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_sweet_couple, "field 'tvSweetCouple'", TextView.class);
    target.tvNotSweetCouple = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_not_sweet_couple, "field 'tvNotSweetCouple'", TextView.class);
    // The next five fields end with the CardView cvReloadBtn and the RelativeLayout rlReload; tv3
    // is bound from tv_3.
    target.tvReloadFor = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_reload_for, "field 'tvReloadFor'", TextView.class);
    target.tvReloadDate = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_reload_date, "field 'tvReloadDate'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_3, "field 'tv3'", TextView.class);
    target.cvReloadBtn = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.cv_reload_btn, "field 'cvReloadBtn'", CardView.class);
    target.rlReload = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_reload, "field 'rlReload'", RelativeLayout.class);
    // Last lookup. The assignments here must stay in step with the nulling lines in unbind, so
    // that no view reference survives it.
    target.tvRemindPeer = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_remind_peer, "field 'tvRemindPeer'", TextView.class);
  }

  @Override
  public void unbind() {
    MissYouActivity target = this.target;
    // Throws when unbind has already run, because the first call nulled target below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is detached through the local copy taken above, before the fields are cleared.
    this.target = null;

    // Each of the forty fields is nulled, so the activity stops referencing the views once the
    // bindings are cleared.
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.ivAvatarMe = null;
    target.ivAvatarLover = null;
    target.cvTipLover = null;
    target.tvIMissCount = null;
    target.tvLoverMissCount = null;
    target.tvLovePoint = null;
    target.rlLovePoint = null;
    target.cvMissYouBanner = null;
    target.tvMine = null;
    target.ivMine = null;
    target.rlMine = null;
    target.tvLover = null;
    target.ivLover = null;
    target.rlLover = null;
    target.tvOurs = null;
    target.ivOurs = null;
    target.rlOurs = null;
    target.ivLeft = null;
    target.tvMonth = null;
    target.tvYear = null;
    target.ivRight = null;
    target.rvMissYouDetail = null;
    target.ivMissAnim1 = null;
    target.ivMissAnim2 = null;
    target.ivMissAnim3 = null;
    target.rlMissYou = null;
    target.tvToRestoreHistory = null;
    target.cvCalendarBg = null;
    target.tvSweetCouple = null;
    target.tvNotSweetCouple = null;
    target.tvReloadFor = null;
    target.tvReloadDate = null;
    target.tv3 = null;
    target.cvReloadBtn = null;
    target.rlReload = null;
    target.tvRemindPeer = null;
  }
}
