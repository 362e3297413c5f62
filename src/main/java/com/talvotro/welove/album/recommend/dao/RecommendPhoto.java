/*
 * Holds one scanned photo row. The greenDAO constructor takes the nine columns in table order and
 * is what the DAO uses to rebuild a row. PhotoSorter reads the date and coordinates to group
 * photos and writes the group index into photoFlag. The no-argument constructor plus setters are
 * used to fill an entity in place.
 */
package com.talvotro.welove.album.recommend.dao;

/**
 * Entity mapped to table "RECOMMEND_PHOTO": one local photo with a location, scanned for the
 * album recommendations. Photos taken close together share a photoFlag (their group), and the
 * group's reverse-geocoded title is kept in photoAddress.
 */
public class RecommendPhoto {

    /**
     * Null until the row is inserted, when the DAO writes the new row id back here.
     */
    private Long id;
    private String photoName;
    private String photoPath;
    /**
     * PhotoSorter treats the first 10 characters as the day and PhotoSortComparator orders the
     * strings lexicographically, so a fixed-width date format keeps both consistent.
     */
    private String photoDate;
    /**
     * Latitude and longitude are read as degrees by PhotoSorter.distance.
     */
    private double latitude;
    private double longitude;
    /**
     * Group index from PhotoSorter.sort, counting up from 0 in sorted order.
     */
    private int photoFlag;
    private String photoAddress;
    /**
     * Stored as INTEGER 1 or 0 in the table.
     */
    private boolean uploaded;

    public RecommendPhoto() {
    }

    public RecommendPhoto(Long id, String photoName, String photoPath, String photoDate, double latitude,
            double longitude, int photoFlag, String photoAddress, boolean uploaded) {
        this.id = id;
        this.photoName = photoName;
        this.photoPath = photoPath;
        this.photoDate = photoDate;
        this.latitude = latitude;
        this.longitude = longitude;
        this.photoFlag = photoFlag;
        this.photoAddress = photoAddress;
        this.uploaded = uploaded;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoDate() {
        return photoDate;
    }

    public void setPhotoDate(String photoDate) {
        this.photoDate = photoDate;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getPhotoFlag() {
        return photoFlag;
    }

    public void setPhotoFlag(int photoFlag) {
        this.photoFlag = photoFlag;
    }

    public String getPhotoAddress() {
        return photoAddress;
    }

    public void setPhotoAddress(String photoAddress) {
        this.photoAddress = photoAddress;
    }

    public boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
