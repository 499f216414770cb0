/*
 * Builds its content once, in the constructor, from the saved GameStartModel. If a cached file
 * exists for the model's splashImage URL, the view shows it center-cropped; otherwise it shows the
 * app name on the primary colour. The end timer is posted on attach and cancelled on detach, and
 * end() runs its effect at most once, whether the timer or hide() triggers it. The static prefetch
 * fills the cache file that loadCachedImage reads on a later start; getCacheFile names that file
 * from the URL for both.
 */
package com.norvarel.game.words.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.framework.http.RequestUtils;
import com.norvarel.game.words.GameStartManager;
import com.norvarel.game.words.R;
import com.norvarel.game.words.request.model.GameStartModel;

import java.io.File;

/**
 * The start splash: shows the saved splash image when it was prefetched into the cache, else a
 * plain placeholder with the app name, for a short time; then hides itself and runs the end
 * listener.
 */
public class ADSplashView extends FrameLayout {

    /**
     * How long the splash shows when the saved start data gives no duration.
     */
    private static final long DEFAULT_SHOW_TIME_MS = 1500L;
    private static final String CACHE_DIR = "splash";

    /**
     * Replaced from the model in initContent, so it is fixed before the view is first attached.
     */
    private long showTimeMs = DEFAULT_SHOW_TIME_MS;
    private Runnable onSplashEndListener;
    /**
     * Reset on detach, so a view that is re-attached posts a fresh timer for the full time.
     */
    private boolean timerStarted = false;
    /**
     * Latch that makes end() idempotent; once set, attaching no longer posts the timer.
     */
    private boolean ended = false;

    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            end();
        }
    };

    public ADSplashView(Context context) {
        this(context, null);
    }

    public ADSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Takes the touches, so that the page below cannot be used while the splash shows.
        setClickable(true);
        initContent(context);
    }

    private void initContent(Context context) {
        GameStartModel model = GameStartManager.getInstance().getStartModel(context);
        // A zero or negative duration keeps the 1500 ms default; for example, splashDuration 3
        // gives 3 × 1000 = 3000 ms.
        if (model != null && model.splashDuration > 0) {
            showTimeMs = model.splashDuration * 1000L;
        }
        Bitmap image = loadCachedImage(context, model);
        if (image != null) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(image);
            addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Without a cached image the splash never waits for a download; the image fetched by
            // prefetch only shows on a later start.
            setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            TextView nameView = new TextView(context);
            nameView.setText(R.string.app_name);
            nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
            nameView.setTextSize(28);
            addView(nameView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public void setOnSplashEndListener(Runnable listener) {
        this.onSplashEndListener = listener;
    }

    /**
     * Ends the splash now: hides it and runs the end listener, unless it has ended already.
     */
    public void hide() {
        // Cancelling first keeps the timer from calling end() again later; the ended latch would
        // also stop a second listener call.
        removeCallbacks(endTask);
        end();
    }

    private void end() {
        if (ended) {
            return;
        }
        ended = true;
        setVisibility(GONE);
        if (onSplashEndListener != null) {
            // Runs on the thread that ended the splash: the view's handler thread for the timer,
            // or the caller's for hide().
            onSplashEndListener.run();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!ended && !timerStarted) {
            timerStarted = true;
            postDelayed(endTask, showTimeMs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending task keeps end() from firing while detached; the flag reset lets
        // the next attach start the timer again.
        removeCallbacks(endTask);
        timerStarted = false;
        super.onDetachedFromWindow();
    }

    /**
     * Downloads the splash image of the start data into the cache, where the splash of the next
     * start finds it. Does nothing when there is no image or it is cached already.
     */
    public static void prefetch(Context context, GameStartModel model) {
        String url = getImageUrl(model);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File target = getCacheFile(context, url);
        // An existing file is kept as is; a new URL hashes to a new name and is fetched, while
        // older files stay in the directory.
        if (target.exists()) {
            return;
        }
        // Runs in the background; the file appears only once it is complete.
        new RequestUtils.Builder(url).download(target);
    }

    private static Bitmap loadCachedImage(Context context, GameStartModel model) {
        String url = getImageUrl(model);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = getCacheFile(context, url);
        // decodeFile gives null for a file it cannot decode, which also falls back to the
        // placeholder.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    private static String getImageUrl(GameStartModel model) {
        return model == null ? null : model.splashImage;
    }

    private static File getCacheFile(Context context, String url) {
        // The name is "splash_" plus the hex of String.hashCode; a hash of -1, for example, gives
        // "splash_ffffffff".
        return new File(new File(context.getCacheDir(), CACHE_DIR),
                "splash_" + Integer.toHexString(url.hashCode()));
    }
}
