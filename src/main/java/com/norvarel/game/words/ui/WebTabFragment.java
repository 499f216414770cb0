/*
 * A concrete QWebFragment that starts its web page as soon as its view exists.
 */
package com.norvarel.game.words.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.norvarel.game.words.ui.runtime.QWebFragment;

/**
 * A tab page showing the web page of its Const.WEBVIEW_URL argument.
 */
public class WebTabFragment extends QWebFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the fragment's view is set and obtainWebView can find q_web_view in
        // the layout.
        setupRuntime();
    }
}
