/*
 * Offers the user two ways forward once the couple space is open: share a web link to QQ, or go
 * straight into the app. Both buttons log an analytics event, and the share button also reports
 * the click to the server. onResume reads the share result saved under "qq" with code 19, the same
 * code passed to shareWebToQQ. Result 0 enters the app, 1 shows a failure message and 2 reveals
 * the start button. Back navigation is disabled.
 */
package com.talvotro.welove.qqlovespace;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.base.appcompat.WeloveBaseActivity;
import com.talvotro.welove.databinding.LoverSpaceNotifyBinding;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.send.AnalystSend;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.shareV2.WeloveShareResultManager;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.ResourceUtil;

public class LoverSpaceNotifyActivity extends WeloveBaseActivity {

	private LoverSpaceNotifyBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		binding = DataBindingUtil.setContentView(this, R.layout.lover_space_notify_layout);

		binding.shareButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(binding.shareButton.getBackground().getCurrent()));

		binding.shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareToQq();
				FlurryUtil.logEvent("event_love_space_user_action", "param_love_space_user_action", "share_via_qq");
				// Sends module 5 and position 60101 to the click-analysis endpoint.
				reportClick(5, 60101);
			}
		});

		binding.startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startWelove();
				FlurryUtil.logEvent("event_love_space_user_action", "param_love_space_user_action", "start_welove");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A null result means there is no stored outcome, and nothing happens.
		WeloveShareResultManager.ShareResult shareResult = WeloveShareResultManager.getInstance().loadResult("qq", 19);
		if(shareResult != null){
			if(shareResult.getResult() == 0){
				onShareSucceeded(true);
				FlurryUtil.logEvent("event_love_space_user_action", "param_love_space_user_action", "share_via_qq_succeed");
			}else if(shareResult.getResult() == 1){
				ResourceUtil.showMsg(R.string.love_space_share_failed);
				FlurryUtil.logEvent("event_love_space_user_action", "param_love_space_user_action", "share_via_failed");
			}else if(shareResult.getResult() == 2){
				// After a cancelled share the start button is made visible; its earlier visibility
				// comes from the layout.
				binding.startButton.setVisibility(View.VISIBLE);
				FlurryUtil.logEvent("event_love_space_user_action", "param_love_space_user_action", "share_via_cancel");
			}
		}


	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}

	private void shareToQq(){
		// The share link is built from a base address and a path.
		StringBuilder shareUrl = new StringBuilder();
		shareUrl.append("http://share.example");
		shareUrl.append("/wapftqq");

		String first = ResourceUtil.getStr(R.string.love_space_nofity_qq_1);
		String second = ResourceUtil.getStr(R.string.love_space_nofity_qq_2);

		String sharePic = "https://cdn.example/static/images/share/sweet/group.png";
		ShareManager shareManager = ShareManager.getInstance();
		// The trailing 19 tags the share, and onResume later looks up the result by it.
		shareManager.shareWebToQQ(this, first, second, shareUrl.toString(), sharePic, "100", 19);
	}

	private void onShareSucceeded(boolean succeeded){
		if(succeeded){
			startWelove();
		}

	}

	private void startWelove(){
		LaunchIntentHelper.startLaunchActivity(this, true);

	}

	/**
	 * The request is sent without waiting for the result, and both the success and the failure
	 * callbacks are empty.
	 */
	private void reportClick(int module, int clickType) {
		AnalystSend analystSend = new AnalystSend("/v1/app/click/analyst");
		analystSend.setModule(module);
		analystSend.setPosition(clickType);

		NetworkClient.getInstance(getApplication()).sendRequest(analystSend, SimpleReceive.class, new NetworkClient.HttpCallback() {
			@Override
			public void onHttpRequestSuccess(BaseReceive baseReceive) {

			}

			@Override
			public void onHttpRequestFailed(RequestInfo error) {

			}
		});
	}
}
