/*
 * Reuses ProfileListFragment, reporting loaded rows as the life count and the group store's number
 * as the group count.
 */
package com.talvotro.welove.life.v3.profile;

/**
 * 个人中心列表页的社区一页：与小组页一样按 sectionType 列出帖子，条数记在社区一侧，小组一侧报它已记下的数。
 */
public class LifeUserCenterFragment extends ProfileListFragment {

    @Override
    protected void reportCount(TotalCountListener listener, int count) {
        listener.onTotalCountRefresh(count, groupCount());
    }
}
