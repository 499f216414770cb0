/*
 * Contract between the tab screen and the page under a tab; QWebFragment implements it.
 */
package com.norvarel.game.words.ui;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * A page shown under a bottom tab. The tab screen passes it back presses, new intents and its
 * window focus.
 */
public interface TabPage {

    /**
     * @return true when the page consumed the key
     */
    boolean onKeyUp(int keyCode, KeyEvent event);

    void onNewIntent(Intent intent);

    /**
     * QWebFragment pauses its web view on false and resumes it on true.
     */
    void setPageVisible(boolean visible);
}
