/*
 * Declares a channel that can be connected, disconnected and reset, reports a status and a retry
 * count, sends packets, and lets PacketListener handlers be added or removed per short packet
 * type.
 */
package com.talvotro.welove.push.protocol;

import com.talvotro.welove.push.message.BasePacket;

public interface PushChannel {

    void connect();

    void disconnect();

    void reset();

    int getStatus();

    int getRetryCount();

    void sendAttachment(ConnectionListener attachment);

    void cancelAttachment(ConnectionListener attachment);

    void send(BasePacket packet);

    void addHandler(short packetType, PacketListener handler);

    void removeHandler(short packetType, PacketListener handler);
}
