package com.talvotro.welove.games;

import android.os.Looper;

import com.talvotro.welove.TestServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * Answers the loopback server gives by path, so that requests the app sends on its own meanwhile
 * (log uploads, reports) take none of them; every request is kept as path + body.
 */
public final class RoutedAnswers extends Dispatcher {

    private final Map<String, String> answers = new LinkedHashMap<>();
    private final List<String> sent = new ArrayList<>();

    public RoutedAnswers(TestServer server) {
        server.server.setDispatcher(this);
    }

    public synchronized RoutedAnswers answer(String pathPart, String json) {
        answers.put(pathPart, json);
        return this;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String body = request.getBody().readUtf8();
        synchronized (this) {
            sent.add(request.getPath() + " " + body);
            for (Map.Entry<String, String> answer : answers.entrySet()) {
                if (request.getPath().contains(answer.getKey())) {
                    return new MockResponse().setBody(answer.getValue());
                }
            }
        }
        return new MockResponse().setBody("{\"result\":1}");
    }

    public synchronized boolean sent(String pathPart) {
        for (String request : sent) {
            if (request.contains(pathPart)) {
                return true;
            }
        }
        return false;
    }

    /** The first request (path + body) to a path containing pathPart; waits up to 5 s running the main looper. */
    public String request(String pathPart) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            synchronized (this) {
                for (String request : sent) {
                    if (request.contains(pathPart)) {
                        return request;
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("no request to " + pathPart + " reached the server");
    }
}
