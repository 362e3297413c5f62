/*
 * Debug screen for choosing the server environment and local game resource options. onCreate binds
 * the views, then sets up the toolbar, checkboxes and list before starting the request, so the
 * adapter exists when the asynchronous response arrives. The response goes to DebugApiAdapter,
 * which applies the chosen environment, and is also saved to UserLocalSettings. Each checkbox
 * shows a UserLocalSettings flag on start, and onGameLaunchCheckboxClicked writes back the flag of
 * the box it is given.
 */
package com.talvotro.welove.debug;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.settings.response.DebugApiResult;
import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServerEnvChoiceActivity extends ScreenLockBaseActivity {

	/**
	 * Created in initRecyclerView and filled later by the request callback.
	 */
	private DebugApiAdapter adapter;

	@BindView(com.talvotro.qqsweet.R.id.iv_back)
	ImageView ivBack;
	@BindView(com.zhihu.matisse.R.id.rl_back)
	RelativeLayout rlBack;
	@BindView(com.talvotro.qqsweet.R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.toolbar_layout)
	RelativeLayout toolbarLayout;
	@BindView(R.id.rv_debug_api_list)
	RecyclerView rvDebugApiList;
	@BindView(R.id.checkbox_test_new_tree)
	CheckBox checkboxTestNewTree;
	@BindView(R.id.checkbox_house_local_launch)
	CheckBox checkboxHouseLocalLaunch;
	@BindView(R.id.text5)
	TextView text5;
	@BindView(R.id.checkbox_sugar_local_launch)
	CheckBox checkboxSugarLocalLaunch;
	@BindView(R.id.checkbox_tree_local_launch)
	CheckBox checkboxTreeLocalLaunch;
	@BindView(R.id.checkbox_farm_local_launch)
	CheckBox checkboxFarmLocalLaunch;
	@BindView(R.id.checkbox_hero_local_launch)
	CheckBox checkboxHeroLocalLaunch;
	@BindView(R.id.user_info)
	TextView userInfo;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_env_choice_layout);
		// Binding must come first, because every init step below uses the bound views.
		ButterKnife.bind(this);

		initToolbar();
		initCheckBoxes();
		initRecyclerView();
		loadDebugApi();
	}

	private void initRecyclerView() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rvDebugApiList.getContext(), LinearLayoutManager.VERTICAL, false);
		rvDebugApiList.setLayoutManager(linearLayoutManager);
		adapter = new DebugApiAdapter();
		rvDebugApiList.setAdapter(adapter);

	}


	private void loadDebugApi() {
		// The environment list is fetched from its own fixed base URL, not from the currently
		// selected environment.
		SettingsApiService settingsApiService = RetrofitFactory.buildCustomRetrofit("https://mis.example/").create(SettingsApiService.class);
		Call<DebugApiResult> debugApiResultCall = settingsApiService.getDebugApi();
		debugApiResultCall.enqueue(new Callback<DebugApiResult>() {
			@Override
			public void onResponse(Call<DebugApiResult> call, Response<DebugApiResult> response) {
				// A response without a body passes null, which the adapter shows as an empty list
				// with nothing selected.
				adapter.setData(response.body());
				UserLocalSettings.getInstance().saveDebugApiResult(response.body());

			}

			@Override
			public void onFailure(Call<DebugApiResult> call, Throwable t) {

			}
		});
	}

	private void initCheckBoxes() {

		checkboxTestNewTree.setChecked(UserLocalSettings.getInstance().isTreeDebug());
		// These numeric keys must match those written in onGameLaunchCheckboxClicked, or a box
		// would show a different flag from the one it sets.
		checkboxHouseLocalLaunch.setChecked(UserLocalSettings.getInstance().isGameResFromLocal(1));
		checkboxSugarLocalLaunch.setChecked(UserLocalSettings.getInstance().isGameResFromLocal(2));
		checkboxTreeLocalLaunch.setChecked(UserLocalSettings.getInstance().isGameResFromLocal(3));
		checkboxFarmLocalLaunch.setChecked(UserLocalSettings.getInstance().isGameResFromLocal(6));
		checkboxHeroLocalLaunch.setChecked(UserLocalSettings.getInstance().isGameResFromLocal(9));

		long spaceId = UserSpaceData.getInstance().getLoveSpaceId();
		long userId = UserSpaceData.getInstance().getCurUserId();
		// Shows the current space and user ids.
		userInfo.setText("space_id : " + spaceId + "   &&   user_id : " + userId);
	}

	private void initToolbar() {

		// The title and back handling are set only when the toolbar view is present.
		if (toolbar != null) {
			tvTitle.setText("环境设置");
			rlBack.setOnClickListener(this::onBackClicked);
		}
	}

	private void onBackClicked(View view) {
		onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item finishes the screen but still passes the event to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Reads the box's state after the click and stores it under the same key initCheckBoxes reads.
	 * Views with other ids are ignored.
	 */
	public void onGameLaunchCheckboxClicked(View view) {
		boolean checked = ((CheckBox) view).isChecked();
		switch (view.getId()) {
			case R.id.checkbox_test_new_tree:
				UserLocalSettings.getInstance().setTreeDebug(checked);
				break;
			case R.id.checkbox_house_local_launch:
				UserLocalSettings.getInstance().setGameResFromLocal(1, checked);
				break;
			case R.id.checkbox_sugar_local_launch:
				UserLocalSettings.getInstance().setGameResFromLocal(2, checked);
				break;
			case R.id.checkbox_tree_local_launch:
				UserLocalSettings.getInstance().setGameResFromLocal(3, checked);
				break;
			case R.id.checkbox_farm_local_launch:
				UserLocalSettings.getInstance().setGameResFromLocal(6, checked);
				break;
			case R.id.checkbox_hero_local_launch:
				UserLocalSettings.getInstance().setGameResFromLocal(9, checked);
				break;


		}

	}
}
