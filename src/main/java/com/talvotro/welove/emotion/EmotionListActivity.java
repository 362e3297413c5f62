/*
 * Shows the list of emotion packs fetched from the server. onCreate binds the views, sets up the
 * toolbar, creates the DAO and adapter, then sends a request carrying the screen size and density
 * type. A reply with result 1 is cached in UserCachePrefs and all of its entries are shown. On a
 * network error the cached JSON is parsed instead, and entries the current user already has with
 * flag 0 are left out. Every path appends to the one emotionListData the adapter reads, then
 * notifies the adapter.
 */
package com.talvotro.welove.emotion;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.R;
import com.talvotro.welove.dao.UserEmotionDAO;
import com.talvotro.welove.emotion.list.EmotionListAdapter;
import com.talvotro.welove.emotion.list.EmotionListData;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.model.UserEmotion;
import com.talvotro.welove.model.receive.emotion.EmotionPreview;
import com.talvotro.welove.rxapi.market.MarketEmotionListReq;
import com.talvotro.welove.rxapi.market.model.MarketEmotionResult;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import java.util.List;

public class EmotionListActivity extends ScreenLockBaseActivity{

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * These ids come from other modules' R classes; they must match the ids in emotion_list_panel
     * for binding to succeed.
     */
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;

    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;

    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;

    @BindView(R.id.emotion_panel)
    ListView emotionPanel;

    private EmotionListAdapter adapter;

    /**
     * Created once and shared with the adapter; loads only append to it, so notifying the adapter
     * is enough to show new entries.
     */
    private EmotionListData emotionListData = new EmotionListData();

    private UserEmotionDAO userEmotionDAO;

    private SimpleProgressDialog loadingDialog;

    /**
     * Receives the list request's outcome: a server reply in onNext, or a failure in onError,
     * which falls back to the cache.
     */
    private ApiSubscriber<MarketEmotionResult> httpListener = new ApiSubscriber<MarketEmotionResult>() {
        @Override
        public void onNext(MarketEmotionResult marketEmotionResult) {
            if (marketEmotionResult.getResult() == 1) {
                //save
                UserCachePrefs.getInstance().setEmotionsJson(marketEmotionResult.toString());

                // Fresh server data is shown in full, with no filtering against the user's stored
                // emotions.
                loadEmotionConfig(marketEmotionResult.getEmotions(), true);
            } else {
                ResourceUtil.showMsg(R.string.load_custom_emotion_failed);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);

            ResourceUtil.showMsg(R.string.load_custom_emotion_failed);

            //read cache data
            String emotionsJson = UserCachePrefs.getInstance().getEmotionsJson();
            // Nothing was cached if no successful reply has been saved, so the list stays as it
            // was.
            if (emotionsJson != null) {
                // A parse failure is only logged; the failure message above has already been
                // shown.
                try {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.create();
                    MarketEmotionResult marketEmotionResult = gson.fromJson(emotionsJson, MarketEmotionResult.class);
                    loadEmotionConfig(marketEmotionResult.getEmotions(), false);
                } catch (Exception ex) {
                    WeloveLog.e("",ex);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emotion_list_panel);
        // Views must be bound before setToolBar and initComponent read them.
        ButterKnife.bind(this);
        setToolBar();
        onFragmentInit();
    }


    private void setToolBar() {
        if (toolbar != null) {
            tvTitle.setText(R.string.str_settings_emotion);
            rlBack.setOnClickListener(v -> onBackPressed());
        }
    }

    public void onFragmentInit() {
        userEmotionDAO = new UserEmotionDAO(this);
        // The adapter must exist before the request is sent, because the reply handler calls
        // notifyDataSetChanged on it.
        initComponent();
        requestEmotionList();
    }

    public void requestEmotionList() {
        MarketEmotionListReq req = new MarketEmotionListReq(httpListener, this);
        int width = DensityUtil.getScreenWidth();
        int height = DensityUtil.getScreenHeight();
        req.setHeight(height);
        req.setWidth(width);

        int screenType = DensityUtil.getScreenDpiType(this);
        req.setScreenType(screenType);

        RequestExecutor.getInstance().submit(req);
    }

    private void initComponent() {

        // The header is added before setAdapter, and it shifts every row's ListView position up by
        // one.
        emotionPanel.addHeaderView(View.inflate(emotionPanel.getContext(), R.layout.ab_action_bar_holder_line,null));

        adapter = new EmotionListAdapter(emotionListData, this);
        emotionPanel.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume always follows onCreate, so the adapter is set; each return to the front
        // redraws the rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * A null list shows the failure message and changes nothing. Otherwise each preview is
     * appended; when isAll is false, the current user's emotions with flag 0 are queried once per
     * preview, and the preview is removed if an id matches. For example, cached packs 5, 7 and 9,
     * with the user owning 7, leave 5 and 9.
     */
    private void loadEmotionConfig(List<EmotionPreview> emotions, boolean isAll) {

        if (emotions == null) {
            ResourceUtil.showMsg(R.string.load_custom_emotion_failed);
            return;
        }

        for (EmotionPreview emotionPreview: emotions) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("emotionPreview config url " + emotionPreview.getConfigUrl());
            }
            emotionListData.getData().add(emotionPreview);

            if (!isAll) {
                List<UserEmotion> userEmotions = userEmotionDAO.findByFlagAndUserId(UserSpaceData.getInstance().getCurUserId(), 0);
                for (UserEmotion userEmotion: userEmotions) {
                    long emotionId = userEmotion.getEmotionId();
                    if (emotionId == emotionPreview.getEmotionId()) {
                        emotionListData.getData().remove(emotionPreview);
                    }
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    private void createLoadingDialog() {
        String tips = ResourceUtil.getStr(R.string.str_loading);

        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                .setMessage(tips)
                .setCancelable(true)
                .build();
    }

    /**
     * The dialog is built on first use and reused afterwards.
     */
    private void startLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.show();
    }

    private void endLoading() {
        // Does nothing if the dialog was never created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
