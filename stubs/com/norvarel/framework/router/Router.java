/* Stand-in for the maker's framework library (not available here): path routing to @Route activities. */
package com.norvarel.framework.router;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.norvarel.framework.annotation.Route;

/**
 * Routes a path to the activity of the app's manifest whose {@link Route} value equals it.
 */
public class Router implements IRouter {
    private static final String TAG = "Router";

    private final String path;
    private final Bundle extras = new Bundle();

    private Router(String path) {
        this.path = path;
    }

    public static IRouter build(String path) {
        return new Router(path);
    }

    @Override
    public IRouter with(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    /**
     * Starts the matching activity with the extras. An unknown path is logged and opens nothing.
     */
    @Override
    public void go(Context context) {
        Class<?> target = findActivity(context);
        if (target == null) {
            Log.w(TAG, "no activity for route " + path);
            return;
        }
        Intent intent = new Intent(context, target);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    private Class<?> findActivity(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "package not found: " + e);
            return null;
        }
        if (info.activities == null) {
            return null;
        }
        for (ActivityInfo activity : info.activities) {
            Class<?> cls;
            try {
                cls = Class.forName(activity.name, false, context.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            Route route = cls.getAnnotation(Route.class);
            if (route != null && route.value().equals(path)) {
                return cls;
            }
        }
        return null;
    }
}
