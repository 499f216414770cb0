/*
 * Drives the bottom navigation bar of the main screen. It takes the tab list from ConfigManager,
 * binds it to the adapter and view, and hands each selected tab to a FragmentSwitcher that shows
 * its page. Nothing is built until start runs, which onCreate arranges through the TabRegistry
 * ready listener; start guards itself so later ready signals do nothing. Tab clicks, selectTabById
 * and the default pick all go through selectTab, which updates the divider, the highlighted item,
 * the background mode and the shown page together. Lifecycle callbacks are forwarded to
 * TabRegistry, and the tab config is refetched in the background and stored through ConfigManager.
 */
package com.norvarel.game.words.main.bottom_tabs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.norvarel.framework.core.common.App;
import com.norvarel.game.common.utils.EventReporter;
import com.norvarel.game.words.ConfigManager;
import com.norvarel.game.words.registry.TabRegistry;
import com.norvarel.game.words.main.MainActivity;
import com.norvarel.game.words.main.bottom_tabs.lifecycle.TabLifecycle;
import com.norvarel.game.words.request.ApiCallback;
import com.norvarel.game.words.request.ApiResponse;
import com.norvarel.game.words.request.GameApi;
import com.norvarel.game.words.request.GameApiException;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 底部tab导航管理器
 */
public class BottomTabsController extends TabLifecycle {
    private WeakReference<MainActivity> activityRef;

    private BottomTabsView tabsView;
    private BottomTabsAdapter adapter;
    private FragmentSwitcher fragmentSwitcher; // fragment管理

    /**
     * Tab models shared with the adapter and the fragment switcher. A tab's tabType is used both
     * as the view's selected index and as the fragments array index, while fragments are created
     * by list position, so tabType must equal the tab's position in this list.
     */
    private List<BottomTabModel> tabs;
    // 游戏暗黑模式
    private boolean darkBackground = false;
    private BottomTabModel selectedTab = null;
    /**
     * Turns false as soon as a hide starts, so it gates clicks for the whole slide-down and not
     * just once the bar is gone.
     */
    private boolean tabsVisible = true;
    /**
     * Set by the first start call, so fragments are built and the default tab is picked only once.
     */
    private boolean started = false;

