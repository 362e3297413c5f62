/*
 * Holds a chat feed as one ordered list plus two cid-keyed indexes: one for entries whose item
 * type is 0 and one for all other entries. Additions made through addSendFeedItem,
 * addFeedItemsToHead or addFeedItems skip cids already in the matching index. They also insert
 * date-separator entries (feed type -1) where the two dates being compared are an hour or more
 * apart. The mark, update and set methods look entries up by cid and change them in place, so the
 * changes show through the shared list. getLastItem and getFirstItem skip separators, which are
 * never indexed.
 */
package com.talvotro.welove.pair;

import android.content.Context;
import android.util.Log;

import com.talvotro.welove.pair.feed.FeedItem;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理Feed列表的数据，负责跟各个Feed显示相关的逻辑处理
 */
public class ABChatFeedListData {

    /**
     * Index for entries whose getItemType is not 0; markSendFailed, updateUploadState, markSent,
     * markRevoked and setSecondaryData all look entries up here.
     */
    private Map<String, FeedItem> secondaryItemsByCid = new HashMap<>();
    /**
     * Index for entries with item type 0. The same cid may sit in both maps when items of both
     * kinds share it.
     */
    private Map<String, FeedItem> primaryItemsByCid = new HashMap<>();
    /**
     * Entries in display order, separators included. getFeedItems hands out this same list, so
     * changes made through it bypass both indexes.
     */
    private List<FeedItem> feedItems = new ArrayList<>();
    private Context context;

    public ABChatFeedListData(Context context){
        this.context = context;
    }


    public List<FeedItem> getFeedItems(){
        return feedItems;
    }

    public int getCount() {
        return feedItems.size();
    }

    /**
     * Positions outside the list return null instead of throwing.
     */
    public FeedItem getItem( int position) {
        if( position>=0 && position<feedItems.size() ){
            return feedItems.get(position);
        }
        return null;
    }


    public void removeItem(int position) {

        if(position<=feedItems.size()-1) {
            FeedItem removedItem = feedItems.remove(position);
            if(removedItem!=null && removedItem.getCid()!=null) {
                Map<String, FeedItem> itemsByCid = null;
                if(removedItem.getItemType()==0) {
                    itemsByCid = primaryItemsByCid;
                } else {
                    itemsByCid = secondaryItemsByCid;
                }

                // Dropping the cid from the index that matches the entry's type lets a later add
                // with that cid be accepted again.
                itemsByCid.remove(removedItem.getCid());
            }
        }
    }

    public void clear(){
        feedItems.clear();
        primaryItemsByCid.clear();
        secondaryItemsByCid.clear();
    }

    /**
     * 根据cid来删除指定的item，从后往前查找
     */
    public void removeItemByCid(String cid) {

        // Scans from the end, so the latest entry carrying this cid is the one chosen; entries
        // with a null cid never match.
        FeedItem ff = new FeedItem();

        for (int i = feedItems.size() - 1; i >= 0; i--) {
            String itemCid = feedItems.get(i).getCid();
            if (itemCid != null && itemCid.equals(cid)) {
                ff = feedItems.get(i);
                break;
            }
        }

        feedItems.remove(ff);
        // The cid is cleared from the map that matches the removed item's type.
        if (ff.getItemType() == 0) {
            primaryItemsByCid.remove(cid);
        } else {
            secondaryItemsByCid.remove(cid);
        }

    }

    public FeedItem getSecondaryItem(String cid) {
        return secondaryItemsByCid.get(cid);
    }

    public FeedItem getPrimaryItem(String cid) {
        return primaryItemsByCid.get(cid);
    }

