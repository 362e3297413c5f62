package com.talvotro.welove.push.protocol;

/**
 * Told of every state change of the push connection, on the main thread. state is 0 (disconnected),
 * 1 (connecting) or 2 (connected); detail is 0 (unknown), 1 (server error, e.g. kicked out) or 2
 * (network error).
 */
public interface ConnectionListener {
    void onConnectionStateChanged(int state, int detail);
}
