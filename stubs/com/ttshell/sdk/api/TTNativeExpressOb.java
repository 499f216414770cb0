/* Stand-in for the ad SDK (not available here): an express ad, rendered by the SDK into a view.
 * The stand-in's view is a plain coloured box reading "AD". */
package com.ttshell.sdk.api;

import android.app.Activity;
import android.view.View;

/**
 * One loaded express ad. Set the listeners, then call {@link #render()}.
 */
public interface TTNativeExpressOb {

    void setExpressInteractionListener(ExpressObInteractionListener listener);

    void setDownloadListener(TTObAppDownloadListener listener);

    /**
     * The activity shows the list of dislike reasons when the ad's close mark is tapped.
     */
    void setDislikeCallback(Activity activity, TTObDislike.DislikeInteractionCallback callback);

    void setSlideIntervalTime(int intervalMillis);

    /**
     * Makes the ad's view and reports it through onRenderSuccess, on the main thread.
     */
    void render();

    interface ExpressObInteractionListener {

        void onObClicked(View view, int type);

        void onObShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
