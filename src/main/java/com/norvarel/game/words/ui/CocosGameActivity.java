/*
 * Hosts a Cocos game on top of the runtime activity, covers it with a splash view, and reports
 * lifecycle events and timing statistics. A static created flag marks that an instance was already
 * created in this process, and a later onCreate or onNewIntent then calls CocosHelper.restartApp.
 * The class's own paths never finish the activity: both finish and a second back press within two
 * seconds only move the task to the background. The runtime init, runtime run and game run
 * callbacks store timestamps, so each later stage can report how long it took.
 */
package com.norvarel.game.words.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norvarel.game.common.stats.CocosStatsReporter;
import com.norvarel.game.common.util.EventTracker;
import com.norvarel.game.words.cocos.CocosHelper;
import com.norvarel.game.words.mvp.ContextProvider;
import com.norvarel.game.words.view.ADSplashView;
import com.norvarel.qu.open.cocos.CocosRuntimeActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：负责cocos游戏显示
 */
public class CocosGameActivity extends CocosRuntimeActivity implements ContextProvider {
    /**
     * Process-wide flag. It is set at the end of the first onCreate and never reset in this class,
     * so it stays true after that instance is destroyed.
     */
    private static boolean created = false;
    private long lastBackPressTime;
    private ADSplashView splashView;
    private long runtimeInitTime;
    private long runtimeRunTime;

    /**
     * 判断是否有CocosGameActivity已启动
     *
     * @return true if created
     */
    public static boolean isCreated() {
        return created;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a second instance is created in the same process, the app is restarted through
        // CocosHelper and the inherited hasInit flag is set before the splash view is added.
        if (created) {
            CocosHelper.restartApp(this);
            hasInit = true;
        }
        initSplashView();
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", "YOUR_APP_ID");
        map.put("platform", "gapp");
        map.put("activity", "CocosGameActivity");
        // Logged before created is updated, so the first launch reports false.
        map.put("isCreated", created + "");
        EventTracker.track(12001, "cocos_game_activity_create", map);
        created = true;
        CocosStatsReporter.report(getAppId(), getPlatform(), "start");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", "YOUR_APP_ID");
        map.put("platform", "gapp");
        map.put("activity", "CocosGameActivity");
        map.put("isCreated", created + "");
        EventTracker.track(12001, "cocos_game_activity_newIntent", map);
        if (created) {
            CocosHelper.restartApp(this);
        }
        super.onNewIntent(intent);
    }

    private void initSplashView() {
        // Added straight to the decor view, so it lies over the whole window until hideSplashView
        // hides it.
        splashView = new ADSplashView(getApplicationContext());
        splashView.setOnSplashEndListener(null);
        ((ViewGroup) getWindow().getDecorView()).addView(splashView);
    }

    @Override
    public void hideSplashView() {
        if (splashView != null) {
            splashView.hide();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // A first back press, or one more than 2000 ms after the last, only shows a toast and
            // records the time. A press within 2000 ms of the last one sends the task to the
            // background. Example: presses at 10000 ms and 11500 ms move the task back, while
            // presses at 10000 ms and 12500 ms only show the toast again.
            if (SystemClock.elapsedRealtime() - lastBackPressTime > 2000L) {
                Toast.makeText(CocosGameActivity.this, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
                lastBackPressTime = SystemClock.elapsedRealtime();
            } else {
                moveTaskToBack(true);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // 不销毁，只把任务退到后台
        moveTaskToBack(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", "YOUR_APP_ID");
        map.put("platform", "gapp");
        map.put("activity", "CocosGameActivity");
        EventTracker.track(12001, "open_cocos_game_activity_onSaveInstanceState", map);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    protected boolean exitProcessWhenFinished() {
        return false;
    }

    @Override
    protected void onCocosRuntimeInit() {
        super.onCocosRuntimeInit();
        // Stored so that runtime_run and game_run_from_init can measure from this point.
        runtimeInitTime = SystemClock.elapsedRealtime();
        CocosStatsReporter.report(getAppId(), getPlatform(), "runtime_init");
    }

    @Override
    protected void onCocosRuntimeRun() {
        super.onCocosRuntimeRun();
        runtimeRunTime = SystemClock.elapsedRealtime();
        // Reports the milliseconds since onCocosRuntimeInit. If that callback never ran,
        // runtimeInitTime is 0 and the value is the whole elapsed time since boot.
        CocosStatsReporter.report(getAppId(), getPlatform(), "runtime_run", SystemClock.elapsedRealtime() - runtimeInitTime);
    }

    @Override
    protected void onCocosGameRun() {
        super.onCocosGameRun();
        // game_run measures from the runtime run and game_run_from_init from the runtime init, and
        // both rely on the earlier callbacks having set their times.
        CocosStatsReporter.report(getAppId(), getPlatform(), "game_run", SystemClock.elapsedRealtime() - runtimeRunTime);
        CocosStatsReporter.report(getAppId(), getPlatform(), "game_run_from_init", SystemClock.elapsedRealtime() - runtimeInitTime);
    }

    @Override
    protected void onCocosGameRunFailed(Throwable e) {
        super.onCocosGameRunFailed(e);
        CocosStatsReporter.reportError(getAppId(), getPlatform(), "game_run_fail", "" + e);
    }
}
