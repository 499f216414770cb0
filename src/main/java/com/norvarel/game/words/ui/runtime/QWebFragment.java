/*
 * Puts a web page under an optional bar of status bar height and drives one QWebView through the
 * fragment's lifecycle. onCreateView builds the bar and the subclass layout. A subclass then calls
 * setupRuntime, which gets the web view through obtainWebView, applies show_bar and full_screen
 * and loads the URL. Visibility changes from the tab screen or from hide and show pause and resume
 * the view, and back presses walk its history. The webView field is the shared state: null before
 * first use and after onDestroyView.
 */
package com.norvarel.game.words.ui.runtime;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.norvarel.game.words.R;
import com.norvarel.game.words.ui.TabPage;
import com.norvarel.game.words.util.ActivityUtil;
import com.norvarel.qu.open.Const;
import com.norvarel.qu.open.QWebView;
import com.norvarel.qu.open.single.utils.ScreenAdapterUtil;

/**
 * Base fragment for a web page. Its launch params come from the arguments: Const.WEBVIEW_URL is
 * the page, "show_bar" shows the bar above the layout, "full_screen" "1" (or "2" without a notch)
 * hides the system UI. Subclasses call setupRuntime once their views are ready. As a tab page it
 * gets the tab screen's back presses, new intents and window focus.
 */
public abstract class QWebFragment extends Fragment implements TabPage {
    private static final String TAG = "QWebFragment";

    /**
     * Null after onDestroyView, and set again only by a new onCreateView.
     */
    private View barView;
    /**
     * Made lazily by obtainWebView; onKeyDown and onVisibilityChanged check it for null, so calls
     * before setupRuntime do nothing.
     */
    private QWebView webView;

    /**
     * The layout from getLayoutId, under a bar of status bar height that is hidden until
     * setupRuntime shows it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A vertical LinearLayout stacks the bar above the content.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        barView = new View(inflater.getContext());
        barView.setBackgroundResource(R.color.colorSystemBarBg);
        // Hidden so the bar takes no space unless show_bar asks for it.
        barView.setVisibility(View.GONE);
        root.addView(barView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));

        // attachToRoot is false, so the content is added below the bar with the params chosen here
        // instead of being appended by the inflater.
        View content = inflater.inflate(getLayoutId(), root, false);
        // Height 0 with weight 1 lets the content take all the height the bar leaves.
        root.addView(content, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /**
     * A subclass may return another layout; it should hold a QWebView with id q_web_view, or
     * obtainWebView makes one that is not part of the layout.
     */
    protected int getLayoutId() {
        return R.layout.q_web_fragment;
    }

    /**
     * The page loaded by setupRuntime; the WEBVIEW_URL argument by default.
     */
    protected String getPageUrl() {
        return getParam(Const.WEBVIEW_URL);
    }

    /**
     * An argument as text, "" when missing.
     */
    protected String getParam(String key) {
        Bundle args = getArguments();
        // Any type is accepted: an int 5 gives "5", and a missing key or missing arguments give
        // "".
        Object value = args == null ? null : args.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * A boolean argument, given as a boolean or as the text "true"/"1" or "false"/"0". Anything
     * else gives defValue.
     */
    protected boolean getBooleanParam(String key, boolean defValue) {
        Bundle args = getArguments();
        Object value = args == null ? null : args.get(key);
        // For example, putBoolean(true) or the text "TRUE" gives true, "0" gives false, and "yes"
        // or a missing key gives defValue.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = value == null ? "" : String.valueOf(value);
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return false;
        }
        return defValue;
    }

