/*
 * Owns a MockWebServer started on construction and writes that server's address into every place
 * the app reads a server address, so all the app's clients reach it. Tests either queue answers
 * with answer() and take them with request(), or install a PathDispatcher on the server field.
 * request and waitFor run the Robolectric main looper while they wait, because results come back
 * through it. pointAppAt is static so that a server already running elsewhere can be used as well.
 */
package com.talvotro.welove;

import android.os.Looper;

import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.network.HttpApi;
import com.talvotro.welove.rxnetwork.base.request.ApiUrls;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.user.UserLocalSettings;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * A server on this machine's loopback that the app is pointed at the way its server-environment
 * switcher does it (DebugApiAdapter): the stored setting, ApiUrls.baseUrl, HttpApi.baseUrl and a
 * new Retrofit; the push socket's debug address goes to the same host (the code's default is a fixed
 * address).
 */
public final class TestServer {

    public final MockWebServer server = new MockWebServer();

    public TestServer() {
        try {
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The app is pointed at the server at once, so a test only needs to build this before the
        // screen starts.
        pointAppAt(server.url("/").toString());
    }

    public static void pointAppAt(String url) {
        pointAppAt(url, okhttp3.HttpUrl.get(url).host() + ":5226");
    }

    /**
     * The setting keeps the address without a trailing "/": ApiUrls adds one for Retrofit, the old
     * client's paths begin with "/". Uploads (the Qiniu replacement) go to its qiniu/upload path, the
     * tree's operations (the switcher's tree host) to the same server.
     */
    public static void pointAppAt(String url, String pushAddress) {
        String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        SettingsPrefs.getInstance().setHttpApiUrl(base);
        ApiUrls.baseUrl = base + "/";
        HttpApi.baseUrl = base;
        // Reset so that the next Retrofit is built from the new ApiUrls.baseUrl.
        RetrofitFactory.resetRetrofit();
        UserLocalSettings.getInstance().setDebugPushUrl(pushAddress);
        UserLocalSettings.getInstance().setDebugTreeUrl(base + "/");
        System.setProperty("qiniu.upload.url", base + "/qiniu/upload");
    }

    /** Queues one JSON answer. */
    public TestServer answer(String json) {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody(json));
        return this;
    }

    /** The next request the app sent (waits up to 20 s, running the main looper meanwhile). */
    public RecordedRequest request() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Short 20 ms polls leave room to run the main looper between them within the overall
            // 20 s.
            RecordedRequest request = server.takeRequest(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no request reached the server");
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked on the test thread. Between checks the looper runs and the
        // thread sleeps 10 ms, and after 20000 ms the wait fails.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 20 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the condition holds runs anything posted as it became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void shutdown() {
        try {
            // An IOException on shutdown is dropped, so teardown never fails a test.
            server.shutdown();
        } catch (IOException ignored) {
        }
    }
}
