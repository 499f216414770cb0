/*
 * Minimal view contract that gives a presenter its context.
 */
package com.norvarel.game.words.mvp;

import android.content.Context;

/**
 * The view side of a presenter.
 */
public interface BaseView {

    Context getContext();
}
