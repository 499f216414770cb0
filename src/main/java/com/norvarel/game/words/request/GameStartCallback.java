/*
 * Callback of GameApi.fetchGameStart. onSuccess gets only the answer's data, which may be null,
 * not the whole ApiResponse.
 */
package com.norvarel.game.words.request;

import com.norvarel.game.words.request.model.GameStartModel;

/**
 * Result of {@link GameApi#fetchGameStart}: onError for an answer whose code is not 0, onFailure
 * when the request itself fails (or its answer cannot be read).
 */
public interface GameStartCallback {
    void onSuccess(GameStartModel data);

    void onError(GameApiException e);

    void onFailure();
}
