/* Stand-in for the maker's qukan image loader (not available here): one image request. */
package com.norvarel.qukan.ui.imageloader.api.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.norvarel.framework.core.utils.FileUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image from a URL or a resource id into an ImageView. A URL is downloaded off the main
 * thread and set on the main thread, unless a later request for the same view came first.
 */
public class ImageRequest {
    private static final String TAG = "ImageRequest";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "image-loader");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The latest request of each view; touched on the main thread only. */
    private static final Map<ImageView, ImageRequest> LATEST = new WeakHashMap<>();

    private String url;
    private int resId;

    /** Images are set through the view, so the context is not kept. */
    public ImageRequest(Context context) {
    }

    public ImageRequest load(String url) {
        this.url = url;
        this.resId = 0;
        return this;
    }

    public ImageRequest load(int resId) {
        this.resId = resId;
        this.url = null;
        return this;
    }

    /** Call on the main thread. Nothing happens when neither a URL nor a resource id was given. */
    public void into(final ImageView view) {
        if (url == null) {
            if (resId != 0) {
                LATEST.put(view, this);
                view.setImageResource(resId);
            }
            return;
        }
        LATEST.put(view, this);
        final String target = url;
        EXECUTOR.execute(() -> {
            final Bitmap bitmap = download(target);
            MAIN.post(() -> {
                if (bitmap != null && LATEST.get(view) == ImageRequest.this) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    /** The decoded image, or null when it cannot be fetched or decoded. */
    private static Bitmap download(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.w(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
                    return null;
                }
                byte[] bytes = FileUtil.readStream(conn.getInputStream());
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } finally {
                conn.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot load " + url + ": " + e);
            return null;
        }
    }
}
