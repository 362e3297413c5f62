/*
 * Lists recommended apps fetched from the server. initComponent attaches an adapter backed by an
 * empty apps list, sets RecommendAppClickHandler as the click listener and then requests the first
 * 20 entries. requestCallback converts each returned RecommendApp into a RecommendApp2, appends it
 * to that same list and refreshes the adapter. getData exposes the live list to other code.
 */
package com.talvotro.welove.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.settings.model.RecommendApp;
import com.talvotro.welove.rxapi.settings.request.RecommendAppsListReq;
import com.talvotro.welove.rxapi.settings.response.RecommendAppsListResult;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.settings.actions.RecommendAppClickHandler;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendAppsActivity extends ScreenLockBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;

    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;

    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.recommend_apps_list)
    ListView recommendAppsList;

    @BindView(R.id.recommend_apps_fragment)
    LinearLayout recommendAppsFragment;
    
    /**
     * A second reference to the list view, filled by findViewById in initComponent in addition to
     * the bound recommendAppsList.
     */
    private ListView recommendListView;
    private RecommendAppsAdapter adapter;
    /**
     * Shared by the adapter, requestCallback and getData; results are appended to it in place,
     * never replaced.
     */
    private List<RecommendApp2> apps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_apps_fragment);
        ButterKnife.bind(this);
        initToolbar();

        initComponent();
    }

    private void initToolbar(){
        if(toolbar != null){
            tvTitle.setText(R.string.str_settings_recommend_app);
            rlBack.setOnClickListener(this::onBackClicked);
        }
    }

    private void onBackClicked(View v){
        onBackPressed();
    }

    public void initComponent() {
        recommendListView = (ListView) this.findViewById(R.id.recommend_apps_list);
        recommendListView.setOnItemClickListener(new RecommendAppClickHandler(this));

        // The adapter is attached to an empty list first, so the screen shows an empty list until
        // the response arrives.
        apps = new ArrayList<>();

        adapter = new RecommendAppsAdapter(this, apps);
        recommendListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Runs only after apps and adapter exist, because the callback writes to both.
        loadApps();
    }

    private void loadApps(){
        RecommendAppsListReq req = new RecommendAppsListReq(requestCallback, this);
        // Asks only for the first page, entries 0 to 19; nothing in this class requests further
        // pages.
        req.setStart(0);
        req.setCount(20);
        RequestExecutor.getInstance().submit(req);
    }

    ApiSubscriber requestCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            handleResult((RecommendAppsListResult) o);
        }

        public void handleResult(RecommendAppsListResult result){
            List<RecommendApp> list = result.getApps();
            // A null or empty result leaves the list as it is, with no message shown.
            if(list != null && list.size() > 0){
                for(RecommendApp app : list){
                    // Copies id, name, logo URL, description and download URL into the adapter's
                    // own item type.
                    RecommendApp2 app2 = new RecommendApp2(app.getId(), app.getName(), app.getLogoUrl(), app.getDesc(), app.getDownloadUrl());
                    apps.add(app2);
                }

                // Passes back the same list the adapter was built with, then asks the list view to
                // redraw.
                adapter.setApps(apps);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);

            ErrorDispatcher dispatcher = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(RecommendAppsActivity.this);
            // Errors go first to AccountErrorHandler, which is chained to a toast with the generic
            // data-failure text.
            ToastErrorHandler handler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
            dispatcher.setHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(handler);

            dispatcher.dispatch(throwable);
        }
    };

    /**
     * Returns the live list, not a copy, so callers see entries added by later responses.
     */
    public List<RecommendApp2> getData(){
        return this.apps;
    }
}
