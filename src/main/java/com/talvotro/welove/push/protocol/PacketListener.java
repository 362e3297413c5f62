/*
 * Callback that receives packets, registered per packet type through PushChannel.addHandler.
 */
package com.talvotro.welove.push.protocol;

import com.talvotro.welove.push.message.BasePacket;

public interface PacketListener {
    void onPacket(BasePacket packet);
}
