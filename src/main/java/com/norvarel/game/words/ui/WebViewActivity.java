/*
 * Hosts one WebTabFragment in web_container and routes back presses to it, so back walks the page
 * history before the activity closes. The activity has no presenter, and it returns itself as its
 * context.
 */
package com.norvarel.game.words.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.norvarel.framework.annotation.Route;
import com.norvarel.game.words.R;
import com.norvarel.game.words.mvp.BasePresenter;
import com.norvarel.game.words.ui.runtime.QWebFragment;

/**
 * Shows the web page of the Const.WEBVIEW_URL extra. All launch extras (show_bar, full_screen,
 * mode, show_loading, ...) become the page fragment's arguments.
 */
@Route("/Game/WebViewActivity")
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        FragmentManager fm = getSupportFragmentManager();
        // A page restored with the activity is kept.
        if (fm.findFragmentById(R.id.web_container) == null) {
            Bundle extras = getIntent().getExtras();
            WebTabFragment fragment = new WebTabFragment();
            // A copy of the extras, so the fragment's arguments don't share the intent's Bundle.
            // No extras gives empty arguments, so no URL is loaded.
            fragment.setArguments(extras != null ? new Bundle(extras) : new Bundle());
            fm.beginTransaction().add(R.id.web_container, fragment).commit();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {

    }

    /**
     * Back goes back in the page history first, and closes the page when there is none.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.web_container);
        // A made-up back key-down is sent to the page; true means the page went back one step.
        if (fragment instanceof QWebFragment && ((QWebFragment) fragment)
                .onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
            return;
        }
        // There is no page history left, or no such fragment, so the default back handling runs.
        super.onBackPressed();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
