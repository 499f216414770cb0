/*
 * Provides an abstract base for the game page, set up almost entirely from launch parameters.
 * onViewCreated binds every view first and then calls setupRuntime. That method reads task_id,
 * screen, bar, menu, orientation and loading options, applies them to the activity window, and
 * creates the web view with a GameBridge attached. It also wires the menu buttons, whose clicks
 * notify the game through the abstract callGameMethod and move through StackManager. The loading
 * view stays up until onGameReady runs, which happens at once, after a timeout, or when the game
 * calls it. onGameReady sets pageReady, and the back key reads that flag. setupRuntime runs again
 * on a task change or on a restart chosen from the more menu.
 */
package com.norvarel.game.words.ui.runtime_cocos;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.game.words.R;
import com.norvarel.game.words.ui.runtime.QWebFragment;
import com.norvarel.game.words.util.ActivityUtil;
import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.QWebView;
import com.norvarel.qu.open.api.model.ApiRequest;
import com.norvarel.qu.open.api.model.ApiResponse;
import com.norvarel.qu.open.single.bridge.GameBridge;
import com.norvarel.qu.open.single.dialog.MoreDialog;
import com.norvarel.qu.open.single.download.DownManager;
import com.norvarel.qu.open.single.model.GameConfigModel;
import com.norvarel.qu.open.single.model.GameDescriptionModel;
import com.norvarel.qu.open.single.stack.StackManager;
import com.norvarel.qu.open.single.utils.PropertyUtil;
import com.norvarel.qu.open.single.utils.ScreenAdapterUtil;
import com.norvarel.qu.open.view.DragViewGroup;
import com.norvarel.qu.open.view.FrameImageView;
import com.norvarel.qu.open.view.GameErrorView;
import com.norvarel.qu.open.view.GameLoadingView;
import com.norvarel.qu.open.view.ProgressViewCircle;
import com.norvarel.qu.open.web.HybridContext;

import java.io.File;

public abstract class QRuntimeCocosFragment extends QWebFragment {


    private View menuView;
    private View landscapeMenuView;
    private DragViewGroup dragMenu;
    private FrameImageView dragLogo;
    private ProgressViewCircle dragProgress;
    private TextView dragText;
    private TextView coinTitleView;
    private TextView coinTextView;
    private RelativeLayout coinToast;

    private View closeBtnLandscape;
    private View closeBtn;
    private View moreBtnLandscape;
    private View moreBtn;

    private CountDownTimer timer = null;
    private long loadStartTime = 0L;

    private GameLoadingView loadingView = null;
    private GameErrorView errorView = null;

    private boolean fullScreen = false;

    private GameConfigModel gameConfig = null;
    private boolean pageReady = false;
    private boolean disableStack = false;
    private String giftData = "";
    /**
     * Empty until setupRuntime reads task_id. Until then getTaskProperty looks under the group
     * "task_".
     */
    private String taskId = "";

    /**
     * Per-task settings live in a property group named after the task, so a task id of "7" reads
     * from group "task_7".
     */
    protected String getTaskProperty(String key) {
        return PropertyUtil.getProperty(App.get(), "task_" + taskId, key);
    }

