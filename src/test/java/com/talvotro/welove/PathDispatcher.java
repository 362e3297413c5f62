/*
 * Records every request the MockWebServer hands it and answers each one from a map of path
 * fragments to answer builders, falling back to {"result":1}. Tests register answers with answer()
 * before or during a screen's run, and read what was sent through sent, all, request and text.
 * dispatch runs on the server's threads while the test reads on its own thread, so both
 * collections are concurrent ones.
 */
package com.talvotro.welove;

import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * Answers a TestServer's requests by path, so that the app's own background requests (log upload,
 * reports) take no answer meant for the screen under test; anything unanswered gets {"result":1}.
 */
public final class PathDispatcher extends Dispatcher {

    /**
     * Keyed by path fragment; registering the same fragment again replaces its answer.
     */
    private final Map<String, Function<RecordedRequest, MockResponse>> answers = new ConcurrentHashMap<>();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    public static PathDispatcher on(TestServer server) {
        PathDispatcher dispatcher = new PathDispatcher();
        server.server.setDispatcher(dispatcher);
        return dispatcher;
    }

    /** The JSON answered to every request whose path contains pathPart. */
    public PathDispatcher answer(String pathPart, String json) {
        return answer(pathPart, request -> new MockResponse().setHeader("Content-Type", "application/json").setBody(json));
    }

    /** The answer built, when it comes, for every request whose path contains pathPart (a file, or one that reads the request). */
    public PathDispatcher answer(String pathPart, Function<RecordedRequest, MockResponse> answer) {
        answers.put(pathPart, answer);
        return this;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // Each request is recorded before matching, so sent and all also see requests that got
        // only the fallback answer.
        requests.add(request);
        Function<RecordedRequest, MockResponse> found = null;
        // A path can contain several fragments. The last match in the map's iteration wins, and
        // ConcurrentHashMap does not define that order.
        for (Map.Entry<String, Function<RecordedRequest, MockResponse>> answer : answers.entrySet()) {
            if (request.getPath().contains(answer.getKey())) {
                found = answer.getValue();
            }
        }
        // The builder runs once per request, so a function answer can read the request it is
        // answering.
        return found != null ? found.apply(request)
                : new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"result\":1}");
    }

    /** The first request whose path contains pathPart (waits up to 20 s, running the main looper). */
    public RecordedRequest request(String pathPart) throws InterruptedException {
        // Between polls the main looper is idled so that main-thread work which sends requests
        // goes on, and each round sleeps 10 ms.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            RecordedRequest found = sent(pathPart);
            if (found != null) {
                return found;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("no request to " + pathPart + " reached the server");
    }

    /** request(pathPart) as its path and body, for a check on what was sent. */
    public String text(String pathPart) throws InterruptedException {
        RecordedRequest request = request(pathPart);
        // The body is cloned so the recorded buffer stays unread for later calls.
        return request.getPath() + " " + request.getBody().clone().readUtf8();
    }

    /** Every request so far whose path contains pathPart, in the order they came. */
    public List<RecordedRequest> all(String pathPart) {
        // A new list is built on each call, so requests that arrive later do not change a list
        // already returned.
        List<RecordedRequest> found = new java.util.ArrayList<>();
        for (RecordedRequest request : requests) {
            if (request.getPath().contains(pathPart)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The first request so far whose path contains pathPart, or null. */
    public RecordedRequest sent(String pathPart) {
        for (RecordedRequest request : requests) {
            if (request.getPath().contains(pathPart)) {
                return request;
            }
        }
        return null;
    }
}
