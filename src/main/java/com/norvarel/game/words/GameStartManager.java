/*
 * Stores the start data as a JSON string in preferences under one key. saveStartModel overwrites
 * it and getStartModel parses it back, so the data one start saves is what the following start
 * reads.
 */
package com.norvarel.game.words;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.game.words.request.model.GameStartModel;

/**
 * Keeps the game start data (as JSON in preferences) for the splash of the next start.
 */
public class GameStartManager {

    private static final String KEY_START_MODEL = "game_start_model";

    private static final GameStartManager INSTANCE = new GameStartManager();

    private GameStartManager() {
    }

    public static GameStartManager getInstance() {
        return INSTANCE;
    }

    public void saveStartModel(Context context, GameStartModel model) {
        // A null model leaves the earlier saved data in place.
        if (model == null) {
            return;
        }
        PreferenceUtil.putString(context, KEY_START_MODEL, JSONUtils.toJson(model));
    }

    /**
     * The start data saved by an earlier start, or null when there is none.
     */
    public GameStartModel getStartModel(Context context) {
        String json = PreferenceUtil.getString(context, KEY_START_MODEL, "");
        // Nothing has been saved yet.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSONUtils.fromJson(json, GameStartModel.class);
        } catch (Exception e) {
            // Text that no longer parses as a GameStartModel counts as no data instead of failing
            // the start.
            return null;
        }
    }
}
