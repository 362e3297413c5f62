/*
 * Shows a help screen whose entries lead to a help web page, a feedback list, a new feedback form
 * and two group-join links. After onCreate inflates and binds the layout, initComponent attaches
 * the click listeners and asks PushCache for two counts that decide whether each entry's reply
 * marker is shown. Tapping one of those entries records against the same key pair and hides its
 * marker. The help entry goes through a network request whose subscriber field opens the returned
 * URL, or a fixed fallback URL on error, in a web view activity.
 */
package com.talvotro.welove.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.rxapi.settings.request.SettingsItemUrlReq;
import com.talvotro.welove.rxapi.settings.response.SettingsItemUrlResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.WeloveConstants;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

public class HelpCenterActivity extends ScreenLockBaseActivity {

  @BindView(com.talvotro.qqsweet.R.id.iv_back)
  ImageView ivBack;

  @BindView(com.zhihu.matisse.R.id.rl_back)
  RelativeLayout rlBack;

  @BindView(com.talvotro.qqsweet.R.id.tv_title)
  TextView tvTitle;

  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @BindView(R.id.help_layout)
  RelativeLayout helpLayout;

  @BindView(R.id.suggestion_item_title)
  TextView suggestionItemTitle;

  @BindView(R.id.suggestion_reply_tip)
  ImageView suggestionReplyTip;

  @BindView(R.id.suggestion_item)
  RelativeLayout suggestionItem;

  @BindView(R.id.feedback_item_title)
  TextView feedbackItemTitle;

  @BindView(R.id.feedback_reply_tip)
  ImageView feedbackReplyTip;

  @BindView(R.id.feedback_item)
  RelativeLayout feedbackItem;

  @BindView(R.id.qq_group_1)
  TextView qqGroup1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // setContentView must come before ButterKnife.bind, because binding looks up the annotated ids
    // in the inflated layout, and initComponent relies on those fields being set.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.choose_feedback_fragment);
    ButterKnife.bind(this);
    setupToolbar();
    initComponent();
  }

  private void setupToolbar() {
    if (toolbar != null) {
      tvTitle.setText(R.string.feedback_suggestion);
      rlBack.setOnClickListener(this::onBackClicked);
    }
  }

  private void onBackClicked(View v) {
    onBackPressed();
  }

  public void initComponent() {
    // Each tap on the help entry fetches that page's URL from the server again; the answer arrives
    // in resultCallback.
    helpLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        requestSettingUrl(9);
      }
    });

    // The count arrives as an Object and is cast to Integer. A count above zero shows the feedback
    // marker, and zero or less hides it. The same pattern repeats below for the suggestion marker
    // with its own key.
    PushCache.getInstance().queryRange(1, 18001, new ResultCallback() {

      @Override
      public void returnResult(Object obj) {
        updateReplyTip((Integer) obj);
      }

      public void updateReplyTip(Integer number) {
        if (number > 0) {
          feedbackReplyTip.setVisibility(View.VISIBLE);
        } else {
          feedbackReplyTip.setVisibility(View.GONE);
        }
      }

    });

    feedbackItem.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The entry records against the same pair that was queried above and hides its marker at
        // once, without waiting for a new query.
        PushCache.getInstance().addMessage(1, 18001, null);
        feedbackReplyTip.setVisibility(View.GONE);
        Intent intent = new Intent(HelpCenterActivity.this, FeedBackListActivity.class);
        startActivity(intent);
      }
    });

    PushCache.getInstance().queryRange(1, 18002, new ResultCallback() {

      @Override
      public void returnResult(Object obj) {
        updateReplyTip((Integer) obj);
      }

      public void updateReplyTip(Integer number) {
        if (number > 0) {
          suggestionReplyTip.setVisibility(View.VISIBLE);
        } else {
          suggestionReplyTip.setVisibility(View.GONE);
        }
      }

    });

    suggestionItem.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        PushCache.getInstance().addMessage(1, 18002, null);
        suggestionReplyTip.setVisibility(View.GONE);
        Intent intent = new Intent(HelpCenterActivity.this, FeedbackActivity.class);
        intent.putExtra("intent_key_feedback", 2);
        startActivity(intent);
      }
    });

    qqGroup1.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        joinQQGroup("Gfb2PSsqL-BSLsNFBYLuLtGiBkxZR_hs");
      }
    });

    // The second group entry is looked up directly rather than through a bound field, so it does
    // not appear in the binding class.
    findViewById(R.id.qq_group_2).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        joinQQGroup("jJLJptb4aAPxyqIXVKA_v6uAj9y-qkDB");
      }
    });


  }

  /****************
   *
   * 发起添加群流程，呼起手Q客户端申请加群。
   *
   * @param key 群的 key
   * @return 返回true表示呼起手Q成功，返回false表示呼起失败
   ******************/
  public boolean joinQQGroup(String key) {
    // The group key is appended unchanged to the end of a fixed percent-encoded URI, so it must
    // need no further encoding. Launching throws when no installed app handles that URI scheme;
    // the exception is caught and reported as false, and the click listeners above ignore the
    // result.
    Intent intent = new Intent();
    intent.setData(Uri.parse(
        "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
    try {
      startActivity(intent);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Built together with the activity and passed to every SettingsItemUrlReq. Success opens the URL
   * from the result, and an error opens the frequent-questions URL from WeloveConstants instead,
   * so either outcome ends in the web page.
   */
  ApiSubscriber resultCallback = new ApiSubscriber() {

    @Override
    public void onNext(Object result) {
      handleResult((SettingsItemUrlResult) result);
    }

    public void handleResult(SettingsItemUrlResult result) {
      openWebHelp(result.getUrl());
    }

    @Override
    public void onError(Throwable e) {
      super.onError(e);
      openWebHelp(WeloveConstants.getFrequencyQuestion());
    }

  };

  /**
   * Each call builds a new request tied to this activity and the shared resultCallback, so
   * repeated taps send repeated requests.
   */
  private void requestSettingUrl(int settingId) {
    SettingsItemUrlReq req = new SettingsItemUrlReq(resultCallback, this);
    req.setSettingId(settingId);
    RequestExecutor.getInstance().submit(req);
  }

  private void openWebHelp(String url) {
    // The same extras are set whether url came from the server or from the fallback.
    Intent intent = new Intent(this, CommonWebviewActivity.class);
    intent.putExtra("TITLE", getString(R.string.str_settings_web_help));
    intent.putExtra("WEB_URL", url);
    intent.putExtra(CommonWebviewActivity.WEB_TYPE, CommonWebviewActivity.WEB_TYPE_RED_TOOBAR);
    intent.putExtra("WIDE_VIEW_PORT", true);
    startActivity(intent);
  }


}
