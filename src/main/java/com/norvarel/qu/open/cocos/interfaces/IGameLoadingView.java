/*
 * Contract for the launch screen: callers set the icon and the game info, change the tip text and
 * report progress as progress out of max, and on failure show an error whose restart button calls
 * an IGameRestartListener; getView returns the view to attach.
 */
package com.norvarel.qu.open.cocos.interfaces;

import android.view.View;

import com.norvarel.qu.open.cocos.data.GameAppInfo;

/**
 * The loading screen shown while a Cocos game launches.
 */
public interface IGameLoadingView {

    void setIcon(String url);

    void setGameInfo(GameAppInfo gameAppInfo);

    /**
     * Shows the tip as an error with a restart button that calls the listener.
     */
    void showError(String tip, IGameRestartListener listener);

    void setTipText(String tip);

    void updateProgress(long progress, long max);

    View getView();
}
