package com.talvotro.welove.model.receive.account;

/**
 * 已绑定的一个账号；BindAccountListReceive 的 connect 列表元素。
 */
public class BindAccount {
}
