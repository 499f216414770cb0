/* Stand-in for the maker's game SDK (not available here): file downloads with a file cache. */
package com.norvarel.qu.open.single.download;

import android.content.Context;
import android.util.Log;

import com.norvarel.qu.open.single.task.Callable;
import com.norvarel.qu.open.single.task.Continuation;
import com.norvarel.qu.open.single.task.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Downloads a URL into the app's cache ({@code cache/down/<md5 of url>}), off the main thread.
 * Listeners hear the result on the main thread; a failed download is logged and not reported.
 */
public class DownManager {
    private static final String TAG = "DownManager";

    private final File file;
    private final String url;
    private boolean useCache;
    private boolean useUpdate;
    private OnSuccessListener successListener;

    /** Hears the downloaded or cached file. */
    public interface OnSuccessListener {
        void onSuccess(File file, boolean isCache);
    }

    private DownManager(Context context, String url) {
        this.url = url;
        this.file = new File(new File(context.getCacheDir(), "down"), md5(url));
    }

    public static DownManager with(Context context, String url) {
        return new DownManager(context, url);
    }

    /** Whether an already cached file is delivered (with isCache true). */
    public DownManager useCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    /** Whether a cached file is still downloaded again afterwards to refresh the cache. */
    public DownManager useUpdate(boolean useUpdate) {
        this.useUpdate = useUpdate;
        return this;
    }

    public DownManager onSuccess(OnSuccessListener listener) {
        this.successListener = listener;
        return this;
    }

    /**
     * Delivers the cached file when allowed, then downloads unless the cache served and no
     * update is wanted.
     */
    public void request() {
        if (useCache && file.isFile()) {
            deliver(true);
            if (!useUpdate) {
                return;
            }
        }
        Task.call(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                download();
                return true;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> task) throws Exception {
                if (task.getResult() != null) {
                    notifySuccess(false);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void deliver(final boolean isCache) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                notifySuccess(isCache);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void notifySuccess(boolean isCache) {
        if (successListener != null) {
            successListener.onSuccess(file, isCache);
        }
    }

    /**
     * Writes into a temporary file first, so a broken download never replaces a good cache.
     */
    private void download() throws IOException {
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File tmp = new File(dir, file.getName() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (file.exists() && !file.delete() || !tmp.renameTo(file)) {
                throw new IOException("cannot store " + file);
            }
        } catch (IOException e) {
            Log.w(TAG, "download failed: " + url, e);
            tmp.delete();
            throw e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(String.valueOf(s).hashCode());
        }
    }
}
