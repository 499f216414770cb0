/*
 * One of three outcomes of a GameApi request: the parsed response, a failure cause, or a
 * cancellation.
 */
package com.norvarel.qu.open.cocos.request;

/**
 * Result of one request of {@link GameApi}.
 */
public interface IRequestCallback<T> {
    void onSuccess(T response);

    void onFailed(Throwable throwable);

    void onCancel();
}
