/*
 * Static helpers that write or clear the game token under one preferences key.
 */
package com.norvarel.game.words.token;

import android.content.Context;

import com.norvarel.framework.core.utils.PreferenceUtil;

/**
 * Keeps the game token in preferences.
 */
public class TokenStore {

    private static final String KEY_TOKEN = "game_token";

    public static void saveToken(Context context, String token) {
        PreferenceUtil.putString(context, KEY_TOKEN, token);
    }

    public static void clearToken(Context context) {
        // Clearing stores an empty string under the key instead of removing it.
        PreferenceUtil.putString(context, KEY_TOKEN, "");
    }
}
