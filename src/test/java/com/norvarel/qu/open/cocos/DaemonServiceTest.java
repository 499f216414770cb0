package com.norvarel.qu.open.cocos;

import android.content.Intent;

import com.norvarel.game.words.AppServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {
    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    /** A started DaemonService broadcasts PROCESS_OPENED from its own thread after its delay. */
    @Test
    public void broadcastsProcessOpened() {
        Robolectric.buildService(DaemonService.class).create().startCommand(0, 1);
        assertTrue(AppServer.loopUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("com.norvarel.qu.open.cocos.intent.PROCESS_OPENED".equals(sent.getAction())) {
                    return true;
                }
            }
            return false;
        }, 5000));
    }
}
