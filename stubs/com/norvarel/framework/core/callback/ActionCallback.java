/* Stand-in for the maker's framework library (not available here): a one-method result callback. */
package com.norvarel.framework.core.callback;

/**
 * Receives one result of an action.
 */
public interface ActionCallback<T> {
    void action(T t);
}
