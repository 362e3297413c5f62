/*
 * Extends Anniversary with display data: a title, a mine/peer pair of avatar and name strings, and
 * a startDate held as a long.
 */
package com.talvotro.welove.rxapi.anniversary.model;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

public class AnniversaryInfo extends Anniversary implements Serializable {

    /**
     * Has its own serialVersionUID, separate from the parent's, because each Serializable class in
     * the hierarchy is versioned on its own.
     */
    private static final long serialVersionUID = -8826734765804838704L;

    private String title;
    private String avatarMine;
    private String avatarPeer;
    private String nameMine;
    private String namePeer;
    private long startDate;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatarMine() {
        return avatarMine;
    }

    public void setAvatarMine(String avatarMine) {
        this.avatarMine = avatarMine;
    }

    public String getAvatarPeer() {
        return avatarPeer;
    }

    public void setAvatarPeer(String avatarPeer) {
        this.avatarPeer = avatarPeer;
    }

    public String getNameMine() {
        return nameMine;
    }

    public void setNameMine(String nameMine) {
        this.nameMine = nameMine;
    }

    public String getNamePeer() {
        return namePeer;
    }

    public void setNamePeer(String namePeer) {
        this.namePeer = namePeer;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    @Override
    public String toString() {
        // Gson walks the class hierarchy, so this JSON holds the six fields declared here plus
        // every inherited Anniversary field.
        return new GsonBuilder().create().toJson(this);
    }
}
