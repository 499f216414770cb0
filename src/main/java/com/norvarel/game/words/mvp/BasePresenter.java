/*
 * Contract of a presenter: attach a view, start work, then detach it.
 */
package com.norvarel.game.words.mvp;

/**
 * A presenter that BaseActivity attaches to itself, starts, and detaches on destroy.
 */
public interface BasePresenter {

    void attachView(BaseView view);

    void start();

    void detachView();
}
