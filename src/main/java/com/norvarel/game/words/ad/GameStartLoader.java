/*
 * Fetches the game start configuration and, on success, stores it through GameStartManager; when
 * the open_screen_prefetch flag is on, it also prefetches the splash ad from that data. Errors and
 * failures both go through retry, which sends the same request again. The retry counter is shared
 * across these attempts and is reset on success or after giving up.
 */
package com.norvarel.game.words.ad;

import android.content.Context;

import com.norvarel.game.words.FeatureConfigManager;
import com.norvarel.game.words.GameStartManager;
import com.norvarel.game.words.request.GameApi;
import com.norvarel.game.words.request.GameApiException;
import com.norvarel.game.words.request.GameStartCallback;
import com.norvarel.game.words.request.model.GameStartModel;
import com.norvarel.game.words.view.ADSplashView;

public class GameStartLoader implements AdCallbacks {

    private int retryCount = 0;

    public void start(Context context) {
        requestGameStart(context);
    }

    private void requestGameStart(final Context context) {
        GameApi.fetchGameStart(context, "a3R4kSyZMHNY", new GameStartCallback() {
            @Override
            public void onSuccess(GameStartModel data) {
                if (FeatureConfigManager.getInstance().isFlagEnabled("open_screen_prefetch")) {
                    ADSplashView.prefetch(context, data);
                }
                GameStartManager.getInstance().saveStartModel(context, data);
                retryCount = 0;
            }

            @Override
            public void onError(GameApiException e) {
                retry(context);
            }

            @Override
            public void onFailure() {
                retry(context);
            }
        });
    }

    // Retries the request up to two more times before giving up
    private void retry(Context context) {
        // Trace: failures at counts 0 and 1 retry and the failure at count 2 stops, so one call to
        // start makes at most three requests.
        if (retryCount++ < 2) {
            requestGameStart(context);
        } else {
            retryCount = 0;
        }
    }
}
