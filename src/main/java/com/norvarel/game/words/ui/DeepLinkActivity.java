/*
 * Entry screen for deep links that never stays open: it reads the intent's data URI, routes it,
 * and finishes in a finally block even when routing throws. When it is the task root and was not
 * brought to the front, it only launches /Game/LaunchActivity and passes the URI on as schemaUri.
 * Otherwise it launches that screen if it is the root, then resolves the URI itself. handleSchema
 * turns the URI into a route path plus query extras, and passes on web page addresses only when
 * their scheme and host match the game API base URL.
 */
package com.norvarel.game.words.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.framework.router.IRouter;
import com.norvarel.framework.router.Router;
import com.norvarel.game.common.scheme.AppSchemeProvider;
import com.norvarel.game.words.mvp.BasePresenter;
import com.norvarel.game.words.request.GameApi;
import com.norvarel.open.biz.login.ui.LoginLauncher;
import com.norvarel.open.qbase.session.UserSession;
import com.norvarel.qu.open.Const;
import com.norvarel.qu.open.api.model.ApiRequest;
import com.norvarel.qu.open.utlis.AppUtils;

/**
 * 描述：深度链接接入页
 */
public class DeepLinkActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the intent has no data; the launch screen still opens, but handleSchema is
        // skipped.
        String schemaUri = getIntent() == null || getIntent().getData() == null ? null : getIntent().getData().toString();
        try {
            if (isTaskRoot() && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0) {
                launchRouter(this, schemaUri, "");
            } else {
                if (isTaskRoot()) {
                    launchRouter(this, schemaUri, "");
                }
                if (!TextUtils.isEmpty(schemaUri)) {
                    handleSchema(this, schemaUri);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {

    }

    private static void launchRouter(Context context, String schemaUri, String tabName) {
        Router.build("/Game/LaunchActivity").with("schemaUri", schemaUri).with("tabName", tabName).go(context);
    }

    private static void handleSchema(Context context, String schemaUri) {
        // Example: with scheme string S, 'S/Game/Foo?a=1' gives the path '/Game/Foo' and the query
        // 'a=1'. A URI that does not contain the scheme is used whole as the path.
        String host = schemaUri;
        String query = "";
        if (schemaUri.contains(AppSchemeProvider.getScheme(context))) {
            host = schemaUri.substring(AppSchemeProvider.getScheme(context).length(), schemaUri.contains("?") ? schemaUri.indexOf("?") : schemaUri.length());
        }
        if (host.equals("/User/LoginActivity")) {
            if (!UserSession.isLogin()) {
                LoginLauncher.openLogin(context);
            }
        } else if (host.equals("/Game/WebViewActivity")) {
            // Takes everything after the first '?' and drops the 'webview_url=' key, so
            // 'S/Game/WebViewActivity?webview_url=P' opens P.
            String webviewUrl = schemaUri.substring(schemaUri.indexOf("?") + 1).replace("webview_url=", "");
            if (isServerPage(webviewUrl)) {
                ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
                options.url = webviewUrl;
                AppUtils.openActivity(context, options);
            }
        } else {
            IRouter iRouter = Router.build(host);
            if (schemaUri.contains("?")) {
                query = schemaUri.substring(schemaUri.indexOf("?") + 1);
                for (String queryEntry : query.split("&")) {
                    // Splits at the first '=' only, so values may contain '=', and a bare key gets
                    // an empty value. Example: 'u=a=b&f' passes u='a=b' and f=''.
                    String[] arr = queryEntry.split("=", 2);
                    String value = arr.length > 1 ? arr[1] : "";
                    // A page address is handed on only for a page of the app's own server.
                    if (!Const.WEBVIEW_URL.equals(arr[0]) || isServerPage(value)) {
                        iRouter.with(arr[0], value);
                    }
                }
            }
            iRouter.go(context);
        }
    }

    /**
     * Only pages of the app's own server (same scheme and host) open in its web pages.
     */
    private static boolean isServerPage(String url) {
        Uri page = Uri.parse(url);
        Uri server = Uri.parse(GameApi.getBaseUrl());
        return server.getScheme().equals(page.getScheme()) && server.getHost().equalsIgnoreCase(page.getHost());
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }
}
