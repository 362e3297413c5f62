/*
 * Unchecked exception carrying an int code and a message, so it can travel through Rx streams
 * without being declared.
 */
package com.talvotro.welove.rxnetwork.base.error;

/**
 * 请求失败的统一异常：code 为服务器的错误码，或客户端的网络错误码（-10 无网络，-11 连接失败，
 * -12 超时，-13 未知主机，-14 地址错误，-15 其他）。
 */
public class ApiError extends RuntimeException {

    private int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the same value as getCode.
     */
    public int getErrorCode() {
        return code;
    }
}
