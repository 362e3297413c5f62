package com.talvotro.welove.rxapi.lifegroup.model;

/**
 * “生活”小组的一条评论。
 */
public class LifeComment {

}
