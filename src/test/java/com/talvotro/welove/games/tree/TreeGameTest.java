package com.talvotro.welove.games.tree;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.R;
import com.talvotro.welove.games.tree.data.GoodsStatusCache;
import com.talvotro.welove.games.tree.data.TreeAccessoryLoader;
import com.talvotro.welove.games.tree.layer.ActorLayerManager;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.games.tree.windows.FertilizerWindow;
import com.talvotro.welove.games.tree.windows.ResignCardDialog;
import com.talvotro.welove.games.tree.windows.ResignConfirmWindow2;
import com.talvotro.welove.games.tree.windows.ResignRecordWindow;
import com.talvotro.welove.games.tree.windows.actions.DialogManager;
import com.talvotro.welove.games.tree.model.TreeInfo;
import com.talvotro.welove.model.receive.game.tree.GameTreeGetInfoReceive;
import com.talvotro.welove.model.receive.game.tree.GoodsItem;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tree info the server answers (TreeGame.applyTreeInfo): the screen is told to reload, the
 * decorations count as worn, and the level is kept for the next start with the day's needs open.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeGameTest {

    @After
    public void tearDown() {
        Gdx.graphics = null;
    }

    @Test
    public void serverTreeInfoIsPublishedWornAndKeptForTheNextStart() {
        GoodsItem hat = new GoodsItem();
        hat.setGoodsId(31);
        hat.setPosition(4);
        GameTreeGetInfoReceive answer = new GameTreeGetInfoReceive();
        answer.setLevel(7);
        answer.setStage(3);
        answer.setLackWater(0);
        answer.setDecoration(Collections.singletonList(hat));

        TreeGame game = new TreeGame(null);
        game.applyTreeInfo(answer);

        assertTrue(game.isTreeInfoChanged());
        assertEquals(7, game.getTreeInfo().getLevel());
        assertEquals(2, GoodsStatusCache.getInstance().getStatus(31));

        TreeInfo last = game.loadLastLevelInfo();
        assertEquals(7, last.getLevel());
        assertEquals(3, last.getStage());
        assertEquals("31,", last.getGoodsIdStr());
        assertEquals(1, last.getLackWater());
    }

    @Test
    public void resignCardDialogDismissTakesItsActorsOff() throws Exception {
        TreeGameScreen screen = screenWithLayers();
        ResignCardDialog dialog = new ResignCardDialog(screen, 1, 0, 0, null);
        showOnLayer(screen, dialog, 2050, "background", new Image(), "noCardHint", new Image(),
                "buyButton", new TouchButton(blank(), blank()), "cancelButton", new TouchButton(blank(), blank()));

        close(dialog, "dismiss");

        assertEquals(0, dialog.getChildren().size);
        assertEquals(null, dialog.getParent());
    }

    @Test
    public void resignConfirmWindowHideTakesItsActorsOff() throws Exception {
        TreeGameScreen screen = screenWithLayers();
        ResignConfirmWindow2 window = new ResignConfirmWindow2(screen, null, 1, 0, 5, 7, "2026-1-2");
        showOnLayer(screen, window, 2050, "background", new Image(), "titleLabel", new Image(),
                "closeButton", new ToggleTouchButton(blank(), blank()), "signLabel", new Image(),
                "resignButton", new TouchButton(blank(), blank()));

        close(window, "hide");

        assertEquals(0, window.getChildren().size);
        assertEquals(null, window.getParent());
    }

    @Test
    public void fertilizerWindowCloseTakesItsLabelsOff() throws Exception {
        TreeGameScreen screen = screenWithLayers();
        FertilizerWindow window = new FertilizerWindow(screen);
        TextureRegion table = new TextureRegion();
        table.setTexture(allocate(Texture.class));
        showOnLayer(screen, window, 2050, "background", new Image(new TextureRegionDrawable(table)), "titleImage", new Image(),
                "exitButton", new ToggleTouchButton(blank(), blank()), "statusLabel", allocate(Label.class),
                "buyAgainButton", new Image(), "myNameLabel", allocate(Label.class), "myStatusLabel", allocate(Label.class),
                "myExpireLabel", allocate(Label.class), "peerNameLabel", allocate(Label.class),
                "peerStatusLabel", allocate(Label.class), "peerExpireLabel", allocate(Label.class));

        close(window, "close");

        assertEquals(0, window.getChildren().size);
        assertEquals(null, window.getParent());
    }

    @Test
    public void resumeQueuesNoLevelUpGuideWhenNoneIsPending() throws Exception {
        TreeGameScreen screen = screenWithLayers();
        TreeGame game = new TreeGame(null);
        game.setAccessoryLoader(new TreeAccessoryLoader(null));
        set(screen, TreeGameScreen.class, "treeGame", game);
        set(screen, TreeGameScreen.class, "treeInfo", new TreeInfo());
        DialogManager dialogs = DialogManager.create();

        screen.resume();

        assertEquals(0, dialogs.getPendingDialogs().size());
    }

    @Test
    public void resignRecordsThatCannotLoadTakeTheLoadingOffAndSaySo() throws Exception {
        TreeGameScreen screen = screenWithLayers();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        set(screen, TreeGameScreen.class, "activity", activity);
        set(screen, TreeGameScreen.class, "treeGame", new TreeGame(activity));
        set(screen, TreeGameScreen.class, "mainHandler", new Handler(Looper.getMainLooper()));
        screen.showLoading("");
        shadowOf(Looper.getMainLooper()).idle();

        new ResignRecordWindow(screen).onNetworkUnavailable(0, 100, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(((SimpleProgressDialog) ReflectionHelpers.getField(screen, "loadingDialog")).isShowing());
        assertEquals(ResourceUtil.getStr(R.string.network_disconnect), ShadowToast.getTextOfLatestToast());
    }

    /** The tree screen's stage and layers only: its constructor needs a display this test lacks. */
    private static TreeGameScreen screenWithLayers() throws Exception {
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[]{Graphics.class},
                (proxy, method, args) -> method.getReturnType().isPrimitive() && method.getReturnType() != void.class
                        ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null);
        Stage stage = allocate(Stage.class);
        set(stage, Stage.class, "viewport", new ScreenViewport());
        TreeGameScreen screen = allocate(TreeGameScreen.class);
        set(screen, TreeGameScreen.class, "stage", stage);
        set(screen, TreeGameScreen.class, "effectLayer", new ActorLayerManager());
        return screen;
    }

    /** Puts the actors into the window's fields and onto it, and the window on its layer, as show does. */
    private static void showOnLayer(TreeGameScreen screen, WidgetGroup window, int layer, Object... namesAndActors) throws Exception {
        for (int i = 0; i < namesAndActors.length; i += 2) {
            set(window, window.getClass(), (String) namesAndActors[i], namesAndActors[i + 1]);
            window.addActor((Actor) namesAndActors[i + 1]);
        }
        new Group().addActor(window);
        screen.getTreeData().addActor(window, layer);
    }

    private static void close(WidgetGroup window, String method) throws Exception {
        Method close = window.getClass().getDeclaredMethod(method);
        close.setAccessible(true);
        close.invoke(window);
    }

    private static TextureRegionDrawable blank() {
        return new TextureRegionDrawable(new TextureRegion());
    }

    /** An instance whose constructor never ran (the screen's, its stage's, a texture's and a label's need a display). */
    private static <T> T allocate(Class<T> type) throws Exception {
        Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        return type.cast(unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type));
    }

    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
