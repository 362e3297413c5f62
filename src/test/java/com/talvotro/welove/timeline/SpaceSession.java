package com.talvotro.welove.timeline;

import android.os.Looper;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.album.recommend.dao.PhotoDaoContext;
import com.talvotro.welove.timeline.data.dao.WeloveDaoContext;
import com.talvotro.welove.user.UserSpaceData;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Function;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-in, paired user as LaunchTest sets one up (user 1 and lover 2 in space 7), and answers
 * by path through PathDispatcher: the screens send other requests (log upload, info) besides the one
 * a test looks at.
 */
public final class SpaceSession {

    public final TestServer server = new TestServer();
    private final PathDispatcher paths = PathDispatcher.on(server);

    public SpaceSession() {
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        UserSpaceData.SpaceUser lover = new UserSpaceData.SpaceUser();
        lover.setUserId(2L);
        session.setPeerUser(lover);
        session.setLoveSpaceId(7L);
        // the databases are kept by path in this JVM: start from a fresh install's empty tables
        com.talvotro.welove.album.recommend.dao.DaoSession db = WeloveDaoContext.get().getDaoSession();
        db.getTLFeedDao().deleteAll();
        db.getTLCommentDao().deleteAll();
        db.getTLBasicDao().deleteAll();
        db.getTLUploadFeedQueueDao().deleteAll();
        PhotoDaoContext.get().getPhotoDao().deleteAll();
    }

    /** Requests whose path holds the fragment get this JSON. */
    public SpaceSession answer(String pathPart, String json) {
        paths.answer(pathPart, json);
        return this;
    }

    /** Requests whose path holds the fragment get what the function makes of them. */
    public SpaceSession answer(String pathPart, Function<RecordedRequest, MockResponse> answer) {
        paths.answer(pathPart, answer);
        return this;
    }

    /** The first request received whose path holds the fragment, or null. */
    public RecordedRequest sent(String pathPart) {
        return paths.sent(pathPart);
    }

    /** The next request whose path (without its query) ends so; others before it are passed over. */
    public RecordedRequest request(String pathEnd) throws InterruptedException {
        while (true) {
            RecordedRequest request = server.request();
            if (request.getPath().split("\\?")[0].endsWith(pathEnd)) {
                return request;
            }
        }
    }

    /**
     * Runs the main looper, its clock going a frame at a time, until the condition holds (20 s at
     * most): for screens with endless animations (the timeline header's slideshow, the post screen's
     * add hint), whose tests pause the choreographer so that idle() returns.
     */
    public static void waitFrames(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 20 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
    }

    /** Logs out as the app's logout does: the session, then the per-user databases. */
    public void close() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
        WeloveDaoContext.get().release();
        PhotoDaoContext.get().release();
    }
}
