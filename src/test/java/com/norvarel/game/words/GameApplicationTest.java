/*
 * Drives the app's start against the GameServer: the application's start request and splash image
 * download, the splash timing in MainActivity, and how many times GameStartLoader retries. Server
 * hit counts are the evidence, so the server is reset before every test.
 */
package com.norvarel.game.words;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvarel.game.words.ad.GameStartLoader;
import com.norvarel.game.words.main.MainActivity;
import com.norvarel.qu.open.Const;
import com.norvarel.stubserver.GameServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

    private static GameServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        server = AppServer.start();
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    /** The app start fetches and saves the start data and its image; the next splash shows it for its time, then the teen notice and the tabs follow. */
    @Test
    public void startFetchesDataAndSplashEndStartsTabs() {
        assertTrue(app instanceof GameApplication);
        File cache = new File(app.getCacheDir(), "splash");
        // The image counts as downloaded once the splash dir holds exactly one file whose name
        // does not end in .part.
        assertTrue(AppServer.loopUntil(() -> GameStartManager.getInstance().getStartModel(app) != null
                && cache.list() != null && cache.list().length == 1 && !cache.list()[0].endsWith(".part"), 5000));

        Intent intent = new Intent(app, MainActivity.class).putExtra(Const.WEBVIEW_URL, server.baseUrl() + "/h5/index.html");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewGroup splash = activity.findViewById(R.id.ad_splash);
        assertTrue(splash.getChildAt(0) instanceof ImageView);
        // At 2900 ms the splash is still up and no dialog shows; 200 ms later, at 3100 ms, it is
        // gone, so it ends between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, splash.getVisibility());
        Dialog teen = ShadowDialog.getLatestDialog();
        assertNotNull(teen);
        assertTrue(teen.isShowing());
        ViewGroup bar = activity.findViewById(R.id.btv_bottom);
        // Three tabs in the bottom bar and one page in the content frame show that the tabs screen
        // has started.
        assertEquals(3, bar.getChildCount());
        ViewGroup content = activity.findViewById(R.id.frame_content);
        assertEquals(1, content.getChildCount());
    }

    /** A failing start request is sent at most three times (HTTP errors and error codes alike); only the next start asks again. */
    @Test
    public void startRetriesAtMostThreeTimes() {
        // Waits for the application's own start request to finish first, so its hits do not mix
        // into the counts that follow the reset.
        assertTrue(AppServer.loopUntil(() -> GameStartManager.getInstance().getStartModel(app) != null, 5000));
        server.reset();
        // A null answer makes the route fail at the HTTP level; the later JSON with code 500 fails
        // at the API level.
        server.setAnswer("/x/game/start", null);
        new GameStartLoader().start(app);
        assertTrue(AppServer.loopUntil(() -> server.hits("/x/game/start") == 3, 5000));
        // A false result after 1.5 s shows that no fourth attempt comes; the counter is not reset,
        // so the second round expects 6.
        assertFalse(AppServer.loopUntil(() -> server.hits("/x/game/start") > 3, 1500));

        server.setAnswer("/x/game/start", "{\"code\":500,\"msg\":\"down\"}");
        new GameStartLoader().start(app);
        assertTrue(AppServer.loopUntil(() -> server.hits("/x/game/start") == 6, 5000));
        assertFalse(AppServer.loopUntil(() -> server.hits("/x/game/start") > 6, 1500));
    }
}
