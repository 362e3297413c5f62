/*
 * Fragment that shows one filtered view of the shared wish list in an XRecyclerView, with a
 * loading, empty and error overlay. Type 0 shows all wishes, 1 the current user's wishes and 2
 * everyone else's. On first creation the type comes from the arguments, and after that from saved
 * state. Once the view is built, the adapter is filled from WishDataStore and any
 * FragmentCreateListener is told the type. The host drives the rest: refreshData reloads the list,
 * updateViewState maps the store's load state to the overlay, and load-more and reload requests go
 * back to the host through WishActionCallback.
 */
package com.talvotro.welove.wish.listener;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvotro.welove.R;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.WeloveLoadingViewV2;
import com.talvotro.welove.views.xrecyclerview.DividerItemDecoration2;
import com.talvotro.welove.wish.adapter.WishListAdapter;
import com.talvotro.welove.wish.model.WishInfo;
import com.talvotro.welove.wish.store.WishDataStore;

import java.util.List;

public class WishListFragment extends Fragment implements WeloveLoadingViewV2.LoadingV2Listener{

    private XRecyclerView recyclerView;
    private WeloveLoadingViewV2 loadingView;
    private WishListAdapter adapter;
    private int wishType;

    /**
     * Set in onAttach only when the activity implements WishActionCallback.
     */
    private WishActionCallback callback;
    /**
     * Must be set through setListener2 before onCreateView runs, or the create notification is
     * missed.
     */
    private FragmentCreateListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof WishActionCallback){
            callback = (WishActionCallback) activity;
        }
    }

    /**
     * 手动保存愿望类型
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "type" key the arguments use, so both sources yield the same value.
        outState.putInt("type", wishType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(savedInstanceState == null){
            // On first creation the arguments must be present; a missing "type" key reads as 0,
            // the all-wishes list.
            wishType = getArguments().getInt("type");
        }else{
            wishType = savedInstanceState.getInt("type");
        }

        View view = inflater.inflate(R.layout.ab_wish_list_fragment, container, false);
        recyclerView = (XRecyclerView) view.findViewById(R.id.wish_listview);
        loadingView = (WeloveLoadingViewV2) view.findViewById(R.id.welove_loading_view);
        // Registering here routes showContent and onClickReload from the overlay back to this
        // fragment.
        loadingView.setListener(this);

        // Must run after wishType is set, because loadWishes reads it to choose the list.
        setupRecyclerView(recyclerView);

        if(listener != null ){
            listener.onFragmentCreateView(wishType);
        }

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the process-wide store, which empties the lists held by every adapter built from
        // it, not only this fragment's.
        WishDataStore.getInstance().clear();
        if(loadingView != null) {
            loadingView.setListener(null);
        }
    }

    private void setupRecyclerView(XRecyclerView recyclerView) {

        recyclerView.setLayoutManager(new LinearLayoutManager(this.recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        // A horizontal divider 0.25dp thick, converted to pixels for the device density.
        this.recyclerView.addItemDecoration(new DividerItemDecoration2(this.getContext(), 0, DensityUtil.dip2px((float)0.25), ResourceUtil.getColor(R.color.divider_secondary)));

        // For type 0 the adapter holds the store's allWishes list itself; types 1 and 2 hold lists
        // that the store rebuilds in place each time they are requested.
        adapter = new WishListAdapter(getActivity(), getFragmentManager(), loadWishes());
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingMoreProgressStyle(7);
        // Pull-to-refresh is off; only the bottom load-more trigger is active.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }
            @Override
            public void onLoadMore() {
                // Loading more asks the host for older wishes. recyclerView.loadMoreComplete() then runs right
                // away, without waiting for the data.
                WishListFragment.this.callback.getPastWishDate();
                recyclerView.loadMoreComplete();
            }
        });
    }


    /**
     * Maps wishType 0, 1 and 2 to the all, own and partner lists; any other value returns null.
     */
    private List<WishInfo> loadWishes(){

        List<WishInfo> data = null;
        if(wishType == 0){
            data = WishDataStore.getInstance().getAllWishes();
        }else if(wishType == 1){
            data = WishDataStore.getInstance().getMyWishes();
        }else if(wishType == 2){
            data = WishDataStore.getInstance().getPartnerWishes();
        }

        return data;
    }


    /**
     * Before onCreateView the adapter is null, and the call only logs.
     */
    public void refreshData() {
        if(adapter != null){
            adapter.setItems(loadWishes());
            Log.d("WishListFragment", "refreshFragmentData succeed");
        }else {
            Log.d("WishListFragment", "adapter is null, refreshFragmentData failed");
        }
    }

    /**
     * Hides the list and shows the spinner; it needs the view to exist, because loadingView is
     * used without a check.
     */
    public void showLoading(){
        if(recyclerView != null){
            recyclerView.setVisibility(View.GONE);
        }

        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();

    }

    public void setListener2(FragmentCreateListener listener) {
        this.listener = listener;
    }

    /**
     * Maps the store's load state to the overlay: 0 shows loading, 1 shows the empty message or
     * the content, and 2 or 3 show the same error with a reload button. The store's starting value
     * of -1 matches no branch and leaves the overlay unchanged.
     */
    public void updateViewState() {
        int state = WishDataStore.getInstance().getLoadState();
        if(state == 0){
            showLoading();
        }else if(state == 1){
            List<WishInfo> data = loadWishes();
            if(data.size() == 0) {
                loadingView.showCustomText(R.drawable.loading_no_data, "\u8fd8\u6ca1\u6709\u613f\u671b\u54e6~","");
            }else{
                loadingView.view();
            }
        }else if(state == 2){
            loadingView.showError(false, R.string.get_data_failed, ResourceUtil.getStr(R.string.common_loading_reload));
        }else if(state == 3){
            loadingView.showError(false, R.string.get_data_failed, ResourceUtil.getStr(R.string.common_loading_reload));
        }
    }

    @Override
    public void showContent() {
        if(recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClickReload(int status) {
        // The spinner is shown for any status, but only status 110 asks the host to reload.
        loadingView.showLoading();
        if(status == 110){
            if(callback != null){
                callback.reLoadData();
            }
        }
    }

}
