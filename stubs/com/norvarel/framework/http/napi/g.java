/* Stand-in for the maker's framework library (not available here): the HTTP client (HttpURLConnection). */
package com.norvarel.framework.http.napi;

import android.os.Handler;
import android.os.Looper;

import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.handler.d;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP client: {@code g.a()} is the single instance. Requests run on a small background
 * executor; the handler is called on the main thread.
 */
public class g {
    private static final g INSTANCE = new g();

    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "napi-request");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static g a() {
        return INSTANCE;
    }

    /**
     * Sends a request to url with params appended as the query string (pairs with a null value
     * are left out) and headers (may be null) as request headers. The configure's signing is not
     * available here, so it is not applied.
     */
    public void a(Method method, String url, Map<String, String> headers,
                  List<NameValueUtils.NameValuePair> params, Configure configure, final d handler) {
        final HttpRequest request = new HttpRequest(withQuery(url, params));
        executor.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
                try {
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            conn.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    final int code = conn.getResponseCode();
                    final String body = read(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
                    if (code >= 200 && code < 300) {
                        mainHandler.post(() -> handler.onSuccess(request, code, body));
                    } else {
                        final String message = "HTTP " + code + " for " + request.url;
                        mainHandler.post(() -> handler.onFailed(request, message, new IOException(message)));
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (IOException | RuntimeException e) {
                mainHandler.post(() -> handler.onFailed(request, e.toString(), e));
            }
        });
    }

    private static String withQuery(String url, List<NameValueUtils.NameValuePair> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        for (NameValueUtils.NameValuePair pair : params) {
            if (pair.value == null) {
                continue;
            }
            sb.append(sep).append(encode(pair.name)).append('=').append(encode(pair.value));
            sep = '&';
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        return in == null ? "" : new String(FileUtil.readStream(in), "UTF-8");
    }
}
