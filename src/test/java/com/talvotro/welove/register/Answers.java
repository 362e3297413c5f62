/*
 * Static helpers shared by the sign-in tests. logIn fills the UserSpaceData singleton, inDialog
 * finds a view inside a shown dialog fragment, and sent and requestTo read the TestServer's
 * recorded requests in arrival order. Both readers use up the requests they pass over, so a
 * request skipped by one call is gone for the next.
 */
package com.talvotro.welove.register;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.talvotro.welove.TestServer;
import com.talvotro.welove.user.UserSpaceData;

import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The sign-in tests' set-up and checks: a logged-in user, a view of a shown dialog, and the requests
 * the loopback server got by path (its answers by path: PathDispatcher).
 */
public final class Answers {

    private Answers() {
    }

    /** A logged-in user 11 ("me") in space spaceId (0: not paired yet), as a login leaves it. */
    public static void logIn(long spaceId) {
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("space-token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(11L);
        me.setUserName("me");
        session.setCurUser(me);
        session.setLoveSpaceId(spaceId);
    }

    /** A view of the dialog fragment of that class the activity shows. */
    public static View inDialog(androidx.fragment.app.FragmentActivity activity, Class<?> type, int id) {
        // Pending main-thread work runs first, so a dialog whose commit was posted is in the
        // fragment manager before the search.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                // The fragment's own view is searched first; if the id isn't there, the fragment
                // is treated as a DialogFragment and its Dialog is searched.
                View view = fragment.getView() != null ? fragment.getView().findViewById(id) : null;
                return view != null ? view : ((DialogFragment) fragment).getDialog().findViewById(id);
            }
        }
        // Only the first fragment of the type is used, and no match at all fails the test.
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Whether any request still unread (waiting briefly for late ones) went to a path holding the fragment. */
    public static boolean sent(TestServer server, String pathPart) throws InterruptedException {
        RecordedRequest request;
        // Each read waits at most 300 ms, so the loop ends after a 300 ms gap with no request; a
        // match returns at once and leaves later requests unread.
        while ((request = server.server.takeRequest(300, java.util.concurrent.TimeUnit.MILLISECONDS)) != null) {
            if (request.getPath().contains(pathPart)) {
                return true;
            }
        }
        return false;
    }

    /** The first request (of those still unread) whose path holds the fragment. */
    public static RecordedRequest requestTo(TestServer server, String pathPart) throws InterruptedException {
        // There is no limit of its own: requests are read and dropped until one's path holds the
        // fragment.
        while (true) {
            RecordedRequest request = server.request();
            if (request.getPath().contains(pathPart)) {
                return request;
            }
        }
    }
}