    /**
     * The QWebView of the layout (id q_web_view), or one made for this fragment when the layout
     * has none. The same view is returned on every call; on first use it gets JavaScript and a
     * client that reports to pageStart and pageError.
     */
    protected QWebView obtainWebView() {
        if (webView == null) {
            // getView is null before onCreateView returns, and then a new view is made instead of
            // using the layout's.
            View view = getView();
            if (view != null) {
                webView = view.findViewById(R.id.q_web_view);
            }
            if (webView == null) {
                // Made when the layout has no q_web_view; nothing here adds it to a layout.
                webView = new QWebView(getActivity());
            }
            // Settings and the client are applied only on first use, since a held view skips this
            // block.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // super runs first and then the hook, so subclasses override only pageStart
                    // and pageError.
                    super.onPageStarted(view, url, favicon);
                    pageStart(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                                            String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    pageError(view, failingUrl);
                }
            });
        }
        return webView;
    }

    /**
     * Applies the launch params and loads getPageUrl when it is not empty.
     */
    protected void setupRuntime() {
        // Obtained first, so the view exists for the loadUrl below and for later back and
        // visibility calls.
        QWebView view = obtainWebView();
        // show_bar defaults to false, which keeps the bar hidden.
        getBarView().setVisibility(getBooleanParam("show_bar", false) ? View.VISIBLE : View.GONE);
        Activity activity = getActivity();
        // A fragment without an activity is detached, so the system UI is left as it is.
        if (activity != null && isFullScreen(activity)) {
            ActivityUtil.hideSystemUI(activity);
        }
        String url = getPageUrl();
        // An empty URL loads nothing, and the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            view.loadUrl(url);
        }
    }

    private boolean isFullScreen(Activity activity) {
        String fullScreen = getParam("full_screen");
        // For example, "1" always hides the system UI, "2" hides it only on a screen without a
        // notch, and any other value, or none, never does.
        return "1".equals(fullScreen)
                || ("2".equals(fullScreen) && !ScreenAdapterUtil.hasNotchScreen(activity));
    }

    protected View getBarView() {
        return barView;
    }

    /**
     * Hook called by the web view client; the base version only logs the URL.
     */
    public void pageStart(View view, String url, Bitmap bitmap) {
        Log.d(TAG, "page start: " + url);
    }

    public void pageError(View view, String url) {
        Log.w(TAG, "page error: " + url);
    }

    /**
     * Back goes back in the page history first.
     *
     * @return true when the page went back
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True only when a history step was taken, so callers fall back to their own back handling
        // otherwise; any other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * The tab screen's back press, handled as onKeyDown handles a key press.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The event is copied as a key-down, so onKeyDown sees the same kind of event that
        // WebViewActivity sends.
        return onKeyDown(keyCode, KeyEvent.changeAction(event, KeyEvent.ACTION_DOWN));
    }

    @Override
    public void setPageVisible(boolean visible) {
        // Switching tabs pauses and resumes the page the same way hiding and showing the fragment
        // does.
        onVisibilityChanged(visible);
    }

    /**
     * A new intent for the host; the plain page keeps the page it shows.
     */
    public void onNewIntent(Intent intent) {
    }

    /**
     * The page is shown or hidden: the web view resumes or pauses.
     */
    public void onVisibilityChanged(boolean visible) {
        // Does nothing before the web view exists or after it is destroyed.
        if (webView != null) {
            if (visible) {
                webView.onResume();
            } else {
                webView.onPause();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden maps to not visible, so a hide() transaction pauses the web view.
        onVisibilityChanged(!hidden);
    }

    /**
     * Sends the app's task to the background, keeping this page.
     */
    protected void exitToBackground() {
        Activity activity = getActivity();
        if (activity != null) {
            // true lets the task move even when this activity is not its root.
            activity.moveTaskToBack(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // Detached from its parent before destroy, then set to null, so a new view lifecycle
            // makes a fresh web view instead of reusing a destroyed one.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        // Dropped along with the view; getBarView returns null until onCreateView runs again.
        barView = null;
    }

    private int getStatusBarHeight() {
        // Looks up the platform's status bar dimen by name; when it is absent the result is 0,
        // which gives a bar of zero height.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
