/*
 * Receives the outcome of a third-party login: finished, cancelled, or failed with a text reason.
 */
package com.talvotro.welove.tokenManager;

public interface TPAuthCallback {
    void tpAuthDidFinished();
    void tpAuthDidCancel();
    void tpAuthFailed(String reason);
}
