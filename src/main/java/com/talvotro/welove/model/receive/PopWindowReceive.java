/*
 * Serializable response bean with a boxed window type and a redirect address.
 */
package com.talvotro.welove.model.receive;

import com.talvotro.welove.request.BaseReceive;
import java.io.Serializable;

/**
 * 服务端下发的弹窗；windowType 为 1 时点击打开 redirectUrl 网页。
 */
public class PopWindowReceive extends BaseReceive implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it can be null when absent; comparing it with 1 using == unboxes it and throws
     * NullPointerException on null.
     */
    private Integer windowType;
    private String redirectUrl;

    public Integer getWindowType() {
        return windowType;
    }

    public void setWindowType(Integer windowType) {
        this.windowType = windowType;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
