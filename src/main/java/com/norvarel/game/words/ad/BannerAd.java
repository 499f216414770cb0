/*
 * Loads a banner ad through the SDK manager and shows it in the container that the caller's
 * callback supplies. load checks its inputs and requests banner ads for the param's code id. When
 * ads arrive, it moves to the UI thread to attach listeners to the first one and render it, and
 * the rendered view then replaces the container's children. destroy empties that same container,
 * so load and destroy share state only through the callback's container. Failures reach
 * callback.onError with the tag banner and a code: 1 for a bad context or param, 2 for no
 * container, 3 for an empty result, 4 for a render failure, or else the SDK's own code.
 */
package com.norvarel.game.words.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.qu.open.single.task.Callable;
import com.norvarel.qu.open.single.task.Task;
import com.ttshell.sdk.api.TTNativeExpressOb;
import com.ttshell.sdk.api.TTObAppDownloadListener;
import com.ttshell.sdk.api.TTObDislike;
import com.ttshell.sdk.api.TTObNative;
import com.ttshell.sdk.api.model.TTObSlot;

import java.util.List;

public class BannerAd implements AdHandler {
    private final static String TAG = BannerAd.class.getSimpleName();

    @Override
    public void destroy(Context context, PangolinAdParam param, final AdCallback callback) {
        // Does nothing without a param or callback, because the container can only come from the
        // callback.
        if (param != null && callback != null) {
            ViewGroup container = callback.getContainer();
            if (container != null) {
                container.removeAllViews();
            }
        }
    }

    @Override
    public void load(Context context, PangolinAdParam param, final AdCallback callback) {
        // Without a callback nothing can be reported or placed, so the call is ignored.
        if (callback == null) {
            return;
        }
        // An Activity is required because both the SDK native loader and the dislike callback are
        // created from it.
        if (!(context instanceof Activity)) {
            callback.onError("banner", 1, "invalid parameter");
        } else {
            final Activity activity = (Activity) context;
            if (param == null) {
                callback.onError("banner", 1, "invalid parameter");
            } else {
                final ViewGroup container = callback.getContainer();
                if (container == null) {
                    callback.onError("banner", 2, "invalid banner view");
                } else {
                    TTObSlot ttObSlot = new TTObSlot.Builder()
                            .setCodeId(param.getCodeId())
                            .setObCount(3)
                            .setSupportDeepLink(true)
                            .setExpressViewAcceptedSize(360, 0)
                            .setImageAcceptedSize(600, 150)
                            .build();
                    // Relies on AdManager having built the manager; AdManager.show only reaches
                    // here after initialization.
                    AdManager.getManager().createObNative(activity).loadBannerExpressOb(ttObSlot, new TTObNative.NativeExpressObListener() {
                        @Override
                        public void onError(int code, String message) {
                            Log.d(TAG, "banner load error : " + code + ", " + message);
                            callback.onError("banner", code, message);
                        }

                        @Override
                        public void onNativeExpressObLoad(List<TTNativeExpressOb> list) {
                            // Only the first ad of the list is used, so a null or empty list is
                            // the one load outcome treated as a failure.
                            if (list == null || list.size() == 0) {
                                Log.d(TAG, "banner load fail");
                                callback.onError("banner", 3, "banner load fail");
                                return;
                            }
                            // onLoaded fires before rendering, so it means an ad arrived, not that
                            // it is visible; onShow and onRenderSuccess come later.
                            callback.onLoaded("banner");
                            // Binding and rendering are posted to the UI thread because the render
                            // result adds a view to the container.
                            Task.call(new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    bindInteraction(activity, list.get(0), container, callback);
                                    return null;
                                }
                            }, Task.UI_THREAD_EXECUTOR);
                        }
                    });
                }
            }
        }
    }

    private void bindInteraction(Activity activity, TTNativeExpressOb expressObject, final ViewGroup container, final AdCallback callback) {
        expressObject.setExpressInteractionListener(new TTNativeExpressOb.ExpressObInteractionListener() {
            @Override
            public void onObClicked(View view, int type) {
                Log.d(TAG, "banner click");
                callback.onClick("banner");
            }

            @Override
            public void onObShow(View view, int type) {
                Log.d(TAG, "banner show");
                callback.onShow("banner");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d(TAG, "banner render fail");
                callback.onError("banner", 4, "banner render fail");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d(TAG, "banner render success");
                // Clearing first keeps a single banner in the container when load runs again on
                // the same container.
                container.removeAllViews();
                container.addView(view);
            }
        });
        expressObject.setDownloadListener(new TTObAppDownloadListener() {

            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
        expressObject.setDislikeCallback(activity, new TTObDislike.DislikeInteractionCallback() {

            @Override
            public void onSelected(int i, String s) {
                Log.d(TAG, "dislike click");
                // Once the user picks a reason in the dislike dialog, the banner is taken out of
                // the container.
                container.removeAllViews();
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "dislike close");
            }
        });
        // Asks the ad to rotate every 30 * 1000 = 30000 ms.
        expressObject.setSlideIntervalTime(30 * 1000);
        // Called last, so every listener above is in place before render results arrive.
        expressObject.render();
    }
}
