/*
 * Album list response: the albums with their total count, fields that describe one advertisement,
 * a guide flag and an address. All of it is set through plain setters with no logic.
 */
package com.talvotro.welove.rxapi.album.response;

import com.talvotro.welove.model.receive.album.Album;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 相册列表：相册、相册数、插在列表头的广告（adId/adName/android/androidGuide）与引导标记。
 */
public class AlbumListResult extends BaseResponse {

    private List<Album> albums;
    /**
     * A separate total from the reply; nothing here keeps it equal to albums.size().
     */
    private int albumSum;
    /**
     * Reads 0 when the reply carries no ad, because long fields default to 0; adName, android and
     * androidGuide are then null.
     */
    private long adId;
    private String adName;
    private String android;
    private String androidGuide;
    /**
     * An int flag stored as received; its values are not checked here.
     */
    private int guideFlag;
    /**
     * Filled from the reply like the other fields; it is independent of the ad fields.
     */
    private String regeocodeAddress;

    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public int getAlbumSum() {
        return albumSum;
    }

    public void setAlbumSum(int albumSum) {
        this.albumSum = albumSum;
    }

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAndroid() {
        return android;
    }

    public void setAndroid(String android) {
        this.android = android;
    }

    public String getAndroidGuide() {
        return androidGuide;
    }

    public void setAndroidGuide(String androidGuide) {
        this.androidGuide = androidGuide;
    }

    public int getGuideFlag() {
        return guideFlag;
    }

    public void setGuideFlag(int guideFlag) {
        this.guideFlag = guideFlag;
    }

    public String getRegeocodeAddress() {
        return regeocodeAddress;
    }

    public void setRegeocodeAddress(String regeocodeAddress) {
        this.regeocodeAddress = regeocodeAddress;
    }
}
