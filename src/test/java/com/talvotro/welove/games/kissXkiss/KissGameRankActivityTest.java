package com.talvotro.welove.games.kissXkiss;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.games.kissXkiss.actor.CharacterActor;
import com.talvotro.welove.games.kissXkiss.screen.KissGameScreen;
import com.talvotro.welove.model.receive.game.ball.ScoreItem;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Kiss x Kiss: the rank screen shows the best score and the leaderboard the server answers; the
 * score store keeps each couple's scores apart.
 */
@RunWith(RobolectricTestRunner.class)
public class KissGameRankActivityTest {

    private TestServer server;
    private PathDispatcher answers;

    @Before
    public void setUp() {
        server = new TestServer();
        answers = PathDispatcher.on(server);
        UserSpaceData.getInstance().setAccessToken("token");
        UserSpaceData.getInstance().setLoveSpaceId(7L);
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
        Gdx.graphics = null;
        Gdx.input = null;
    }

    @Test
    public void rankScreenShowsTimedBestScoreAndLeaderboard() throws Exception {
        answers.answer("/v1/game/ball/rank", "{\"result\":1,\"score\":12345,\"beated\":80,\"rank\":[{\"userName\":\"Lin\",\"score\":9870}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KissGameRankActivity.class);
        intent.putExtra("gameName", 2);
        intent.putExtra("gameType", 2);
        final KissGameRankActivity activity = Robolectric.buildActivity(KissGameRankActivity.class, intent).setup().get();

        String sent = answers.text("/v1/game/ball/rank");
        assertTrue(sent, sent.contains("mode=2"));
        TestServer.waitFor(() -> activity.findViewById(R.id.share_btn).isEnabled());

        assertEquals("12\"34", ((TextView) activity.findViewById(R.id.game_info_line1_2)).getText().toString());
        assertEquals("80%", ((TextView) activity.findViewById(R.id.game_info_line2_2)).getText().toString());
        ListView list = activity.findViewById(R.id.game_rank_list);
        assertEquals(1, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.rank_user_name);
        assertEquals("Lin", row.getText().toString());
    }

    @Test
    public void timesUnderATenthKeepTheirZeroAndAFourthRankRowShows() throws Exception {
        answers.answer("/v1/game/ball/rank", "{\"result\":1,\"score\":12045,\"beated\":80,\"rank\":["
                + "{\"userName\":\"A\",\"score\":6000},{\"userName\":\"B\",\"score\":7000},"
                + "{\"userName\":\"C\",\"score\":8000},{\"userName\":\"D\",\"score\":9045}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KissGameRankActivity.class);
        intent.putExtra("gameName", 2);
        intent.putExtra("gameType", 2);
        final KissGameRankActivity activity = Robolectric.buildActivity(KissGameRankActivity.class, intent).setup().get();
        TestServer.waitFor(() -> activity.findViewById(R.id.share_btn).isEnabled());

        assertEquals("12\"04", ((TextView) activity.findViewById(R.id.game_info_line1_2)).getText().toString());
        ListView list = activity.findViewById(R.id.game_rank_list);
        assertEquals(4, list.getAdapter().getCount());
        TextView score = list.getAdapter().getView(3, null, list).findViewById(R.id.rank_score);
        assertEquals("9\"04", score.getText().toString());
    }

    @Test
    public void scoreStoreKeepsThreeScoresPerUserModeAndCouple() {
        ScoreStoreManager store = new ScoreStoreManager(RuntimeEnvironment.getApplication());
        store.saveScores(Arrays.asList(new ScoreItem(30, "2026-01-03"), new ScoreItem(20, "2026-01-02"),
                new ScoreItem(10, "2026-01-01"), new ScoreItem(5, "2025-12-31")), 1L, 1);

        List<ScoreItem> mine = store.loadScores(1L, 1);
        assertEquals(3, mine.size());
        assertEquals(30, mine.get(0).getScore());
        assertEquals("2026-01-01", mine.get(2).getTime());
        assertTrue(store.loadScores(1L, 2).isEmpty());

        UserSpaceData.getInstance().setLoveSpaceId(8L);
        assertTrue("another couple's space sees none", store.loadScores(1L, 1).isEmpty());
    }

    @Test
    public void retryKeepsTheCountdownOnTheStage() throws Exception {
        Gdx.graphics = inert(Graphics.class);
        Gdx.input = inert(Input.class);
        KissGameScreen screen = new KissGameScreen(null);
        Group stage = new Group();
        for (String name : new String[]{"countdownTwo", "countdownOne", "countdownStart", "countdownGo"}) {
            Image image = new Image();
            stage.addActor(image);
            field(name).set(screen, image);
        }
        field("leftPhoto").set(screen, new CharacterActor(0f, 1f, 0f, 1f, 1f));
        field("rightPhoto").set(screen, new CharacterActor(0f, 1f, 0f, 1f, 1f));

        Method restart = KissGameScreen.class.getDeclaredMethod("restart");
        restart.setAccessible(true);
        restart.invoke(screen);

        assertEquals("the four countdown pictures stay on the stage", 4, stage.getChildren().size);
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = KissGameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A libGDX backend part that answers every call with nothing or zero (no display here). */
    private static <T> T inert(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                method.getReturnType().isPrimitive() && method.getReturnType() != void.class
                        ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null));
    }
}
