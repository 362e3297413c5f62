// Stand-in for the AMap SDK (com.amap.api, not served by the registry; its map renderer, positioning
// and web services can't run or be reached here). A search error, and the answer codes of the search services.
package com.amap.api.services.core;

public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 1000;
    /** http or socket connection failed. */
    public static final int CODE_AMAP_CLIENT_IO_EXCEPTION = 1806;

    public AMapException(String message) {
        super(message);
    }
}
