/*
 * Holds one process-wide instance loaded from the private "user_space" preferences file. init must
 * run once before getInstance, which throws otherwise, and a second init throws. Almost every
 * setter first checks its value, then commits synchronously and updates the field only when the
 * write succeeds, so the cached value matches disk. The two SpaceUser records are persisted under
 * "cur." and "peer." key prefixes. clearLoveSpace drops only the space and peer, while clearAll
 * wipes the whole file and logs the user out.
 */
package com.talvotro.welove.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * This class stores some basic info of the current logged user and the couple-space that user belongs to.
 */
public class UserSpaceData {
    private static UserSpaceData instance;

    private SharedPreferences prefs;

    private String accessToken;
    private long expireIn;
    private long loveSpaceId;
    private int haveSpace;
    private String loveSpaceName;
    private long maleId;
    private long femaleId;
    private String chatBg;
    private String spaceCoverUrl;
    private String spaceCoverPath;
    private int wishCount;
    private int anniversaryCount;
    private int togetherCount;

    /**
     * These counters, like isSweetCouple, verifiedPhone and expireIn, are written by their setters
     * but not read back by the constructor. After a restart each holds 0 or null until it is set
     * again.
     */
    private int chatRecordCount;
    private int goHomeCount;
    private int farmTimes;
    private int photoCount;
    private int careTreeCount;
    private int timelineCount;
    private int punchCount;

    private int isSweetCouple;

    private String verifiedPhone;

    private long openSpaceTime;

    /**
     * curUser is the logged-in account and peerUser the partner. peerUser stays null until a
     * stored love space id brings it back at load, or until setPeerUser succeeds.
     */
    private SpaceUser curUser;
    private SpaceUser peerUser;

    public static UserSpaceData getInstance(){
        if(instance == null){
            throw new RuntimeException(UserSpaceData.class.getSimpleName() + " has not been initialized!");
        }
        return instance;
    }

    /**
     * Nothing is loaded unless an access token is stored. Without one, every field keeps its Java
     * default and isLoggedIn returns false.
     */
    private UserSpaceData(Context context){
        prefs = context.getSharedPreferences("user_space", Context.MODE_PRIVATE);

        accessToken = prefs.getString("accessToken", null);
        if(accessToken != null){
            loveSpaceId = prefs.getLong("loveSpaceId", 0);

            // haveSpace falls back to 1. The wish and anniversary counts fall back to -1, a value
            // their setters never store because they accept only zero and up.
            haveSpace = prefs.getInt("haveSpace", 1);
            loveSpaceName = prefs.getString("loveSpaceName", "");
            maleId = prefs.getLong("maleId", 0);
            femaleId = prefs.getLong("femaleId", 0);

            chatBg = prefs.getString("chatBg", null);
            spaceCoverUrl = prefs.getString("spaceCoverUrl", null);
            spaceCoverPath = prefs.getString("spaceCoverPath", null);

            wishCount = prefs.getInt("wishCount", -1);
            anniversaryCount = prefs.getInt("anniversaryCount", -1);
            togetherCount = prefs.getInt("togetherCount", 0);

            openSpaceTime = prefs.getLong("openSpaceTime", 0);

            curUser = new SpaceUser();
            curUser.setUserId(prefs.getLong("cur.userId", 0));
            curUser.setUserName(prefs.getString("cur.userName", ""));
            curUser.setHeadUrl(prefs.getString("cur.headUrl", null));
            curUser.setHeadPhotoId(prefs.getLong("cur.headPhotoId", 0));
            curUser.setGender(prefs.getInt("cur.gender", 0));
            curUser.setPhoneNumber(prefs.getString("cur.phoneNumber", null));
            curUser.setLoverPhoneNumber(prefs.getString("lover.phoneNumber", null));

            // setLoveSpaceId accepts only positive ids, so a stored 0 means no space and no peer
            // to restore.
            if(loveSpaceId != 0){
                peerUser = new SpaceUser();
                peerUser.setUserId(prefs.getLong("peer.userId", 0));
                peerUser.setUserName(prefs.getString("peer.userName", ""));
                peerUser.setHeadUrl(prefs.getString("peer.headUrl", null));
                peerUser.setHeadPhotoId(prefs.getLong("peer.headPhotoId", 0));
                peerUser.setGender(prefs.getInt("peer.gender", 0));
                peerUser.setPhoneNumber(prefs.getString("peer.phoneNumber", null));
            }
        }
    }

    public boolean isLoggedIn(){
        // Logged in means both a token and a current user are present. setAccessToken alone does
        // not create curUser, so a new login also needs setCurUser.
        return accessToken == null ? false : (curUser == null ? false : true);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        // A null token is ignored, so this setter cannot log out; only clearAll resets the token.
        if(accessToken != null){
            boolean succ = prefs.edit().putString("accessToken", accessToken).commit();
            if(succ){
                this.accessToken = accessToken;
            }
        }
    }

