/*
 * Holds a response that adds a list of restore rows to what BaseResponse carries. Each Rows entry
 * pairs two user ids with two timestamps and a numeric use type, all kept as plain values behind
 * getters and setters.
 */
package com.talvotro.welove.rxapi.miss.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 补签记录。
 */
public class MissYouRestoreHistoryResult extends BaseResponse {

    /**
     * Null until something sets it; getRows hands out this same list rather than a copy, so a
     * change made through it is seen by every holder of this result.
     */
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    public void setRows(List<Rows> rows) {
        this.rows = rows;
    }

    /**
     * 一次补签：谁给谁补、补的哪天、何时补与方式。
     */
    public static class Rows {

        private long userId;
        private long toUserId;
        /**
         * Both timestamps are plain longs and this class fixes no unit for them, so compare them
         * only with values taken from the same source.
         */
        private long happenTimestamp;
        private long restoreTimestamp;
        private int useType;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getToUserId() {
            return toUserId;
        }

        public void setToUserId(long toUserId) {
            this.toUserId = toUserId;
        }

        public long getHappenTimestamp() {
            return happenTimestamp;
        }

        public void setHappenTimestamp(long happenTimestamp) {
            this.happenTimestamp = happenTimestamp;
        }

        public long getRestoreTimestamp() {
            return restoreTimestamp;
        }

        public void setRestoreTimestamp(long restoreTimestamp) {
            this.restoreTimestamp = restoreTimestamp;
        }

        public int getUseType() {
            return useType;
        }

        public void setUseType(int useType) {
            this.useType = useType;
        }
    }
}
