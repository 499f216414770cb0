/* Stand-in for the maker's game SDK (not available here): the SDK's own bridge APIs. */
package com.norvarel.qu.open.web.bridge;

import com.norvarel.qu.open.web.base.IBridgeCommandHandle;

/**
 * Resolves the SDK's own API objects by namespace. They take precedence over objects the app
 * registers under the same namespace. The stand-in SDK brings no APIs of its own, so there is
 * nothing to resolve and calls reach only the app's objects.
 */
public class JSApiResolver {

    /** Registers the SDK's API objects on {@code handle}; there are none. */
    public static void init(IBridgeCommandHandle handle) {
    }

    /** The SDK's API object for {@code namespace}; always null. */
    public static Object getApiObj(String namespace, String name) {
        return null;
    }

    /** Whether "namespace.method" names a method of the SDK's APIs; always false. */
    public static boolean hasMethod(String fullName) {
        return false;
    }
}
