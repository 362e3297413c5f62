package com.talvotro.welove.rxapi.lifegroup.model;

/**
 * “生活”小组的一个帖子。
 */
public class LifeFeed {

}
