package com.talvotro.welove.model.receive;

/**
 * 新浪微博 @ 联想的一个用户；SinaAtSuggestionsReceive 的 users 列表元素。
 */
public class SinaAtUser {
}
