/*
 * Declares a generic success-or-failure callback for delivering loaded data.
 */
package com.norvarel.game.words.ad;

public interface AdCallbacks {

    interface LoadCallback<T> {

        void onSuccess(T data);

        void onFailure();

    }
}
