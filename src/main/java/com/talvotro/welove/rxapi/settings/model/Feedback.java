package com.talvotro.welove.rxapi.settings.model;

import java.io.Serializable;

/**
 * 一条意见反馈记录。
 */
public class Feedback implements Serializable {

    private static final long serialVersionUID = 1L;
}
