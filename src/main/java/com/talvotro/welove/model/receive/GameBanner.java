package com.talvotro.welove.model.receive;

import java.io.Serializable;

/**
 * 游戏页的一条横幅；GameBannerReceive 的 banners 列表元素，内容由服务端 JSON 填充。
 */
public class GameBanner implements Serializable {

    private static final long serialVersionUID = 1L;
}
