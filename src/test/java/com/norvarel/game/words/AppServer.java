/*
 * Test helper that starts one GameServer per JVM, resets it on every call, and points both GameApi
 * classes and CocosGameLauncher at its base URL; loopUntil lets a test wait for work that finishes
 * on background threads.
 */
package com.norvarel.game.words;

import android.os.Looper;

import com.norvarel.game.words.request.GameApi;
import com.norvarel.qu.open.cocos.CocosGameLauncher;
import com.norvarel.stubserver.GameServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in game server on this machine and points the app's server settings at it.
 * Call {@link #start()} from a {@code @BeforeClass} method, which runs before Robolectric creates
 * the application, so the app's start-up requests already reach the server.
 */
public final class AppServer {

    /**
     * Static, so later start calls in the same JVM reuse the running server rather than starting
     * another.
     */
    private static GameServer server;

    private AppServer() {
    }

    public static GameServer start() {
        if (server == null) {
            server = GameServer.start();
        }
        // Reset even when the server is reused, so each test class begins from the server's reset
        // state.
        server.reset();
        GameApi.setBaseUrl(server.baseUrl());
        // This GameApi is a different class with the same simple name, hence the full name; its
        // token and game-info endpoints are set as whole URLs, not as a base.
        com.norvarel.qu.open.cocos.request.GameApi.setGTokenUrl(server.baseUrl() + "/x/user/token");
        com.norvarel.qu.open.cocos.request.GameApi.setGameInfoUrl(server.baseUrl() + "/x/cocos/game");
        CocosGameLauncher.setServiceUrl(server.baseUrl());
        return server;
    }

    /**
     * Runs the main looper, answers from background threads included, until the condition holds or
     * the time runs out; returns whether it holds.
     */
    public static boolean loopUntil(Callable<Boolean> condition, long timeoutMs) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs the queued main-looper tasks first, so callbacks posted from background threads
            // run before the condition is checked.
            looper.idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Checked after the condition, so a condition that holds at the deadline still returns
            // true, and a zero timeout checks once.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
