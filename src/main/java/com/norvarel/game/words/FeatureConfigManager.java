/*
 * Holds the server's feature switches in one shared instance. fetch asks GameApi for them and
 * swaps in the answer's data on success. isFlagEnabled reads whatever set is held, so every flag
 * reads as off until a fetch succeeds.
 */
package com.norvarel.game.words;

import android.content.Context;

import com.norvarel.game.words.request.ApiCallback;
import com.norvarel.game.words.request.ApiResponse;
import com.norvarel.game.words.request.GameApi;
import com.norvarel.game.words.request.GameApiException;
import com.norvarel.game.words.request.model.SwitchModel;

/**
 * Holds the feature switches fetched from the server at start. A feature that is not listed is
 * off.
 */
public class FeatureConfigManager {

    private static final FeatureConfigManager INSTANCE = new FeatureConfigManager();

    /**
     * Volatile because the request's callback may write it on another thread than the readers; it
     * is only ever replaced as a whole, at one place, never changed in place.
     */
    private volatile SwitchModel switchModel;

    private FeatureConfigManager() {
    }

    public static FeatureConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the switches; onDone runs once the request has ended, whatever its outcome. A failed
     * request keeps the switches held before.
     */
    public void fetch(Context context, final Runnable onDone) {
        GameApi.fetchFeatureSwitch(context, new ApiCallback<ApiResponse<SwitchModel>>() {
            @Override
            public void onSuccess(ApiResponse<SwitchModel> response) {
                // A successful answer without data also keeps the previous switches.
                if (response != null && response.data != null) {
                    switchModel = response.data;
                }
            }

            @Override
            public void onFailure(GameApiException exception) {
            }

            @Override
            public void onComplete() {
                // Runs after both success and failure, because toAnswer in GameApi calls
                // onComplete after each of them.
                onDone.run();
            }
        });
    }

    /**
     * True when the feature is listed and its "enable" value is "1" or "true".
     */
    public boolean isFlagEnabled(String name) {
        // Read once into a local, so the null check and the lookup use the same set even if a
        // fetch replaces it meanwhile.
        SwitchModel model = switchModel;
        if (model == null || model.features == null) {
            return false;
        }
        SwitchModel.Feature feature = model.features.get(name);
        if (feature == null || feature.enableFlag == null) {
            return false;
        }
        // Surrounding spaces are ignored and "true" matches in any case: " TRUE " is on, while
        // "yes" or "2" is off.
        String flag = feature.enableFlag.trim();
        return "1".equals(flag) || "true".equalsIgnoreCase(flag);
    }
}
