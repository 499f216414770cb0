/* Stand-in for the ad SDK (not available here): the loader behind {@link TTObNative}. */
package com.ttshell.sdk.api.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ttshell.sdk.api.TTNativeExpressOb;
import com.ttshell.sdk.api.TTObNative;
import com.ttshell.sdk.api.model.TTObSlot;

import java.util.Collections;

/**
 * Answers each request on the main thread: one express ad, or one reward video followed by a
 * separate "cached" message. A slot without a code id gets an error.
 */
class ObNative implements TTObNative {
    private static final String TAG = "TTObNative";
    /** Error code for a slot without a code id. */
    static final int ERROR_NO_CODE_ID = 1001;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    ObNative(Context context) {
        this.context = context;
    }

    @Override
    public void loadBannerExpressOb(final TTObSlot slot, final NativeExpressObListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.getCodeId())) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                    return;
                }
                log("express ad loaded for " + slot.getCodeId());
                TTNativeExpressOb ad = new ExpressOb(context, slot.getExpressViewAcceptedWidth(),
                        slot.getExpressViewAcceptedHeight());
                listener.onNativeExpressObLoad(Collections.singletonList(ad));
            }
        });
    }

    @Override
    public void loadRewardVideoOb(final TTObSlot slot, final RewardVideoObListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.getCodeId())) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                    return;
                }
                log("reward video loaded for " + slot.getCodeId());
                listener.onRewardVideoObLoad(new RewardVideoOb());
                // The "video" is local, so it is cached at once, as the next message.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardVideoCached();
                    }
                });
            }
        });
    }

    private void log(String message) {
        Log.d(TAG, message);
    }
}
