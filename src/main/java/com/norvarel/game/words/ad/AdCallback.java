/*
 * Callback an ad handler reports one request's lifecycle to: a load error with its code and
 * message, then load, show, click and close, plus the container a banner goes into.
 */
package com.norvarel.game.words.ad;

import android.view.ViewGroup;

/**
 * Receives the events of one ad request. adType names the ad kind ("banner" or "reward").
 */
public interface AdCallback {

    void onError(String adType, int code, String msg);

    void onLoaded(String adType);

    void onShow(String adType);

    void onClick(String adType);

    /**
     * reward tells whether the ad granted its reward before it closed.
     */
    void onClose(String adType, boolean reward);

    /**
     * The view group a banner is put into; null when there is none.
     */
    ViewGroup getContainer();
}
