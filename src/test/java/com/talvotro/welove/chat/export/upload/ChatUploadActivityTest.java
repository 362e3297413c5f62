package com.talvotro.welove.chat.export.upload;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.qiniu.android.storage.Configuration;
import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.chat.FakePushServer;
import com.talvotro.welove.chat.export.download.ChatDownloadActivity;
import com.talvotro.welove.chat.export.download.ChatDownloadService;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.pair.feed.FeedItemGenerator;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.tools.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Backup: the chat is exported to XML, zipped and uploaded with the server's token; the
 * screen then reports the backup done.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatUploadActivityTest {

    private TestServer server;
    private ServiceController<ChatUploadService> service;

    @Before
    public void setUp() {
        FakePushServer.pairedSession();
        server = new TestServer();
        System.setProperty(Configuration.UPLOAD_URL_PROPERTY, server.server.url("/qiniu/upload").toString());
        ChatUploadService.uploadState = 0;
        List<PairOrder> feeds = new ArrayList<>();
        String[] texts = {"第一句", "第二句"};
        for (int i = 0; i < texts.length; i++) {
            PairOrder feed = FeedItemGenerator.buildSimpleFeed(30 + i, 1L + i, "e" + i, 7, texts[i], 3, 0, 1700000000000L + i, 0);
            feed.setCreateTime(1700000000000L + i);
            feeds.add(feed);
        }
        assertEquals(2, new ChatFeedDao().insertChatFeeds(feeds).size());
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        System.clearProperty(Configuration.UPLOAD_URL_PROPERTY);
        server.shutdown();
        FakePushServer.endSession();
    }

    @Test
    public void chatIsExportedZippedAndUploaded() throws Exception {
        PathDispatcher paths = PathDispatcher.on(server).answer("v5/common/uptoken", "{\"result\":1,\"token\":\"up-token\"}")
                .answer("/qiniu/upload", "{\"result\":1}");
        service = Robolectric.buildService(ChatUploadService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ChatUploadService.class),
                service.get().onBind(new Intent()));
        ChatUploadActivity activity = Robolectric.buildActivity(ChatUploadActivity.class).setup().get();
        Intent create = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service.withIntent(create).startCommand(0, 1);

        paths.request("v5/common/uptoken");
        RecordedRequest upload = paths.request("/qiniu/upload");
        byte[] form = upload.getBody().readByteArray();
        String text = new String(form, "ISO-8859-1");
        assertTrue(text.contains("up-token"));
        assertTrue(text.matches("(?s).*1/binary_2/chat_export_data_\\d+\\.zip.*"));

        // the zip part of the form holds data.xml with both messages
        int zipStart = text.indexOf("PK\u0003\u0004");
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(form, zipStart, form.length - zipStart));
        String xml = null;
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            if (entry.getName().endsWith("data.xml")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = zip.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                xml = out.toString("UTF-8");
            }
        }
        assertTrue(xml, xml.contains("第一句") && xml.contains("第二句"));

        TextView tip = activity.findViewById(R.id.ab_upload_progress_tip);
        TestServer.waitFor(() -> ResourceUtil.getStr(R.string.ab_chat_upload_success).contentEquals(tip.getText()));
    }

    /** A data directory that cannot be reached, as on a device whose storage fails. */
    public static class NoDataDirDownloadService extends ChatDownloadService {
        @Override
        public Context getApplicationContext() {
            return new ContextWrapper(super.getApplicationContext()) {
                @Override
                public File getExternalFilesDir(String type) {
                    throw new IllegalStateException("storage unavailable");
                }

                @Override
                public File getFilesDir() {
                    throw new IllegalStateException("storage unavailable");
                }
            };
        }
    }

    @Test
    public void restoreWithoutDataDirTellsTheScreen() {
        ChatDownloadService restore = Robolectric.buildService(NoDataDirDownloadService.class).create().get();
        List<String> heard = new ArrayList<>();
        restore.setCallback((ChatDownloadService.DownloadCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ChatDownloadService.DownloadCallback.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                }));
        assertEquals(Collections.singletonList("createPathFailed"), heard);
    }

    @Test
    public void aRestoreWhoseDownloadFailsSaysSo() throws Exception {
        restoreShows(new MockResponse().setResponseCode(404), R.string.str_download_failed);
    }

    @Test
    public void aRestoreWhosePackageIsNoArchiveSaysTheImportFailed() throws Exception {
        restoreShows(new MockResponse().setBody("not a zip"), R.string.ab_chat_import_failed);
    }

    private void restoreShows(MockResponse backup, int tipText) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PathDispatcher paths = PathDispatcher.on(server)
                .answer("v5/chatrecord/download", "{\"result\":1,\"url\":\"" + server.server.url("/backup.zip") + "\"}")
                .answer("/backup.zip", request -> backup);
        ServiceController<ChatDownloadService> restore = Robolectric.buildService(ChatDownloadService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ChatDownloadService.class),
                restore.get().onBind(new Intent()));
        ChatDownloadActivity activity = Robolectric.buildActivity(ChatDownloadActivity.class,
                new Intent().putExtra(ChatDownloadActivity.downloadId, 7L)).setup().get();
        paths.request("v5/chatrecord/download");
        Intent[] start = new Intent[1];
        TestServer.waitFor(() -> (start[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && start[0].getAction() != null && start[0].getAction().endsWith("ChatDownloadService.download"));
        restore.withIntent(start[0]).startCommand(0, 1);

        TextView tip = activity.findViewById(R.id.ab_download_progress_tip);
        TestServer.waitFor(() -> ResourceUtil.getStr(tipText).contentEquals(tip.getText()));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ab_chat_download_btn_pause).getVisibility());
    }
}
