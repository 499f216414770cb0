/*
 * Generic callback for a game server call; onCancel and onComplete default to doing nothing, so an
 * implementer needs only onSuccess and onFailure.
 */
package com.norvarel.game.words.request;

/**
 * Result of one game server request. onSuccess gets an answer whose code is 0, onFailure an
 * answer with another code or a failed request; onComplete follows either, and a cancel.
 */
public interface ApiCallback<T> {
    void onSuccess(T response);

    void onFailure(GameApiException e);

    default void onCancel() {
    }

    default void onComplete() {
    }
}
