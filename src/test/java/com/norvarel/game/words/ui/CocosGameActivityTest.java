/*
 * Robolectric test that launches CocosGameActivity with an app id against the stub server, waits
 * until the game handle runs, checks that each expected download happened exactly once and that
 * DaemonService started, then drives the two-press back exit. The static "created" flag is set to
 * false by reflection first, so the launch is treated as the first creation in this JVM.
 */
package com.norvarel.game.words.ui;

import android.content.Intent;
import android.view.KeyEvent;

import com.norvarel.game.words.AppServer;
import com.norvarel.qu.open.cocos.DaemonService;
import com.norvarel.stubserver.GameServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CocosGameActivityTest {
    private static GameServer server;

    @BeforeClass
    public static void startServer() {
        server = AppServer.start();
    }

    /** An app id launch asks the server for token and game info, runs the game, starts DaemonService; back twice within 2 s sends the task back. */
    @Test
    public void launchesGameAndBackTwiceGoesToBackground() {
        ReflectionHelpers.setStaticField(CocosGameActivity.class, "created", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CocosGameActivity.class).putExtra("app_id", "demo_cocos");
        CocosGameActivity activity = Robolectric.buildActivity(CocosGameActivity.class, intent).setup().get();
        // Loading happens in the background, so loopUntil polls for up to 5 s until the handle
        // exists and reports running.
        assertTrue(AppServer.loopUntil(() -> activity.getGameHandle() != null && activity.getGameHandle().isRunning(), 5000));
        // Token, game info, bridge script, core detail and game package must each be requested
        // exactly once; the path is the assert message.
        for (String path : new String[]{"/x/user/token", "/x/cocos/game", "/js/bridge.js",
                "/cocos-dynamic-core/release-1.0.0/detail.json", "/game/demo_cocos.1.0.0.cpk"}) {
            assertEquals(path, 1, server.hits(path));
        }
        assertEquals(DaemonService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Idling 2100 ms before the first press places it beyond any earlier 2 s window.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        activity.dispatchKeyEvent(back);
        // The first press only shows the toast and leaves the task in place.
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        // Another 2100 ms lets the 2 s window lapse, so the next press again counts as a first
        // press and the task stays.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        activity.dispatchKeyEvent(back);
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        // A third press, with no time passing, falls inside the window and moves the task to the
        // back.
        activity.dispatchKeyEvent(back);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
