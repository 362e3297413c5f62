package com.talvotro.welove.chat;

import com.talvotro.welove.TestServer;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Answers the test server's requests by path (the app also sends log uploads and other requests
 * of its own in between, in no fixed order). Paths not given get {"result":0}.
 */
public final class PathAnswers {

    private PathAnswers() {
    }

    /** pathAndJson: path suffix, answer, path suffix, answer... */
    public static void answer(TestServer server, String... pathAndJson) {
        final Map<String, String> answers = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pathAndJson.length; i += 2) {
            answers.put(pathAndJson[i], pathAndJson[i + 1]);
        }
        server.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (path.endsWith(answer.getKey())) {
                        return json(answer.getValue());
                    }
                }
                return json("{\"result\":0}");
            }
        });
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** The next request the app sent to a path ending so (others are passed over). */
    public static RecordedRequest requestTo(TestServer server, String pathSuffix) throws InterruptedException {
        while (true) {
            RecordedRequest request = server.request();
            if (request.getRequestUrl().encodedPath().endsWith(pathSuffix)) {
                return request;
            }
        }
    }
}
