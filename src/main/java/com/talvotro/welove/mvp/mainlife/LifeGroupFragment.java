/*
 * Adds only its own factory; the list, tab loading and data handling are all inherited from
 * LifeHomeFragment.
 */
package com.talvotro.welove.mvp.mainlife;

/**
 * 社区首页的小组页：小组分类的列表，与生活页同样取数、同样显示（LifeHomeListRVAdapter 按条目的类型画行）。
 */
public class LifeGroupFragment extends LifeHomeFragment {

    public static LifeGroupFragment newInstance() {
        return new LifeGroupFragment();
    }
}
