/*
 * Base fragment that calls the subclass's loadData only once its view exists and it is visible,
 * and at most once per created view. Visibility is tracked from onResume and onPause, from
 * setUserVisibleHint and from onHiddenChanged, and each change to visible tries the load again.
 * The subclass's content view is wrapped in a Gloading holder, which is what onCreateView returns.
 * The show methods switch that holder between the loading, success, failed and empty states.
 */
package com.talvotro.welove.component.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.tools.log.WeloveLog;

public abstract class BaseLoadingFragment extends Fragment {

    private static final String TAG = BaseLoadingFragment.class.getName();

    /**
     * Set back to true on each onCreateView, so a view rebuilt after onDestroyView loads its data
     * again, while a pause and resume with the same view does not.
     */
    private boolean firstLoad = true;
    private boolean loadPending = false;
    private boolean visibleToUser;
    private boolean viewCreated;

    protected com.billy.android.loading.Gloading.Holder loadingView;
    private View wrappedContentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // initArguments runs only when arguments exist and are not empty.
        if(bundle != null && bundle.size() > 0){
            initArguments(bundle);
        }
    }

    public void initArguments(Bundle bundle){}

    /**
     * Called only from tryLoadData, at most once for each onCreateView.
     */
    protected abstract void loadData();

    @Override
    public void onResume() {
        super.onResume();
        markVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        markInvisible();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        firstLoad = true;
        View view = createContentView(inflater, container, savedInstanceState);
        // Must come before showLoading, which calls into loadingView. The view is rebuilt whenever
        // a new content view is created, so it always wraps the current content view.
        initLoadingView(view);
        viewCreated = true;
        // On a normal first show the load does not start here, because visibleToUser only becomes
        // true in onResume, which calls tryLoadData again. It starts here only when a visible hint
        // arrived earlier.
        showLoading();
        tryLoadData();
        // The wrapper, not the raw content view, goes into the view hierarchy.
        return loadingView.getWrapper();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!getUserVisibleHint()){
            markInvisible();
        } else {
            markVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            markVisible();
        } else {
            markInvisible();
        }
    }

    protected void markVisible() {
        visibleToUser = true;
        tryLoadData();
    }

    protected void markInvisible() {
        visibleToUser = false;
    }

    protected void tryLoadData() {
        if(isViewCreated() && isVisibleToUser() && (loadPending || isFirstLoad())){
            // Both flags are cleared before loadData, so a call back into tryLoadData from inside
            // it cannot start a second load.
            loadPending = false;
            firstLoad = false;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // firstLoad stays false here; the next onCreateView resets it.
        viewCreated = false;
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initLoadingView(View view){
        WeloveLog.d(TAG, "initLoadingStatusViewIfNeed");
        // The holder is kept while the content view is the same object and rebuilt when a new one
        // arrives.
        if(loadingView == null || wrappedContentView != view){
            wrappedContentView = view;
            loadingView = com.billy.android.loading.Gloading.getDefault().wrap(view).withRetry(new Runnable() {
                @Override
                public void run() {
                    onRetryLoad();
                }
            });
        }
    }

    /**
     * Only logs. Overriding it is how a subclass reacts to a retry tap in the failed state.
     */
    protected void onRetryLoad(){
        WeloveLog.d(TAG, "onLoadRetry");
    };

    /**
     * Needs loadingView, so calling any show method before the first onCreateView throws a
     * NullPointerException.
     */
    public void showLoading(){
        WeloveLog.d(TAG, "showLoading");
        loadingView.showLoading();
    }

    public void showLoadSuccess(){
        WeloveLog.d(TAG, "showLoadSuccess");
        loadingView.showLoadSuccess();
    }

    public void showLoadFailed(){
        WeloveLog.d(TAG, "showLoadFailed");
        loadingView.showLoadFailed();
    }

    public void showEmpty(){
        WeloveLog.d(TAG, "showEmpty");
        loadingView.showEmpty();
    }

}
