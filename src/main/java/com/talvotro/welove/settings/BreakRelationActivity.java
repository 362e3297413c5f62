/*
 * Shows both partners of a relationship on a break-relation screen: their names, login labels and
 * avatars, and the date the shared space opened. onCreate inflates and binds the layout, then
 * initComponent fills the date, wires the break and back buttons and submits a user-info request.
 * Its callback fills the names and login labels from the result. On error it falls back to the
 * locally cached names with the login labels hidden. The break button only opens a dialog.
 */
package com.talvotro.welove.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.dialog.event.BreakRelationDialog;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.rxapi.settings.model.UserInfo;
import com.talvotro.welove.rxapi.settings.request.UserInfoReq;
import com.talvotro.welove.rxapi.settings.response.UserInfoResult;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.WeloveStringUtil;

import java.util.Date;

public class BreakRelationActivity extends ScreenLockFullActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.talvotro.welove.R.layout.break_relation_fragment);
    // Binding must come after setContentView and before initComponent, which writes to the bound
    // views. In any other order those fields are still null.
    ButterKnife.bind(this);
    initComponent();
  }

  @BindView(com.talvotro.welove.R.id.relation_top_layout) RelativeLayout relationTopLayout;
  @BindView(com.talvotro.welove.R.id.iv_my_head) ImageView ivMyHead;
  @BindView(com.talvotro.welove.R.id.tv_my_name) TextView tvMyName;
  @BindView(com.talvotro.welove.R.id.tv_my_login_mode) TextView tvMyLoginMode;
  @BindView(com.talvotro.welove.R.id.iv_peer_head) ImageView ivPeerHead;
  @BindView(com.talvotro.welove.R.id.tv_peer_name) TextView tvPeerName;
  @BindView(com.talvotro.welove.R.id.tv_peer_login_mode) TextView tvPeerLoginMode;
  @BindView(R.id.iv_back) ImageView ivBack;
  @BindView(com.talvotro.welove.R.id.iv_logo) ImageView ivLogo;
  @BindView(com.talvotro.welove.R.id.tv_break_btn) TextView tvBreakBtn;
  @BindView(com.talvotro.welove.R.id.tv_love_time) TextView tvLoveTime;
  @BindView(com.talvotro.welove.R.id.tv_my_mode) TextView tvMyMode;
  @BindView(com.talvotro.welove.R.id.tv_peer_mode) TextView tvPeerMode;

  /**
   * Snapshots taken from UserSpaceData in initComponent. infoCallback's error path reads their
   * names, so both must be set before the request is submitted.
   */
  private UserSpaceData.SpaceUser myProfile;
  private UserSpaceData.SpaceUser peerProfile;

  public void initComponent() {
    myProfile = UserSpaceData.getInstance().getCurUser();
    peerProfile = UserSpaceData.getInstance().getPeerUser();
    // The open-space time is wrapped in a Date and formatted with style 6 in the client time zone.
    // The result is then prefixed to the we_came_in string.
    String lovetime = DateUtil.formatTime(new Date(UserSpaceData.getInstance().getOpenSpaceTime()), 6,
            TimeZoneUtil.getClientTimeZone());
    tvLoveTime.setText(lovetime + getResources().getString(com.talvotro.welove.R.string.we_came_in));

    tvBreakBtn.setOnClickListener(v -> onBreakClick(v));
    ivBack.setOnClickListener(v -> onBackClick(v));

    requestUserInfo();
  }

  private void onBreakClick(View v) {
    // Each click builds and shows a new dialog under the same tag.
    BreakRelationDialog dialog = new BreakRelationDialog(this);
    dialog.show(getSupportFragmentManager(), "BreakRelationTag");
  }

  private void onBackClick(View v) {
    finish();
  }

  /**
   * Kept as a field so the request built in requestUserInfo can carry it. The response arrives
   * untyped and is cast to UserInfoResult.
   */
  ApiSubscriber infoCallback = new ApiSubscriber() {
    @Override
    public void onNext(Object response) {
      showUserInfo((UserInfoResult) response);
    }

    @Override
    public void onError(Throwable e) {
      super.onError(e);
      // Empty login modes make showRelationInfo hide both mode rows, leaving only the cached names
      // and the avatars.
      showRelationInfo(myProfile.getUserName(), peerProfile.getUserName(), "",
              "");
    }
  };

  private void requestUserInfo() {
    UserInfoReq infoReq = new UserInfoReq(infoCallback, this);
    RequestExecutor.getInstance().submit(infoReq);
  }

  private void showUserInfo(UserInfoResult response) {
    // If either user or lover is missing, nothing is drawn and the name and mode views keep their
    // layout contents. The inner check repeats the outer one.
    if (response.getUser() != null && response.getLover() != null) {
      UserInfo userInfo = response.getUser();
      UserInfo loverInfo = response.getLover();
      if (userInfo != null && loverInfo != null) {
        showRelationInfo(userInfo.getUserName(), loverInfo.getUserName(), getAccountLabel(userInfo), getAccountLabel(loverInfo));
      }
    }
  }

  private void showRelationInfo(String myName, String peerName, String myMode, String peerMode) {
    final int MAX_NAME_LENGTH = 5;
    String mySuitedName = WeloveStringUtil.getSuitableString(myName, MAX_NAME_LENGTH);
    String peerSuitedName = WeloveStringUtil.getSuitableString(peerName, MAX_NAME_LENGTH);
    tvMyName.setText(mySuitedName);
    tvPeerName.setText(peerSuitedName);
    tvMyLoginMode.setText(myMode);
    tvPeerLoginMode.setText(peerMode);
    // if mode is empty, do not display it.
    if("".equals(myMode)) {
      tvMyLoginMode.setVisibility(View.GONE);
      tvMyMode.setVisibility(View.GONE);
    } else {
      // Visibility is set in both branches, so a later call with a non-empty mode shows views that
      // an earlier empty call had hidden.
      tvMyLoginMode.setVisibility(View.VISIBLE);
      tvMyMode.setVisibility(View.VISIBLE);
    }
    if("".equals(peerMode)) {
      tvPeerLoginMode.setVisibility(View.GONE);
      tvPeerMode.setVisibility(View.GONE);
    } else {
      tvPeerLoginMode.setVisibility(View.VISIBLE);
      tvPeerMode.setVisibility(View.VISIBLE);
    }
    // Avatars come from ImageLoader's own current-user and peer sources, not from the names passed
    // in, so they load the same way on success and on error.
    ImageLoader.getInstance().myAvatar().into(ivMyHead);
    ImageLoader.getInstance().peerAvatar().into(ivPeerHead);
  }

  private String getAccountLabel(UserInfo user) {
    // Platform takes priority over email, and each is used only when non-empty; with neither, this
    // literal default is returned. For example, a user with platform "qq" and an email gets the
    // init_qq_login string, not the email.
    String label = "未知";
    if (user.getPlatform() != null && !TextUtils.isEmpty(user.getPlatform())) {
      label = getPlatformLabel(user.getPlatform());
    } else if (user.getEmail() != null && !TextUtils.isEmpty(user.getEmail())) {
      label = user.getEmail();
    }

    return label;
  }

  //eg.("weibo","qq","wechat")转中文
  private String getPlatformLabel(String platformName) {
    // Matching is exact and case-sensitive, so "QQ" or any unlisted name is returned unchanged.
    // "phone" gets a fixed literal instead of a string resource.
    if ("qq".equals(platformName)) {
      return ResourceUtil.getStr(com.talvotro.welove.R.string.init_qq_login);
    } else if ("weibo".equals(platformName)) {
      return ResourceUtil.getStr(com.talvotro.welove.R.string.init_weibo_login);
    } else if ("wechat".equals(platformName)) {
      return ResourceUtil.getStr(com.talvotro.welove.R.string.init_weixin_login);
    } else if ("phone".equals(platformName)) {
      return "手机号登录";
    } else {
      return platformName;
    }
  }
}
