/* Stand-in for the maker's game common library (not available here): the Application base class. */
package com.norvarel.game.common.base;

import android.app.Application;
import android.content.Context;

import com.norvarel.framework.core.common.App;

/**
 * Application base: keeps its instance and sets up {@link App} as soon as it is attached.
 */
public class BaseApplication extends Application {
    private static BaseApplication sInstance;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
        App.init(this);
    }
}
