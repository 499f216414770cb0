/*
 * Empty lifecycle hooks for subclasses. BottomTabsController forwards them to TabRegistry, while
 * FragmentSwitcher leaves them as no-ops.
 */
package com.norvarel.game.words.main.bottom_tabs.lifecycle;

import android.os.Bundle;

/**
 * tab相关生命周期回调基类
 */
abstract public class TabLifecycle{
    public void onCreate(Bundle savedInstanceState){}
    public void onResume(){}
    public void onPause(){}
    public void onDestroy(){}
}
