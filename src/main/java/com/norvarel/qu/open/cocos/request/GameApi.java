/*
 * Sends two GET requests, one for a game token and one for game info, and delivers each reply to
 * an IRequestCallback as a BaseResponse of the matching model. Both public request methods copy
 * selected keys from the caller's map into name-value pairs and pass them to the shared
 * callMethod. callMethod sends them with a Configure whose needSign returns false. Each endpoint
 * is a setter-installed override held in a volatile static field, or else a default path under a
 * host chosen by App.isDebug(). The callback gets onSuccess only when the reply's code is 0; a
 * null result, a non-zero code or a transport failure becomes onFailed, and a cancel becomes
 * onCancel.
 */
package com.norvarel.qu.open.cocos.request;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.g;
import com.norvarel.framework.http.napi.handler.d;
import com.norvarel.platform.log.a;
import com.norvarel.qu.open.cocos.request.model.CocosGameInfo;
import com.norvarel.qu.open.cocos.request.model.GToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class GameApi {
    private static final String TAG = GameApi.class.getSimpleName();
    /**
     * These are overrides set by setGTokenUrl and setGameInfoUrl. They are volatile, so a value
     * set on one thread is seen by any thread that later builds a request. Null or empty means the
     * default path is used.
     */
    private static volatile String sCustomGTokenUrl = null;
    private static volatile String sCustomGameInfoUrl = null;


    public static class Configure extends com.norvarel.framework.http.napi.Configure.CommonConfigure {
        public Configure() {
            super();
        }

        /**
         * Reports that requests using this configuration need no signing.
         */
        @Override
        public boolean needSign() {
            return false;
        }
    }

    private static String getBaseUrl() {
        // App.isDebug() picks the development or the production host, and both default paths are
        // appended to it.
        return App.isDebug() ? "http://dev-api.example" : "https://api.example";
    }

    private static String getGTokenUrl() {
        // TextUtils.isEmpty treats an empty string like null, so setGTokenUrl("") goes back to the
        // default path.
        return !TextUtils.isEmpty(sCustomGTokenUrl) ? sCustomGTokenUrl : getBaseUrl() + "/x/user/token";
    }

    public static void setGTokenUrl(String url) {
        sCustomGTokenUrl = url;
    }

    private static String getGameInfoUrl() {
        return !TextUtils.isEmpty(sCustomGameInfoUrl) ? sCustomGameInfoUrl : getBaseUrl() + "/x/cocos/game";
    }

    public static void setGameInfoUrl(String url) {
        sCustomGameInfoUrl = url;
    }

    /**
     * 获取游戏token
     */
    public static void getGToken(Map<String, String> params, IRequestCallback<BaseResponse<GToken>> callback) {
        // Only platform and token are copied from params, and other keys are ignored. params.get
        // gives null for a key that is absent.
        NameValueUtils utils = NameValueUtils.a();
        utils.a("platform", params.get("platform"));
        utils.a("token", params.get("token"));

        // GToken.class binds T, so the callback receives BaseResponse<GToken>.
        callMethod(getGTokenUrl(), null, utils.b(), callback, GToken.class);
    }

    /**
     * 获取游戏信息
     */
    public static void getGameInfo(Map<String, String> params, IRequestCallback<BaseResponse<CocosGameInfo>> callback) {
        NameValueUtils utils = NameValueUtils.a();
        utils.a("platform", params.get("platform"));
        utils.a("app_id", params.get("app_id"));
        utils.a("g_token", params.get("g_token"));

        callMethod(getGameInfoUrl(), null, utils.b(), callback, CocosGameInfo.class);
    }


    /**
     * This is the shared request path. It sends a GET with the given pairs and maps each handler
     * outcome to the callback. clazz carries the runtime type of T, which erasure removes from the
     * generic callback, so the reply can be built as BaseResponse of that class.
     */
    private static <T> void callMethod(String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> nameValueParams, IRequestCallback<BaseResponse<T>> callback,
                                       final Class<T> clazz) {
        g.a().a(Method.Get, url, headers, nameValueParams, new Configure(), new d() {
            @Override
            public void onSuccess(@Nullable HttpRequest request, int statusCode, String response) {
                a.a(TAG, "callMethod onSuccess  statusCode = " + statusCode + " response = " + response);
                // With no callback, the response string is not converted at all.
                if (callback != null) {
                    // This anonymous ParameterizedType stands for BaseResponse with T bound to
                    // clazz and has no owner type. It is passed along with the response so the
                    // result is typed generically rather than as a raw BaseResponse.
                    BaseResponse<T> baseResponse = JSONUtils.a(response, new ParameterizedType() {
                        @Override
                        public Type[] getActualTypeArguments() {
                            return new Class[]{clazz};
                        }

                        @Override
                        public Type getRawType() {
                            return BaseResponse.class;
                        }

                        @Override
                        public Type getOwnerType() {
                            return null;
                        }
                    });
                    // A null result is reported with a fixed message and no code. Code 0 is the
                    // only success value, and any other code is passed on together with the
                    // reply's showErr and msg fields.
                    if (baseResponse == null) {
                        callback.onFailed(new ApiException("网络返回异常，请稍后重试"));
                    } else if (baseResponse.code == 0) {
                        callback.onSuccess(baseResponse);
                    } else {
                        callback.onFailed(new ApiException(baseResponse.code, baseResponse.showErr, baseResponse.msg));
                    }
                }
            }

            @Override
            public void onFailed(@Nullable HttpRequest request, String message, Throwable throwable) {
                if (callback != null) {
                    // Only the throwable's message reaches the callback; the message parameter is
                    // not used.
                    callback.onFailed(new ApiException(throwable.getMessage()));
                }
            }

            @Override
            public void onCancel(@Nullable HttpRequest request) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
}
