/*
 * Process-wide singleton that holds the wishes loaded for the session and a load-state code that
 * the list screens read. mergeWishes turns incoming Wish records into WishInfo and appends those
 * whose id is not already stored. getMyWishes and getPartnerWishes rebuild their own lists from
 * allWishes on each call by comparing user ids with the current user. Each getter returns the
 * store's internal list itself, so holders see later changes in place.
 */
package com.talvotro.welove.wish.store;

import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.wish.Photo;
import com.talvotro.welove.model.receive.wish.Wish;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.wish.model.WishInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WishDataStore
{
    private static WishDataStore INSTANCE = new WishDataStore();

    /**
     * Starts at -1 before any load; WishListFragment reads 0 to 3 as loading, loaded and two error
     * states.
     */
    private int loadState = -1; // 数据加载的状态。
    private List<WishInfo> allWishes = new ArrayList<WishInfo>();
    private List<WishInfo> myWishes = new ArrayList<WishInfo>();
    private List<WishInfo> partnerWishes = new ArrayList<WishInfo>();

    private WishDataStore()
    {
    }

    public int getLoadState()
    {
        return loadState;
    }

    public void setLoadState(int loadState)
    {
        this.loadState = loadState;
    }

    public List<WishInfo> getAllWishes()
    {
        return this.allWishes;
    }

    /**
     * Clears and refills the same list object on each call. Example: with five stored wishes, two
     * by the current user, the list holds those two in stored order. A current user must exist.
     */
    public List<WishInfo> getMyWishes()
    {
        myWishes.clear();
        for(WishInfo info : allWishes)
        {
            if(info.getUserId() == UserSpaceData.getInstance().getCurUser().getUserId())
            {
                myWishes.add(info);
            }
        }
        return myWishes;
    }

    /**
     * The complement of getMyWishes: every wish whose user id differs from the current user's,
     * rebuilt in place on each call.
     */
    public List<WishInfo> getPartnerWishes()
    {
        partnerWishes.clear();
        for(WishInfo info : allWishes)
        {
            if(info.getUserId() != UserSpaceData.getInstance().getCurUser().getUserId())
            {
                partnerWishes.add(info);
            }
        }
        return partnerWishes;
    }

    public static WishDataStore getInstance()
    {
        return INSTANCE;
    }


    /**
     * A null batch is ignored. Each incoming wish is matched by id against allWishes with a linear
     * scan. Existing entries are not updated, and a repeated id later in the same batch is skipped
     * because the first copy was already appended.
     */
    public void mergeWishes(List<Wish> wishes){

        if(wishes == null){
            return;
        }


        boolean isExist  = false;
        for(Wish wish : wishes){

            isExist  = false;
            Iterator<WishInfo> iter = allWishes.iterator();
            while(iter.hasNext()){
                WishInfo info = iter.next();
                if(wish.getWishId() == info.getId()){
                    isExist = true;
                    break;
                }
            }

            if(!isExist){
                Extension extension = null;
                String cid = null;
                
                // cid stays null when the extension is absent or fails to parse.
                if(wish.getExtension() != null){
                    extension = Extension.fromString(wish.getExtension());
                    if(extension != null){
                        cid = extension.getCid();
                    }
                }

                // Server time is parsed in the server time zone; the list and detail screens later
                // format it in the client zone.
                Date time = DateUtil.parseTime(wish.getTime(), TimeZoneUtil.getServerTimeZone());
                Photo photo = wish.getPhoto();

                // Type 1 is a text wish and becomes 2 when a photo exists; photo size stays 0 by 0
                // without one.
                int type = 1;
                String photoUrl = null;
                int photoWidth = 0;
                int photoHeight = 0;
                if(photo != null){
                    type = 2;
                    photoUrl = photo.getPhotoUrl();
                    photoWidth = photo.getWidth();
                    photoHeight = photo.getHeight();
                }
                WishInfo wishInfo = new WishInfo(wish.getUserId(), wish.getWishId(), wish.getText(), photoUrl, photoWidth, photoHeight, wish.getRealize(), time, wish.getReplySubType(), cid, 0, type);
                // New wishes are appended, so list order follows arrival order, not wish time.
                allWishes.add(wishInfo);
            }
            
        }


    }

    /**
     * Empties all three lists in place, so adapters holding them show no rows once notified.
     */
    public void clear() {
        allWishes.clear();
        myWishes.clear();
        partnerWishes.clear();
    }
    
}
