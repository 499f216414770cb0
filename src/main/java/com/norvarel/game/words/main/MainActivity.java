/*
 * Hosts the game's bottom tabs and a splash view. It hands tab selection, lifecycle calls and new
 * intents to a BottomTabsController that starts only once the splash ends. It shows the ads that
 * the game side requests by broadcast. It guards the back key with a daily-limited exit dialog,
 * then with a second press inside two seconds. The dialog path shares popupShowing,
 * exitInterceptEnabled and a "<date>_<count>" preference between onKeyDown, shouldInterceptExit
 * and the dialog's listeners.
 */
package com.norvarel.game.words.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.ui.toast.ToastUtil;
import com.norvarel.game.common.config.ConfigStore;
import com.norvarel.game.common.platform.StatsManager;
import com.norvarel.game.common.stats.CocosStatsReporter;
import com.norvarel.game.words.R;
import com.norvarel.game.words.TeenModeGuard;
import com.norvarel.game.words.ad.AdCallback;
import com.norvarel.game.words.ad.AdListenerProvider;
import com.norvarel.game.words.ad.AdManager;
import com.norvarel.game.words.ad.PangolinAdConstants;
import com.norvarel.game.words.ad.PangolinAdParam;
import com.norvarel.game.words.dialog.ExitDialog;
import com.norvarel.game.words.main.bottom_tabs.BottomTabsController;
import com.norvarel.game.words.main.bottom_tabs.BottomTabsView;
import com.norvarel.game.words.mvp.BasePresenter;
import com.norvarel.game.words.mvp.ContextProvider;
import com.norvarel.game.words.request.ApiCallback;
import com.norvarel.game.words.request.ApiResponse;
import com.norvarel.game.words.request.GameApi;
import com.norvarel.game.words.request.GameApiException;
import com.norvarel.game.words.request.model.CoinDailyInfo;
import com.norvarel.game.common.track.PageTracker;
import com.norvarel.game.words.ui.BaseActivity;
import com.norvarel.game.words.ui.WebViewActivity;
import com.norvarel.game.words.ui.X5WebViewActivity;
import com.norvarel.game.words.util.ActivityUtil;
import com.norvarel.game.words.view.ADSplashView;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.Const;
import com.norvarel.qu.open.single.utils.QueryUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@Route("/Game/MainActivity")
public class MainActivity extends BaseActivity implements ContextProvider, TabsHost {

    /**
     * Intent extra key. When onNewIntent finds a non-empty value under it, it switches to that tab
     * instead of replacing the current intent.
     */
    public static final String TAB_FLAG = "tabFlag";

    /**
     * Held weakly so that the static finishPage can close the live instance without keeping a
     * destroyed activity reachable.
     */
    private static WeakReference<MainActivity> activityRef = null;

    private ADSplashView splashView;

    private ConstraintLayout contentLayout;

    private BottomTabsView bottomTabs;
    private FrameLayout contentFrame;

    private BottomTabsController tabsController;

    /**
     * True while the coin-info request is pending and while the exit dialog is showing. In either
     * state, back skips the dialog and uses the double-press rule.
     */
    private boolean popupShowing = false;

    /**
     * Cached result of shouldInterceptExit. That method only re-reads the preference while this is
     * true, so once false it stays false for this activity instance.
     */
    private boolean exitInterceptEnabled = true;

    /**
     * Starts at 0, so the first back press on the double-press path always counts as "more than
     * 2000 ms ago" and only shows the toast.
     */
    private long lastBackPressTime = 0;

    private boolean movedToBack = false;

