/*
 * Sets up a logged-in, paired session in the UserSpaceData singleton (user 1, partner 2, space 7)
 * and a test server whose answers are keyed by part of a request path. Tests chain answer calls
 * before starting the screen, then read what the app sent with requestTo, and must call close
 * afterwards to clear the session and shut the server down.
 */
package com.talvotro.welove.mvp.maincover;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.user.UserSpaceData;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test set-up shared by the home-screen tests: a logged-in paired user (as in LaunchTest) and a
 * loopback server that answers by path through PathDispatcher.
 */
public final class Paired {

    public final TestServer server = new TestServer();
    /**
     * Bound to this server, so every answer registered through answer applies to its requests.
     */
    private final PathDispatcher paths = PathDispatcher.on(server);

    public Paired() {
        // The session is a process-wide singleton, so the ids written here stay until close calls
        // clearAll.
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        UserSpaceData.SpaceUser lover = new UserSpaceData.SpaceUser();
        lover.setUserId(2L);
        session.setPeerUser(lover);
        session.setLoveSpaceId(7L);
    }

    /** Answers requests whose path contains the given part. */
    public Paired answer(String pathPart, String json) {
        paths.answer(pathPart, json);
        return this;
    }

    /** The first request (from now) whose path contains the given part. */
    public RecordedRequest requestTo(String pathPart) throws InterruptedException {
        // Requests are taken in the order they arrived, and a non-matching one is dropped rather
        // than kept. Asking for B and then A therefore misses an A that was sent before B, and
        // after 40 misses the test fails.
        for (int i = 0; i < 40; i++) {
            RecordedRequest r = server.request();
            if (r.getPath().contains(pathPart)) {
                return r;
            }
        }
        throw new AssertionError("no request to " + pathPart);
    }

    public void close() {
        UserSpaceData.getInstance().clearAll();
        server.shutdown();
    }
}
