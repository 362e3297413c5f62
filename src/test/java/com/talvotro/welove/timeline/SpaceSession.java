package com.talvotro.welove.timeline;

import com.talvotro.welove.TestServer;
import com.talvotro.welove.album.recommend.dao.PhotoDaoContext;
import com.talvotro.welove.timeline.data.dao.WeloveDaoContext;
import com.talvotro.welove.user.UserSpaceData;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A logged-in, paired user as LaunchTest sets one up (user 1 and lover 2 in space 7), and answers
 * by path: the screens send other requests (log upload, info) besides the one a test looks at.
 */
public final class SpaceSession {

    private final Map<String, String> answers = new LinkedHashMap<>();
    public final TestServer server = new TestServer();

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
        server.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = "{\"result\":1}";
                synchronized (answers) {
                    for (Map.Entry<String, String> e : answers.entrySet()) {
                        if (request.getPath().contains(e.getKey())) {
                            body = e.getValue();
                        }
                    }
                }
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
            }
        });
    }

    /** Requests whose path holds the fragment get this JSON (the last matching fragment wins). */
    public SpaceSession answer(String pathPart, String json) {
        synchronized (answers) {
            answers.remove(pathPart);
            answers.put(pathPart, json);
        }
        return this;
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

    /** Logs out as the app's logout does: the session, then the per-user databases. */
    public void close() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
        WeloveDaoContext.get().release();
        PhotoDaoContext.get().release();
    }
}
