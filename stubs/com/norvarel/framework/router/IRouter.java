/* Stand-in for the maker's framework library (not available here): a pending route. */
package com.norvarel.framework.router;

import android.content.Context;

/**
 * A route to a page path, with string extras, started by {@link #go(Context)}.
 */
public interface IRouter {
    IRouter with(String key, String value);

    void go(Context context);
}