    /**
     * 添加主动发送的消息
     */
    public boolean addSendFeedItem(FeedItem item){
        // item and its date must be non-null, because this log line dereferences both.
        WeloveLog.d("ABChatFeedListData","addSendFeedItem : "+item.getOrderId()+", time is "+item.getDate().getTime()+", type is "+item.getFeedType()+", originData is "+item.getOriginData());

        String cid = item.getCid();
        if (cid != null) {
            Map<String, FeedItem> itemsByCid = null;

            if(item.getItemType() == 0) {
                itemsByCid = primaryItemsByCid;
            } else {
                itemsByCid = secondaryItemsByCid;
            }
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("ABChatFeedListData","feedItem, order_id:" + item.getOrderId() + " feed_type:"+item.getFeedType()+" cid:"+cid);
            }

            // A cid already present in the same index returns false and leaves the list untouched.
            if (!itemsByCid.containsKey(cid)) {
                if(feedItems.size() > 0){
                    // The comparison is against the list's last entry, which may itself be a
                    // separator. Example: last entry at 10:00 and new item at 11:30 give a gap of
                    // 5,400,000 ms; 5,400,000 / 3,600,000 = 1, so a separator dated 11:30 goes
                    // before the item.
                    Date lastDate = feedItems.get(feedItems.size() - 1).getDate();
                    if(isGapOverHour(lastDate, item.getDate()) || isGapOverDay(lastDate, item.getDate())) {
                        FeedItem dateFeed = createDateSeparator(item.getDate());
                        feedItems.add(dateFeed);
                    }
                }
                itemsByCid.put(cid, item);
                feedItems.add(item);
                return true;
            }
        }
        // false covers both a null cid and a cid that is already indexed.
        return false;
    }

    /**
     * add to first.
     */
    public int addFeedItemsToHead(List<FeedItem> items){

        WeloveLog.d("ABChatFeedListData","addFeedItemsToHead, count is "+(items!=null? items.size():0));
        int newFeedItemsCount = 0;
        if( items!=null && items.size()!=0 ) {
            List<FeedItem> newFeedItems = new ArrayList<>(items.size());

            // The gap checks treat items[i-1] as newer than items[i], so the input is expected
            // newest first. Walking it backwards fills newFeedItems oldest first, ready to go in
            // front of the current head.
            for (int i = items.size() - 1; i >= 0; i--) {
                FeedItem item = items.get(i);
                Date gapDate = null;
                if (i >= 1) {
                    gapDate = items.get(i - 1).getDate();
                } else if (i == 0) {
                    if(feedItems.size() > 0) {
                        gapDate = feedItems.get(0).getDate();
                    }
                }

                String cid = item.getCid();
                // Entries without a cid are always kept and are never indexed.
                if (cid == null) {
                    newFeedItems.add(item);
                    if(gapDate != null && item.getDate() != null && (isGapOverHour(item.getDate(), gapDate) || isGapOverDay(item.getDate(), gapDate))) {
                        // The separator carries the newer date and is appended after the item, so
                        // it sits directly before the entry it dates. Example: item at 08:00 and
                        // next entry at 10:00 give 7,200,000 / 3,600,000 = 2, so a separator dated
                        // 10:00 is added.
                        newFeedItems.add(createDateSeparator(gapDate));
                    }
                    continue;
                }

                Map<String, FeedItem> itemsByCid = null;
                if(item.getItemType()==0) {
                    itemsByCid = primaryItemsByCid;
                } else {
                    itemsByCid = secondaryItemsByCid;
                }
                // A duplicate cid is dropped without a separator.
                if (!itemsByCid.containsKey(cid)) {
                    itemsByCid.put(cid, item);
                    newFeedItems.add(item);
                    if(gapDate != null && item.getDate() != null && (isGapOverHour(item.getDate(), gapDate) || isGapOverDay(item.getDate(), gapDate))) {
                        newFeedItems.add(createDateSeparator(gapDate));
                    }
                }
            }

            if(newFeedItems.size() > 0) {
                // addAll at index 0 keeps newFeedItems' order ahead of the existing entries.
                feedItems.addAll(0, newFeedItems);
            }

            // This count includes separators, unlike addFeedItems, which counts only real entries.
            newFeedItemsCount = newFeedItems.size();
        }

        return newFeedItemsCount;
    }

    /**
     * @param items 可以同时添加Secondary Item和Primary Item
     */
    public int addFeedItems(List<FeedItem> items) {
        WeloveLog.d("ABChatFeedListData","addFeedItems, count is "+(items!=null? items.size():0));
        int newFeedItemsCount = 0;
        if( items!=null && items.size()!=0 ) {
            // Here the input is expected oldest first: each item is compared with the one before
            // it.
            for (int i = 0; i < items.size(); i++) {
                FeedItem item = items.get(i);

                Date gapDate = null;
                if(i>0) {
                    gapDate = items.get(i-1).getDate();
                } else {
                    if(feedItems.size() == 0) {
                        //in the head of chat list
                        gapDate = new Date(0);
                    } else {
                        gapDate = feedItems.get(feedItems.size()-1).getDate();
                    }

                }

                String cid = item.getCid();
                if (cid == null) {
                    // An entry with a null cid gets a separator dated itself when needed, then is
                    // appended and counted without being indexed.
                    if(gapDate != null && item.getDate() != null && (isGapOverHour(gapDate, item.getDate()) || isGapOverDay(gapDate, item.getDate()))) {
                        FeedItem dateFeed = createDateSeparator(item.getDate());
                        feedItems.add(dateFeed);
                    }
                    feedItems.add(item);
                    newFeedItemsCount++;
                    continue;
                }


                // The separator carries the item's own date and is placed before it.
                if(gapDate != null && item.getDate() != null && (isGapOverHour(gapDate, item.getDate()) || isGapOverDay(gapDate, item.getDate()))) {
                    FeedItem dateFeed = createDateSeparator(item.getDate());
                    feedItems.add(dateFeed);
                }

                Map<String, FeedItem> itemsByCid = null;
                if(item.getItemType()==0) {
                    itemsByCid = primaryItemsByCid;
                } else {
                    itemsByCid = secondaryItemsByCid;
                }

                if (!itemsByCid.containsKey(cid)) {
                    itemsByCid.put(cid, item);
                    feedItems.add(item);
                    newFeedItemsCount++;
                }
            }
        }

        // Only real entries are counted here; separators are not.
        return newFeedItemsCount;
    }

    /**
     * 创建日期分隔线（feedType为-1）
     */
    private FeedItem createDateSeparator(Date date) {
        FeedItem dateFeedItem = new FeedItem();
        dateFeedItem.setFeedType(-1);
        dateFeedItem.setDate(date);
        return dateFeedItem;
    }


    /**
     * 标记发送失败
     */
    public boolean markSendFailed(String cid) {
        // Only the secondary index is consulted. The send-state values written by these methods
        // are 2 here, 3 in updateUploadState, 0 in markSent and 4 in markRevoked.
        FeedItem item = getSecondaryItem(cid);
        if (item != null) {
            // 如果本地已经被撤回，则不能修改状态了
            if( item.getSendState()!= 4 ) {
                item.setSendState(2);
            }
            // Returns true whenever the cid is found, even when state 4 kept the state unchanged.
            return true;
        }

        return false;
    }

    /**
     * 更新文件上传的进度
     */
    public boolean updateUploadState(String cid,long size, Date lastExpiredTime) {
        FeedItem item = getSecondaryItem(cid);
        if (item != null) {
            // 如果本地已经被撤回，则不能修改状态了
            if(item.getSendState() != 4) {
                item.setSendState(3);
            }
            item.setUploadedSize(size);
            // The entry's date is replaced in place; list order and the separators already placed
            // are not recomputed.
            item.setDate(lastExpiredTime);
            return true;
        }

        return false;
    }

    /**
     * 标记发送成功
     */
    public boolean markSent(String cid) {
        FeedItem item = getSecondaryItem(cid);
        if (item != null) {
            // Unlike markSendFailed and updateUploadState, this overwrites state 4 as well.
            item.setSendState(0);
            return true;
        }

        return false;
    }

    /**
     * 标记已撤回
     */
    public boolean markRevoked(String cid) {
        FeedItem item = getSecondaryItem(cid);
        if (item != null) {
            item.setSendState(4);
            return true;
        }
        return false;
    }

    /**
     * 将Primary Item的子类型重置为0
     */
    public boolean resetPrimarySubType(String cid) {
        FeedItem item = getPrimaryItem(cid);
        if (item != null) {
            item.setSubType(0);
            return true;
        }

        return false;
    }

    /**
     * 给字节类型的Secondary Item附上数据
     */
    public boolean setSecondaryData(String cid, byte[] data) {

        FeedItem item = getSecondaryItem(cid);

        // Type-18 entries are cast to BytesFeedItem, so any type-18 entry must be an instance of
        // that subclass or the cast throws.
        if(item!=null && item.getFeedType()==18) {

            ((FeedItem.BytesFeedItem) item).setBytes(data);

            return true;
        }

        return false;
    }

    /**
     * 给字节类型的Primary Item附上数据
     */
    public boolean setPrimaryData(String cid , byte[] data){

        FeedItem item = getPrimaryItem(cid);

        if(item!=null && item.getFeedType()==18) {

            ((FeedItem.BytesFeedItem) item).setBytes(data);

            return true;
        }

        return false;
    }

    /**
     * 从后往前查找指定用户和子类型的字节类型item
     */
    public FeedItem.BytesFeedItem findBytesItem(long userId,long subtype){

        FeedItem.BytesFeedItem lastUnloadItem = null;
        for (int i = feedItems.size() - 1; i >= 0; i--) {
            FeedItem item = feedItems.get(i);
            // Searches from the end and returns the newest type-18 entry whose subtype and user
            // both match, or null if none does.
            if (item.getFeedType() == 18) {

                if(item.getSubType()==subtype&&item.getUserId()==userId) {
                    lastUnloadItem = (FeedItem.BytesFeedItem) item;
                    break;
                }
            }
        }
        return lastUnloadItem;
    }


    /**
     * 获取最后一个有效的FeedItem（Date分隔线除外）
     */
    public FeedItem getLastItem(){

        FeedItem lastItem = null;

        for (int i = feedItems.size() - 1; i >= 0; i--) {
            FeedItem item = feedItems.get(i);
            if (item.getFeedType() == -1) {
                continue;
            }

            lastItem = item;
            break;
        }

        return lastItem;
    }
    
    
    /**
     * 获取第一个有效的FeedItem（Date分隔线除外）
     */
    public FeedItem getFirstItem(){

        FeedItem firstItem = null;

        for (int i = 0; i < feedItems.size(); i++) {
            FeedItem item = feedItems.get(i);
            if (item.getFeedType() == -1) {
                continue;
            }
            firstItem = item;
            break;
        }

        return firstItem;
    }

    /**
     * 获取第一个Primary Item或发送状态不是0和2的Item的date
     */
    public Date getFirstPendingDate(){
        Date date = null;
        for (int i = 0; i < feedItems.size(); i++) {
            FeedItem item = feedItems.get(i);
            // Returns the date of the first entry that is either primary or has a send state other
            // than 0 and 2; returns null when no entry qualifies.
            if (item.getItemType() == 0 || (item.getSendState()!=0 && item.getSendState()!=2)) {
                date = item.getDate();
                break;
            }
        }

        return date;
    }

    /**
     * logicTime间隔超过1小时
     */
    private static boolean isGapOverHour(Date older, Date newer) {
        if(older == null || newer == null){
            return false;
        }
        // The gap is in milliseconds. It is negative when newer precedes older, which gives a
        // quotient of 0 or less and so false.
        long gap = newer.getTime() - older.getTime();
        long secondsIn1Hour = 1 * 60 * 60 * 1000;
        // Integer division: a 59-minute gap gives 0 (false) and a 60-minute gap gives 1 (true).
        return (gap / secondsIn1Hour) >= 1;
    }

    /**
     * logicTime间隔超过1天
     */
    private static boolean isGapOverDay(Date older, Date newer) {
        if(older == null || newer == null){
            return false;
        }
        long gap = newer.getTime() - older.getTime();
        long secondsIn1Day = 1 * 24 * 60 * 60 * 1000;
        // Strictly greater than 1 requires at least two whole days: a 47-hour gap gives 1 (false)
        // and a 48-hour gap gives 2 (true).
        return (gap / secondsIn1Day) > 1;
    }


    /**
     * 根据feedType和subType判断是否合法的数据
     */
    public static boolean isValidFeedType(int feedType, int subFeedType) {

        // Types listed in the first group are accepted with any subtype. Types 5, 6 and 17 need a
        // subtype within 2–26, 10002–10025 and 50002–50007 respectively. Every other combination
        // falls through to the log line and returns false.
        switch (feedType) {
            case 4:
            case 7:
            case 8:
            case 9:
            case 13:
            case 18:
            case 21:
            case 27:
            case 28:
            case 50:
            case 51:
            case 52:
                return true;

            case 5:

                switch (subFeedType) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                        return true;
                    default:
                        break;
                }
                break;

            case 6:
                switch (subFeedType) {
                    case 10002:
                    case 10003:
                    case 10004:
                    case 10005:
                    case 10006:
                    case 10007:
                    case 10008:
                    case 10009:
                    case 10010:
                    case 10011:
                    case 10012:
                    case 10013:
                    case 10014:
                    case 10015:
                    case 10016:
                    case 10017:
                    case 10018:
                    case 10019:
                    case 10020:
                    case 10021:
                    case 10022:
                    case 10023:
                    case 10024:
                    case 10025:
                        return true;

                    default:
                        break;
                }
                break;

            case 17:
                switch (subFeedType) {
                    case 50002:
                    case 50003:
                    case 50004:
                    case 50005:
                    case 50006:
                    case 50007:
                        return true;

                    default:
                        break;
                }
                break;
        }

        Log.e("ABChatFeedListData", "unrecgnize feedType is " + feedType + ", subType is " + subFeedType);
        return false;
    }
}
