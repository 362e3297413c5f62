/*
 * Runs the sticker store screen against a loopback server with a paired push session, and runs the
 * pack detail screen on its own. The list test owns pack 3 and serves packs 3 and 4. It waits for
 * the list to fill, checks the names, the in-use status and the new flag, then opens pack 4. The
 * offline test first lets one screen load and keep the list, then makes the server fail and marks
 * pack 4 as owned. It expects a second screen to show only pack 3.
 */
package com.talvotro.welove.emotion;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.chat.FakePushServer;
import com.talvotro.welove.model.UserEmotion;
import com.talvotro.welove.dao.UserEmotionDAO;
import com.talvotro.welove.model.receive.emotion.EmotionPreview;
import com.talvotro.welove.tools.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sticker store lists the server's packs, marks the one in use and opens a pack's
 * detail; without the server it shows the last list, leaving out the packs the user has.
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionListActivityTest {

    /**
     * Two packs: id 3 is plain and id 4 has is_new 1.
     */
    private static final String PACKS = "{\"result\":1,\"emotions\":["
            + "{\"emotion_id\":3,\"name\":\"兔兔\",\"category_id\":1},"
            + "{\"emotion_id\":4,\"name\":\"猫猫\",\"category_id\":1,\"is_new\":1}]}";

    private TestServer server;

    @Before
    public void setUp() {
        // The session is started first and the server second; tearDown undoes them in reverse
        // order.
        FakePushServer.pairedSession();
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.shutdown();
        FakePushServer.endSession();
    }

    /**
     * Stores a pack as owned by user 1 in the local database, with the given flag.
     */
    private static void own(int emotionId, int flag) {
        UserEmotion emotion = new UserEmotion();
        emotion.setUserId(1L);
        emotion.setEmotionId(emotionId);
        emotion.setCategoryId(1);
        emotion.setFlag(flag);
        new UserEmotionDAO(RuntimeEnvironment.getApplication()).save(emotion);
    }

    private static View row(ListView list, int position) {
        // position 0 is the list's header line
        return list.getAdapter().getView(position + 1, null, list);
    }

    @Test
    public void listsTheServersPacksAndOpensOne() throws Exception {
        // With flag 3, the test expects pack 3 to show the in-use status.
        own(3, 3);
        PathDispatcher.on(server).answer("v1/market/emotion/list", PACKS);
        EmotionListActivity activity = Robolectric.buildActivity(EmotionListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.emotion_panel);
        // Three adapter items: the header line plus the two packs.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 3);

        View first = row(list, 0);
        assertEquals("兔兔", ((TextView) first.findViewById(R.id.emoiton_name)).getText().toString());
        assertEquals(ResourceUtil.getStr(R.string.str_emotion_using),
                ((TextView) first.findViewById(R.id.emoiton_status)).getText().toString());
        // Pack 4's is_new 1 makes its new marker visible.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.new_flag).getVisibility());

        // The row is built by getView without being attached to the list. Its click must still
        // start the detail screen with pack 4's preview.
        row(list, 1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmotionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, ((EmotionPreview) detail.getSerializableExtra("EMOTION_SERVICE_PREVIEW")).getEmotionId());
    }

    @Test
    public void anOpenedPackOffersItsDownloadOverItsFacesFourInARow() {
        // A preview carrying only an id and a name is enough for the detail screen to build.
        EmotionPreview pack = new EmotionPreview();
        pack.setEmotionId(4);
        pack.setName("猫猫");
        EmotionDetailActivity detail = Robolectric.buildActivity(EmotionDetailActivity.class,
                new Intent().putExtra("EMOTION_SERVICE_PREVIEW", pack)).setup().get();

        assertEquals(ResourceUtil.getStr(R.string.str_emotion_download),
                ((TextView) detail.findViewById(R.id.emotion_download_confirm)).getText().toString());
        // The grid of faces has four columns.
        assertEquals(4, ((GridView) detail.findViewById(R.id.emotion_demo_gridview)).getNumColumns());
        // the preview's progress bar shows only in its popup
        assertEquals(View.GONE, detail.findViewById(R.id.emotion_popup_progressbar).getVisibility());
    }

    @Test
    public void withoutTheServerTheCachedListIsShownLessOwnedPacks() throws Exception {
        // The dispatcher is kept so that the same path can be given a failing answer later.
        PathDispatcher paths = PathDispatcher.on(server).answer("v1/market/emotion/list", PACKS);
        // the first list is shown (and kept) before the server fails
        ListView shown = Robolectric.buildActivity(EmotionListActivity.class).setup().get().findViewById(R.id.emotion_panel);
        // Reaching three items means the server's list has arrived and been kept.
        TestServer.waitFor(() -> shown.getAdapter().getCount() == 3);

        // Owning pack 4, here with flag 0, is what the test expects to remove it from the cached
        // list.
        own(4, 0);
        // Result 500 makes the second screen fall back to the kept list.
        paths.answer("v1/market/emotion/list", "{\"result\":500}");
        EmotionListActivity activity = Robolectric.buildActivity(EmotionListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.emotion_panel);
        // Two items: the header plus pack 3 only.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("兔兔", ((TextView) row(list, 0).findViewById(R.id.emoiton_name)).getText().toString());
    }
}
