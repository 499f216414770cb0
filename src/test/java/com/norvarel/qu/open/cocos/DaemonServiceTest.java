/*
 * Robolectric tests of DaemonService broadcasting the PROCESS_OPENED action, with the AppServer
 * stub server started once for the class. The first test starts the service and pumps the main
 * looper one second at a time until that action appears among the application's sent broadcasts.
 * The second test lists a running process named after the package plus ":cocos_runtime", drives
 * the service's own looper through four delays and expects no broadcast at all.
 */
package com.norvarel.qu.open.cocos;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.norvarel.game.words.AppServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {
    @BeforeClass
    public static void startServer() {
        // The returned server is not kept here; it only needs to be running.
        AppServer.start();
    }

    /** A started DaemonService broadcasts PROCESS_OPENED from its own thread after its delay. */
    @Test
    public void broadcastsProcessOpened() {
        // Passes flags 0 and start id 1.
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

    /** While the runtime process is listed among the running ones, the service keeps polling and broadcasts nothing. */
    @Test
    public void runtimeAliveBroadcastsNothing() {
        // Pid 2 and no package list; only the process name is meant to match.
        ActivityManager.RunningAppProcessInfo runtime = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName() + ":cocos_runtime", 2, null);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(runtime));
        DaemonService service = Robolectric.buildService(DaemonService.class).create().startCommand(0, 1).get();
        // The polling is driven by idling the looper of the service's daemonHandler field, read by
        // reflection, rather than the main looper.
        ShadowLooper daemon = shadowOf(((Handler) ReflectionHelpers.getField(service, "daemonHandler")).getLooper());
        // Four DELAY_MILLIS steps give the service several rounds while the process stays listed.
        for (int i = 0; i < 4; i++) {
            daemon.idleFor(DaemonService.DELAY_MILLIS, TimeUnit.MILLISECONDS);
        }
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }
}
