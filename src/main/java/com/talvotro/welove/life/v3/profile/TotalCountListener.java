package com.talvotro.welove.life.v3.profile;

/**
 * 个人中心的列表页拿到总数后通知宿主：社区帖子数、小组帖子数。
 */
public interface TotalCountListener {
    void onTotalCountRefresh(int lifeCount, int groupCount);
}
