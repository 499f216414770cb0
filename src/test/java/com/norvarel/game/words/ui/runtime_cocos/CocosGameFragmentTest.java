/*
 * Robolectric test that launches MainActivity with a GameInfoNew taken from the stub server's
 * /x/game/info reply, so the game tab runs a cocos game in CocosGameFragment. The activity is
 * driven only to postCreate, hierarchy listeners are installed to catch the loading view as it is
 * added and record each progress value, and then resume and visible let loading start. The test
 * checks which files were downloaded, that progress reached 100, that calls reach the game, and
 * that one back press is forwarded once.
 */
package com.norvarel.game.words.ui.runtime_cocos;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.norvarel.game.words.AppServer;
import com.norvarel.game.words.R;
import com.norvarel.game.words.main.MainActivity;
import com.norvarel.game.words.registry.TabRegistry;
import com.norvarel.game.words.request.model.GameInfoNew;
import com.norvarel.qu.open.cocos.view.GameLoadingView;
import com.norvarel.qu.open.cocos.view.ProgressViewLinear;
import com.norvarel.stubserver.GameServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CocosGameFragmentTest {
    private static GameServer server;

    @BeforeClass
    public static void startServer() {
        server = AppServer.start();
    }

    /** A cocos game_info launch of MainActivity runs the game in the game tab, downloading JS SDK, core and game with progress shown, and takes calls; one back press reaches the game once. */
    @Test
    public void launchesGameInGameTab() throws Exception {
        // The "\\A" delimiter makes Scanner return the whole response body as one token.
        String json = new Scanner(new URL(server.baseUrl() + "/x/game/info").openStream(), "UTF-8").useDelimiter("\\A").next();
        // Clears the static prepared flag so the fragment prepares the cocos runtime afresh in
        // this JVM.
        ReflectionHelpers.setStaticField(CocosGameFragment.class, "sCocosPrepared", false);
        TabRegistry.getInstance().onDestroy();
        // Only the reply's "data" object is mapped onto GameInfoNew.
        GameInfoNew info = new Gson().fromJson(new JsonParser().parse(json).getAsJsonObject().get("data"), GameInfoNew.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("game_info", info).putExtra("webview_url", info.getH5GameInfo().url);
        // Stops before resume so the listeners below are in place before the fragment adds its
        // views.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create().start().postCreate(null);
        MainActivity activity = controller.get();
        List<Float> progress = new ArrayList<>();
        // The outer listener catches the page added to frame_content, then puts a listener on its
        // cocos_game_view that hooks the progress bar of any GameLoadingView added there.
        onAdd(activity.findViewById(R.id.frame_content), page -> onAdd(page.findViewById(R.id.cocos_game_view), v -> {
            if (v instanceof GameLoadingView) {
                ((ProgressViewLinear) v.findViewById(R.id.game_loading_view_progress)).setOnChangedListener(progress::add);
            }
        }));
        controller.resume().visible();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        assertTrue(fragment instanceof CocosGameFragment);
        CocosGameFragment game = (CocosGameFragment) fragment;
        assertTrue(AppServer.loopUntil(() -> game.getGameHandle() != null && game.getGameHandle().isRunning(), 5000));
        assertEquals(1, server.hits("/js/bridge.js"));
        assertEquals(1, server.hits("/cocos-dynamic-core/release-1.0.0/detail.json"));
        assertEquals(1, server.hits("/game/demo_cocos.1.0.0.cpk"));
        // Zero hits on the token and cocos game endpoints: the game info came in the intent, so
        // none was requested.
        assertEquals(0, server.hits("/x/cocos/game") + server.hits("/x/user/token"));
        // The last recorded progress value must be exactly 100.
        assertEquals(100f, progress.get(progress.size() - 1), 0f);
        assertEquals(1, game.getGameContainer().getChildCount());
        game.callGameMethod("webviewShow");
        assertEquals("webviewShow", game.getGameHandle().getGameCalls().get(0).getMethod());
        // After the game runs, the demo_jump package is also downloaded in the background;
        // loopUntil waits up to 5 s for it.
        assertTrue(AppServer.loopUntil(() -> server.hits("/game/demo_jump.1.0.0.cpk") == 1, 5000));

        // Three seconds of main-looper time pass before the back press.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        shadowOf(activity).setIsTaskRoot(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // One down and up pair must deliver miniGameBackClick to the game exactly once.
        assertEquals(1, game.getGameHandle().getGameCalls().stream().filter(c -> "miniGameBackClick".equals(c.getMethod())).count());
    }

    /**
     * Replaces any hierarchy listener already on the group; only additions run the action,
     * removals are ignored.
     */
    private static void onAdd(ViewGroup group, Consumer<View> action) {
        group.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                action.accept(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }
}