    public void setExpireIn(long expireIn) {
        // Values of zero or below are dropped without writing anything.
        if(expireIn > 0){
            boolean succ = prefs.edit().putLong("expireIn", expireIn).commit();
            if(succ){
                this.expireIn = expireIn;
            }
        }
    }

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(long loveSpaceId) {
        // Only positive ids are stored, which keeps 0 free to mean no space, as the constructor
        // and clearLoveSpace use it.
        if(loveSpaceId > 0){
            boolean succ = prefs.edit().putLong("loveSpaceId", loveSpaceId).commit();
            if(succ){
                this.loveSpaceId = loveSpaceId;
            }
        }
    }

    public int getHaveSpace() {
        return haveSpace;
    }

    /**
     * There is no range check here, unlike most setters in this class.
     */
    public void setHaveSpace(int haveSpace) {
        boolean succ = prefs.edit().putInt("haveSpace", haveSpace).commit();
        if(succ){
            this.haveSpace = haveSpace;
        }
    }

    public long getMaleId() {
        return maleId;
    }

    public void setMaleId(long maleId) {
        // Only positive ids are stored; the same rule applies to setFemaleId.
        if(maleId > 0){
            boolean succ = prefs.edit().putLong("maleId", maleId).commit();
            if(succ){
                this.maleId = maleId;
            }
        }
    }

    public void setFemaleId(long femaleId) {
        if(femaleId > 0){
            boolean succ = prefs.edit().putLong("femaleId", femaleId).commit();
            if(succ){
                this.femaleId = femaleId;
            }
        }
    }

    public void setLoveSpaceName(String loveSpaceName){
        // Null is ignored, but an empty name is stored.
        if(loveSpaceName != null){
            boolean succ = prefs.edit().putString("loveSpaceName", loveSpaceName).commit();
            if(succ){
                this.loveSpaceName = loveSpaceName;
            }
        }
    }

    public String getSpaceCoverUrl() {
        return spaceCoverUrl;
    }

    public void setSpaceCoverUrl(String spaceCoverUrl) {
        // Null is accepted here. SharedPreferences treats a null string as removing the key, so
        // the next load reads null as well.
        boolean succ = prefs.edit().putString("spaceCoverUrl", spaceCoverUrl).commit();
        if(succ){
            this.spaceCoverUrl = spaceCoverUrl;
        }
    }

    public String getSpaceCoverPath() {
        return spaceCoverPath;
    }

    public void setSpaceCoverPath(String spaceCoverPath) {
        boolean succ = prefs.edit().putString("spaceCoverPath", spaceCoverPath).commit();
        if(succ){
            this.spaceCoverPath = spaceCoverPath;
        }
    }

    public int getWishCount() {
        return wishCount;
    }

    public void setWishCount(int wishCount) {
        // Zero is a valid count here, so a wish list can be emptied. Negative values are dropped.
        if(wishCount >= 0){
            boolean succ = prefs.edit().putInt("wishCount", wishCount).commit();
            if(succ){
                this.wishCount = wishCount;
            }
        }
    }

    public int getAnniversaryCount() {
        return anniversaryCount;
    }

    public void setAnniversaryCount(int anniversaryCount) {
        if(anniversaryCount >= 0){
            boolean succ = prefs.edit().putInt("anniversaryCount", anniversaryCount).commit();
            if(succ){
                this.anniversaryCount = anniversaryCount;
            }
        }
    }

    public int getTogetherCount() {
        // With the plus-one-day setting on, the stored count is reported one higher. For example,
        // a stored 99 returns 100, and the stored value itself never changes.
        if (togetherCount >= 0 && UserLocalSettings.getInstance().isPlusOneDay()) {
            return togetherCount + 1;
        }
        return togetherCount;
    }

    public void setTogetherCount(int togetherCount) {
        if(togetherCount >= 0){
            boolean succ = prefs.edit().putInt("togetherCount", togetherCount).commit();
            if(succ){
                this.togetherCount = togetherCount;
            }
        }
    }

    public void setChatRecordCount(int chatRecordCount) {
        // Counters in this group accept only values above zero, so none can be set back to 0
        // through its setter. Only clearAll zeroes them, and then only in memory.
        if(chatRecordCount > 0){
            boolean succ = prefs.edit().putInt("chatRecordCount", chatRecordCount).commit();
            if(succ){
                this.chatRecordCount = chatRecordCount;
            }
        }
    }

    public void setGoHomeCount(int goHomeCount) {
        if(goHomeCount > 0){
            boolean succ = prefs.edit().putInt("goHomeCount", goHomeCount).commit();
            if(succ){
                this.goHomeCount = goHomeCount;
            }
        }
    }