    /**
     * Returns null while the fragment is not attached to an activity.
     */
    protected Intent getLaunchIntent() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }

        return activity.getIntent();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        menuView = view.findViewById(R.id.q_runtime_menu);
        landscapeMenuView = view.findViewById(R.id.q_runtime_menu_l);
        dragMenu = view.findViewById(R.id.q_runtime_menu_drag);
        dragLogo = view.findViewById(R.id.q_runtime_menu_drag_logo);
        dragProgress = view.findViewById(R.id.q_runtime_menu_drag_progress);
        dragText = view.findViewById(R.id.q_runtime_menu_drag_text);

        coinTitleView = view.findViewById(R.id.game_loading_game_coin_title);
        coinTextView = view.findViewById(R.id.game_loading_game_coin_text);
        coinToast = view.findViewById(R.id.game_loading_game_coin_toast);

        closeBtnLandscape = view.findViewById(R.id.q_runtime_menu_close_btn_l);
        closeBtn = view.findViewById(R.id.q_runtime_menu_close_btn);
        moreBtnLandscape = view.findViewById(R.id.q_runtime_menu_more_btn_l);
        moreBtn = view.findViewById(R.id.q_runtime_menu_more_btn);

        loadingView = view.findViewById(R.id.game_loading_view);
        errorView = view.findViewById(R.id.game_error_view);

        // Both game view fields are assigned here, before setupRuntime, so that subclasses can use
        // them while the runtime is being set up.
        gameViewLayout = view.findViewById(R.id.cocos_game_view_layout);
        gameViewContainer = view.findViewById(R.id.cocos_game_view);
        // Must come last, because setupRuntime dereferences the menu views, buttons, loading view
        // and error view bound above.
        setupRuntime();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.q_cocos_runtime_layout;
    }

    /**
     * Stays null until setupRuntime runs with an attached activity.
     */
    private QWebView webView;
    private FrameLayout gameViewContainer = null;
    private RelativeLayout gameViewLayout = null;

    protected QWebView getWebView() {
        return webView;
    }

    protected FrameLayout getGameContainer() {
        return gameViewContainer;
    }

    protected RelativeLayout getGameViewLayout() {
        return gameViewLayout;
    }

    /**
     * Rebuilds only when the task id changes. A repeat intent for the same task leaves the page as
     * it is, and super is not called. The log line records the two ids and the StackManager stack
     * info.
     */
    @Override
    public void onNewIntent(Intent intent) {
        String newTaskId = getParam("task_id");
        if (taskId == null || !taskId.equals(newTaskId)) {
            Log.e("QRuntime",
                    String.format("打开页面错乱了，%s和%s不匹配,自动重新刷新页面，当前栈信息：%s", taskId, newTaskId, StackManager
                            .getInfo()));
            taskId = newTaskId;
            setupRuntime();
        }
    }

    /**
     * Can run more than once: at once when show_loading is off, from the delayed timeout, and from
     * outside since it is public. show_menu "1" keeps the portrait menu and "2" switches to the
     * landscape menu, so with "2" the portrait menu that setupRuntime showed gets hidden here. Any
     * other value hides both menus.
     */
    public void onGameReady(Object data) {
        pageReady = true;
        if (null != loadingView) {
            loadingView.hide();
        }

        if ("1".equals(getParam("show_menu"))) {
            menuView.setVisibility(View.VISIBLE);
        } else {
            menuView.setVisibility(View.GONE);
        }

        if ("2".equals(getParam("show_menu"))) {
            landscapeMenuView.setVisibility(View.VISIBLE);
        } else {
            landscapeMenuView.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing when the JSON does not parse to a model. The label is applied at once, and the
     * icon is downloaded afterwards, using the cache and skipping updates.
     */
    private void applyDescription(String descString) {
        final GameDescriptionModel model = JSONUtils.parseObject(descString, GameDescriptionModel.class);
        if (model != null) {
            FragmentActivity activity = getActivity();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && activity != null) {
                activity.setTaskDescription(new ActivityManager.TaskDescription(model.getLabel()));
            }
            if (loadingView != null) {
                loadingView.setInfo(null, null, model.getLabel());
                loadingView.setLabels(model.getLoadings());
            }
            if (!TextUtils.isEmpty(model.getIcon()) && activity != null) {
                DownManager.with(activity, model.getIcon())
                        .useCache(true)
                        .useUpdate(false)
                        .onSuccess(new DownManager.OnSuccessListener() {
                            @Override
                            public void onSuccess(File file, boolean isCache) {
                                try {
                                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                    if (loadingView != null) {
                                        loadingView.setInfo(model.getIcon(), bitmap, model.getLabel());
                                    }

                                    FragmentActivity activity = getActivity();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&activity != null) {
                                        QRuntimeCocosFragment.this.getActivity().setTaskDescription(new ActivityManager.TaskDescription(model.getLabel(), bitmap));
                                    }
                                } catch (Exception e) {

                                }
                            }
                        })
                        .request();
            }
        }
    }

    /**
     * Shows the error view only while the loading view is still visible, so a failure after the
     * game is showing does not cover it.
     */
    @Override
    public void pageError(View view, String url) {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each new page load clears any error view left by an earlier failure.
     */
    @Override
    public void pageStart(View view, String url, Bitmap bitmap) {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getPageUrl() {
        return null;
    }

    /**
     * Everything after applyDescription needs an attached activity. Without one, no web view is
     * created and no views or listeners are configured.
     */
    @Override
    protected void setupRuntime() {
        ActivityUtil.hideSystemUI(getActivity());
        taskId = getParam("task_id");
        disableStack = getBooleanParam("disable_stack", false);
        applyDescription(getTaskProperty("description"));

        final FragmentActivity activity = getActivity();
        if (activity != null) {
            webView = obtainWebView();
            GameBridge bridge = new GameBridge(activity, webView);
            webView.addJavascriptInterface(bridge, bridge.getBridgeName());

            // "1" forces full screen, and "2" uses it only when the screen has no notch. Any other
            // value leaves fullScreen as it was, which is false on the first run.
            if ("1".equals(getParam("full_screen"))) {
                fullScreen = true;
            } else if ("2".equals(getParam("full_screen"))) {
                fullScreen = !ScreenAdapterUtil.hasNotchScreen(activity);
            }

            if (getBooleanParam("show_bar", false)) {
                getBarView().setVisibility(View.VISIBLE);
            } else {
                getBarView().setVisibility(View.GONE);
            }

            if (getBooleanParam("keep_screen", false)) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            // Landscape controls stay hidden until onGameReady, which decides between the two
            // menus.
            landscapeMenuView.setVisibility(View.GONE);
            if ("1".equals(getParam("show_menu")) || "2".equals(getParam("show_menu"))) {
                menuView.setVisibility(View.VISIBLE);
            } else {
                menuView.setVisibility(View.GONE);
            }

            if ("landscape".equals(getParam("orientation"))) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // The close click tells the game first. It then goes back through StackManager, and if
            // that returns false, the app moves to the background.
            closeBtnLandscape.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callGameMethod("miniGameMenuCloseClick");
                    if (!StackManager.goBack(getActivity())) {
                        exitToBackground();
                    }
                }
            });
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callGameMethod("miniGameMenuCloseClick");
                    if (!StackManager.goBack(getActivity())) {
                        exitToBackground();
                    }
                }
            });
            dragMenu.setAdsorbEnable(true);
            dragMenu.setOnDragClickListener(new DragViewGroup.OnDragClickListener() {
                @Override
                public void onClick(View view) {
                    callGameMethod("miniGameGiftMenuClick", giftData);
                }
            });

            // Every item chosen in the more dialog is sent to the game as JSON. Only the system
            // items "restart" and "kefu" also trigger native actions, which are re-running
            // setupRuntime and opening feedback.
            final MoreDialog.Listener listener = new MoreDialog.Listener() {
                @Override
                public void onClick(View view, GameConfigModel.MoreModel data) {
                    callGameMethod("miniGameMenuClick", JSONUtils.toJSONString(data));
                    if ("system".equals(data.getType()) && "restart".equals(data.getEvent())) {
                        setupRuntime();
                    } else if ("system".equals(data.getType()) && "kefu".equals(data.getEvent())) {
                        openFeedback();
                    }
                }
            };
            moreBtnLandscape.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built from whatever gameConfig holds at the time of the click.
                    new MoreDialog(getActivity(), gameConfig, listener).show();
                }
            });
            moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MoreDialog(getActivity(), gameConfig, listener).show();
                }
            });

            // Defaults to 10000 ms. A missing or non-numeric loading_timeout makes parseInt throw,
            // so the default is kept, while "5000" gives 5 seconds.
            int timeout = 10000;
            try {
                timeout = Integer.parseInt(getParam("loading_timeout"));
            } catch (Exception e) {

            }

            // Posted whether or not the loading view is shown, so onGameReady runs at the latest
            // after the timeout even if the game never signals readiness.
            loadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onGameReady(null);
                }
            }, timeout);
            if (getBooleanParam("show_loading", false)) {
                loadingView.show();
            } else {
                onGameReady(null);
            }

            errorView.setListener(new GameErrorView.ErrorClickListener() {
                @Override
                public void onRefreshClick() {
                }
            });
        }

    }

    /**
     * Opens a host web view through the locale bridge, with the current web view as context. The
     * result of the callback is ignored.
     */
    private void openFeedback() {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();

        HybridContext hybridContext = new HybridContext();
        hybridContext.mWebView = webView;
        ApiRequest.OpenHostWebViewItem webViewReq = new ApiRequest.OpenHostWebViewItem();
        webViewReq.url = "https://feedback.example" +
                "/inapp/feedback/index.html?channel=game&auth=YOUR_AUTH_KEY";
        localeBridge.openHostWebview(hybridContext, webViewReq, new ActionCallback<ApiResponse.OpenNativePageInfo>() {
            @Override
            public void action(ApiResponse.OpenNativePageInfo pageInfo) {
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // System UI is hidden again only in full-screen mode, since the system may show its bars
        // again while the page is out of view.
        if (visible && fullScreen) {
            ActivityUtil.hideSystemUI(getActivity());
        }
    }

    /**
     * Subclasses deliver these calls into the running game. The method name comes first, and any
     * arguments follow as varargs.
     */
    public abstract <T> void callGameMethod(String method, T... args);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key is handled. StackManager is also told whether the
        // page is still loading. When it returns true the key is consumed, and otherwise the base
        // class handles it.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (StackManager.goBack(getActivity(), true, !pageReady, new StackManager.Listener() {
                @Override
                public void clickKey() {
                    callGameMethod("miniGameBackClick");
                }
            })) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The task is released in StackManager, keyed by this runtime class, unless disable_stack
        // was set at setup.
        if (!disableStack) {
            StackManager.recycleTask(getClass());
        }

        if (null != timer) {
            timer.cancel();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() == null) {
            //判断页面是否被系统回收了
        }
    }
}
