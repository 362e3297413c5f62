// Stand-in for Huawei HMS push (com.huawei.hms, not served by the registry; HMS Core can't be reached
// here).
package com.huawei.hms.common;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
