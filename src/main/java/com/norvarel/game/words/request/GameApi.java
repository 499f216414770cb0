/*
 * Sends GET requests to the game server and turns each reply into callbacks. Every public call
 * collects its query values and hands a path, the payload class and an Answer to get. get joins
 * the path to sBaseUrl, reads the body as an ApiResponse of that class, and reports onAnswer for a
 * readable body (any code) or onFailed. The public calls then map the Answer to their own
 * callback: toAnswer for the generic ApiCallback, and their own adapters for the start data and
 * the game info.
 */
package com.norvarel.game.words.request;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.g;
import com.norvarel.framework.http.napi.handler.d;
import com.norvarel.game.words.main.bottom_tabs.TabsConfig;
import com.norvarel.game.words.request.model.CoinDailyInfo;
import com.norvarel.game.words.request.model.GameInfoNew;
import com.norvarel.game.words.request.model.GameStartModel;
import com.norvarel.game.words.request.model.SwitchModel;
import com.norvarel.game.words.request.model.TokenInfo;
import com.norvarel.platform.log.a;

import java.util.List;

/**
 * Client for the game server: start data, tab config, coin info, game info and feature switches.
 * Every call is a GET through the framework's napi client; the answer is an {@link ApiResponse}
 * whose code 0 means success.
 */
public class GameApi {
    private static final String TAG = GameApi.class.getSimpleName();
    /**
     * Code of the GameApiException for a request that failed or whose answer could not be read.
     */
    private static final int CODE_REQUEST_FAILED = -1;

    /**
     * The server's base URL, a setting. Volatile, so a value set on one thread is seen by requests
     * started on another.
     */
    private static volatile String sBaseUrl = "https://api.example";

    /**
     * The new base applies to requests started afterwards, since get reads sBaseUrl when it builds
     * each URL.
     */
    public static void setBaseUrl(String url) {
        sBaseUrl = url;
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    /**
     * 获取游戏启动数据(开屏内容)
     */
    public static void fetchGameStart(Context context, String appKey, final GameStartCallback callback) {
        NameValueUtils utils = NameValueUtils.a();
        utils.a("app_key", appKey);
        get("/x/game/start", utils.b(), GameStartModel.class, new Answer<GameStartModel>() {
            @Override
            public void onAnswer(ApiResponse<GameStartModel> response) {
                // Only the payload goes to onSuccess. A non-zero code becomes onError with the
                // server's code and msg, for example code 401 and its message.
                if (response.code == 0) {
                    callback.onSuccess(response.data);
                } else {
                    callback.onError(new GameApiException(response.code, response.msg));
                }
            }

            @Override
            public void onFailed(GameApiException e) {
                // The exception is not passed on: a failed request and an unreadable body both
                // reach onFailure with no detail.
                callback.onFailure();
            }
        });
    }

    /**
     * 获取底部tab配置
     */
    public static void fetchTabsConfig(Context context, ApiCallback<ApiResponse<TabsConfig>> callback) {
        get("/x/tabs/config", NameValueUtils.a().b(), TabsConfig.class, toAnswer(callback));
    }

    /**
     * 获取每日金币信息
     */
    public static void getCoinDailyInfo(Context context, ApiCallback<ApiResponse<CoinDailyInfo>> callback) {
        get("/x/coin/daily", NameValueUtils.a().b(), CoinDailyInfo.class, toAnswer(callback));
    }

    /**
     * 获取功能开关
     */
    public static void fetchFeatureSwitch(Context context, ApiCallback<ApiResponse<SwitchModel>> callback) {
        get("/x/feature/switch", NameValueUtils.a().b(), SwitchModel.class, toAnswer(callback));
    }

    /**
     * 获取游戏信息及游戏token. The callback gets a TokenInfo with the answer's g_token and its H5
     * game info; both are null when the answer has no data.
     */
    public static void getGameInfo(Context context, String token, String appId, boolean isGuest, final GameCallback callback) {
        NameValueUtils utils = NameValueUtils.a();
        utils.a("token", token);
        utils.a("app_id", appId);
        // The flag is sent as the text "1" or "0".
        utils.a("is_guest", isGuest ? "1" : "0");
        get("/x/game/info", utils.b(), GameInfoNew.class, new Answer<GameInfoNew>() {
            @Override
            public void onAnswer(ApiResponse<GameInfoNew> response) {
                // A non-zero code ends here, and onSuccess is not called.
                if (response.code != 0) {
                    callback.onFailure(new GameApiException(response.code, response.msg));
                    return;
                }
                GameInfoNew info = response.data;
                TokenInfo tokenInfo = null;
                // A TokenInfo is made only when the answer has a token, so tokenInfo is null both
                // when data is missing and when data has no token.
                if (info != null && info.gameToken != null) {
                    tokenInfo = new TokenInfo();
                    tokenInfo.token = info.gameToken;
                }
                // The H5 info is passed on its own, apart from the token: data with H5 info but no
                // token gives (null, info).
                callback.onSuccess(tokenInfo, info != null ? info.h5GameInfo : null);
            }

            @Override
            public void onFailed(GameApiException e) {
                // A failed or unreadable request passes its exception on unchanged, carrying code
                // -1 from get.
                callback.onFailure(e);
            }
        });
    }

    /**
     * How one request ended: a readable answer (any code) or a failure.
     */
    private interface Answer<T> {
        /**
         * Gets every readable answer, success or not; deciding on code 0 is left to the adapter.
         */
        void onAnswer(ApiResponse<T> response);

        void onFailed(GameApiException e);
    }

    /**
     * Code 0 goes to onSuccess, another code or a failure to onFailure; onComplete follows each.
     */
    private static <T> Answer<T> toAnswer(final ApiCallback<ApiResponse<T>> callback) {
        // For example, code 0 calls onSuccess with the whole ApiResponse and then onComplete. Code
        // 5 calls onFailure with GameApiException(5, msg) and then onComplete.
        return new Answer<T>() {
            @Override
            public void onAnswer(ApiResponse<T> response) {
                if (response.code == 0) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(new GameApiException(response.code, response.msg));
                }
                callback.onComplete();
            }

            @Override
            public void onFailed(GameApiException e) {
                // Both failure paths also end in onComplete, so a caller waiting on it, as
                // FeatureConfigManager does, continues after a failure too.
                callback.onFailure(e);
                callback.onComplete();
            }
        };
    }

