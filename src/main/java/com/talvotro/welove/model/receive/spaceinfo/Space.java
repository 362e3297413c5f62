/*
 * A Serializable record of one love space: its id, two member ids, two day values, a status, wish,
 * cover URL, name and open time. Three fields carry Gson @SerializedName keys in snake case, so
 * Gson reads and writes them under those keys, and the other fields use their own names. toString
 * renders the whole object as JSON.
 */
package com.talvotro.welove.model.receive.spaceinfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Space implements Serializable {

    /**
     * A fixed serialVersionUID lets Java serialization match streams to this class; changing it
     * makes objects written under the old value fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 397930395028499062L;

    @SerializedName("love_space_id")
    private long loveSpaceId;
    @SerializedName("male_id")
    private long maleId;
    @SerializedName("female_id")
    private long femaleId;
    private int anniversary;//相识时间
    private int together;//在一起的时间
    private int status;
    private int wish;
    private String coverUrl;
    private String loveSpaceName;
    private long openTime;//开通时间

    /**
     * The no-argument constructor leaves every id and int at 0 and every string null.
     */
    public Space() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLoveSpaceName() {
        return loveSpaceName;
    }

    public void setLoveSpaceName(String loveSpaceName) {
        this.loveSpaceName = loveSpaceName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getWish() {
        return wish;
    }

    public void setWish(int wish) {
        this.wish = wish;
    }

    public int getAnniversary() {
        return anniversary;
    }

    public void setAnniversary(int anniversary) {
        this.anniversary = anniversary;
    }

    public int getTogether() {
        return together;
    }

    public void setTogether(int together) {
        this.together = together;
    }

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    public long getMaleId() {
        return maleId;
    }

    public void setMaleId(long maleId) {
        this.maleId = maleId;
    }

    public long getFemaleId() {
        return femaleId;
    }

    public void setFemaleId(long femaleId) {
        this.femaleId = femaleId;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    /**
     * A new Gson is built on each call. The output uses the serialized keys, so the id appears as
     * love_space_id, and by default Gson leaves out null fields such as an unset coverUrl.
     */
    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}
