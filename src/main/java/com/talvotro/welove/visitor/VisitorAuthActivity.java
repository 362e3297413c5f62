/*
 * Lets the user choose who may see their visitors, stored as a level code of 1, 2 or 4. onCreate
 * binds the views, gives the three option rows one shared click listener, shows loading and
 * fetches the current level to tick the matching icon. A tap maps the row to its code, shows
 * loading, submits a set request and ticks the icon at once. A successful set closes the screen.
 * Both requests use the same error routing and the same lazily created dialog.
 */
package com.talvotro.welove.visitor;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.visitor.request.VisitorAuthGetReq;
import com.talvotro.welove.rxapi.visitor.request.VisitorAuthSetReq;
import com.talvotro.welove.rxapi.visitor.response.VisitorAuthGetResult;
import com.talvotro.welove.rxnetwork.model.BaseResponse;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

/**
 * 设置访客权限操作
 */
public class VisitorAuthActivity extends ScreenLockBaseActivity {

    /**
     * The back and title ids come from the qqsweet R class; the rest of the views use this
     * package's R.
     */
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;

    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;

    @BindView(R.id.visitor_auth_all_icon)
    ImageView visitorAuthAllIcon;

    @BindView(R.id.visitor_auth_all_layout)
    RelativeLayout visitorAuthAllLayout;

    @BindView(R.id.visitor_auth_friend_icon)
    ImageView visitorAuthFriendIcon;

    @BindView(R.id.visitor_auth_friend_layout)
    RelativeLayout visitorAuthFriendLayout;

    @BindView(R.id.visitor_auth_both_icon)
    ImageView visitorAuthBothIcon;

    @BindView(R.id.visitor_auth_both_layout)
    RelativeLayout visitorAuthBothLayout;

    /**
     * Created on the first showLoading and then reused. Only its message changes between loading
     * and setting.
     */
    private SimpleProgressDialog loadingDialog;

    // auth levels: 1 = all, 2 = friends, 4 = both
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts at 1, so a view id that matches none of the three rows sets level 1.
            int level = 1;
            if (v.getId() == R.id.visitor_auth_all_layout) {
                level = 1;
            } else if (v.getId() == R.id.visitor_auth_friend_layout) {
                level = 2;
            } else if (v.getId() == R.id.visitor_auth_both_layout) {
                level = 4;
            }

            setAuthLevel(level);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_visitor_auth_layout);

        ButterKnife.bind(this);

        initToolbar();

        initViews();
    }

    private void initToolbar() {
        if (null != this.toolbar) {
            tvTitle.setText(R.string.str_visitor_title);

            rlBack.setOnClickListener(v -> onBackClicked(v));
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }

    private void initViews() {
        // All three rows share one listener, which picks the level from the clicked view's id.
        visitorAuthAllLayout.setOnClickListener(clickListener);
        visitorAuthFriendLayout.setOnClickListener(clickListener);
        visitorAuthBothLayout.setOnClickListener(clickListener);

        showLoading(ResourceUtil.getStr(R.string.str_loading));

        loadAuthLevel();
    }

    private void loadAuthLevel() {
        VisitorAuthGetReq request = new VisitorAuthGetReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((VisitorAuthGetResult) o);
            }

            private void handleResult(VisitorAuthGetResult result) {
                hideLoading();

                // Levels other than 1, 2 or 4 leave all three icons hidden.
                int authLevel = result.getAuthLevel();
                updateAuthIcons(authLevel);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);

                hideLoading();

                // Only ApiException2 goes through the account handler and then the toast handler.
                // Other errors only hide the dialog.
                if (t instanceof ApiException2) {
                    ErrorDispatcher dispatcher = new ErrorDispatcher();

                    AccountErrorHandler accountErrorHandler = new AccountErrorHandler(VisitorAuthActivity.this);
                    // The load failure reuses the set-failure text for its toast.
                    ToastErrorHandler toastErrorHandler  = new ToastErrorHandler(ResourceUtil.getStr(R.string.str_visitor_set_auth_failed));
                    dispatcher.addHandler(accountErrorHandler);
                    accountErrorHandler.setNext(toastErrorHandler);
                    dispatcher.dispatch(t);
                }
            }
        }, this);

        RequestExecutor.getInstance().submit(request);

    }

    /**
     * The icons are updated right after the request is submitted, without waiting for the
     * response, and an error does not change them back.
     */
    private void setAuthLevel(int authLevel) {
        showLoading(ResourceUtil.getStr(R.string.setting));

        requestSetAuth(authLevel);

        updateAuthIcons(authLevel);
    }

    private void requestSetAuth(int authLevel) {
        VisitorAuthSetReq request = new VisitorAuthSetReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseResponse) o);
            }

            private void handleResult(BaseResponse jsonModel) {
                hideLoading();

                // The screen closes only after the server accepts the new level.
                finish();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);

                hideLoading();

                if (t instanceof ApiException2) {
                    ErrorDispatcher dispatcher = new ErrorDispatcher();

                    AccountErrorHandler accountErrorHandler = new AccountErrorHandler(VisitorAuthActivity.this);
                    ToastErrorHandler toastErrorHandler  = new ToastErrorHandler(ResourceUtil.getStr(R.string.str_visitor_set_auth_failed));
                    dispatcher.addHandler(accountErrorHandler);
                    accountErrorHandler.setNext(toastErrorHandler);
                    dispatcher.dispatch(t);
                }
            }
        }, this);
        // The level is set on the request before submit, so the submitted request carries it.
        request.setLevel(authLevel);
        RequestExecutor.getInstance().submit(request);
    }

    private void updateAuthIcons(int authLevel) {
        // Every icon is hidden first, so at most one is visible afterward.
        visitorAuthAllIcon.setVisibility(View.GONE);
        visitorAuthFriendIcon.setVisibility(View.GONE);
        visitorAuthBothIcon.setVisibility(View.GONE);

        if (authLevel == 1) {
            visitorAuthAllIcon.setVisibility(View.VISIBLE);
        } else if (authLevel == 2) {
            visitorAuthFriendIcon.setVisibility(View.VISIBLE);
        } else if (authLevel == 4) {
            visitorAuthBothIcon.setVisibility(View.VISIBLE);
        }
    }

    private void showLoading(String text) {
        // Cancelable, so the user can dismiss the dialog while a request is pending.
        if (loadingDialog == null) {
            loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                    .setCancelable(true)
                    .build();
        }
        loadingDialog.setMessage(text);
        loadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing if no dialog was ever created.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

}
