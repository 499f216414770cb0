/* Stand-in for the maker's framework library (not available here): the application context holder. */
package com.norvarel.framework.core.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Holds the application context and the debug flag. BaseApplication sets both up through
 * {@link #init(Application)}.
 */
public class App {
    /** True when the app is a debuggable build. */
    public static boolean debug;

    private static Application sApplication;

    /** Called once by the Application base class while it attaches. */
    public static void init(Application application) {
        sApplication = application;
        debug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The application context, or null before the Application has attached. */
    public static Context get() {
        return sApplication;
    }

    public static boolean isDebug() {
        return debug;
    }
}
