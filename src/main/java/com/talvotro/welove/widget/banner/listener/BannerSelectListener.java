/*
 * Callback through which the banner reports a tapped page.
 */
package com.talvotro.welove.widget.banner.listener;

/**
 * 点击 banner 的某一页，position 从 1 开始。
 */
public interface BannerSelectListener {
    void onBannerClick(int position);
}
