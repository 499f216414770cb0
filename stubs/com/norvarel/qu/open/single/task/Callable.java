/* Stand-in for the maker's game SDK (not available here): work run by a Task. */
package com.norvarel.qu.open.single.task;

/**
 * Work that gives a result.
 */
public interface Callable<T> {
    T call() throws Exception;
}
