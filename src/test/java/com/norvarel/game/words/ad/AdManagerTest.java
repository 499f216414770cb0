/*
 * Runs AdManager and RewardVideoAd with the test itself as the AdCallback, which logs each event
 * as a short string so whole sequences can be compared at once. One test runs the Cocos tab of
 * MainActivity and reads the calls its game handle received; the others call the ad classes
 * directly on a bare Activity.
 */
package com.norvarel.game.words.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.cocos.game.CocosGameHandle;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.game.words.AppServer;
import com.norvarel.game.words.R;
import com.norvarel.game.words.main.MainActivity;
import com.norvarel.game.words.request.model.GameInfoNew;
import com.norvarel.game.words.ui.runtime_cocos.CocosGameFragment;
import com.norvarel.qu.open.cocos.data.CallInfo;
import com.norvarel.stubserver.GameServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest implements AdCallback {
    private static GameServer server;
    /**
     * Event log with entries such as error reward 2 or close reward false; JUnit makes a new
     * instance for each test, so each test starts with an empty log.
     */
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = AppServer.start();
    }

    /** In the running Cocos tab the game's ad broadcasts show a banner in the page's container (hide clears it) and a reward video that closes with reward once watched; the game gets each event. */
    @Test
    public void adsReachTheRunningGame() throws Exception {
        // Gets the game info from the server over plain HTTP and turns its data object into the
        // GameInfoNew put in the intent.
        String body = new Scanner(new URL(server.baseUrl() + "/x/game/info").openStream(), "UTF-8").useDelimiter("\\A").next();
        GameInfoNew info = JSONUtils.fromJson(new JSONObject(body).getJSONObject("data").toString(), GameInfoNew.class);
        // Sets the static sCocosPrepared flag to false before the activity starts, so this run
        // does not depend on what an earlier test left in it.
        ReflectionHelpers.setStaticField(CocosGameFragment.class, "sCocosPrepared", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("game_info", info).putExtra("webview_url", server.baseUrl() + "/h5/index.html");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        CocosGameFragment[] game = new CocosGameFragment[1];
        // Each round idles the main looper for 300 ms and scans the fragments; the game is ready
        // once a CocosGameFragment has a game handle, waiting up to 20 s.
        assertTrue(AppServer.loopUntil(() -> {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof CocosGameFragment) game[0] = (CocosGameFragment) f;
            }
            return game[0] != null && game[0].getGameHandle() != null;
        }, 20000));
        CocosGameHandle handle = game[0].getGameHandle();
        ViewGroup container = game[0].getView().findViewById(R.id.game_ad_banner);
        // The broadcast brings up the banner; one child in the container means it is shown.
        askForAd(PangolinAdConstants.PangolinAdType.AD_BANNER, "banner-slot");
        assertTrue(AppServer.loopUntil(() -> container.getChildCount() == 1, 5000));
        // hide acts at once: the container is empty right after the call, with no idling.
        AdManager.hide(activity, new PangolinAdParam(PangolinAdConstants.PangolinAdType.AD_BANNER.getType(), "banner-slot"), game[0].getAdListener());
        assertEquals(0, container.getChildCount());
        askForAd(PangolinAdConstants.PangolinAdType.AD_ENCOURAGE_VIDEO, "reward-slot");
        // The reward video is a dialog with tagged views; clicking watched before close is what
        // makes the reward true.
        assertTrue(AppServer.loopUntil(() -> dialogView("watched") != null, 5000));
        dialogView("watched").performClick();
        dialogView("close").performClick();
        ShadowLooper.idleMainLooper();
        List<String> calls = new ArrayList<>();
        for (CallInfo call : handle.getGameCalls()) {
            // Keeps only the ad calls and strips backslashes, quotes, brackets and braces from
            // their data, so {"ad_type":"banner","type":"load"} becomes ad_type:banner,type:load.
            if (call.getMethod().endsWith("PanolinAd")) calls.add(call.getMethod() + " " + call.getData().replaceAll("[\\\\\"\\[\\]{}]", ""));
        }
        // For each ad the load comes before the show, and the reward close comes last with reward
        // true; no PanolinAd call appears for the banner hide.
        assertEquals("[onGotPanolinAd ad_type:banner,type:load, onShowPanolinAd ad_type:banner,type:show, onGotPanolinAd ad_type:reward,type:load, "
                + "onShowPanolinAd ad_type:reward,type:show, onClosePanolinAd ad_type:reward,type:close,reward:true]", calls.toString());
    }

    /** Before init show does nothing; after it a non-Activity context gives error 1 and a missing container error 2. */
    @Test
    public void initContextAndContainerRules() {
        // Clears AdManager's initialized flag, so the next show runs as if before init and logs
        // nothing.
        ReflectionHelpers.setStaticField(AdManager.class, "initialized", false);
        PangolinAdParam banner = new PangolinAdParam(PangolinAdConstants.PangolinAdType.AD_BANNER.getType(), "banner-slot");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.show(RuntimeEnvironment.getApplication(), banner, this);
        AdManager.init(RuntimeEnvironment.getApplication());
        assertTrue(AdManager.isInitialized());
        // After init, the Application context fails with code 1, and the Activity, which has no
        // container because getContainer here returns null, fails with code 2.
        AdManager.show(RuntimeEnvironment.getApplication(), banner, this);
        AdManager.show(activity, banner, this);
        ShadowLooper.idleMainLooper();
        assertEquals("[error banner 1, error banner 2]", events.toString());
    }

    /** A second reward load is refused with error 2 while one is shown or loaded, an unwatched video closes without reward, and a loaded video not shown in 2 s gives error 3. */
    @Test
    public void rewardLockAndTimeout() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PangolinAdParam reward = new PangolinAdParam(PangolinAdConstants.PangolinAdType.AD_ENCOURAGE_VIDEO.getType(), "reward-slot");
        RewardVideoAd shown = new RewardVideoAd();
        // The first load is loaded and shown after idling; a second load on the same object while
        // it is shown gets error 2.
        shown.load(activity, reward, this);
        ShadowLooper.idleMainLooper();
        shown.load(activity, reward, this);
        // Closing without clicking watched gives close with reward false.
        dialogView("close").performClick();
        ShadowLooper.idleMainLooper();
        RewardVideoAd waiting = new RewardVideoAd();
        waiting.load(activity, reward, this);
        // Runs one task at a time and stops at the fifth event, the second load, so the next call
        // meets a video that is loaded but not shown.
        while (events.size() < 5) {
            ShadowLooper.runMainLooperOneTask();
        }
        waiting.load(activity, reward, this);
        assertEquals("[loaded reward, show reward, error reward 2, close reward false, loaded reward, error reward 2]", events.toString());
        events.clear();
        long end = System.currentTimeMillis() + 5000;
        // Polls the private rewardVideo field until it turns null, for at most 5 s of real time,
        // then idles the looper until error 3 is logged.
        while (ReflectionHelpers.getField(waiting, "rewardVideo") != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(AppServer.loopUntil(() -> events.contains("error reward 3"), 5000));
        assertEquals("[error reward 3]", events.toString());
        // An Application context gives error 1 at once, with no idling, so it follows error 3 in
        // the log.
        new RewardVideoAd().load(activity.getApplicationContext(), reward, this);
        assertEquals("[error reward 3, error reward 1]", events.toString());
    }

    /** The game side's request, sent from the app's runtime process as a broadcast. */
    private static void askForAd(PangolinAdConstants.PangolinAdType type, String codeId) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(type.getAction()).setPackage(app.getPackageName())
                .putExtra(PangolinAdConstants.EXTRA_CODE_ID, codeId));
    }

    /**
     * Finds a view by tag in the latest dialog, or returns null when no dialog has been shown.
     */
    private static View dialogView(String tag) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getWindow().getDecorView().findViewWithTag(tag);
    }

    /**
     * Only the code is logged, not the message, so the compared sequences do not depend on message
     * wording.
     */
    public void onError(String adType, int code, String msg) {
        events.add("error " + adType + " " + code);
    }

    public void onLoaded(String adType) {
        events.add("loaded " + adType);
    }

    public void onShow(String adType) {
        events.add("show " + adType);
    }

    public void onClick(String adType) {
    }

    public void onClose(String adType, boolean reward) {
        events.add("close " + adType + " " + reward);
    }

    public ViewGroup getContainer() {
        return null;
    }
}
