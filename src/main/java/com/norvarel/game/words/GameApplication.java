/*
 * Runs the app's start sequence. After the base setup it initialises ads, then fetches the feature
 * switches, and starts GameStartLoader only when that request has ended.
 */
package com.norvarel.game.words;

import com.norvarel.game.common.base.BaseApplication;
import com.norvarel.game.words.ad.AdManager;
import com.norvarel.game.words.ad.GameStartLoader;

/**
 * The app's Application: sets up the ads, the feature switches and the game start data at start.
 */
public class GameApplication extends BaseApplication {

    public static GameApplication getInstance() {
        return (GameApplication) BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Ads are set up at once, independent of the switch request.
        AdManager.init(this);
        // The start data is requested once the switches are known, because what is done with it
        // (the splash prefetch) depends on one of them.
        FeatureConfigManager.getInstance().fetch(this, new Runnable() {
            @Override
            public void run() {
                // Runs from the fetch's completion callback, so it also runs when the switch
                // request failed.
                new GameStartLoader().start(GameApplication.this);
            }
        });
    }
}
