/*
 * Single callback that the loading view's error button calls to start the launch again.
 */
package com.norvarel.qu.open.cocos.interfaces;

/**
 * Starts a failed launch over.
 */
public interface IGameRestartListener {

    void restart();
}
