/*
 * Callback that gets the local path of the JS SDK file on success, or a failure signal that
 * carries no cause.
 */
package com.norvarel.qu.open.cocos.interfaces;

/**
 * Result of getting the game's JS SDK file.
 */
public interface IDownLoadJsListener {

    /**
     * @param path the local JS SDK file
     */
    void onDownloadJsSuccess(String path);

    void onDownloadJsFail();
}
