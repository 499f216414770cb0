/*
 * Checked exception carrying the server's non-zero code, or -1 from GameApi for a request that
 * failed.
 */
package com.norvarel.game.words.request;

/**
 * A game server answer whose code is not 0 (that code and its msg), or a failed request.
 */
public class GameApiException extends Exception {
    /**
     * -1 (GameApi's CODE_REQUEST_FAILED) for a failed or unreadable request, otherwise the
     * server's code.
     */
    public final int code;

    public GameApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
