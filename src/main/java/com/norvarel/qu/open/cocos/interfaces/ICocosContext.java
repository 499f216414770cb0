/*
 * Gives the game's commands, through one object, the Context and the Activity that host the game
 * and the view that holds it.
 */
package com.norvarel.qu.open.cocos.interfaces;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The screen a Cocos game runs in, as the game's commands see it.
 */
public interface ICocosContext {

    Context getContext();

    Activity getActivity();

    /**
     * The view that holds the game.
     */
    View getView();
}
