/*
 * Robolectric tests that launch MainActivity against a local stub game server and check the bottom
 * tab bar, the fragment each tab shows, back-key handling in a web tab, and the hand-off of an
 * outer game tab to a separate activity. Each test builds the activity through launch, which fills
 * the shared controller field, and the @After method tears that controller down, so every test
 * must call launch. The server is started once for the class, and its hit counts prove which
 * requests were made. The helpers labels, shownPage and shownUrl read results back from the view
 * tree, the fragment manager and the web view shadow.
 */
package com.norvarel.game.words.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvarel.game.words.AppServer;
import com.norvarel.game.words.ConfigManager;
import com.norvarel.game.words.R;
import com.norvarel.game.words.main.bottom_tabs.BottomTabsView;
import com.norvarel.game.words.ui.GameFragment;
import com.norvarel.game.words.ui.WebViewActivity;
import com.norvarel.qu.open.Const;
import com.norvarel.stubserver.GameServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared by all tests in the class: it is started once in startServer and never stopped here,
     * so hit counts add up across tests.
     */
    private static GameServer server;
    /**
     * Set by launch in each test and read by close, which expects it to be non-null.
     */
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() {
        server = AppServer.start();
    }

    /** Launched through the manifest: the bar shows the tabs, the default page, clicks and tabFlag switch pages, the bar hides and shows (also mid-slide), and the server's config is cached. */
    @Test
    public void tabsShowSwitchAndCacheServerConfig() throws Exception {
        // The game page URL given to launch; the default middle tab must end up loading exactly
        // this address.
        String gameUrl = server.baseUrl() + "/h5/index.html?page=game";
        launch(gameUrl);
        MainActivity activity = controller.get();
        // Two seconds of main-looper time let the splash hide and the first page load before
        // anything is read.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.ad_splash).getVisibility());
        BottomTabsView bar = activity.findViewById(R.id.btv_bottom);
        // labels adds a trailing "|" after every visible title, so three tabs give three
        // separators; selection index 1, the middle tab, is the default.
        assertEquals("任务|游戏|我的|", labels(bar));
        assertEquals(1, bar.getSelectIndex());
        assertTrue(shownPage(activity) instanceof GameFragment);
        assertEquals(gameUrl, shownUrl(activity));

        bar.getChildAt(0).performClick();
        assertEquals(0, bar.getSelectIndex());
        assertEquals("http://localhost/tab/task.html", shownUrl(activity));

        // Delivering TAB_FLAG "home" through newIntent selects index 2 and loads its page without
        // any click.
        controller.newIntent(new Intent().putExtra(MainActivity.TAB_FLAG, "home"));
        assertEquals(2, bar.getSelectIndex());
        assertEquals("http://localhost/tab/home.html", shownUrl(activity));

        activity.setTabsVisibility(false);
        // While the bar is hidden, a click on item 0 must leave the selection at 2.
        bar.getChildAt(0).performClick();
        assertEquals(2, bar.getSelectIndex());
        // One second lets the hide finish, after which the bar is GONE rather than just off
        // screen.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, bar.getVisibility());
        activity.setTabsVisibility(true);
        assertEquals(View.VISIBLE, bar.getVisibility());
        activity.setTabsVisibility(false);
        // One frame of the hide slide is drawn, so it is still running when the bar is shown again.
        ((View) bar.getParent()).draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        activity.setTabsVisibility(true);
        // Showing again while the hide slide is still running must still leave the bar VISIBLE
        // once the looper has run.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, bar.getVisibility());

        String cachedTask = server.baseUrl() + "/h5/index.html?page=task";
        // The tab config is fetched in the background, so loopUntil polls for up to 5000 ms until
        // the cached first entry holds the server's task URL.
        assertTrue(AppServer.loopUntil(() -> cachedTask.equals(
                ConfigManager.getInstance().getTabsConfig().config.get(0).url), 5000));
        // Exactly one config request, so the tab switches and newIntent above did not fetch it
        // again.
        assertEquals(1, server.hits("/x/tabs/config"));
    }

    /** One back press in a web tab page with two earlier pages goes back one page; the screen stays. */
    @Test
    public void backPressStepsWebPageBackOnce() {
        launch(server.baseUrl() + "/h5/index.html?page=game");
        MainActivity activity = controller.get();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // The back key acts on the q_web_view inside the shown fragment, so its shadow is the one
        // inspected.
        WebView web = shownPage(activity).getView().findViewById(R.id.q_web_view);
        // Three pushed entries give the web view two earlier pages behind the current one.
        for (String page : new String[]{"a", "b", "c"}) {
            shadowOf(web).pushEntryToHistory("http://localhost/" + page + ".html");
        }
        // A down and up pair is one back press; one goBack call, with going back still possible,
        // shows it stepped back exactly one page.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(web.canGoBack());
        // The activity not finishing shows the press was consumed by the web page and did not fall
        // through to closing the screen.
        assertFalse(activity.isFinishing());
    }

    /** An outer game tab from the cache opens the game page for request 10000, and its result lands on the task tab. */
    @Test
    public void outerGameTabOpensGamePageAndReturnsToTaskTab() throws Exception {
        // The "tbc" file is written into the cache directory before launch so the activity takes
        // its tabs from it; the game entry is the default and has inner false.
        try (FileWriter out = new FileWriter(new File(RuntimeEnvironment.getApplication().getCacheDir(), "tbc"))) {
            out.write("{\"config\":[{\"name\":\"task\",\"content\":\"T\",\"url\":\"http://localhost/t.html\"},"
                    + "{\"name\":\"game\",\"content\":\"G\",\"is_default\":true,\"inner\":false}]}");
        }
        String gameUrl = server.baseUrl() + "/h5/index.html?page=game&mode=x";
        launch(gameUrl);
        MainActivity activity = controller.get();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        BottomTabsView bar = activity.findViewById(R.id.btv_bottom);
        assertEquals("T|G|", labels(bar));
        // Because the default tab is outer, launching at once starts an activity for result
        // instead of showing the game in a tab.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10000, started.requestCode);
        assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(gameUrl, started.intent.getStringExtra(Const.WEBVIEW_URL));
        // The game URL's query parameter mode=x also travels as a separate "mode" extra.
        assertEquals("x", started.intent.getStringExtra("mode"));

        // A canceled result with no data moves the selection to index 0 and loads that tab's
        // cached URL.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, bar.getSelectIndex());
        assertEquals("http://localhost/t.html", shownUrl(activity));
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Targets MainActivity by explicit class name with the game URL extra; setup drives create,
     * start, resume and visible.
     */
    private void launch(String gameUrl) {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName())
                .putExtra(Const.WEBVIEW_URL, gameUrl);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * For each tab item, appends the text of every direct child TextView that is visible and
     * non-empty, followed by '|'; items holding "T" and "G" give "T|G|", and a tab with no such
     * child adds nothing.
     */
    private static String labels(ViewGroup bar) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) bar.getChildAt(i);
            for (int j = 0; j < item.getChildCount(); j++) {
                View v = item.getChildAt(j);
                if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).length() > 0) {
                    b.append(((TextView) v).getText()).append('|');
                }
            }
        }
        return b.toString();
    }

    /**
     * Returns the one added, non-hidden fragment; the assert inside fails the test if a second is
     * found, and null comes back if none is shown.
     */
    private static Fragment shownPage(MainActivity activity) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                assertEquals(null, shown);
                shown = f;
            }
        }
        return shown;
    }

    /**
     * Reports the last URL the Robolectric shadow recorded for the shown fragment's web view.
     */
    private static String shownUrl(MainActivity activity) {
        WebView web = shownPage(activity).getView().findViewById(R.id.q_web_view);
        return shadowOf(web).getLastLoadedUrl();
    }
}
