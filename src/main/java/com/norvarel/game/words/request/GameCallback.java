/*
 * Callback of GameApi.getGameInfo, which calls onFailure for a non-zero answer code or a failed
 * request.
 */
package com.norvarel.game.words.request;

import com.norvarel.game.words.request.model.GameEntityModel;
import com.norvarel.game.words.request.model.TokenInfo;

/**
 * Result of {@link GameApi#getGameInfo}: the game token and the H5 game info (either may be null
 * when the answer lacks it).
 */
public interface GameCallback {
    void onSuccess(TokenInfo tokenInfo, GameEntityModel gameInfo);

    void onFailure(GameApiException error);

    void onCancel();
}
