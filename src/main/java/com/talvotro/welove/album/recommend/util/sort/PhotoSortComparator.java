/*
 * Orders recommended photos by date string, then by file name when dates tie. Empty or null values
 * sort after any present value.
 */
package com.talvotro.welove.album.recommend.util.sort;

import com.talvotro.welove.album.recommend.dao.RecommendPhoto;

import java.util.Comparator;

/**
 * 按拍摄时间排序推荐照片，时间相同（或没有时间）时按文件名。
 */
public class PhotoSortComparator implements Comparator<RecommendPhoto> {

    @Override
    public int compare(RecommendPhoto p1, RecommendPhoto p2) {
        int result = compareText(p1.getPhotoDate(), p2.getPhotoDate());
        if (result == 0) {
            result = compareText(p1.getPhotoName(), p2.getPhotoName());
        }
        return result;
    }

    private static int compareText(String a, String b) {
        if (a == null || a.length() == 0) {
            // Two missing values compare equal, so the file name decides. A missing date against a
            // present one returns 1, which puts undated photos last.
            return (b == null || b.length() == 0) ? 0 : 1;
        }
        if (b == null || b.length() == 0) {
            return -1;
        }
        // This is a lexicographic comparison, which matches time order only when all dates share
        // one fixed-width layout.
        return a.compareTo(b);
    }
}
