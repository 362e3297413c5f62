/*
 * Checks the web version of the love tree. Setting the tree version status to 1 makes TreeActivity
 * open CommonWebViewForTreeActivity, and the page's toOldLoveTree call saves version 0 on the
 * server and in local prefs, then closes the web screen. setUp turns off libGDX native loading,
 * starts a server with per-path answers and logs a user in. The callBridge helpers build the
 * bridge's JSON envelope and invoke it by reflection, as a page script would. tearDown shuts the
 * server and clears the session singleton.
 */
package com.talvotro.welove.views.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.cover2.GameCachePrefs;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import org.json.JSONObject;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new love tree in a web view: the page reaches the app through the "talvotro" bridge; going
 * back to the old tree saves the choice and leaves the web tree.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebviewActivityTreeTest {

    private TestServer server;
    private PathDispatcher answers;

    @Before
    public void setUp() {
        // the native tree game's host (libGDX) has no natives here; its screen is only started
        GdxNativesLoader.disableNativesLoading = true;
        server = new TestServer();
        answers = PathDispatcher.on(server);
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token-7");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        session.setLoveSpaceId(7L);
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    /**
     * Depth-first search that returns the view itself when it is a WebView, otherwise the first
     * WebView among its children in index order, or null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the page's script does: talvotro.call(json). */
    private static void callBridge(WebView webView, String methodName) throws Exception {
        // Calls a bridge method that takes no parameters by passing an empty JSON object.
        callBridge(webView, methodName, "{}");
    }

    /**
     * Builds {"methodName":…, "paramsJson":…, "context":"c1"}. JSONObject.quote turns params into
     * a JSON string literal, so paramsJson reaches the bridge as a string, not as an object. The
     * looper is idled afterwards so the bridge's main-thread work completes before assertions.
     */
    private static void callBridge(WebView webView, String methodName, String params) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("talvotro");
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "{\"methodName\":\"" + methodName + "\",\"paramsJson\":" + JSONObject.quote(params) + ",\"context\":\"c1\"}");
        ShadowLooper.idleMainLooper();
    }

    private CommonWebviewActivity openNewTree() {
        // Status 1 must be stored before the launch, because it is what sends TreeActivity to the
        // web tree, as the class-name assertion below confirms.
        GameCachePrefs.getInstance().setTreeVersionStatus(1);
        TreeActivity.launchActivity(RuntimeEnvironment.getApplication(), false);
        // The launch uses the application context, so the started intent is read from the
        // application's shadow.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewForTreeActivity.class.getName(), web.getComponent().getClassName());
        // The returned web tree activity is used through its CommonWebviewActivity type.
        return Robolectric.buildActivity(CommonWebViewForTreeActivity.class, web).setup().get();
    }

    @Test
    public void backToTheOldTreeIsSavedAndLeavesTheWebTree() throws Exception {
        CommonWebviewActivity activity = openNewTree();
        callBridge(findWebView(activity.getWindow().getDecorView()), "toOldLoveTree");

        // The recorded save request must carry version=0, and the local status must also fall back
        // to 0 so later launches choose the old tree.
        String sent = answers.text("/v1/game/tree/cocos/version/save");
        assertTrue(sent, sent.contains("/v1/game/tree/cocos/version/save") && sent.contains("version=0"));
        assertEquals(0, GameCachePrefs.getInstance().getTreeVersionStatus());
        assertTrue(activity.isFinishing());
    }
}
