/*
 * Keeps an in-memory cache of badge counts in front of a badge-number DAO, held in a static
 * instance. Write methods run a DAO call through the scheduler. On success they drop cached
 * entries for the message's source and type, then hand the Boolean to the callback. Query methods
 * answer from the cache when a non-negative value is stored; otherwise they read through the DAO
 * and store any non-null answer. sumCounts builds on queryResult: it runs a batch of lookups and
 * sums them once every reply is in.
 */
package com.talvotro.welove.push.badgenumber2;

import com.talvotro.welove.push.badgenumber.BadgeNumberDAO;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;
import com.talvotro.welove.user.UserSpaceData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PushCache {
    /**
     * Replaced by create(), lazily built by getInstance() and cleared by reset(). Each new
     * instance starts with an empty cache.
     */
    private static PushCache instance;

    private int defaultValue = -1;
    /**
     * Entries are appended without checking for an existing key, so findCached returns the
     * earliest matching entry.
     */
    private List<PushCacheEntry> entries = new LinkedList();
    private BadgeNumberDAO dao = new BadgeNumberDAO();

    private PushCache() {
    }

    /**
     * Always replaces any existing instance, discarding its cached counts.
     */
    public static PushCache create() {
        instance = new PushCache();
        return instance;
    }

    public static PushCache getInstance() {
        if (instance == null) {
            instance = new PushCache();
        }
        return instance;
    }

    /**
     * After this, the next getInstance() call builds a fresh instance with an empty cache.
     */
    public static void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    public void insertMessage(final PushMessage message, final ResultCallback<Boolean> callback) {
        // Every DAO call in this class is submitted under this same key string.
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
            @Override
            protected Object doAsync() {
                return runDao();
            }

            @Override
            protected void onCompletedOnMainThread(Object result) {
                // The cast assumes doAsync returned a Boolean or null, which runDao guarantees.
                onResult((Boolean)result);
            }

            protected Boolean runDao() {
                // Writes the message through the DAO's setBadgeNumber; the Boolean it returns
                // decides whether the cache is invalidated.
                return dao.setBadgeNumber(message);
            }

            protected void onResult(Boolean result) {
                // Boolean.TRUE.equals treats a null result like false, so the cache is only
                // invalidated after a confirmed write. The callback still receives false or null.
                if (Boolean.TRUE.equals(result)) {
                    invalidateRange(message.getSourceId(), message.getType());
                }
                if (callback != null) {
                    callback.returnResult(result);
                }
            }
        });
    }

    public void deleteMessage(final PushMessage message, final ResultCallback<Boolean> callback) {
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
            @Override
            protected Object doAsync() {
                return runDao();
            }

            @Override
            protected void onCompletedOnMainThread(Object result) {
                onResult((Boolean)result);
            }

            protected Boolean runDao() {
                // Same flow as insertMessage, but the DAO call is addBadgeNumber.
                return dao.addBadgeNumber(message);
            }

            protected void onResult(Boolean result) {
                if (Boolean.TRUE.equals(result)) {
                    invalidateRange(message.getSourceId(), message.getType());
                }
                if (callback != null) {
                    callback.returnResult(result);
                }
            }
        });
    }

    /**
     * Builds the message from the current user's love space id and user id, plus the given
     * category and type, then applies clearBadgeNumber through the DAO.
     */
    public void addMessage(int category, int type, final ResultCallback<Boolean> callback) {
        final PushMessage message = new PushMessage();
        message.setLoveSpaceId(UserSpaceData.getInstance().getLoveSpaceId());
        message.setUserId(UserSpaceData.getInstance().getCurUserId());
        message.setCategory(category);
        message.setType(type);

        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
            @Override
            protected Object doAsync() {
                return runDao();
            }

            @Override
            protected void onCompletedOnMainThread(Object result) {
                onResult((Boolean)result);
            }

            protected Boolean runDao() {
                return dao.clearBadgeNumber(message);
            }

            protected void onResult(Boolean result) {
                if (Boolean.TRUE.equals(result)) {
                    invalidateRange(message.getSourceId(), message.getType());
                }
                if (callback != null) {
                    callback.returnResult(result);
                }
            }
        });
    }

    /**
     * Answers within this call when a non-negative cached value exists. Otherwise the callback
     * receives the DAO's value, which may be null, once the scheduled task completes.
     */
    public void queryResult(final int sourceId, final int typeId, final int startId, final int endId, final ResultCallback<Integer> callback) {
        int result = this.findCached(sourceId, typeId, startId, endId);
        // A stored negative value cannot be told apart from a miss, so it always leads to a DAO
        // read.
        if (result >= 0)  {
            if(callback != null) {
                callback.returnResult(result);
            }
        } else {
            AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
                @Override
                protected Object doAsync() {
                    return runDao();
                }

                @Override
                protected void onCompletedOnMainThread(Object result) {
                    onResult((Integer)result);
                }

                protected Integer runDao() {
                    return dao.getBadgeNumberInTypeRange(sourceId, typeId, startId, endId);
                }

                protected void onResult(Integer result) {
                    // Null answers are not cached, so the next query for the same key goes back to
                    // the DAO.
                    if (result != null) {
                        cacheResult(sourceId, typeId, startId, endId, result);
                    }
                    if (callback != null) {
                        callback.returnResult(result);
                    }
                }
            });
        }

    }

    /**
     * Looks up and stores under the key (sourceId, typeId, typeId, -1), so a later queryRange for
     * the same pair hits the same entry. For example, queryRange(5, 3) uses the key (5, 3, 3, -1).
     */
    public void queryRange(final int sourceId, final int typeId, final ResultCallback<Integer> callback) {
        int result = this.findCached(sourceId, typeId, typeId, -1);
        if (result >= 0) {
            if (callback != null) {
                callback.returnResult(result);
            }
        } else {
            AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
                @Override
                protected Object doAsync() {
                    return runDao();
                }

                @Override
                protected void onCompletedOnMainThread(Object result) {
                    onResult((Integer)result);
                }

                protected Integer runDao() {
                    // Reads the count for the source and type pair with no id range, unlike
                    // queryResult's range query.
                    return dao.getBadgeNumber(sourceId, typeId);
                }

                protected void onResult(Integer result) {
                    if (result != null) {
                        cacheResult(sourceId, typeId, typeId, -1, result);
                    }
                    if (callback != null) {
                        callback.returnResult(result);
                    }
                }
            });
        }
    }

    // Sums with type 1 first and falls back to type 0 when that sum is not positive.
    public void sumCounts(final List<PushQuery> queries, final ResultCallback<PushCount> callback) {
        // The PushCount is delivered through the callback, not returned. When every lookup is
        // answered from the cache, it arrives before this method returns.
        sumCountsByType(queries, 1, new ResultCallback() {
            @Override
            public void returnResult(Object object) {
                onSummed((PushCount)object);
            }

            public void onSummed(PushCount result) {
                // Example: a type-1 sum of 0 triggers a second pass, and the type-0 PushCount is
                // delivered even when its count is also 0.
                if (result.getCount() > 0) {
                    if (callback != null) {
                        callback.returnResult(result);
                    }
                } else {
                    sumCountsByType(queries, 0, new ResultCallback() {
                        @Override
                        public void returnResult(Object object) {
                            deliver((PushCount) object);
                        }

                        public void deliver(PushCount result) {
                            if (callback != null) {
                                callback.returnResult(result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Issues one queryResult per query and fires the callback once, when the number of replies
     * equals the number of queries. An empty list therefore never reaches the callback.
     */
    private void sumCountsByType(final List<PushQuery> queries, final int typeId, final ResultCallback<PushCount> callback) {
        // Shared by all the per-query callbacks. Replies are stored in arrival order, which only
        // matters for counting because they are summed.
        final List results = new ArrayList(queries.size());
        Iterator iterator = queries.iterator();

        while (iterator.hasNext()) {
            PushQuery query = (PushQuery)iterator.next();
            // Cached answers call back during this loop, so when every lookup hits, the sum is
            // delivered before this loop finishes.
            this.queryResult(query.getSourceId(), query.getStartId(), query.getEndId(), typeId, new ResultCallback() {
                @Override
                public void returnResult(Object object) {
                    onQueried((Integer)object);
                }

                public void onQueried(Integer result) {
                    results.add(result);
                    if (results.size() == queries.size()) {
                        int sum = 0;

                        Integer r;
                        // Null replies count as 0; for replies 2, null and 5 the sum is 7.
                        for (Iterator iterator = results.iterator(); iterator.hasNext(); sum += r != null ? r : 0) {
                            r = (Integer) iterator.next();
                        }

                        if (callback != null) {
                            PushCount pc = new PushCount();
                            // The PushCount records which type was summed, so sumCounts' caller
                            // can tell a type-1 result from the type-0 fallback.
                            pc.setType(typeId);
                            pc.setCount(sum);
                            callback.returnResult(pc);
                        }
                    }

                }
            });
        }

    }

    // Source 0 shares one cached value; -1 means nothing is cached.
    private int findCached(int sourceId, int typeId, int startId, int endId) {
        // A sourceId of 0 ignores the type and range keys entirely.
        if (sourceId == 0) {
            return this.defaultValue;
        } else {
            Iterator iterator = this.entries.iterator();

            while (iterator.hasNext()) {
                PushCacheEntry entry = (PushCacheEntry)iterator.next();
                // All four keys must match exactly, and the first match wins.
                if (sourceId == entry.getSourceId() && typeId == entry.getTypeId() && startId == entry.getStartId() && endId == entry.getEndId()) {
                    return entry.getResult();
                }
            }

            return -1;
        }
    }

    private void cacheResult(int sourceId, int typeId, int startId, int endId, int result) {
        // Source 0 overwrites the single shared value instead of adding an entry, so it never
        // grows the list.
        if (sourceId == 0) {
            this.defaultValue = result;
        } else {
            PushCacheEntry entry = new PushCacheEntry();
            entry.setSourceId(sourceId);
            entry.setTypeId(typeId);
            entry.setStartId(startId);
            entry.setEndId(endId);
            entry.setResult(result);
            this.entries.add(entry);
        }

    }

    /**
     * Called after a successful write; source 0 resets the shared value to the empty marker.
     */
    private void invalidateRange(int sourceId, int typeId) {
        if (sourceId == 0) {
            this.defaultValue = -1;
        } else {
            Iterator iterator = this.entries.iterator();

            while (iterator.hasNext()) {
                PushCacheEntry entry = (PushCacheEntry) iterator.next();
                // Removes each entry of the same source whose typeId is at most the given type and
                // whose startId is at least that type. For example, type 4 removes an entry with
                // typeId 3 and startId 6 but keeps one with typeId 5.
                if (sourceId == entry.getSourceId() && typeId >= entry.getTypeId() && typeId <= entry.getStartId()) {
                    // Removing through the iterator avoids ConcurrentModificationException while
                    // the list is being scanned.
                    iterator.remove();
                }
            }

        }
    }

    /**
     * Input to sumCounts: the source and id range to look up, while the type comes from the
     * summing pass.
     */
    public static class PushQuery {
        private int sourceId;
        private int startId;
        private int endId;

        public PushQuery() {
        }

        public int getSourceId() {
            return this.sourceId;
        }

        public void setSourceId(int sourceId) {
            this.sourceId = sourceId;
        }

        public int getStartId() {
            return this.startId;
        }

        public void setStartId(int startId) {
            this.startId = startId;
        }

        public int getEndId() {
            return this.endId;
        }

        public void setEndId(int endId) {
            this.endId = endId;
        }
    }

    /**
     * Result of sumCounts: the summed count and the type that produced it.
     */
    public static class PushCount {
        private int type;
        private int count;

        public PushCount() {
        }

        public int getType() {
            return this.type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCount() {
            return this.count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Holds the cache key (source, type, start, end) and the stored count; only findCached,
     * cacheResult and invalidateRange use it.
     */
    private static class PushCacheEntry {
        private int sourceId;
        private int typeId;
        private int startId;
        private int endId;
        private int result;

        public int getSourceId() {
            return this.sourceId;
        }

        public void setSourceId(int sourceId) {
            this.sourceId = sourceId;
        }

        public int getTypeId() {
            return this.typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public int getStartId() {
            return this.startId;
        }

        public void setStartId(int startId) {
            this.startId = startId;
        }

        public int getEndId() {
            return this.endId;
        }

        public void setEndId(int endId) {
            this.endId = endId;
        }

        public int getResult() {
            return this.result;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }
}
