/*
 * Tests moving tree data from another account. The test types a transfer code and taps sync, then
 * checks the code goes out as transfer_id on the query request. It waits for SyncDataConfirmDialog
 * to show the web figures, confirms, checks the confirm request carries the same code, and expects
 * the screen to finish with RESULT_OK.
 */
package com.talvotro.welove.games.tree;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.games.tree.windows.SyncDataConfirmDialog;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moving tree data from another account: the transfer code is looked up, both trees are shown side
 * by side, and confirming transfers and returns OK to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncDataActivityTest {

    private TestServer server;
    private PathDispatcher answers;

    @Before
    public void setUp() {
        server = new TestServer();
        answers = PathDispatcher.on(server);
        UserSpaceData.getInstance().setAccessToken("token");
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void transferCodeIsLookedUpComparedAndConfirmed() throws Exception {
        // The query reply holds two sets of figures, web_ and sweet_; only the web ones are
        // checked in the dialog.
        answers.answer("transfer/query", "{\"result\":1,\"web_tree_level\":17,\"web_lasting_days\":230,\"web_goods_count\":4,\"web_gold\":90,"
                + "\"web_card_count\":2,\"sweet_tree_level\":3,\"sweet_lasting_days\":12,\"sweet_goods_count\":1,"
                + "\"sweet_gold\":5,\"sweet_card_count\":0}");
        final SyncDataActivity activity = Robolectric.buildActivity(SyncDataActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.sync_code)).append("AB12CD34EF56");
        activity.findViewById(R.id.sync_now_btn).performClick();

        // The typed code has to be sent as transfer_id on the query.
        answers.request("v1/game/tree/data/transfer/query?transfer_id=AB12CD34EF56");
        // The dialog opens only after the query reply is handled, so it is polled for.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SyncDataConfirmDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String web = ((TextView) dialog.findViewById(R.id.tree_sync_data_confirm_text2)).getText().toString();
        // 17 is web_tree_level and 230 is web_lasting_days.
        assertTrue(web, web.contains("17") && web.contains("230"));

        dialog.findViewById(R.id.tree_sync_data_confirm_btn).performClick();
        // Confirming sends the same transfer_id to the confirm path.
        answers.request("v1/game/tree/data/transfer/confirm?transfer_id=AB12CD34EF56");
        TestServer.waitFor(activity::isFinishing);
        // The game learns of the transfer through this result code.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
