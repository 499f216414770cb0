/*
 * Robolectric tests that launch the game activity against the stub server from AppServer and count
 * the hits on each server path to prove what a launch fetches. The server is started once for the
 * class and reset before each test, so hit counts start from zero in every test. launch builds a
 * fresh activity, and runs pumps the main looper until that activity's game handle reports
 * running. The first test launches twice; the second makes the package download fail, clicks
 * reload and checks that the restart runs the game.
 */
package com.norvarel.qu.open.cocos;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.game.words.AppServer;
import com.norvarel.game.words.ui.CocosGameActivity;
import com.norvarel.qu.open.cocos.view.GameLoadingView;
import com.norvarel.stubserver.GameServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CocosGameLauncherTest {
    /**
     * Server path of the game package; both tests count its hits to tell a fresh download from a
     * reuse.
     */
    private static final String CPK = "/game/demo_cocos.1.0.0.cpk";
    private static GameServer server;

    @BeforeClass
    public static void startServer() {
        // Called once for the class; the returned GameServer is where the tests set answers and
        // read hit counts.
        server = AppServer.start();
    }

    @Before
    public void resetServer() {
        // Runs before each test so that hit counts and answers left by an earlier test don't carry
        // into the next one.
        server.reset();
    }

    private static CocosRuntimeActivity launch() {
        // Clears the static created field before every build, because one test calls launch twice
        // in the same process and the field would otherwise keep the value left by the first
        // activity.
        ReflectionHelpers.setStaticField(CocosGameActivity.class, "created", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CocosGameActivity.class).putExtra("app_id", "demo_cocos");
        return Robolectric.buildActivity(CocosGameActivity.class, intent).setup().get();
    }

    private static boolean runs(CocosRuntimeActivity activity) {
        // Each poll idles the main looper by 50 ms so that posted callbacks run, and the stub
        // runtime posts all of its callbacks there; the poll stops being retried at the 5000
        // bound.
        return AppServer.loopUntil(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The handle is checked for null first because it is absent until the activity has
            // created the game.
            return activity.getGameHandle() != null && activity.getGameHandle().isRunning();
        }, 5000);
    }

    /** A missing dynamic core is downloaded and installed; a later launch downloads neither the same JS SDK, core nor game again. */
    @Test
    public void secondLaunchReusesJsSdkCoreAndGame() {
        assertTrue(runs(launch()));
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "core/1.0.0/detail.json").isFile());
        assertTrue(runs(launch()));
        // /x/cocos/game is requested on both launches, while the bridge script, the core detail
        // and the package are each fetched once, so the second launch found them already in place.
        assertEquals(2, server.hits("/x/cocos/game"));
        assertEquals(1, server.hits("/js/bridge.js"));
        assertEquals(1, server.hits("/cocos-dynamic-core/release-1.0.0/detail.json"));
        assertEquals(1, server.hits(CPK));
    }

    /** A failed game download shows the error with restart; restart starts over from the token and the game runs. */
    @Test
    public void failedGameDownloadShowsErrorAndRestartStartsOver() {
        server.setAnswer(CPK, null);
        CocosRuntimeActivity activity = launch();
        View[] loading = new View[1];
        // The one-element array carries the found view out of the lambda, which can only capture
        // effectively final locals.
        assertTrue(AppServer.loopUntil(() -> {
            loading[0] = ((ViewGroup) activity.getView()).getChildAt(0);
            return loading[0] instanceof GameLoadingView && loading[0].findViewById(R.id.game_error_reload).isShown();
        }, 5000));
        assertEquals("游戏资源下载失败", ((TextView) loading[0].findViewById(R.id.game_loading_view_progress_text)).getText().toString());
        // One hit means the download was not retried before the error appeared.
        assertEquals(1, server.hits(CPK));
        // The test relies on reset to clear both the failing answer and the counts, so the
        // assertions below count only what the restart fetched.
        server.reset();
        loading[0].findViewById(R.id.game_error_reload).performClick();
        assertTrue(runs(activity));
        // The token is fetched again, which shows the restart begins the whole flow anew.
        assertEquals(1, server.hits("/x/user/token"));
        assertEquals(1, server.hits(CPK));
    }
}