    public int getGoHomeCount() {
        return goHomeCount;
    }

    public void setFarmTimes(int farmTimes) {
        if(farmTimes > 0){
            boolean succ = prefs.edit().putInt("farmTimes", farmTimes).commit();
            if(succ){
                this.farmTimes = farmTimes;
            }
        }
    }

    public int getFarmTimes() {
        return farmTimes;
    }

    public void setPhotoCount(int photoCount) {
        if(photoCount > 0){
            boolean succ = prefs.edit().putInt("photoCount", photoCount).commit();
            if(succ){
                this.photoCount = photoCount;
            }
        }
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setCareTreeCount(int careTreeCount) {
        if(careTreeCount > 0){
            boolean succ = prefs.edit().putInt("careTreeCount", careTreeCount).commit();
            if(succ){
                this.careTreeCount = careTreeCount;
            }
        }
    }

    public int getCareTreeCount() {
        return careTreeCount;
    }

    public void setTimelineCount(int timelineCount) {
        if(timelineCount > 0){
            boolean succ = prefs.edit().putInt("timelineCount", timelineCount).commit();
            if(succ){
                this.timelineCount = timelineCount;
            }
        }
    }

    public int getTimelineCount() {
        return timelineCount;
    }

    public void setPunchCount(int punchCount) {
        if(punchCount > 0){
            boolean succ = prefs.edit().putInt("punchCount", punchCount).commit();
            if(succ){
                this.punchCount = punchCount;
            }
        }
    }

    public int getPunchCount() {
        return punchCount;
    }

    public long getOpenSpaceTime() {
        return openSpaceTime;
    }

    public void setOpenSpaceTime(long openSpaceTime) {
        // Zero is accepted. After a successful write, three guide flags in UserLocalSettings are
        // reset to false, so those guides can show again.
        if (openSpaceTime >= 0) {
            boolean succ = prefs.edit().putLong("openSpaceTime", openSpaceTime).commit();
            if (succ) {
                this.openSpaceTime = openSpaceTime;
                UserLocalSettings.getInstance().setAnniBgGuideShown(false);
                UserLocalSettings.getInstance().setTimelineGuideShown(false);
                UserLocalSettings.getInstance().setCoverGuideGame(false);
            }
        }
    }

    public String getVerifiedPhone() {
        return verifiedPhone;
    }

    public void setVerifiedPhone(String verifiedPhone) {
        boolean succ = prefs.edit().putString("verifiedPhone", verifiedPhone).commit();
        if (succ) {
            this.verifiedPhone = verifiedPhone;
        }
    }

    public int getIsSweetCouple() {
        return isSweetCouple;
    }

    public void setIsSweetCouple(int isSweetCouple) {
        boolean succ = prefs.edit().putInt("isSweetCouple", isSweetCouple).commit();
        if (succ) {
            this.isSweetCouple = isSweetCouple;
        }
    }

    public SpaceUser getCurUser() {
        return curUser;
    }

    public long getCurUserId() {
        // Returns 0 when not logged in, instead of failing on a null current user.
        return isLoggedIn() ? getCurUser().getUserId() : 0;
    }

    /**
     * All persisted fields go through one editor and one commit, so they are written together.
     * headPath, coverUrl and birthday are not persisted and live only in the cached object.
     */
    public void setCurUser(SpaceUser curUser) {
        if(curUser != null){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("cur.userId", curUser.getUserId());
            editor.putString("cur.userName", curUser.getUserName());
            editor.putString("cur.headUrl", curUser.getHeadUrl());
            editor.putLong("cur.headPhotoId", curUser.getHeadPhotoId());
            editor.putInt("cur.gender", curUser.getGender());
            editor.putString("cur.phoneNumber", curUser.getPhoneNumber());
            editor.putString("lover.phoneNumber", curUser.getLoverPhoneNumber());
            boolean succ = editor.commit();
            if(succ){
                this.curUser = curUser;
            }

        }
    }

    public void setCurGender(int gender){
        // curUser must already be non-null, because after the write the cached object is changed
        // in place.
        boolean suc = prefs.edit().putInt("cur.gender", gender).commit();
        if(suc){
            this.curUser.setGender(gender);
        }
    }

    public SpaceUser getPeerUser() {
        return peerUser;
    }

    public long getPeerUserId() {
        // Returns 0 when there is no peer.
        return peerUser != null ? peerUser.getUserId() : 0;
    }

    public void setPeerUser(SpaceUser peerUser) {
        if(peerUser != null){
            // Only the peer's own phone number is stored. loverPhoneNumber is kept for the current
            // user alone.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("peer.userId", peerUser.getUserId());
            editor.putString("peer.userName", peerUser.getUserName());
            editor.putString("peer.headUrl", peerUser.getHeadUrl());
            editor.putLong("peer.headPhotoId", peerUser.getHeadPhotoId());
            editor.putInt("peer.gender", peerUser.getGender());
            editor.putString("peer.phoneNumber", peerUser.getPhoneNumber());
            boolean succ = editor.commit();

            Log.d("user-space-data",succ+"");

            if(succ){
                this.peerUser = peerUser;
            }
        }
    }

    public String getAvatarUrlByUserId(long userId){
        SpaceUser curUser = getCurUser();
        // The current user is checked before the peer. An id matching neither returns null, which
        // also happens before login when both records are null.
        if(curUser != null && curUser.getUserId() == userId){
            return curUser.getHeadUrl();
        }
        SpaceUser peerUser = getPeerUser();
        if(peerUser != null && peerUser.getUserId() == userId){
            return peerUser.getHeadUrl();
        }
        return null;
    }

    public int getGenderByUserId(long userId){
        SpaceUser curUser = getCurUser();
        if(curUser != null && curUser.getUserId() == userId){
            return curUser.getGender();
        }
        SpaceUser peerUser = getPeerUser();
        if(peerUser != null && peerUser.getUserId() == userId){
            return peerUser.getGender();
        }
        // An unknown id yields 0, which isMale counts as not male.
        return 0;
    }

    /**
     * Drops the love space and the peer but keeps the token and the current user's keys, so the
     * user stays logged in. Memory also resets the chat background, the cover and the three
     * counts, whose stored keys stay in place and reload on restart.
     */
    public void clearLoveSpace(){
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove("haveSpace");
        editor.remove("loveSpaceId");
        editor.remove("loveSpaceName");
        editor.remove("peer.userId");
        editor.remove("peer.userName");
        editor.remove("peer.headUrl");
        editor.remove("peer.headPhotoId");
        editor.remove("peer.gender");
        editor.remove("peer.phoneNumber");

        boolean succ = editor.commit();
        if(succ){
            loveSpaceId = 0;
            loveSpaceName = "";
            chatBg = null;
            spaceCoverUrl = null;
            spaceCoverPath = null;
            wishCount = 0;
            anniversaryCount = 0;
            togetherCount = 0;


            peerUser = null;
        }
    }

    public void clearAll(){
        // Removes every key in user_space, after which isLoggedIn returns false. Fields not reset
        // below, such as maleId, femaleId and openSpaceTime, keep their in-memory values until the
        // process restarts.
        boolean succ = prefs.edit().clear().commit();
        if(succ){
            accessToken = null;
            expireIn = 0;
            loveSpaceId = 0;
            loveSpaceName = "";
            chatBg = null;
            spaceCoverUrl = null;
            spaceCoverPath = null;
            wishCount = 0;
            anniversaryCount = 0;
            togetherCount = 0;
            curUser = null;
            peerUser = null;
            haveSpace = 0;
            chatRecordCount = 0;
            goHomeCount = 0;
            farmTimes = 0;
            photoCount = 0;
            careTreeCount = 0;
            timelineCount = 0;
            punchCount = 0;
        }
    }

    public static void init(Context context){
        if(instance != null){
            throw new RuntimeException(UserSpaceData.class.getSimpleName() + " can not be initialized multiple times!");
        }
        instance = new UserSpaceData(context);
    }

    public static boolean isInitialized(){
        return instance != null;
    }


    /**
     * Mutable holder for one member of the space. UserSpaceData persists only its id, name, head
     * url, head photo id, gender and phone numbers.
     */
    public static class SpaceUser{
        private long userId;
        private String userName;
        private String headUrl;
        private String headPath;
        private long headPhotoId;
        private int gender;
        private String phoneNumber;
        private String loverPhoneNumber;
        private String coverUrl;
        private String birthday;

        /**
         * The period guide sets up the woman's own cycle; a man with no period data gets the empty
         * period screen instead.
         */
        public boolean shouldShowNoData() {
            return isMale();
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }



        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public long getHeadPhotoId() {
            return headPhotoId;
        }

        public void setHeadPhotoId(long headPhotoId) {
            this.headPhotoId = headPhotoId;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getHeadPath() {
            return headPath;
        }

        public void setHeadPath(String headPath) {
            this.headPath = headPath;
        }

        public int getGender() {
            return gender;
        }

        public boolean isMale(){
            // Only gender 1 counts as male. Any other value, including the 0 used when a gender is
            // missing, counts as not male.
            return getGender() == 1;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getLoverPhoneNumber() {
            return loverPhoneNumber;
        }

        public void setLoverPhoneNumber(String loverPhoneNumber) {
            this.loverPhoneNumber = loverPhoneNumber;
        }
    }
}