    /**
     * dataClass carries the payload type at run time, which the generic T alone cannot do.
     */
    private static <T> void get(String path, List<NameValueUtils.NameValuePair> params, final Class<T> dataClass,
                                final Answer<T> answer) {
        // The URL is sBaseUrl plus path with no separator added, so the base must not end in a
        // slash while paths start with one.
        g.a().a(Method.Get, sBaseUrl + path, null, params, new Configure.CommonConfigure(), new d() {
            @Override
            public void onSuccess(@Nullable HttpRequest request, int statusCode, String response) {
                a.a(TAG, "get " + path + " statusCode = " + statusCode + " response = " + response);
                // JSONUtils gives null for an unreadable body.
                ApiResponse<T> apiResponse = JSONUtils.a(response,
                        TypeToken.getParameterized(ApiResponse.class, dataClass).getType());
                // The type handed over is ApiResponse parameterised with dataClass through Gson's
                // TypeToken, for example ApiResponse<SwitchModel> for the switch call. statusCode
                // does not decide the outcome. A null result becomes a failure with code -1, so
                // onAnswer never gets a null response.
                if (apiResponse == null) {
                    answer.onFailed(new GameApiException(CODE_REQUEST_FAILED, "unreadable answer"));
                } else {
                    answer.onAnswer(apiResponse);
                }
            }

            @Override
            public void onFailed(@Nullable HttpRequest request, String message, Throwable throwable) {
                a.a(TAG, "get " + path + " failed: " + message);
                // When there is a throwable, its message is used instead of the handler's text.
                answer.onFailed(new GameApiException(CODE_REQUEST_FAILED,
                        throwable != null ? throwable.getMessage() : message));
            }

            @Override
            public void onCancel(@Nullable HttpRequest request) {
            }
        });
    }
}
