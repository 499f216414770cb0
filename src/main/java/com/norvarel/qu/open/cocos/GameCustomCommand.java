/*
 * Runs custom commands sent by the Cocos game through CocosGameHandle, calling Java methods by
 * reflection on objects registered with addJavascriptObject under a namespace. A Bundle carries a
 * method name and an optional JSON argument string; a dotted name is split at its last dot into
 * namespace and method, and an object from JSApiResolver takes precedence over the registered one.
 * Only methods annotated with JavascriptApi or JavascriptInterface are callable: an (Object,
 * CompletionHandler) signature runs asynchronously and pushes its result later, while an (Object)
 * signature returns it at once. Annotated method names of registered objects go into a static map
 * that hasNativeMethod consults, and getResp wraps results as ResponseItem JSON.
 */
package com.norvarel.qu.open.cocos;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.cocos.game.CocosGameHandle;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.cocos.interfaces.ICocosContext;
import com.norvarel.qu.open.web.HybridContext;
import com.norvarel.qu.open.web.annotation.JavascriptApi;
import com.norvarel.qu.open.web.base.IBridgeCommandHandle;
import com.norvarel.qu.open.web.bridge.AbstractApiHandler;
import com.norvarel.qu.open.web.bridge.JSApiResolver;
import com.norvarel.qu.open.web.bridge.basic.CompletionHandler;
import com.norvarel.qu.open.web.bridge.model.ResponseItem;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCustomCommand implements CocosGameHandle.GameCustomCommandListener, IBridgeCommandHandle {
    private static final String TAG = GameCustomCommand.class.getSimpleName();
    /**
     * addFeatureMethod skips objects registered under this namespace, so their methods are not
     * recorded in featureMethods.
     */
    private static final String DEFAULT_JAVASCRIPT_OBJECT_NAME = "_dsb";

    /**
     * Static and concurrent, so it is shared by every instance: it maps method name to namespace,
     * a later registration of the same method name overwrites the namespace, and hasFeatureMethod
     * reads only the keys.
     */
    private static final Map<String, String> featureMethods = new ConcurrentHashMap<>();

    /**
     * Built in the constructor; it forwards context, activity and view to the ICocosContext and is
     * handed to each AbstractApiHandler.
     */
    private HybridContext mContext;
    /**
     * Maps namespace to registered object; a second registration under the same namespace replaces
     * the first.
     */
    private Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();

    public GameCustomCommand(final ICocosContext context) {
        mContext = new HybridContext() {
            @Override
            public Context getContext() {
                return context.getContext();
            }

            @Override
            public Activity getActivity() {
                return context.getActivity();
            }

            @Override
            public View getWebView() {
                return context.getView();
            }
        };

        // mContext is assigned first, so getHybridContext already returns it if JSApiResolver.init
        // calls back into this object.
        JSApiResolver.init(this);
    }

    @Override
    public void onCallCustomCommand(CocosGameHandle.GameCustomCommandHandle gameCustomCommandHandle, Bundle exec) {
        // Bundle.getInt returns 0 for a missing key, so a command without a count fails the check
        // below.
        int argc = exec.getInt("argc");

        // Argument 0 is the method name and argument 1 the JSON argument string; with argc 1,
        // jsonArgs stays "".
        if (argc <= 0 || argc > 2) {
            gameCustomCommandHandle.failure("cocos command called, but wrong number of arguments!");
            return;
        }

        String methodName = "";
        String jsonArgs = "";
        boolean illegal = false;

        for (int i = 0; i < argc; ++i) {
            // Argument i is described by key "type"+i and its value read from key
            // String.valueOf(i), so argc 2 reads type0/0 and type1/1; any type other than "string"
            // marks the whole command illegal.
            switch (exec.getString("type" + i)) {
                case "string":
                    String arg = exec.getString(String.valueOf(i));

                    if (i == 0) {
                        methodName = arg;
                    } else if (i == 1) {
                        jsonArgs = arg;
                    }
                    break;
                default:
                    illegal = true;
                    break;
            }
        }

        if (illegal) {
            gameCustomCommandHandle.failure("cocos command called, but wrong type of arguments!");
            return;
        }

        // Any exception from the lookup leaves result false, and the answer is still pushed as a
        // success with errcode 1.
        if (TextUtils.equals(methodName, "hasNativeMethod")) {
            boolean result = false;

            try {
                result = hasNativeMethod(jsonArgs);
            } catch (Exception e) {
                //ignore
            }

            gameCustomCommandHandle.pushResult(getResp(1, result));
            gameCustomCommandHandle.success();
        } else {
            // call reports through the handle itself, so its returned string is not needed here.
            call(gameCustomCommandHandle, methodName, jsonArgs);
        }
    }

    /**
     * 判断是否存在相关接口方法代理
     * @param jsonArgs JSON参数，含name(方法名)和type(调用方式)
     * @return 是否存在
     * @throws JSONException
     */
    public boolean hasNativeMethod(String jsonArgs) throws JSONException {
        Logger.debug(TAG, jsonArgs);

        Object argObject = null;

        // With a "data" key, the value of data is the query; otherwise the whole object is.
        // Malformed jsonArgs leaves argObject null and the answer false.
        try {
            JSONObject jo = new JSONObject(jsonArgs);
            argObject = jo;

            if (jo.has("data")) {
                argObject = jo.get("data");
            }
        } catch(JSONException e) {
            //ignore
        };

        if (argObject == null) {
            return false;
        }

        JSONObject jsonObject = null;

        // A string data value is parsed again, e.g. {"data":"{\"name\":\"a.b\"}"}; a parse failure
        // here propagates as JSONException.
        if(argObject instanceof String) {
            jsonObject = new JSONObject((String)argObject);
        } else if (argObject instanceof JSONObject) {
            jsonObject = (JSONObject)argObject;
        }

        // A data value of another type, such as a number, yields false.
        if (jsonObject == null) {
            return false;
        }

        //获取om.xxx或om.xxx.xxx 
        String name = jsonObject.optString("name");
        if (!TextUtils.isEmpty(name)) {
            name = name.trim();
        }
        //获取asyn或syn或all(获取回调方式)
        String type = jsonObject.optString("type");
        // A missing type means "all", which accepts either calling form.
        if (TextUtils.isEmpty(type)) {
            type = "all";
        } else {
            type = type.trim();
        }

        //拆分命名空间和函数名
        String[] nameParts = parseNamespace(name);
        // A name without a dot gives namespace "", which matches objects registered with a null
        // namespace.
        Object jsb = javaScriptNamespaceInterfaces.get(nameParts[0]);
        Object aJsb = JSApiResolver.getApiObj(nameParts[0], name);

        // When both objects exist, each receives this instance's HybridContext before the method
        // check.
        if (jsb instanceof AbstractApiHandler && aJsb instanceof AbstractApiHandler) {
            AbstractApiHandler jsbHandler = (AbstractApiHandler) jsb;

            AbstractApiHandler ajsbHandler = (AbstractApiHandler) aJsb;
            ajsbHandler.setHybridContext(getHybridContext());
            jsbHandler.setHybridContext(getHybridContext());
        }

        if (aJsb != null) {
            //优先访问更高层
            jsb = aJsb;
        }

        if (jsb != null) {
            //获取函数的回参数，和是否符合某种方式
            Class cls = jsb.getClass();
            boolean hasCallback = false;
            Method method = null;
            // try asyn method 
            try {
                // The asynchronous (Object, CompletionHandler) form is tried first; only when it
                // is absent is the (Object) form tried. getMethod finds public methods only,
                // inherited ones included.
                method = cls.getMethod(nameParts[1], Object.class, CompletionHandler.class);
                hasCallback = true;
            } catch (Exception e) {
                try {
                    // try syn method 
                    method = cls.getMethod(nameParts[1], Object.class);
                } catch (Exception ex) {
                    //ignore
                }
            }

            //找到方法
            if (method != null) {
                //非js注入函数
                if (!isJavascriptAnnotation(method)) {
                    // An unannotated method answers false even when its signature matches.
                    return false;
                }
                //存在对应回调参数
                //或 符合某种回调方式
                if ("all".equals(type)
                        || ((hasCallback && "asyn".equals(type))
                        || (!hasCallback && "syn".equals(type)) )) {
                    // "all" accepts either form, "asyn" needs the callback form and "syn" the
                    // single-argument form; a match is still true only if JSApiResolver knows the
                    // full name or featureMethods holds the method name.
                    return JSApiResolver.hasMethod(name) || hasFeatureMethod(nameParts[0], nameParts[1]);
                }
            }
        }

        return false;
    }

    /**
     * 查询特殊命名空间的函数名是否已存储
     * @param className 命名空间，相当于使用场景标签
     * @param methodName 该类的某一个特殊函数名
     * @return 是否已存储
     */
    private boolean hasFeatureMethod(String className, String methodName) {
        //命名空间为空，或者featureMethods为空(featureMethods为全局变量)
        if (TextUtils.isEmpty(className) || featureMethods == null || featureMethods.isEmpty()) {
            // className must only be non-empty; the lookup below is by method name alone and does
            // not compare the stored namespace.
            return false;
        }

        return featureMethods.containsKey(methodName);
    }

    /**
     * 存储特殊命名空间的函数名
     * 使用命名空间为属性标签方便查看
     * @param object 含js注入函数的对象
     * @param className 命名空间，作为标签
     */
    private void addFeatureMethod(Object object, String className) {
        // An empty namespace or the default name skips recording, so objects registered without a
        // namespace never enter featureMethods.
        if (TextUtils.isEmpty(className) || TextUtils.equals(className, DEFAULT_JAVASCRIPT_OBJECT_NAME) ||
                object == null || object.getClass() == null) {
            return;
        }

        // getMethods includes inherited public methods; each annotated one is recorded under its
        // name.
        Method[] methods = object.getClass().getMethods();

        if (methods == null || methods.length == 0) {
            return;
        }

        for (Method method: methods) {
            if (isJavascriptAnnotation(method)) {
                //静态变量
                featureMethods.put(method.getName(), className);
            }
        }
    }

    /**
     * 访问处理函数
     * @param gameCustomCommandHandle 返回结果的句柄
     * @param jsonName 带命名空间的函数名
     * @param jsonArgs JSON参数
     * @return 响应JSON
     */
    private String call (CocosGameHandle.GameCustomCommandHandle gameCustomCommandHandle, String jsonName, String jsonArgs) {
        printDebugInfo(jsonName + ", " + jsonArgs);

        // Trimmed so that surrounding spaces do not end up in the namespace or method name.
        String name = jsonName.trim();
        String[] nameParts = parseNamespace(name);
        String methodName = nameParts[1];
        Object jsb = javaScriptNamespaceInterfaces.get(nameParts[0]);
        // Unlike hasNativeMethod, the resolver here receives the bare method name.
        Object aJsb = JSApiResolver.getApiObj(nameParts[0], methodName);

        // 让解析出的处理对象持有注册对象的HybridContext
        if (jsb instanceof AbstractApiHandler && aJsb instanceof AbstractApiHandler) {
            AbstractApiHandler jsbHandler = (AbstractApiHandler) jsb;
            AbstractApiHandler ajsbHandler = (AbstractApiHandler) aJsb;
            // The resolver's handler inherits the registered handler's context only when that
            // context is set.
            if (jsbHandler.getHybridContext() != null) {
                ajsbHandler.setHybridContext(jsbHandler.getHybridContext());
            }
        }

        if (aJsb != null) {
            jsb = aJsb;
        }

        // Failure responses carry errcode -1 through getResp().
        if (jsb == null) {
            gameCustomCommandHandle.failure("cocos custom command called, but can't find a corresponded " +
                    " JavascriptInterface object , please check your code!");
            return getResp();
        }

        Object jsonObj;

        // With a "data" key the method gets that value, which may be a JSONObject, string or
        // number; otherwise it gets the raw jsonArgs string, e.g. '{"x":1}' passes the text
        // '{"x":1}'. Non-JSON text, including the "" left when argc is 1, fails here.
        try {
            JSONObject jo = new JSONObject(jsonArgs);

            if (jo.has("data")) {
                jsonObj = jo.get("data");
            } else {
                jsonObj = jsonArgs;
            }
        } catch(JSONException e) {
            gameCustomCommandHandle.failure(String.format("The argument of \"%s\" must be a JSON object string!", methodName));
            return getResp();
        }

        boolean asyn = false;
        Class cls = jsb.getClass();
        Method method = null;

        try {
            method = cls.getMethod(methodName, Object.class, CompletionHandler.class);
            asyn = true;
        } catch (Exception e) {
            try {
                method = cls.getMethod(methodName, Object.class);
            } catch (Exception ex) {
                //ignore
            }
        }

        if (method == null) {
            gameCustomCommandHandle.failure("Not find method \"" + methodName
                    + "\" implementation! please check if the  signature or namespace of the method is right ");
            return getResp();
        }

        // 这里判断对应函数是否符合注入标注
        if (!isJavascriptAnnotation(method)) {
            gameCustomCommandHandle.failure("Method " + methodName
                    + " is not invoked, since  it is not declared with JavascriptInterface annotation! ");
            return getResp();
        }

        // Lets invoke run even when the registered object's class itself is not public.
        method.setAccessible(true);

        if (!asyn) {
            try {
                // 同步方法，返回调用结果
                Object ret = method.invoke(jsb, jsonObj);
                // Synchronous results are wrapped in a ResponseItem with errcode 1 before being
                // pushed.
                String resp = getResp(1, ret);
                gameCustomCommandHandle.pushResult(resp);
                gameCustomCommandHandle.success();
                return resp;
            } catch (Exception e) {
                // Any exception, including one thrown inside the invoked method, is reported as an
                // invalid parameter.
                e.printStackTrace();
                gameCustomCommandHandle.failure(String.format("Call failed：The parameter of \"%s\" in Java is invalid.", methodName));
                return getResp();
            }
        } else {
            try {
                // All three completion methods end in complete(value, flag), which pushes a result
                // and calls success each time; the flag is not read. Asynchronous results are
                // pushed raw, not wrapped in a ResponseItem.
                method.invoke(jsb, jsonObj, new CompletionHandler() {
                    @Override
                    public void complete(Object retValue) {
                        complete(retValue, true);
                    }

                    @Override
                    public void complete() {
                        complete(null, true);
                    }

                    @Override
                    public void setProgressData(Object value) {
                        complete(value, false);
                    }

                    @Override
                    public void complete(Object retValue, boolean complete) {
                        try {
                            String ret;

                            if (retValue instanceof String) {
                                // Object JSON text is pushed unchanged. Other strings become JSON
                                // string text, quoted and escaped: "ok" becomes "\"ok\"".
                                ret = isJson(retValue.toString()) ? retValue.toString() : JSONObject.quote(retValue.toString());
                            } else {
                                // Non-strings, including the null from complete(), are serialized
                                // by JSONUtils.toJSON.
                                ret = JSONUtils.toJSON(retValue);
                            }

                            gameCustomCommandHandle.pushResult(ret);
                            gameCustomCommandHandle.success();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                gameCustomCommandHandle.failure(String.format("Call failed：The parameter of \"%s\" in Java is invalid.", methodName));
                return getResp();
            }
        }

        // Only an invoked async method gets here: its result reaches the game later through the
        // CompletionHandler, so nothing is reported now.
        return getResp(1, null);
    }

    /**
     * Splits at the last dot: "a.b.c" gives {"a.b", "c"}, "c" gives {"", "c"}, and "a." gives
     * {"a", ""}.
     */
    private String[] parseNamespace(String method) {
        int pos = method.lastIndexOf('.');
        String namespace = "";
        if (pos != -1) {
            namespace = method.substring(0, pos);
            method = method.substring(pos + 1);
        }
        return new String[]{namespace, method};
    }

    private void printDebugInfo(String info) {
        Logger.debug(TAG, info);
    }

    private boolean isJavascriptAnnotation(Method method) {
        if (method == null) {
            return false;
        }

        if (TextUtils.isEmpty(method.getName())) {
            return false;
        }

        // JavascriptApi is checked first; JavascriptInterface only on API 17 and later, where any
        // exception counts as unannotated.
        Annotation annotation = method.getAnnotation(JavascriptApi.class);
        if (annotation != null) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                annotation = method.getAnnotation(JavascriptInterface.class);
                if (annotation != null) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    /**
     * True only for JSON object text; array text such as "[1]" fails to parse and is therefore
     * quoted by the caller.
     */
    private boolean isJson(String value) {
        try {
            new JSONObject(value);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private String getResp() {
        return getResp(-1, null);
    }

    private String getResp(int code, Object data) {
        return getResp(code, "", data);
    }

    /**
     * Fills both field sets: errcode/errmsg/payload and code/msg/data. code is 1 only when errcode
     * is 0, so getResp(1, x) yields errcode 1 with code 0, and getResp() yields errcode -1 with
     * code 0.
     */
    private String getResp(int code, String msg, Object data) {
        ResponseItem item = new ResponseItem();
        item.errcode = code;
        item.errmsg = msg;
        item.payload = data;
        // 同时填写code/msg/data字段
        if (code == 0) {
            item.code = 1;
        } else {
            item.code = 0;
        }

        item.msg = msg;
        item.data = data;
        return JSONUtils.toJSON(item);
    }

    /**
     * 获取webview容器
     * @return 实例类
     */
    public HybridContext getHybridContext() {
        return mContext;
    }

    /**
     * 添加函数
     * @param object 注入对象
     */
    @Override
    public void addJavascriptObject(Object object) {
        // A null namespace becomes "", so the object is found by names without a dot.
        addJavascriptObject(object, null);
    }

    /**
     * 对应js注入的obj的namespace
     * 有层次感解析xx.xx.xx或只到某一层
     * @param object 注入对象
     * @param namespace 命名空间
     */
    @Override
    public void addJavascriptObject(Object object, String namespace) {
        // The handler receives the context before it is stored, so calls find it already set.
        if (object instanceof AbstractApiHandler) {
            ((AbstractApiHandler) object).setHybridContext(getHybridContext());
        }

        if (namespace == null) {
            namespace = "";
        }

        //保存命名空间
        if (object != null) {
            // A null object is not stored, and addFeatureMethod also returns early for it.
            javaScriptNamespaceInterfaces.put(namespace, object);
        }

        addFeatureMethod(object, namespace);
    }
}
