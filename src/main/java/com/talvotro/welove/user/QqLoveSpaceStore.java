/*
 * Keeps the QQ couple-space login profile in one process-wide instance backed by the private
 * "qq_love_space" preferences file. init must run once before getInstance, which throws otherwise,
 * and a second init also throws. The constructor reads every key once. Each setter commits
 * synchronously and updates its field only when the commit succeeds, so memory never runs ahead of
 * disk. The cached CoupleSpace is rebuilt at load only when both open ids are stored, replaced by
 * setCoupleSpace and dropped by clear.
 */
package com.talvotro.welove.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talvotro.welove.model.receive.lovespace.CoupleSpace;

public class QqLoveSpaceStore {
    private static QqLoveSpaceStore instance;

    private SharedPreferences prefs;

    private String openId;
    private String loverOpenId;
    private String nickname;
    private String loverNickname;
    private int gender;
    private int loverGender;
    private String avatarUrl;
    private String loverAvatarUrl;
    private long expireIn;

    private CoupleSpace coupleSpace;

    public static QqLoveSpaceStore getInstance(){
        if(instance == null){
            throw new RuntimeException(QqLoveSpaceStore.class.getSimpleName() + " has not been initialized!");
        }
        return instance;
    }

    private QqLoveSpaceStore(Context context){
        prefs = context.getSharedPreferences("qq_love_space", Context.MODE_PRIVATE);

        openId = prefs.getString("openid", null);
        loverOpenId = prefs.getString("lover_openid", null);
        nickname = prefs.getString("nickname", null);
        loverNickname = prefs.getString("lover_nickname", null);
        // Both genders fall back to 1 when their key is absent, for example on a first run.
        gender = prefs.getInt("gender", 1);
        loverGender = prefs.getInt("lover_gender", 1);
        avatarUrl = prefs.getString("avatar_url", null);
        loverAvatarUrl = prefs.getString("lover_avatar_url", null);
        expireIn = prefs.getLong("expire_in", 0);

        // Both the own open id and the lover's open id must be non-empty. With either one missing,
        // getCoupleSpace returns null until setCoupleSpace succeeds. The own open id is not copied
        // into the rebuilt object.
        if(!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(loverOpenId)){
            coupleSpace = new CoupleSpace();
            coupleSpace.setNick(nickname);
            coupleSpace.setLoverNick(loverNickname);
            coupleSpace.setGender(gender);
            coupleSpace.setLoverGender(loverGender);
            coupleSpace.setHeadPic(avatarUrl);
            coupleSpace.setLoverHeadPic(loverAvatarUrl);
            coupleSpace.setLoverOpenId(loverOpenId);
        }
    }

    /**
     * Returns null before any couple space was loaded or set, and after clear.
     */
    public CoupleSpace getCoupleSpace() {
        return coupleSpace;
    }

    /**
     * Writes the couple's profile to the keys the constructor reads, so it is restored after a
     * restart.
     */
    public void setCoupleSpace(CoupleSpace coupleSpace) {
        // A null argument is ignored and leaves keys and cache unchanged. The own open id is not
        // written here; only setOpenId stores it.
        if(coupleSpace != null){
            boolean succ = prefs.edit()
                    .putString("lover_openid", coupleSpace.getLoverOpenId())
                    .putString("nickname", coupleSpace.getNick())
                    .putString("lover_nickname", coupleSpace.getLoverNick())
                    .putInt("gender", coupleSpace.getGender())
                    .putInt("lover_gender", coupleSpace.getLoverGender())
                    .putString("avatar_url", coupleSpace.getHeadPic())
                    .putString("lover_avatar_url", coupleSpace.getLoverHeadPic())
                    .commit();
            // On a failed commit the previous fields and cached object stay as they were.
            if(succ){
                loverOpenId = coupleSpace.getLoverOpenId();
                nickname = coupleSpace.getNick();
                loverNickname = coupleSpace.getLoverNick();
                gender = coupleSpace.getGender();
                loverGender = coupleSpace.getLoverGender();
                avatarUrl = coupleSpace.getHeadPic();
                loverAvatarUrl = coupleSpace.getLoverHeadPic();
                this.coupleSpace = coupleSpace;
            }
        }
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        // commit returns false when the write fails, and the in-memory id then keeps its old
        // value.
        boolean succ = prefs.edit().putString("openid", openId).commit();
        if(succ){
            this.openId = openId;
        }
    }

    public long getExpireIn() {
        return expireIn;
    }

    public void setExpireIn(long expireIn) {
        boolean succ = prefs.edit().putLong("expire_in", expireIn).commit();
        if(succ){
            this.expireIn = expireIn;
        }
    }

    public void clear(){
        // Removes every key in the file, openid and expire_in included. Only on success are the
        // fields reset and the cached space dropped.
        boolean success = prefs.edit().clear().commit();
        if(success){
            openId = null;
            loverOpenId = null;
            nickname = null;
            loverNickname = null;
            gender = 0;
            loverGender = 0;
            avatarUrl = null;
            loverAvatarUrl = null;
            expireIn = 0;

            coupleSpace = null;
        }
    }

    public static void init(Context context){
        if(instance != null){
            throw new RuntimeException(QqLoveSpaceStore.class.getSimpleName() + " can not be initialized multiple times!");
        }
        instance = new QqLoveSpaceStore(context);
    }

    public static boolean isInitialized(){
        return instance != null;
    }
}
