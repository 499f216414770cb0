/*
 * Checked exception for a GameApi request that failed, built from a message alone or from the
 * server's code, showErr and message.
 */
package com.norvarel.qu.open.cocos.request;

/**
 * A failed request of {@link GameApi}: a server answer whose code is not 0, or a request that did
 * not get a readable answer.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(int code, int showErr, String message) {
        super(message);
    }
}
