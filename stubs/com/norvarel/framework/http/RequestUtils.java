/* Stand-in for the maker's framework library (not available here): HTTP file downloads. */
package com.norvarel.framework.http;

import android.os.Handler;
import android.os.Looper;

import com.norvarel.framework.http.callback.HttpCallback;
import com.norvarel.framework.http.model.APIStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files over HTTP on a small background executor and reports on the main thread.
 */
public class RequestUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "request-utils-download");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static class Builder {
        private final String url;
        private boolean breakPoint;
        private HttpCallback callback;

        public Builder(String url) {
            this.url = url;
        }

        /**
         * In the maker's library this adds its common request parameters. This stand-in has none
         * to add, so the URL is requested as given.
         */
        public Builder params(boolean addParams) {
            return this;
        }

        /** When true, a partial file left by an earlier attempt is resumed with a Range request. */
        public Builder breakPoint(boolean breakPoint) {
            this.breakPoint = breakPoint;
            return this;
        }

        public Builder callback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Starts the download into file (through file + ".part", renamed when complete) and
         * returns at once. The callback gets the file, or the failure, on the main thread.
         */
        public void download(final File file) {
            EXECUTOR.execute(() -> {
                try {
                    fetch(file);
                    deliver(() -> callback.onSuccess(file));
                } catch (IOException | RuntimeException e) {
                    deliver(() -> callback.onFailed(new APIStatus(e)));
                }
            });
        }

        private void deliver(Runnable runnable) {
            if (callback != null) {
                MAIN.post(runnable);
            }
        }

        private void fetch(File file) throws IOException {
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File part = new File(file.getPath() + ".part");
            if (!breakPoint && part.exists() && !part.delete()) {
                throw new IOException("cannot delete " + part);
            }
            long have = part.exists() ? part.length() : 0;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                if (have > 0) {
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                }
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    part.delete();
                    throw new IOException("HTTP " + code + " for " + url);
                }
                // 206 continues the partial file; 200 sends the whole file again.
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part, code == HttpURLConnection.HTTP_PARTIAL);
                try {
                    byte[] buf = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot replace " + file);
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot rename " + part + " to " + file);
            }
        }
    }
}
