/*
 * Checks the love-score leaderboard. The screen's v5/sweet/score/list request is answered with
 * four couples and our own score, and the RecyclerView's rows and headers are then found by their
 * text through ViewText. logIn fills the UserSpaceData singleton with a user, a peer and space 7
 * before any screen opens, and logOut clears it. A second test drives ScoreListAdapter directly to
 * check that a reused row drops the avatars of the couple it showed before.
 */
package com.talvotro.welove.scorelist;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.rxapi.score.modle.Ranklist;
import com.talvotro.welove.rxapi.score.response.ScoreListResult;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The love-score leaderboard ranks couples (medals for the first three, the place for the
 * rest) and shows our own score, here off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class LoveScoreListActivityTest {

    private TestServer server;
    private PathDispatcher paths;

    @Before
    public void logIn() {
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        UserSpaceData.SpaceUser peer = new UserSpaceData.SpaceUser();
        peer.setUserId(2L);
        session.setPeerUser(peer);
        session.setLoveSpaceId(7L);
        server = new TestServer();
        paths = PathDispatcher.on(server);
    }

    @After
    public void logOut() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    /**
     * Builds one ranking entry whose score is 1000 minus its place. For example, couple(4, ...)
     * gives ranking 4 and score 996, the number the fourth row must show.
     */
    private static String couple(int ranking, String nick) {
        return "{\"ranking\":" + ranking + ",\"score\":" + (1000 - ranking) + ",\"user_nick\":\"" + nick + "\",\"cp_user_nick\":\"伴" + ranking + "\"}";
    }

    @Test
    public void couplesAreRankedAndOurScoreShown() throws Exception {
        paths.answer("v5/sweet/score/list", "{\"result\":1,\"host_score\":520,\"host_ranking\":0,\"ranking_list\":["
                + couple(1, "阿一") + "," + couple(2, "阿二") + "," + couple(3, "阿三") + "," + couple(4, "阿四") + "]}");
        LoveScoreListActivity activity = Robolectric.buildActivity(LoveScoreListActivity.class).setup().get();
        paths.request("v5/sweet/score/list");
        RecyclerView list = activity.findViewById(R.id.rv_scorelist);
        // Rows read as user nick, " & ", then partner nick. Waiting for the fourth couple's row
        // means all four entries have been bound.
        TestServer.waitFor(() -> ViewText.row(list, "阿四 & 伴4") != null);

        View first = ViewText.row(list, "阿一 & 伴1");
        // Places 1 to 3 show the medal image and hide the place number; the fourth row shows its
        // number as text.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_places).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_places).getVisibility());
        View fourth = ViewText.row(list, "阿四 & 伴4");
        assertEquals("4", ((TextView) fourth.findViewById(R.id.tv_places)).getText().toString());
        assertEquals("996", ((TextView) fourth.findViewById(R.id.tv_love_score)).getText().toString());
        // the two headers above the list
        assertNotNull(ViewText.find(list, "520"));
        assertNotNull(ViewText.find(list, activity.getString(R.string.str_not_in_list)));
        // the headers hold their numbers only (they repeated the screen's loading blocks over them)
        org.junit.Assert.assertNull(list.findViewById(R.id.loading_btn));
    }

    @Test
    public void aRowWithoutAvatarsKeepsNoneOfTheRowShownBefore() {
        Ranklist row = new Ranklist();
        row.setRanking(5);
        row.setUserNick("阿五");
        row.setCpUserNick("伴5");
        ScoreListResult result = new ScoreListResult();
        result.setRankingList(new Ranklist[]{row});
        ScoreListAdapter adapter = new ScoreListAdapter(result);
        // Inflates a holder into a plain FrameLayout parent, so the adapter can be tested without
        // a RecyclerView or a screen.
        ScoreListAdapter.ScoreViewHolder holder = adapter.inflateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // the recycled row still holds the avatars of the couple it showed before
        holder.friendHeadImage.setImageDrawable(new ColorDrawable(Color.RED));
        holder.friendCpHeadImage.setImageDrawable(new ColorDrawable(Color.BLUE));

        // The entry sets no avatar addresses, so binding it must leave both image views empty.
        adapter.bindRankItem(holder, 0);
        assertNull(holder.friendHeadImage.getDrawable());
        assertNull(holder.friendCpHeadImage.getDrawable());
    }
}
