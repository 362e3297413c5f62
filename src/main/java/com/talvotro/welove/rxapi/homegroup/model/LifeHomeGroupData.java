/*
 * Wraps an ordered list of LifeData rows for the Life home list. Entries are copied in once
 * through the constructor, and no method adds or removes them afterwards. A reader asks size() for
 * the count and then fetches each position with getData. LifeData itself is a mutable bean whose
 * dataType tells a group row from a post row.
 */
package com.talvotro.welove.rxapi.homegroup.model;

import java.util.ArrayList;
import java.util.List;

/**
 * “生活”首页列表的数据：按显示顺序排好的条目（dataType 0 为分组，其余为帖子）。
 */
public class LifeHomeGroupData {

    /**
     * 列表的一条：分组或帖子。
     */
    public static class LifeData {

        /**
         * Defaults to 0 when unset, which falls in the group case.
         */
        private int dataType;
        private int category;
        private String title;
        private String desc;
        private String photoUrl;
        private int count;
        private int rank;
        private long userId;
        private long loveSpaceId;

        public int getDataType() {
            return dataType;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getLoveSpaceId() {
            return loveSpaceId;
        }

        public void setLoveSpaceId(long loveSpaceId) {
            this.loveSpaceId = loveSpaceId;
        }
    }

    /**
     * Private and final, and nothing after the constructor changes its contents, so size() stays
     * fixed for the life of the object.
     */
    private final List<LifeData> data = new ArrayList<>();

    public LifeHomeGroupData() {
    }

    public LifeHomeGroupData(List<LifeData> items) {
        // A null list leaves the data empty instead of failing. A non-null list is copied element
        // by element, so later changes to the caller's list do not show here, while the LifeData
        // objects themselves are shared.
        if (items != null) {
            data.addAll(items);
        }
    }

    public LifeData getData(int position) {
        // ArrayList.get throws IndexOutOfBoundsException outside 0 to size()-1; with 3 entries,
        // getData(3) fails.
        return data.get(position);
    }

    public int size() {
        return data.size();
    }
}
