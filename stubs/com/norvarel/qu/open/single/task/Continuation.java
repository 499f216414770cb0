/* Stand-in for the maker's game SDK (not available here): a step chained after a Task. */
package com.norvarel.qu.open.single.task;

/**
 * Runs once the previous task has finished and gives the next result.
 */
public interface Continuation<T, R> {
    R then(Task<T> task) throws Exception;
}
