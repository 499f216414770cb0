/*
 * Launch screen routed as /Game/LaunchActivity. The user enters a game app id and an optional test
 * URL, the screen fetches game info for the signed-in user, and then opens the game in a web view.
 * Both inputs are saved in the games_demo properties and filled in again on the next start. On
 * success the token is saved, WebViewActivity or X5WebViewActivity is started, and this screen
 * finishes. A failure or cancel clears the saved token, and a missing-user error also clears the
 * session and asks the user to log in. The paused flag stops these callbacks from opening screens
 * while the activity is not in front.
 */
package com.norvarel.game.words.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.common.App;
import com.norvarel.game.common.config.ConfigStore;
import com.norvarel.game.words.R;
import com.norvarel.game.words.model.ErrorCode;
import com.norvarel.game.words.mvp.BasePresenter;
import com.norvarel.game.words.request.GameApi;
import com.norvarel.game.words.request.GameApiException;
import com.norvarel.game.words.request.GameCallback;
import com.norvarel.game.words.request.model.GameEntityModel;
import com.norvarel.game.words.request.model.TokenInfo;
import com.norvarel.game.words.token.TokenStore;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.ui.LoginLauncher;
import com.norvarel.open.qbase.session.LoginEvent;
import com.norvarel.open.qbase.session.UserSession;
import com.norvarel.qu.open.Const;
import com.norvarel.qu.open.single.utils.PropertyUtil;
import com.norvarel.qu.open.single.utils.QueryUtil;
import com.ss.android.common.applog.b;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("/Game/LaunchActivity")
public class DemoActivity extends BaseActivity {

    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 不是任务根且由桌面图标启动时直接结束
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // Uses the default tint below Marshmallow; from Marshmallow on it uses white with dark
        // status bar icons, because darkMode is false.
        initSystemBar(this, R.color.colorSystemBarBg, R.color.q_white_ff, false);
        setContentView(R.layout.activity_demo);

        // Registered here and unregistered in onDestroy. Registering needs the @Subscribe method
        // below to exist.
        EventBus.getDefault().register(this);

        String appId = PropertyUtil.getProperty(this, "games_demo", "app_id");
        String testUrl = PropertyUtil.getProperty(this, "games_demo", "test_url");
        EditText etAppId = findViewById(R.id.et_app_id);
        if (!TextUtils.isEmpty(appId)) {
            etAppId.setText(appId);
        } else {
            etAppId.setText("YOUR_APP_ID");
        }
        EditText etTestUrl = findViewById(R.id.et_test_url);
        if (!TextUtils.isEmpty(testUrl)) {
            etTestUrl.setText(testUrl);
        } else {
            etTestUrl.setText("");
        }

        // Reads the fields again on each click, so edits made after start are used. An empty app
        // id only shows a toast.
        findViewById(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appId = ((EditText) findViewById(R.id.et_app_id)).getText().toString();
                String testUrl = ((EditText) findViewById(R.id.et_test_url)).getText().toString();
                if (!TextUtils.isEmpty(appId)) {
                    // The values are stored before the request finishes, so they are filled in
                    // again even if loading fails.
                    loadGameInfo(UserSession.getToken(), appId, testUrl);
                    PropertyUtil.setProperty(DemoActivity.this, "games_demo", "app_id", appId);
                    PropertyUtil.setProperty(DemoActivity.this, "games_demo", "test_url", testUrl);
                } else {
                    Toast.makeText(DemoActivity.this, "请输入游戏APP_ID", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A link opened while the app was not running came here first (DeepLinkActivity's cold
        // path): hand it on once, so that it takes the warm path with this screen beneath.
        String schemaUri = getIntent().getStringExtra("schemaUri");
        // setPackage limits the VIEW intent to handlers inside this app.
        if (savedInstanceState == null && !TextUtils.isEmpty(schemaUri)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(schemaUri)).setPackage(getPackageName()));
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {

    }

    private void loadGameInfo(String token, final String appId, final String testUrl) {
        UserModel userModel = UserSession.getUserModel();
        // Guest status defaults to false when there is no user model.
        GameApi.getGameInfo(
                this,
                token,
                appId,
                userModel != null ? userModel.isGuest() : false,
                new GameCallback() {
                    @Override
                    public void onSuccess(TokenInfo tokenInfo, GameEntityModel gameInfo) {
                        // A missing token or missing game info counts as failure, so the stale
                        // token is cleared rather than kept.
                        if (tokenInfo == null || gameInfo == null) {
                            TokenStore.clearToken(DemoActivity.this);
                            Toast.makeText(DemoActivity.this, "获取游戏信息失败", Toast.LENGTH_SHORT).show();
                        } else {
                            TokenStore.saveToken(DemoActivity.this, tokenInfo.token);
                            openWebView(gameInfo, testUrl);
                        }
                    }

                    @Override
                    public void onFailure(GameApiException error) {
                        TokenStore.clearToken(DemoActivity.this);
                        // Only USER_NOT_EXIST resets the session to UserModel.EMPTY and opens
                        // login; any other error only drops the token.
                        if (error != null && error.code == ErrorCode.USER_NOT_EXIST.value()) {
                            UserSession.setUserModel(UserModel.EMPTY);
                            b.a((String) null);
                            showLogin();
                        }
                    }

                    @Override
                    public void onCancel() {
                        TokenStore.clearToken(DemoActivity.this);
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Keeps the game URL's query but replaces everything before '?' with prefix. Example: url
     * 'P?a=1' with prefix 'T' gives 'T?a=1'. A url without '?' becomes just 'T', and an empty
     * prefix returns url unchanged.
     */
    private String replaceUrlPrefix(String url, String prefix) {
        if (!TextUtils.isEmpty(prefix)) {
            int index = url.indexOf("?");
            if (index == -1) {
                url = prefix;
            } else {
                url = prefix + "?" + url.substring(index + 1);
            }
        }
        return url;
    }

    private void openWebView(GameEntityModel gameInfo, String testUrl) {
        // Skipped while the screen is paused, so a late response opens nothing and the button must
        // be pressed again.
        if (paused || gameInfo == null || TextUtils.isEmpty(gameInfo.url)) {
            return;
        }
        // The game URL's query parameters are copied into the intent after the fixed extras, so a
        // query key with the same name overrides that extra.
        Bundle queryParams = QueryUtil.parse(gameInfo.url).getBundle();

        // X5 is chosen only when GAME_RUNTIME is 'x5' in any letter case and the build is not a
        // debug build; every other case uses WebViewActivity.
        Class<?> cls = "x5".equals(ConfigStore.getString(this, "GAME_RUNTIME").toLowerCase()) && !App.isDebug()
                ? X5WebViewActivity.class : WebViewActivity.class;

        Intent intent = new Intent(this, cls);
        intent.putExtra(Const.WEBVIEW_URL, replaceUrlPrefix(gameInfo.url, testUrl));
        intent.putExtra("show_bar", "false");
        intent.putExtra("full_screen", "1");
        intent.putExtra("mode", "single");
        intent.putExtra("disable_stack", "true");
        intent.putExtra("show_loading", "false");
        if (queryParams != null) {
            intent.putExtras(queryParams);
        }
        startActivity(intent);
        // Finishing keeps the launch screen from staying beneath the game.
        finish();
    }

    private void showLogin() {
        if (!paused) {
            LoginLauncher.showLogin(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Guarded because onCreate can return early, before it registers.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {

    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }
}
