package com.talvotro.welove.miss;

/**
 * 想你item点击回调
 */
interface ItemClickListener {

    /**
     * 某一天item被点击
     * @param year 年
     * @param month 月
     * @param date 日
     * @param default_ 是否为设置月份数据时的默认回调
     */
    void onItemClick(int year, int month, int date, boolean default_);
}
