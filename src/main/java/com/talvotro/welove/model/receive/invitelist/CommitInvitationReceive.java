/*
 * Carries one love space id on top of whatever BaseReceive provides; the id reads 0 until
 * setLoveSpaceId stores a value.
 */
package com.talvotro.welove.model.receive.invitelist;

import com.talvotro.welove.request.BaseReceive;

public class CommitInvitationReceive extends BaseReceive {
    private long loveSpaceId;

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }
}
