/* Stand-in for the maker's qbase session library (not available here): the signed-in event. */
package com.norvarel.open.qbase.session;

/**
 * Posted on the default EventBus when a user has signed in.
 */
public class LoginEvent {
}
