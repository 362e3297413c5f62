/*
 * Runs the register tab of WeloveEntranceActivity. A tap on the have-an-id image switches the host
 * to the login tab, and the WeChat and QQ rows record the chosen platform in TPTokenStore, then
 * start authorization through the host's TPAuthProcesser. Views are bound in onCreateView and
 * released in onDestroyView.
 */
package com.talvotro.welove.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talvotro.welove.R;
import com.talvotro.welove.tokenManager.TPAuthProcesser;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tools.log.WeloveLog;

public class EntranceRegiestFragment extends Fragment{

    @BindView(R.id.iv_have_welove_id)
    ImageView ivHaveWeloveId;
    @BindView(R.id.iv_welcome)
    ImageView ivWelcome;
    @BindView(R.id.iv_wechat_login)
    ImageView ivWechatLogin;
    @BindView(R.id.rl_wechat)
    RelativeLayout rlWechat;
    @BindView(R.id.rl_login_icon)
    RelativeLayout rlLoginIcon;
    @BindView(R.id.cv_qq_login)
    CardView cvQqLogin;
    @BindView(R.id.cv_wechat_login)
    CardView cvWechatLogin;
    @BindView(R.id.rl_qq)
    RelativeLayout rlQq;
    Unbinder unbinder;

    /**
     * Filled lazily by getAuthProcesser and reused afterwards.
     */
    private TPAuthProcesser authProcesser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.entrance_regiest_layout, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are set here because the bound views exist only after onCreateView.
        initClickListeners();
    }


    private void initClickListeners() {
        ivHaveWeloveId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the host is WeloveEntranceActivity, which provides selectLogin.
                WeloveEntranceActivity weloveEntranceActivity = (WeloveEntranceActivity) EntranceRegiestFragment.this.getActivity();
                weloveEntranceActivity.selectLogin();
            }
        });

        rlWechat.setOnClickListener(loginClickListener);
        rlQq.setOnClickListener(loginClickListener);

    }

    /**
     * Branches on the tapped view's id; only rl_qq and rl_wechat are attached, so any other id
     * falls to default. The platform name is stored in TPTokenStore before startAuth is called.
     */
    View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_qq:
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("EntranceRegiestFragment","..........Begin choose QQ Login on click............");
                    }
                    TPTokenStore.getInstance().setCurrentPlatform("qq");
                    getAuthProcesser().startAuth(EntranceRegiestFragment.this.getActivity(), true);
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("EntranceRegiestFragment","..........End choose QQ Login on click............");
                    }
                    break;
                case R.id.rl_wechat:
                    TPTokenStore.getInstance().setCurrentPlatform("wechat");
                    getAuthProcesser().startAuth(EntranceRegiestFragment.this.getActivity(), true);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Takes the processor from the host WeloveEntranceActivity on first call and caches it, so the
     * host must be that activity type.
     */
    private TPAuthProcesser getAuthProcesser() {
        if (authProcesser == null) {
            WeloveEntranceActivity weloveEntranceActivity = (WeloveEntranceActivity) getActivity();
            authProcesser = weloveEntranceActivity.getAuthProcesser();
        }
        return authProcesser;
    }

    @Override
	public void onDestroyView() {
		super.onDestroyView();

		// Nulls the bound view fields; a second unbind throws.
		unbinder.unbind();
	}

}
