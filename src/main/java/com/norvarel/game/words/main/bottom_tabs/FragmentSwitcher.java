/*
 * Holds one fragment per tab and switches which one is shown. createFragments builds them in list
 * order, and showTab hides the current fragment and shows fragments[tab.tabType] in a single
 * transaction. Game tabs that are not inner are opened through the activity rather than as a
 * fragment, and tabs without a url get no fragment. Back presses, new intents and visibility
 * changes go to the current fragment when it implements TabPage. currentIndex starts at -1, so no
 * fragment counts as shown until the first showTab.
 */
package com.norvarel.game.words.main.bottom_tabs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.game.common.config.ConfigStore;
import com.norvarel.game.words.R;
import com.norvarel.game.words.main.MainActivity;
import com.norvarel.game.words.main.bottom_tabs.lifecycle.TabLifecycle;
import com.norvarel.game.words.request.model.GameInfoNew;
import com.norvarel.game.words.ui.GameFragment;
import com.norvarel.game.words.ui.GameX5Fragment;
import com.norvarel.game.words.ui.TabPage;
import com.norvarel.game.words.ui.WebTabFragment;
import com.norvarel.game.words.ui.runtime_cocos.CocosGameFragment;
import com.norvarel.qu.open.Const;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 用于管理显示切换fragment，会根据BottomTabModel数据创建不同的fragment
 */
public class FragmentSwitcher extends TabLifecycle{
    public static final String TAG = FragmentSwitcher.class.getSimpleName();

    /**
     * Being weak, it does not keep the activity alive. createFragment returns early once the
     * activity is gone.
     */
    private WeakReference<MainActivity> activityRef;
    // tab对应的fragment
    private Fragment[] fragments;
    // [0,fragments.length)
    private int currentIndex = -1;

    /**
     * Set when a cocos fragment is created and never reset.
     */
    private boolean cocosLaunched = false;

    public FragmentSwitcher(MainActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    // 构造fragments
    public void createFragments(List<BottomTabModel> tabModels) {
        // Slots stay null for tabs that createFragment skips; showTab and currentFragment both
        // check for null entries.
        fragments = new Fragment[tabModels.size()];
        for (int i = 0; i < tabModels.size(); i++) {
            createFragment(i, tabModels.get(i));
        }
    }

    private void createFragment(int index, BottomTabModel tabModel) {
        Fragment fragment;
        String url = tabModel.url;
        Activity activity = getActivity();

        // Tabs with no url, or built after the activity is gone, keep a null slot.
        if (TextUtils.isEmpty(url) || activity == null) {
            return;
        }

        if (tabModel.isGameTab()) {
            if (!tabModel.inner) {
                // 后端游戏tab
                return;
            }
            // Lowercased so that "X5" also matches. A launch intent whose game_info has a cocos
            // app url always gets CocosGameFragment. Otherwise x5 selects GameX5Fragment in
            // non-debug builds, and any other setting, or any debug build, gets GameFragment.
            String cfgRuntime = ConfigStore.getString(activity, "GAME_RUNTIME").toLowerCase();

            Intent intent = activity.getIntent();
            if (intent != null) {
                GameInfoNew gameInfo = intent.getParcelableExtra("game_info");

                if (gameInfo != null && gameInfo.getCocosGameInfo() != null && gameInfo.getCocosGameInfo().getGameAppInfo() != null && !TextUtils.isEmpty(gameInfo.getCocosGameInfo().getGameAppInfo().url)) {
                    fragment = CocosGameFragment.createFragment();
                    cocosLaunched = true;
                } else if ("x5".equals(cfgRuntime) && !App.isDebug()) {
                    fragment = new GameX5Fragment();
                } else {
                    fragment = new GameFragment();
                }
            } else if ("x5".equals(cfgRuntime) && !App.isDebug()) {
                fragment = new GameX5Fragment();
            } else {
                fragment = new GameFragment();
            }
        } else {
            fragment = new WebTabFragment();
        }

        // Existing arguments are reused, then all launch-intent extras are copied in. The tab url
        // is put last, so it overrides any extra stored under the same key.
        Bundle bundle;
        if (fragment.getArguments() == null) {
            bundle = new Bundle();
            fragment.setArguments(bundle);
        } else {
            bundle = fragment.getArguments();
        }
        Intent intent = activity.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                bundle.putAll(extras);
            }
        }
        bundle.putString(Const.WEBVIEW_URL, url);

        fragments[index] = fragment;
    }

    public void showTab(BottomTabModel tab) {
        int targetIndex = tab.tabType;
        MainActivity activity = getActivity();

        // Reselecting the current tab does nothing, not even an exposure report.
        if (currentIndex != targetIndex) {
            if (ActivityUtil.isActivityAlive(activity)) {
                // External game tabs open through the activity, but currentIndex still moves to
                // them.
                if (tab.isGameTab() && !tab.inner) {
                    activity.openGame(tab.url);
                } else {
                    FragmentManager fm = activity.getSupportFragmentManager();
                    if (fm != null) {
                        FragmentTransaction ft = fm.beginTransaction();
                        if (currentIndex >= 0 && currentIndex < fragments.length) {
                            Fragment currFragment = fragments[currentIndex];
                            if (currFragment != null) {
                                ft.hide(currFragment);
                            }
                        }

                        Fragment fragment = fragments[targetIndex];
                        if (fragment != null) {
                            if (!fragment.isAdded()) {
                                ft.add(R.id.frame_content, fragment);
                            }
                            // commitAllowingStateLoss lets the switch go through even after the
                            // activity has saved its state. executePendingTransactions then
                            // applies it at once, so the page is shown before showTab returns.
                            ft.show(fragment).commitAllowingStateLoss();
                        }
                        fm.executePendingTransactions();
                    }
                }
                // Reported and recorded only while the activity is alive. Otherwise currentIndex
                // is left unchanged, so a later call for the same tab tries again.
                BottomTabsController.reportEvent(tab.name, "exposure");
                currentIndex = targetIndex;
            }
        }
    }

    boolean isCocosLaunched() {
        return cocosLaunched;
    }

    public boolean handleBack() {
        Fragment fragment = currentFragment();
        // A synthetic back key-up is offered to the current TabPage, and its return value tells
        // whether the page consumed it.
        return fragment instanceof TabPage && ((TabPage)fragment).onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    public void dispatchIntent(Intent intent){
        Fragment fragment = currentFragment();
        if(fragment instanceof TabPage){
            ((TabPage)fragment).onNewIntent(intent);
        }
    }

    public void setFragmentVisible(boolean visible){
        Fragment fragment = currentFragment();
        if(fragment instanceof TabPage){
            ((TabPage)fragment).setPageVisible(visible);
        }
    }


    /**
     * Null when nothing has been created yet, when no tab is current, or when the current slot was
     * skipped.
     */
    private Fragment currentFragment() {
        Fragment fragment = null;
        if (fragments != null && fragments.length > 0) {
            if (currentIndex >= 0 && currentIndex < fragments.length) {
                fragment = fragments[currentIndex];
            }
        }
        return fragment;
    }


    private MainActivity getActivity() {
        return activityRef.get();
    }

}