    /**
     * Reads the tab list once; fetchTabsConfig never reassigns tabs, so a fetched config does not
     * change this instance.
     */
    public BottomTabsController(MainActivity activity, BottomTabsView tabsView) {
        activityRef = new WeakReference<>(activity);

        tabs = ConfigManager.getInstance().getTabsConfig().config;
        fragmentSwitcher = new FragmentSwitcher(activity);
        adapter = new BottomTabsAdapter(activity);
        this.tabsView = tabsView;

        this.tabsView.setAdapter(adapter);
        adapter.setOnTabClickListener(new BottomTabsAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int position, BottomTabModel tab) {
                // Clicks that arrive while the bar is hidden or sliding away are dropped. Accepted
                // clicks are reported, then applied, and only then passed to the registry.
                if (tabsVisible) {
                    reportEvent(tab.name, "click");
                    selectTab(tab);
                    TabRegistry.getInstance().onTabClick(tab.name);
                }
            }
        });

        fetchTabsConfig();
    }

    /**
     * 创建tab页面并选中默认tab，只执行一次
     */
    public void start() {
        if (!started) {
            started = true;
            // Fragments must exist before selectDefaultTab, because selectTab hands the tab to
            // showTab, which reads fragments[tabType].
            fragmentSwitcher.createFragments(tabs);

            adapter.setModels(tabs);
            selectDefaultTab();

            TabRegistry.getInstance().onTabsStarted();
        }
    }

    /**
     * Selects the first tab flagged isDefault. If no tab is flagged, nothing is selected and no
     * page is shown until a click or selectTabById. TabsConfig.index is not read here.
     */
    private void selectDefaultTab() {
        for (BottomTabModel tab : tabs) {
            if (tab.isDefault) {
                selectTab(tab);
                return;
            }
        }
    }

    /**
     * 运行时设置游戏url
     *
     * @param url 游戏页面地址
     */
    public void setGameUrl(String url) {
        // Each game tab gets the new url and one icon resource for all three icon states.
        // Fragments read the url only in createFragment, so inner game pages see it only if this
        // runs before start; external game tabs read tab.url every time they are shown.
        for (BottomTabModel tab : tabs) {
            if (tab.isGameTab()) {
                tab.url = url;
                tab.iconTransparentUrl = "res:2131492901";
                tab.iconUrl = "res:2131492901";
                tab.iconClickUrl = "res:2131492901";
            }
        }
    }

    /**
     * Applies a selection in a fixed order: divider, highlighted item, background mode, then the
     * page. The video tab hides the divider and every other tab shows it.
     */
    private void selectTab(BottomTabModel tab) {
        selectedTab = tab;

        if (tab.isVideoTab()) {
            tabsView.setShowDivider(false);
        } else {
            tabsView.setShowDivider(true);
        }

        // For example, tabType 2 highlights the third item, and showTab then shows fragments[2].
        tabsView.setSelectedIndex(tab.tabType);
        // A tab flagged transparentEnter switches the bar to dark mode, and selecting any other
        // tab switches it back.
        setDarkBackground(tab.transparentEnter);
        fragmentSwitcher.showTab(tab);
    }


    /**
     * 选中tab，游戏id取{@link BottomTabModel#name}
     *
     * @param id tab id
     */
    public void selectTabById(String id) {
        // Null or empty ids are ignored. Ids are matched against name and only the first match is
        // selected, so of two tabs with the same name only the earlier one can be reached.
        if (!TextUtils.isEmpty(id)) {
            for (BottomTabModel tab : tabs) {
                if (id.equals(tab.name)) {
                    selectTab(tab);
                    break;
                }
            }
        }
    }

    private String getBackgroundColor() {
        // Color string for the current mode; setDarkBackground parses it with Color.parseColor.
        return darkBackground ? "#49232430" : "#ffffff";
    }

    /**
     * 暗黑模式开关
     *
     * @param darkBackground 是否开启暗黑背景
     */
    public void setDarkBackground(boolean darkBackground) {
        // A call with the current value does nothing, so the view and adapter are touched only on
        // a real change. Because the field starts false, a first call with false changes nothing.
        if (this.darkBackground != darkBackground) {
            this.darkBackground = darkBackground;
            tabsView.setBackgroundColor(Color.parseColor(getBackgroundColor()));

            adapter.setTransparentMode(this.darkBackground);
        }
    }

    /**
     * @return 是否已启动cocos游戏
     */
    public boolean isGameLaunched() {
        // False before start. Once a cocos fragment has been created it stays true.
        return fragmentSwitcher != null && fragmentSwitcher.isCocosLaunched();
    }

    public boolean isTabsVisible() {
        return tabsVisible;
    }

    /**
     * 切换底部tab显示状态
     *
     * @param visible 是否显示底部导航栏
     */
    public void setTabsVisible(boolean visible) {
        // No-op when the bar is already in the requested state, so repeated calls don't restart
        // the slide.
        if (visible != this.tabsVisible) {
            this.tabsVisible = visible;
            TranslateAnimation animation;
            if (visible) {
                // Made visible first, then slides up from one bar height below into place.
                tabsView.setVisibility(View.VISIBLE);
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 0f
                );
            } else {
                // Slides down by its own height; GONE is set only when the slide ends, so the
                // motion stays visible, and not when a show has cut the slide short.
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f
                );

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!tabsVisible) {
                            tabsView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            // Both directions take 300 ms.
            animation.setDuration(300);
            // Clearing first stops any slide still running the other way before the new one
            // starts.
            tabsView.clearAnimation();
            tabsView.startAnimation(animation);
        }
    }

    public boolean handleBack() {
        // True only when the shown page consumed the back press. With no switcher or no TabPage
        // shown it returns false, so the activity handles back itself.
        return fragmentSwitcher != null && fragmentSwitcher.handleBack();
    }

    public void dispatchIntent(Intent intent) {
        // Only the currently shown page receives the intent; hidden tab pages don't.
        fragmentSwitcher.dispatchIntent(intent);
    }

    public  void setFragmentVisible(boolean visible){
        // Affects only the currently shown page.
        fragmentSwitcher.setFragmentVisible(visible);
    }
    /**
     * 埋点上报
     */
    public static void reportEvent(String id, String action) {
        // Each report carries one fixed app_id parameter, with the tab name as the id. For
        // example, reportEvent("home", "click") sends id home with action click. FragmentSwitcher
        // also uses it for "exposure".
        HashMap<String, String> para = new HashMap<>(4);
        para.put("app_id", "YOUR_APP_ID");

        EventReporter.report("Game/BottomTabs", id, action, para);
    }

    @Override
    public void onResume() {
        super.onResume();
        TabRegistry.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        TabRegistry.getInstance().onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // start waits for the registry's ready signal instead of running here; if that signal
        // never comes, no fragments are created and no tab is shown.
        TabRegistry.getInstance().setOnReadyListener(new TabRegistry.OnReadyListener() {
            @Override
            public void onReady() {
                start();
            }
        });
    }

    /**
     * 请求tab配置，配置非空时保存
     */
    private void fetchTabsConfig() {
        GameApi.fetchTabsConfig(App.get(), new ApiCallback<ApiResponse<TabsConfig>>() {
            @Override
            public void onSuccess(ApiResponse<TabsConfig> response) {
                TabsConfig config = response.data;
                // A null or empty list is ignored, so the stored config keeps its earlier tabs.
                // The new config is set before it is saved, so the saved copy is the fetched one.
                // Failures are dropped without action.
                if (config.config != null && !config.config.isEmpty()) {
                    ConfigManager.getInstance().setTabsConfig(config);
                    ConfigManager.getInstance().saveTabsConfig();
                }
            }

            @Override
            public void onFailure(GameApiException e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TabRegistry.getInstance().onDestroy();
    }
}
