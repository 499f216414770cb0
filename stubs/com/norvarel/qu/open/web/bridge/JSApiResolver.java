/* Stand-in for the maker's game SDK (not available here): the SDK's own bridge APIs. */
package com.norvarel.qu.open.web.bridge;

import com.norvarel.qu.open.web.annotation.JavascriptApi;
import com.norvarel.qu.open.web.base.IBridgeCommandHandle;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Resolves the SDK's own API objects by namespace. They take precedence over objects the app
 * registers under the same namespace. The stand-in SDK brings no APIs of its own, so the table is
 * empty and calls reach only the app's objects.
 */
public class JSApiResolver {
    private static final Map<String, Object> APIS = new HashMap<>();

    /** Registers the SDK's API objects on {@code handle}. */
    public static void init(IBridgeCommandHandle handle) {
        for (Map.Entry<String, Object> entry : APIS.entrySet()) {
            handle.addJavascriptObject(entry.getValue(), entry.getKey());
        }
    }

    /** The SDK's API object for {@code namespace}, or null. */
    public static Object getApiObj(String namespace, String name) {
        return APIS.get(namespace);
    }

    /** Whether "namespace.method" names a {@link JavascriptApi} method of the SDK's APIs. */
    public static boolean hasMethod(String fullName) {
        int pos = fullName.lastIndexOf('.');
        Object api = APIS.get(pos == -1 ? "" : fullName.substring(0, pos));
        if (api == null) {
            return false;
        }
        String methodName = fullName.substring(pos + 1);
        for (Method method : api.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(JavascriptApi.class)) {
                return true;
            }
        }
        return false;
    }
}
