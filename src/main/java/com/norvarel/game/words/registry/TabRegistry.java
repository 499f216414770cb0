/*
 * Singleton that maps tab names to their TabBadgeHost views and runs a ready listener once per tab
 * screen. The screen forwards its lifecycle calls to it. The first onResume sets ready, and
 * onDestroy resets everything so the next screen starts fresh.
 */
package com.norvarel.game.words.registry;

import com.norvarel.game.words.badge.TabBadgeHost;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the bottom tab views by tab name and follows the tab screen's lifecycle. The registry is
 * ready at the screen's first resume; onDestroy clears it for the next screen.
 */
public class TabRegistry {

    private static final TabRegistry INSTANCE = new TabRegistry();

    /**
     * Keyed by tab name; onTabClick ignores a name that was never registered.
     */
    private final Map<String, TabBadgeHost> hosts = new HashMap<>();
    private OnReadyListener readyListener;
    /**
     * False from creation or onDestroy until the next onResume.
     */
    private boolean ready = false;

    private TabRegistry() {
    }

    public static TabRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A later view under the same name replaces the earlier one.
     */
    public void register(String name, TabBadgeHost host) {
        hosts.put(name, host);
    }

    /**
     * The clicked tab's badge and red dot are hidden.
     */
    public void onTabClick(String name) {
        TabBadgeHost host = hosts.get(name);
        if (host != null) {
            host.hideBadge();
        }
    }

    /**
     * The tab views have registered themselves by now; nothing more is needed here.
     */
    public void onTabsStarted() {
    }

    /**
     * The first resume makes the registry ready and runs the ready listener once.
     */
    public void onResume() {
        // Later resumes do nothing, so the listener runs once per screen, not on every return to
        // it.
        if (!ready) {
            ready = true;
            if (readyListener != null) {
                readyListener.onReady();
            }
        }
    }

    public void onPause() {
    }

    /**
     * Drops the views, the listener and the ready state, so a destroyed screen is not kept.
     */
    public void onDestroy() {
        // After this a new screen must register its tabs again before onTabClick finds them.
        hosts.clear();
        readyListener = null;
        ready = false;
    }

    /**
     * Runs the listener at once when the registry is already ready, else at the next first resume.
     */
    public void setOnReadyListener(OnReadyListener listener) {
        readyListener = listener;
        // Replaces any earlier listener; a listener set after ready runs here once and not again
        // at later resumes.
        if (ready && listener != null) {
            listener.onReady();
        }
    }

    public interface OnReadyListener {
        void onReady();
    }
}
