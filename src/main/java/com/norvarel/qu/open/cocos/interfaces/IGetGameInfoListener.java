/*
 * Outcome of getting the game token together with the game info: on success both arrive in one
 * call, otherwise the callback gets a failure cause or a cancellation with no data.
 */
package com.norvarel.qu.open.cocos.interfaces;

import com.norvarel.qu.open.cocos.request.model.CocosGameInfo;
import com.norvarel.qu.open.cocos.request.model.GToken;

/**
 * Result of getting the game token and the game info.
 */
public interface IGetGameInfoListener {

    void onGetGameInfoSuccess(GToken gToken, CocosGameInfo gameInfo);

    void onGetGameInfoFailed(Throwable throwable);

    void onGetGameInfoCancel();
}
