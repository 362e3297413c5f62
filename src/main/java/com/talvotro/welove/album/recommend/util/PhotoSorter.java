/*
 * Groups recommended photos into trips by day and place, after ordering them with the comparator
 * given at construction. sort copies the list, sorts the copy, then walks it once. A new group
 * starts whenever a photo's day differs from the group's first photo or lies more than
 * GROUP_DISTANCE_METERS from it. The flags are written into the same RecommendPhoto objects the
 * caller passed in, so the input list's photos carry them too.
 */
package com.talvotro.welove.album.recommend.util;

import com.talvotro.welove.album.recommend.dao.RecommendPhoto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 把推荐照片排序并分组：排序后相邻的照片若在同一天拍摄、且离该组第一张照片不超过
 * {@link #GROUP_DISTANCE_METERS} 米，就归为一组。每组的 photoFlag 依次为 0, 1, 2 ...
 */
public class PhotoSorter {
    public static final double GROUP_DISTANCE_METERS = 5000;
    private static final double EARTH_RADIUS_METERS = 6378137;

    private final Comparator<RecommendPhoto> comparator;

    public PhotoSorter(Comparator<RecommendPhoto> comparator) {
        this.comparator = comparator;
    }

    /**
     * @return a new list in the comparator's order; each photo's photoFlag is set to its group
     */
    public List<RecommendPhoto> sort(List<RecommendPhoto> photos) {
        List<RecommendPhoto> sorted = new ArrayList<>();
        if (photos == null) {
            return sorted;
        }
        sorted.addAll(photos);
        Collections.sort(sorted, comparator);

        // Starting at -1 makes the first photo, which always opens a group, get flag 0.
        int flag = -1;
        RecommendPhoto groupFirst = null;
        for (RecommendPhoto photo : sorted) {
            // Distance is measured to the group's first photo, not the previous one. For photos on
            // one line and one day at 0 m, 4000 m and 8000 m, the first two get flag 0 and the
            // third gets flag 1.
            if (groupFirst == null || !sameDay(groupFirst, photo)
                    || distance(groupFirst, photo) > GROUP_DISTANCE_METERS) {
                flag++;
                groupFirst = photo;
            }
            photo.setPhotoFlag(flag);
        }
        return sorted;
    }

    private static boolean sameDay(RecommendPhoto a, RecommendPhoto b) {
        String da = a.getPhotoDate();
        String db = b.getPhotoDate();
        // When either date is null or shorter than a day prefix, the whole strings are compared;
        // two null dates count as the same day.
        if (da == null || db == null || da.length() < 10 || db.length() < 10) {
            return da == null ? db == null : da.equals(db);
        }
        return da.substring(0, 10).equals(db.substring(0, 10));
    }

    /** 两点间的球面距离（米）。 */
    static double distance(RecommendPhoto a, RecommendPhoto b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // This is the haversine distance on a sphere of the given radius, and min(1, …) keeps
        // rounding from pushing asin's argument past 1. Example: one degree of latitude gives
        // 6378137 × π/180, about 111319 m.
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
