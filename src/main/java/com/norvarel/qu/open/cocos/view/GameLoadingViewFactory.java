/*
 * Builds a new GameLoadingView for the stored context on each call. It sets a white background and
 * returns the view through the IGameLoadingView interface.
 */
package com.norvarel.qu.open.cocos.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.norvarel.qu.open.cocos.interfaces.IGameLoadingView;

public class GameLoadingViewFactory {
    private Context mContext;

    public GameLoadingViewFactory(Context context) {
        mContext = context;
    }

    public IGameLoadingView build(){
        IGameLoadingView gameLoadingView =  new GameLoadingView(mContext);
        gameLoadingView.getView().setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white));
        return gameLoadingView;
    }
}
