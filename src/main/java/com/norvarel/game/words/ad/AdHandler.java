/*
 * Contract for one ad kind; each call takes the request's PangolinAdParam and reports to the given
 * AdCallback.
 */
package com.norvarel.game.words.ad;

import android.content.Context;

/**
 * Loads and shows one kind of ad, or takes it away again.
 */
public interface AdHandler {

    void load(Context context, PangolinAdParam param, AdCallback callback);

    void destroy(Context context, PangolinAdParam param, AdCallback callback);
}
