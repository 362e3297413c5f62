/*
 * A single callback telling a listener whether the home cover is now visible.
 */
package com.talvotro.welove.mvp.maincover.base;

/**
 * 首页封面是否可见的回调
 */
public interface CoverVisibilityListener {

    void onVisibilityChanged(boolean visible);
}
