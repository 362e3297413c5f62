/*
 * Only string constants naming third-party platforms, with no methods or instance state.
 */
package com.talvotro.welove.model.send.share;

/**
 * 分享常量参数
 */
public class ShareConstant {
    /**
     * 第三方平台
     **/
    public  static final String PLATFORM_QQ = "qq";
    public static final String PLATFORM_WEIBO = "weibo";
    private static final String PLATFORM_RENREN = "renren";//人人网
}
