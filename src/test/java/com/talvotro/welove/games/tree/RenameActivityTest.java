/*
 * Tests the tree rename screen opened with a current name in its intent. A valid name goes to the
 * server, after which the screen finishes and TreeGameScreen's static renameSucceeded flag turns
 * true. A name that is too long gets a toast, the screen stays open, and nothing is sent.
 */
package com.talvotro.welove.games.tree;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Renaming the tree: the new name goes to the server and the game is told the rename succeeded;
 * a name over the weighted length limit is refused locally.
 */
@RunWith(RobolectricTestRunner.class)
public class RenameActivityTest {

    private TestServer server;
    private PathDispatcher answers;

    @Before
    public void setUp() {
        server = new TestServer();
        answers = PathDispatcher.on(server);
        UserSpaceData.getInstance().setAccessToken("token");
        // renameSucceeded is static and outlives each test, so it is reset before any activity can
        // set it.
        TreeGameScreen.renameSucceeded = false;
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    private RenameActivity open() {
        return Robolectric.buildActivity(RenameActivity.class,
                new Intent().putExtra(RenameActivity.INTENT_PARMA_TREE_NAME, "old tree")).setup().get();
    }

    @Test
    public void newNameIsSentAndTheGameIsTold() throws Exception {
        final RenameActivity activity = open();
        assertEquals("old tree", ((EditText) activity.findViewById(R.id.rename)).getText().toString());
        assertEquals("确定", ((Button) activity.findViewById(R.id.rename_btn)).getText().toString());
        ((EditText) activity.findViewById(R.id.rename)).setText("爱情树Tree1");
        activity.findViewById(R.id.rename_btn).performClick();

        String sent = answers.text("/v1/game/tree/name");
        assertTrue(sent, sent.contains("Tree1"));
        // The reply is handled off the test thread, so finishing is polled for; the static flag is
        // read only afterward.
        TestServer.waitFor(activity::isFinishing);
        assertTrue(TreeGameScreen.renameSucceeded);
    }

    @Test
    public void nameOverTheWeightedLimitIsRefusedWithoutRequest() {
        RenameActivity activity = open();
        // 12 CJK characters weigh 24, over the limit of 22
        ((EditText) activity.findViewById(R.id.rename)).setText("一二三四五六七八九十一二");
        activity.findViewById(R.id.rename_btn).performClick();
        // Runs queued main-thread work so the toast has been posted before its text is read.
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.str_mofidy_length), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No request may have reached the rename path.
        assertNull(answers.sent("/v1/game/tree/name"));
    }
}
