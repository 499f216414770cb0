/*
 * Base for the app's screens that ties an optional presenter to the activity lifecycle and offers
 * status bar tinting. onCreate creates the presenter, attaches this activity as its view and
 * starts it before initViews runs, so views can use a presenter that is already started. onDestroy
 * detaches the presenter, and onResume and onPause call b.a and b.b with this activity.
 */
package com.norvarel.game.words.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norvarel.game.words.mvp.BasePresenter;
import com.norvarel.game.words.mvp.BaseView;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.utlis.SystemBarTintManager;
import com.ss.android.common.applog.b;

public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    private static final String TAG = BaseActivity.class.getName() + "created";
    private P presenter;
    private SystemBarTintManager systemBarTintManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, getClass().getName());
        initPresenter();
        initViews();
    }

    public P getBasePresenter() {
        return presenter;
    }

    protected abstract P createPresenter();

    protected abstract void initViews();

    /**
     * A null presenter is allowed: subclasses without one return null, and every later presenter
     * call is then skipped.
     */
    private void initPresenter() {
        this.presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
            presenter.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        b.a(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        b.b(this);
    }

    /**
     * Matches the attachView call in initPresenter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * From KitKat on, makes the status bar translucent and tints it. From Marshmallow on it uses
     * tintColorId, with either a stable fullscreen layout (darkMode) or a fullscreen layout with
     * light status bar icons; below Marshmallow it uses defTintColorId. Any exception is
     * swallowed, so a tinting failure never reaches the caller.
     */
    public void initSystemBar(Activity context, int defTintColorId, int tintColorId, boolean darkMode) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setWindowTranslucent(context, true);
            }
            systemBarTintManager = new SystemBarTintManager(context);
            systemBarTintManager.setStatusBarTintEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                systemBarTintManager.setStatusBarTintResource(tintColorId);
                if (darkMode) {
                    context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } else {
                systemBarTintManager.setStatusBarTintResource(defTintColorId);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on a copy of the window attributes. The change takes
     * effect only after the attributes are written back with setAttributes.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setWindowTranslucent(Activity context, boolean on) {
        try {
            Window win = context.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        } catch (Exception e) {
        }
    }
}
