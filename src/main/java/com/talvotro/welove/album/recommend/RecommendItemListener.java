/*
 * Declares the callback a recommended-album list uses to report which item and which photo group
 * was tapped.
 */
package com.talvotro.welove.album.recommend;

import android.view.View;

/**
 * 推荐相册条目的点击：被点的 view、条目位置、照片组的 flag。
 */
public interface RecommendItemListener {
    void onItemClick(View view, int position, int photoFlag);
}
