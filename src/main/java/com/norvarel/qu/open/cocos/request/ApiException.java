package com.norvarel.qu.open.cocos.request;

/**
 * A failed request of {@link GameApi}: a server answer whose code is not 0, or a request that did
 * not get a readable answer (code -1).
 */
public class ApiException extends Exception {
    public final int code;
    public final int showErr;

    public ApiException(String message) {
        this(-1, 0, message);
    }

    public ApiException(int code, int showErr, String message) {
        super(message);
        this.code = code;
        this.showErr = showErr;
    }
}
