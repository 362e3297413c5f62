/*
 * Bundles a space object, a list of Users, an untyped emotions list, a phone string and an int
 * flag into one response object with plain accessors and no logic of its own.
 */
package com.talvotro.welove.model.receive.spaceinfo;

import com.talvotro.welove.request.BaseReceive;
import java.util.List;

/**
 * 情侣空间信息：空间、成员、心情、验证过的手机号与是否热恋情侣。
 */
public class LoveSpaceInfoReceive extends BaseReceive {

    private Space space;
    private List<Users> users;
    /**
     * Typed as Object, so readers must cast each element; a wrong cast fails only at runtime with
     * ClassCastException.
     */
    private List<Object> emotions;
    private String verifiedPhone;
    /**
     * An int flag rather than a boolean; unset it reads 0.
     */
    private int isSweetCouple;

    public Space getSpace() {
        return space;
    }

    public void setSpace(Space space) {
        this.space = space;
    }

    public List<Users> getUsers() {
        return users;
    }

    public void setUsers(List<Users> users) {
        this.users = users;
    }

    public List<Object> getEmotions() {
        return emotions;
    }

    public void setEmotions(List<Object> emotions) {
        this.emotions = emotions;
    }

    public String getVerifiedPhone() {
        return verifiedPhone;
    }

    public void setVerifiedPhone(String verifiedPhone) {
        this.verifiedPhone = verifiedPhone;
    }

    public int getIsSweetCouple() {
        return isSweetCouple;
    }

    public void setIsSweetCouple(int isSweetCouple) {
        this.isSweetCouple = isSweetCouple;
    }
}
