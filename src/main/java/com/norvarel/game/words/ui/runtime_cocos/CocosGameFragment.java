/*
 * Hosts the Cocos game page and reports its life cycle. View creation, the runtime callbacks and
 * the game start each send stats events and timings, and resume and pause mark page show and hide.
 * Destroy reports how long the page stayed open. Ad events are turned into JSON strings and passed
 * to the game through callGameMethod. A static flag, set by both constructors and shared by every
 * instance, decides what createFragment returns.
 */
package com.norvarel.game.words.ui.runtime_cocos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.core.utils.ActivityStateUtil;
import com.norvarel.game.common.stats.CocosStatsReporter;
import com.norvarel.game.common.track.PageTracker;
import com.norvarel.game.words.GameApplication;
import com.norvarel.game.words.R;
import com.norvarel.game.words.ad.AdCallback;
import com.norvarel.game.words.ad.AdListenerProvider;
import com.norvarel.game.words.cocos.CocosHelper;
import com.norvarel.qu.open.Const;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CocosGameFragment extends CocosRuntimeFragment implements AdListenerProvider {

    private String webViewUrl;
    private long createTime;
    private ViewGroup adBannerContainer;
    /**
     * Static, so it is shared across instances and stays set for the rest of the process once any
     * instance has been constructed.
     */
    private static boolean sCocosPrepared = false;
    private long resumeTime = 0L;

    /**
     * The public no-argument constructor restarts the app through CocosHelper before marking the
     * flag.
     */
    public CocosGameFragment() {
        CocosHelper.restartApp(GameApplication.getInstance());
        sCocosPrepared = true;
        createdBySystem = true;
    }

    @SuppressLint("ValidFragment")
    private CocosGameFragment(long t) {
        sCocosPrepared = true;
    }

    /**
     * On the first call the flag is still false, so a CocosGameFragment is built and the flag
     * becomes true. Every later call restarts the app through CocosHelper and returns a plain
     * Fragment instead.
     */
    public static Fragment createFragment() {
        if (sCocosPrepared) {
            CocosHelper.restartApp(GameApplication.getInstance());
            return new Fragment();
        } else {
            return new CocosGameFragment(System.currentTimeMillis());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The banner container is kept so the ad callback's getContainer can hand it out; it stays
        // null until the view exists.
        adBannerContainer = view.findViewById(R.id.game_ad_banner);
        // elapsedRealtime is measured from boot, so it is positive once set. That lets onDestroy
        // use createTime > 0 to tell whether the view was ever created.
        createTime = SystemClock.elapsedRealtime();
        webViewUrl = getParam(Const.WEBVIEW_URL);
        CocosStatsReporter.reportEvent(getStatsPage(), getStatsTarget(), "start");
    }

    @Override
    protected void setupRuntime() {
        super.setupRuntime();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CocosHelper.restartApp(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.onPageShow("/Game/WebViewActivity", webViewUrl);

        // The cast passes a null varargs array rather than an array holding one null element.
        callGameMethod("webviewShow", (Object[]) null);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.onPageHide("/Game/WebViewActivity", webViewUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips the stay event when onViewCreated never ran, which leaves createTime at 0.
        if (createTime > 0) {
            // Rounds to the nearest whole second: 2500 ms gives 2.5f and becomes 3, and 1499 ms
            // gives 1.499f and becomes 1.
            int staySeconds = Math.round((SystemClock.elapsedRealtime() - createTime) * 1.0f / 1000);
            Map<String, Object> data = new HashMap<>();
            data.put("use_time", staySeconds);
            PageTracker.trackEvent("/Game/WebViewActivity", "stay_time", "show", data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public AdCallback getAdListener() {
        // A new callback is built on each call. Every event sends ad_type plus a type tag to a
        // matching game method. A null adType leaves ad_type out, because org.json drops keys put
        // with a null value.
        return new AdCallback() {
            @Override
            public void onShow(String adType) {
                JSONObject data = new JSONObject();
                try {
                    data.put("ad_type", adType);
                    data.put("type", "show");
                } catch (JSONException e) {
                    //pass
                }
                callGameMethod("onShowPanolinAd", data.toString());
            }

            @Override
            public void onClick(String adType) {
                JSONObject data = new JSONObject();
                try {
                    data.put("ad_type", adType);
                    data.put("type", "click");
                } catch (JSONException e) {
                    //pass
                }
                callGameMethod("onClickPanolinAd", data.toString());
            }

            @Override
            public void onLoaded(String adType) {
                JSONObject data = new JSONObject();
                try {
                    data.put("ad_type", adType);
                    data.put("type", "load");
                } catch (JSONException e) {
                    //pass
                }
                callGameMethod("onGotPanolinAd", data.toString());
            }

            @Override
            public void onClose(String adType, boolean reward) {
                JSONObject data = new JSONObject();
                try {
                    data.put("ad_type", adType);
                    data.put("type", "close");
                    data.put("reward", reward);
                } catch (JSONException e) {
                    //pass
                }
                callGameMethod("onClosePanolinAd", data.toString());
            }

            @Override
            public void onError(String adType, int code, String msg) {
                JSONObject data = new JSONObject();
                try {
                    data.put("ad_type", adType);
                    data.put("type", "error");
                    data.put("errcode", code);
                    data.put("errmsg", msg);
                } catch (JSONException e) {
                    //pass
                }
                callGameMethod("onErrorPanolinAd", data.toString());
            }

            @Override
            public ViewGroup getContainer() {
                return adBannerContainer;
            }
        };
    }

    @Override
    protected void exitToBackground() {
        // Moves the whole task to the back without finishing it, and only when ActivityStateUtil
        // reports the activity alive.
        Activity activity = getActivity();
        if (ActivityStateUtil.isAlive(activity)) {
            activity.moveTaskToBack(true);
        }
    }

    private long runtimeInitTime;
    private long runtimeRunTime;

    @Override
    protected void onRuntimeInit() {
        super.onRuntimeInit();
        // Stored as the start point that both onRuntimeRun and onGameRun measure from.
        runtimeInitTime = SystemClock.elapsedRealtime();
        CocosStatsReporter.reportEvent(getStatsPage(), getStatsTarget(), "runtime_init");
    }

    @Override
    protected void onRuntimeRun() {
        super.onRuntimeRun();
        runtimeRunTime = SystemClock.elapsedRealtime();
        // Measures the gap since onRuntimeInit, so the number only makes sense if that callback
        // ran first.
        CocosStatsReporter.reportDuration(getStatsPage(), getStatsTarget(), "runtime_run", SystemClock.elapsedRealtime() - runtimeInitTime);
    }

    @Override
    protected void onGameRun() {
        super.onGameRun();
        // Two spans end here. If init was at 1000 ms and run at 1800 ms, a game start at 3000 ms
        // reports game_run as 1200 and game_run_from_init as 2000.
        CocosStatsReporter.reportDuration(getStatsPage(), getStatsTarget(), "game_run", SystemClock.elapsedRealtime() - runtimeRunTime);
        CocosStatsReporter.reportDuration(getStatsPage(), getStatsTarget(), "game_run_from_init", SystemClock.elapsedRealtime() - runtimeInitTime);
    }

    @Override
    protected void onRunFail(Throwable e) {
        super.onRunFail(e);
        // String concatenation turns the throwable into its toString text, or into "null" if it is
        // null.
        CocosStatsReporter.reportError(getStatsPage(), getStatsTarget(), "game_run_fail", "" + e);
    }
}
