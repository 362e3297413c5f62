/*
 * Response carrying only loveSpaceId, a long that stays 0 until setLoveSpaceId is called.
 */
package com.talvotro.welove.model.receive;

import com.talvotro.welove.request.BaseReceive;

public class InviteAcceptReceive extends BaseReceive {

    private long loveSpaceId;

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }
}
