// Stand-in for Huawei HMS push (com.huawei.hms, not served by the registry; HMS Core can't be reached
// here). There is no HMS Core: asking for a token fails with ApiException, so no HMS token is uploaded.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {

    /** Status of the failure: HMS Core is missing. */
    public static final int HMS_CORE_NOT_AVAILABLE = 907135000;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(HMS_CORE_NOT_AVAILABLE, "HMS Core not available (stand-in)");
    }
}
