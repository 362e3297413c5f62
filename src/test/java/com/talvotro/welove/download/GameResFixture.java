/*
 * Sets up the loopback side of a game resource download, plus the device state that the service
 * checks. The constructor zips one file, computes its md5, and routes the api path to a one-item
 * resource list and "/files/res.zip" to the zip bytes. It then signs in user 1, paired with user 2
 * in space 7, mounts external storage and reports connected Wi-Fi. The static helpers bind a built
 * service for a loading screen, replay the start the screen asked for, and wait for the next
 * screen. shutdown stops the server and clears the session.
 */
package com.talvotro.welove.download;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.user.UserSpaceData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A game's resource server on loopback: the resource list the app asks for (one zip, its size and
 * md5) and the zip itself; a paired user on Wi-Fi with storage mounted; the download service a loading screen binds to.
 */
public final class GameResFixture {

    public final TestServer server = new TestServer();
    /**
     * Bytes of the served package; the list's size field is their length.
     */
    public byte[] zip;
    /** what the resource list names and promises (a test may change them before the list is asked for) */
    public String resName = "res.zip";
    /**
     * Starts as the zip's computed digest, and a test may overwrite it.
     */
    public String md5;

    public GameResFixture(final String api, String fileInZip, String content) {
        zip = zip(fileInZip, content);
        md5 = md5(zip);
        // Both answers are lambdas run per request, so resName and md5 are read when the list is
        // requested. This is why a test can still change them after construction.
        PathDispatcher.on(server)
                .answer(api, request -> new MockResponse().setBody("{\"result\":1,\"messages\":[{\"msgType\":1,\"resName\":\"" + resName
                        + "\",\"text\":\"res\",\"downloadUrls\":[\"" + server.server.url("/files/res.zip") + "\"],\"size\":"
                        + zip.length + ",\"md5\":\"" + md5 + "\",\"isCfg\":0}]}"))
                .answer("/files/res.zip", request -> new MockResponse().setBody(new Buffer().write(zip)));

        // Gives the service a signed-in, paired session with a token and a space id.
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        UserSpaceData.SpaceUser peer = new UserSpaceData.SpaceUser();
        peer.setUserId(2L);
        session.setPeerUser(peer);
        session.setLoveSpaceId(7L);

        // Storage is reported as mounted so the package has somewhere to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Creates the service and lets a loading screen's bindService reach it. */
    public static <T extends CommonGameResDownloadService> T bindable(Class<T> serviceClass) {
        // Only create() runs here; the caller starts the work later through startAsAsked.
        T service = Robolectric.buildService(serviceClass).create().get();
        Application app = RuntimeEnvironment.getApplication();
        // bindService on the application then hands back this service's binder for that component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, serviceClass), service.onBind(null));
        return service;
    }

    /** Runs the start the loading screen asked for on the service. */
    public static void startAsAsked(CommonGameResDownloadService service) {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the intent that the screen passed to startService. If the screen started nothing,
        // this is null and is passed on as is.
        Intent intent = shadowOf(app).getNextStartedService();
        service.onStartCommand(intent, 0, 1);
    }

    /** Waits, running the main looper, until the activity starts the given screen; returns its intent. */
    public static Intent waitForStart(Activity activity, final Class<?> screen) throws Exception {
        // While waiting, any started activity other than the given screen is taken off the queue
        // and dropped.
        final ShadowActivity shadow = shadowOf(activity);
        final Intent[] started = new Intent[1];
        TestServer.waitFor(() -> {
            Intent next = shadow.getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    public void shutdown() {
        server.shutdown();
        // The session singleton outlives a test, so it is cleared here.
        UserSpaceData.getInstance().clearAll();
    }

    static byte[] zip(String name, String content) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream out = new ZipOutputStream(bytes);
            out.putNextEntry(new ZipEntry(name));
            out.write(content.getBytes("UTF-8"));
            out.closeEntry();
            // Closing the stream writes the archive's central directory, so the bytes are read
            // only after close.
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            // Rethrown unchecked so that callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] data) {
        try {
            // BigInteger(1, ...) reads the 16 digest bytes as a positive number, and %032x pads
            // the hex to 32 digits with leading zeros. Without the padding, a digest whose first
            // byte is 0x0a would print only 31 characters.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
