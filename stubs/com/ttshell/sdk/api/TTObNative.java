/* Stand-in for the ad SDK (not available here): the ad loader. The stand-in answers from local
 * plain views, on the main thread. */
package com.ttshell.sdk.api;

import com.ttshell.sdk.api.model.TTObSlot;

import java.util.List;

/**
 * Loads ads for a slot. Made by {@link com.ttshell.sdk.api.config.TTObManager#createObNative}.
 */
public interface TTObNative {

    /**
     * Answers express (banner) ads for the slot; a slot without a code id gets onError.
     */
    void loadBannerExpressOb(TTObSlot slot, NativeExpressObListener listener);

    /**
     * Answers one reward video for the slot, then reports it cached; a slot without a code id gets
     * onError.
     */
    void loadRewardVideoOb(TTObSlot slot, RewardVideoObListener listener);

    interface NativeExpressObListener {

        void onError(int code, String message);

        void onNativeExpressObLoad(List<TTNativeExpressOb> ads);
    }

    interface RewardVideoObListener {

        void onError(int code, String message);

        void onRewardVideoObLoad(TTRewardVideoOb ad);

        void onRewardVideoCached();
    }
}
