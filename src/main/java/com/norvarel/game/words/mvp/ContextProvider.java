/*
 * Narrow page contract of two calls, so callers need nothing more of the page.
 */
package com.norvarel.game.words.mvp;

import android.content.Context;

/**
 * A page that gives its context and can hide its splash view.
 */
public interface ContextProvider {

    Context getContext();

    void hideSplashView();
}