    /**
     * Shows the ad that the game side asks for by broadcast, reporting to the tab page that is an
     * AdListenerProvider (the Cocos game page).
     */
    private final BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AdCallback listener = null;
            // If several fragments provide a listener, the last one in the fragment manager's
            // order wins. If none does, the ad is shown with a null listener.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof AdListenerProvider) {
                    listener = ((AdListenerProvider) fragment).getAdListener();
                }
            }
            // Every ad type whose action equals the intent's action is shown. Only the banner and
            // encourage-video actions are registered in onCreate, so only those can arrive.
            for (PangolinAdConstants.PangolinAdType type : PangolinAdConstants.PangolinAdType.values()) {
                if (type.getAction().equals(intent.getAction())) {
                    AdManager.show(MainActivity.this, new PangolinAdParam(type.getType(),
                            intent.getStringExtra(PangolinAdConstants.EXTRA_CODE_ID)), listener);
                }
            }
        }
    };

    public static void finishPage(){
        if (activityRef!=null){
            MainActivity activity = activityRef.get();
            if (activity!=null){
                activity.finish();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        CocosStatsReporter.report("Game/MainActivity", "view_page", "start");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(TextUtils.equals("release", "debug"));
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(PangolinAdConstants.PangolinAdType.AD_BANNER.getAction());
        filter.addAction(PangolinAdConstants.PangolinAdType.AD_ENCOURAGE_VIDEO.getAction());
        // The game side sends it from the app's own (runtime) process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(adReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(adReceiver, filter);
        }
        // The permission request is skipped for external launches and when AdManager has not been
        // initialized.
        if (!ActivityUtil.isExternalLaunch(getIntent())){
            if (AdManager.isInitialized()){
                AdManager.getManager().requestPermissionIfNecessary(getApplicationContext());
            }
        }
        setContentView(R.layout.activity_main);

        findViews();
        Logger.setDebug(true);
        // Must run after findViews, because the controller is built around the bottomTabs view.
        // The game URL comes from the launching intent's WEBVIEW_URL extra.
        tabsController = new BottomTabsController(this, bottomTabs);
        tabsController.setGameUrl(getIntent().getStringExtra(Const.WEBVIEW_URL));
        tabsController.onCreate(savedInstanceState);
        // Tabs are started only after the splash ends and the teen-mode check has been run. Until
        // then, back presses are swallowed by onKeyDown.
        splashView.setOnSplashEndListener(new Runnable() {
            @Override
            public void run() {
                TeenModeGuard.checkTeenMode(MainActivity.this, null);
                if (tabsController!=null){
                    tabsController.start();
                }
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {

    }

    private void findViews() {
        contentFrame = findViewById(R.id.frame_content);
        contentLayout = findViewById(R.id.view_content);
        splashView = findViewById(R.id.ad_splash);
        bottomTabs = findViewById(R.id.btv_bottom);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tabsController != null) {
            tabsController.onResume();
        }
        PageTracker.track(this);
        com.ss.android.common.applog.b.a(this);
        StatsManager.onPageResume("/Game/MainActivity", "");
        StatsManager.trackPageEvent(this, "PAGE_VIEW", "/Game/MainActivity", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tabsController != null) {
            tabsController.onPause();
        }
        com.ss.android.common.applog.b.b(this);
        StatsManager.onPagePause("/Game/MainActivity", "");
        StatsManager.trackPageEvent(this, "leave", "/Game/MainActivity", "");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Tabs get the first chance at back, once a press (on its key-down). If they handle it,
        // onKeyDown's exit logic never runs.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN
                && tabsController.handleBack()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // While the splash is visible, back is always consumed and does nothing. The tabs were
            // already asked once for this press in dispatchKeyEvent.
            if (!(splashView.getVisibility() == View.VISIBLE)) {

                // popupShowing stops a second back press from firing another coin-info request or
                // stacking a second dialog while one is pending or shown.
                if (!popupShowing) {
                    if (shouldInterceptExit()) {
                        popupShowing = true;
                        // Whether the request succeeds, fails or is cancelled, the dialog is still
                        // shown, with null data when there is no response body. Clearing
                        // popupShowing here is followed by onShow setting it again once the dialog
                        // appears.
                        GameApi.getCoinDailyInfo(this, new ApiCallback<ApiResponse<CoinDailyInfo>>() {
                            @Override
                            public void onSuccess(ApiResponse<CoinDailyInfo> response) {
                                if (response != null) {
                                    showExitPopup(response.data);
                                } else {
                                    showExitPopup(null);
                                }
                                popupShowing = false;
                            }

                            @Override
                            public void onFailure(GameApiException exception) {
                                showExitPopup(null);
                                popupShowing = false;
                            }

                            @Override
                            public void onCancel() {
                                showExitPopup(null);
                                popupShowing = false;
                            }
                        });
                        return true;
                    } else {
                        // Double-press rule. For example, a press at t=0 with lastBackPressTime
                        // 5000 ms older shows the toast and records t=0. A press at t=1500
                        // finishes the activity. A press at t=2500 would instead toast again and
                        // restart the window.
                        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                            ToastUtil.show("再次点击关闭游戏");
                            lastBackPressTime = System.currentTimeMillis();
                            return true;
                        } else {
                            finish();
                            return false;
                        }
                    }
                } else {
                    // Same double-press rule, used while the exit dialog or its request is active.
                    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                        ToastUtil.show("再次点击关闭游戏");
                        lastBackPressTime = System.currentTimeMillis();
                        return true;
                    } else {
                        finish();
                        return false;
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // The stored value is "<date>_<count>"; the exit popup is shown at most 3 times a day.
    private boolean shouldInterceptExit() {
        // Any stored value that contains today's date and ends in a count of 3 or more disables
        // the dialog, e.g. "<today>_3" gives false. An empty value, another date, or an unparsable
        // count all leave it enabled.
        if (exitInterceptEnabled) {
            String date = ActivityUtil.getTodayDate();
            String interceptTimes = PreferenceUtil.getString(this, "exit_intercept_times", "");
            if (!TextUtils.isEmpty(interceptTimes) && interceptTimes.contains(date)) {
                try {
                    String[] split = interceptTimes.split("_");
                    int count = Integer.parseInt(split[split.length - 1]);
                    if (count >= 3) {
                        exitInterceptEnabled = false;
                    } else {
                        exitInterceptEnabled = true;
                    }
                } catch (Exception e) {
                    exitInterceptEnabled = true;
                }
            } else {
                exitInterceptEnabled = true;
            }
        }
        return exitInterceptEnabled;
    }

    /**
     * The dialog's buttons lead to three outcomes. Make-coin dismisses it and switches to the
     * "task" tab, leave closes the activity, and close only dismisses. The dismiss listener clears
     * popupShowing in each case.
     */
    private void showExitPopup(CoinDailyInfo data) {
        ExitDialog dialog = new ExitDialog(this);
        dialog.setData(data);
        dialog.setMakeCoinListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.dismissSafely(dialog);
                trackPopupEvent("makemoney", "click");
                switchTabByFlag("task");
            }
        });
        dialog.setLeaveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.dismissSafely(dialog);
                trackPopupEvent("leave", "click");
                finish();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                popupShowing = false;
            }
        });
        dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPopupEvent("close", "click");
                ActivityUtil.dismissSafely(dialog);
            }
        });
        // The daily counter is bumped on show rather than on the back press, so only a dialog that
        // actually appeared counts toward the limit of 3.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                popupShowing = true;
                trackPopupEvent("hijack_popup", "exposure");
                String date = ActivityUtil.getTodayDate();
                String interceptTimes = PreferenceUtil.getString(MainActivity.this,"exit_intercept_times","");
                // For a value for today, the count goes up by one, e.g. "<today>_2" becomes
                // "<today>_3", which makes the next shouldInterceptExit return false. A value for
                // another day, or one that fails to parse, is reset to "<today>_1".
                if (!TextUtils.isEmpty(interceptTimes)&&interceptTimes.contains(date)){
                    try {
                        String[] split = interceptTimes.split("_");
                        int count = Integer.parseInt(split[split.length - 1]);
                        interceptTimes = date +"_"+(count+1);
                        PreferenceUtil.putString(MainActivity.this,"exit_intercept_times", interceptTimes);
                    } catch (Exception e) {
                        PreferenceUtil.putString(MainActivity.this,"exit_intercept_times",date+"_"+(String.valueOf(1)));
                    }
                }else {
                    PreferenceUtil.putString(MainActivity.this,"exit_intercept_times",date+"_"+(String.valueOf(1)));
                }
            }
        });
        dialog.showSafely(this);
    }

    /**
     * The query parameters of gameUrl are also copied into the intent as separate extras after the
     * fixed flags, so a parameter with the same key overrides them.
     */
    public void openGame(String gameUrl) {
        Bundle queryParams = QueryUtil.parse(gameUrl).getBundle();
        Class targetActivity = WebViewActivity.class;
        String flag = ConfigStore.getString(this, "GAME_RUNTIME");
        // X5WebViewActivity is used only when the GAME_RUNTIME config equals "x5", ignoring case,
        // and the app is not a debug build. Otherwise WebViewActivity is used.
        if ("x5".equals(flag.toLowerCase()) && !App.isDebug()) {
            targetActivity = X5WebViewActivity.class;
        }
        Intent intent = new Intent(this, targetActivity);
        intent.putExtra(Const.WEBVIEW_URL, buildWebUrl(gameUrl));
        intent.putExtra("show_bar", true);
        intent.putExtra("full_screen", "1");
        intent.putExtra("mode", "home");
        intent.putExtra("webview_mode", 2);
        intent.putExtra("show_loading", false);
        intent.putExtra("open_from", "tab");
        if (queryParams != null) {
            intent.putExtras(queryParams);
        }
        // Request code 10000 is matched in onActivityResult, which switches to the "task" tab when
        // the game page returns.
        startActivityForResult(intent, 10000);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With a tab flag, the activity's stored intent is left unchanged. Otherwise, setIntent
        // makes later getIntent calls see the new intent before it is forwarded to the controller.
        if (!TextUtils.isEmpty(intent.getStringExtra(TAB_FLAG))) {
            switchTabByFlag(intent.getStringExtra(TAB_FLAG));
        } else {
            setIntent(intent);
            tabsController.dispatchIntent(intent);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fragment visibility follows window focus, so a dialog or another window over this
        // activity marks the current tab's fragment as not visible.
        tabsController.setFragmentVisible(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for 10000 selects "task", whatever the result code. Other request codes go to
        // the superclass.
        if (requestCode == 10000) {
            tabsController.selectTabById("task");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private String buildWebUrl(String origin) {
        if (!TextUtils.isEmpty("")) {
            int index = origin.indexOf("?");
            if (index == -1) {
                return "";
            } else {
                origin = "?" + origin.substring(index + 1);
            }
        }
        return origin;
    }

    @Override
    public void setTabsVisibility(boolean visibility) {
        tabsController.setTabsVisible(visibility);
    }

    @Override
    public boolean getTabsVisibility() {
        return tabsController.isTabsVisible();
    }

    @Override
    public void switchTabByFlag(String flag) {
        tabsController.selectTabById(flag);
    }

    @Override
    public void hideSplashView() {
        if (splashView != null) {
            splashView.hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(adReceiver);

        CocosStatsReporter.release();
        if (tabsController != null) {
            tabsController.onDestroy();
            // Once the game has been launched, the whole process is ended. Posting to the main
            // looper makes System.exit run only after onDestroy has returned.
            if (tabsController.isGameLaunched()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                });
            }
        }
    }

    @Override
    public Context getContext() {
        // Returns the application context, so ContextProvider callers never receive the activity
        // itself.
        return getApplicationContext();
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        movedToBack = true;
        Log.d("Test1","MainActiivty.moveTaskToBack");
        return super.moveTaskToBack(nonRoot);
    }

    /**
     * Every exit-dialog event is recorded under "Game/RpDialog" with popup_type "hijack". The
     * action names which button was used ("makemoney", "leave", "close") or "hijack_popup" for the
     * exposure.
     */
    static void trackPopupEvent(String action,String state){
        Map<String, Object> map = new HashMap<>(4);
        map.put("app_id", "YOUR_APP_ID");
        map.put("popup_type", "hijack");
        StatsManager.trackEvent("Game/RpDialog", action, state, map);
    }
}
