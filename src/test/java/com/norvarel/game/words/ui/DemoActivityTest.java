/*
 * Robolectric tests of DemoActivity's open button: an app id leads to a game info request to the
 * stub server, then the game token is stored and WebViewActivity is started at the test URL, while
 * an empty id, missing game info or error 10001 each end differently. setUp resets the server
 * before every test, so answers and hit counts start fresh.
 */
package com.norvarel.game.words.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.game.words.AppServer;
import com.norvarel.game.words.R;
import com.norvarel.game.words.token.TokenStore;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.qbase.session.UserSession;
import com.norvarel.qu.open.Const;
import com.norvarel.stubserver.GameServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    private static GameServer server;
    private Application app;

    @BeforeClass
    public static void startServer() {
        server = AppServer.start();
    }

    @Before
    public void setUp() {
        server.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private DemoActivity launch() {
        // Finds the launcher activity by querying this package's MAIN/LAUNCHER filters and taking
        // the first match, so the test also proves DemoActivity is the one listed.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        main.setClassName(app, name);
        return Robolectric.buildActivity(DemoActivity.class, main).setup().get();
    }

    /**
     * Fills the app id and test URL fields and clicks open; empty strings are passed through as
     * they are.
     */
    private static void open(DemoActivity demo, String appId, String testUrl) {
        ((EditText) demo.findViewById(R.id.et_app_id)).setText(appId);
        ((EditText) demo.findViewById(R.id.et_test_url)).setText(testUrl);
        demo.findViewById(R.id.btn_open).performClick();
    }

    private String token() {
        // null when nothing was stored; an empty string once the token has been cleared.
        return PreferenceUtil.getString(app, "game_token", null);
    }

    /** Open with an app id saves the token and shows the game page at the test URL with the game URL's query. */
    @Test
    public void openLoadsGamePageAtTestUrl() {
        DemoActivity demo = launch();
        String testUrl = server.baseUrl() + "/h5/test.html";
        open(demo, "demo_h5", testUrl);
        // The request runs in the background, so loopUntil polls for up to 5 s until the demo
        // finishes.
        assertTrue(AppServer.loopUntil(demo::isFinishing, 5000));
        assertEquals("stub-g-token", token());
        Intent started = shadowOf(demo).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        String url = testUrl + "?page=game&app_id=demo_h5";
        assertEquals(url, started.getStringExtra(Const.WEBVIEW_URL));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.q_web_view)).getLastLoadedUrl());
        // A fresh launch shows the last opened app id already filled in.
        assertEquals("demo_h5", ((EditText) launch().findViewById(R.id.et_app_id)).getText().toString());
    }

    /** Empty id: toast, no request; no game info: toast and token cleared; error 10001: user reset and sign-in shown. */
    @Test
    public void branchesWithoutGame() {
        DemoActivity demo = launch();
        open(demo, "", "");
        // An empty id only shows the prompt toast and sends no request.
        assertEquals("请输入游戏APP_ID", ShadowToast.getTextOfLatestToast());
        // A reply without data and a reply whose data lacks game info must both show the failure
        // toast and replace the stored "old" token with an empty string.
        for (String body : new String[]{"{\"code\":0,\"msg\":\"ok\"}", "{\"code\":0,\"data\":{\"g_token\":\"t\"}}"}) {
            server.setAnswer("/x/game/info", body);
            TokenStore.saveToken(app, "old");
            ShadowToast.reset();
            open(demo, "demo_h5", "");
            assertTrue(body, AppServer.loopUntil(() -> "获取游戏信息失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertEquals("", token());
        }
        // Two hits are the two bodies above; the empty-id click made none.
        assertEquals(2, server.hits("/x/game/info"));
        server.setAnswer("/x/game/info", "{\"code\":10001,\"msg\":\"expired\"}");
        // With error 10001 a logged-in user is replaced by UserModel.EMPTY and a sign-in dialog is
        // shown.
        UserSession.setUserModel(new UserModel("u1", false));
        open(demo, "demo_h5", "");
        assertTrue(AppServer.loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(login.isShowing());
        assertSame(UserModel.EMPTY, UserSession.getUserModel());
        // On this branch the demo neither finishes nor starts another activity.
        assertTrue(!demo.isFinishing() && shadowOf(demo).getNextStartedActivity() == null);
    }
}
