/*
 * One tab page of the community home: a RecyclerView with one adapter owned by the fragment.
 * refreshData stores the data and passes it on only while a view exists, and onCreateView hands
 * over anything that came earlier. Becoming visible while resumed asks the host activity for this
 * tab's data, once, using the tab index set beforehand.
 */
package com.talvotro.welove.mvp.mainlife;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.rxapi.homegroup.model.LifeHomeGroupData;
import com.talvotro.welove.tools.skin.base.SkinBaseFragment;

/**
 * 社区首页的生活页：达人榜与生活分类（LifeHomeListRVAdapter）。首页打开时 presenter 拉选中的页签；别的页签
 * 第一次被翻到时请宿主拉它的数据。数据可以先于视图到，建好视图时再放进列表。
 */
public class LifeHomeFragment extends SkinBaseFragment {

    private int tabIndex;
    private RecyclerView listView;
    private final LifeHomeListRVAdapter adapter = new LifeHomeListRVAdapter();
    private LifeHomeGroupData data;
    private boolean loaded;

    public static LifeHomeFragment newInstance() {
        return new LifeHomeFragment();
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        listView.setAdapter(adapter);
        if (data != null) {
            adapter.setData(data);
        }
        return listView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            requestData();
        }
    }

    /**
     * 每个页签只在第一次被翻到时拉一次，之后靠下拉刷新。
     */
    private void requestData() {
        if (!loaded && data == null && getActivity() instanceof MainLifeActivity) {
            // Set before the call, so turning away and back before the reply does not send a
            // second request.
            loaded = true;
            ((MainLifeActivity) getActivity()).pullDataFromNet(tabIndex);
        }
    }

    public void refreshData(LifeHomeGroupData data) {
        this.data = data;
        if (listView != null) {
            adapter.setData(data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view reference lets refreshData tell that there is no list to update; the
        // data field still keeps the latest result.
        listView = null;
    }
}
