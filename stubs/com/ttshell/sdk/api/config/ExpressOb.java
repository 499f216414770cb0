/* Stand-in for the ad SDK (not available here): the express ad behind {@link TTNativeExpressOb}.
 * Its view is a coloured box reading "AD" with a close mark for the dislike choice. */
package com.ttshell.sdk.api.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ttshell.sdk.api.TTNativeExpressOb;
import com.ttshell.sdk.api.TTObAppDownloadListener;
import com.ttshell.sdk.api.TTObDislike;

/**
 * render() builds the view and reports onRenderSuccess; the first time the view is attached to a
 * window it reports onObShow; a tap on it reports onObClicked; a tap on its close mark offers the
 * dislike reasons.
 */
class ExpressOb implements TTNativeExpressOb {
    /** The stand-in's ads open nothing, so their interaction type is always this one. */
    private static final int INTERACTION_TYPE_NONE = 0;
    private static final String[] DISLIKE_REASONS = {"Not interested"};

    private final Context context;
    private final float width;
    private final float height;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExpressObInteractionListener interactionListener;
    private Activity dislikeActivity;
    private TTObDislike.DislikeInteractionCallback dislikeCallback;

    ExpressOb(Context context, float width, float height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    @Override
    public void setExpressInteractionListener(ExpressObInteractionListener listener) {
        interactionListener = listener;
    }

    /**
     * The stand-in's ads advertise no app, so the listener is never called.
     */
    @Override
    public void setDownloadListener(TTObAppDownloadListener listener) {
    }

    @Override
    public void setDislikeCallback(Activity activity, TTObDislike.DislikeInteractionCallback callback) {
        dislikeActivity = activity;
        dislikeCallback = callback;
    }

    /**
     * A request answers a single ad, so there is nothing to slide to.
     */
    @Override
    public void setSlideIntervalTime(int intervalMillis) {
    }

    @Override
    public void render() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                interactionListener.onRenderSuccess(buildView(), width, height);
            }
        });
    }

    private View buildView() {
        final FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.rgb(255, 193, 7));
        frame.setLayoutParams(new ViewGroup.LayoutParams(
                width > 0 ? dp(width) : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? dp(height) : ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView label = new TextView(context);
        label.setText("AD");
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER);
        int padding = dp(16);
        label.setPadding(padding, padding, padding, padding);
        frame.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView close = new TextView(context);
        close.setText("\u00d7");
        close.setTextColor(Color.BLACK);
        close.setPadding(padding / 2, 0, padding / 2, 0);
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interactionListener.onObClicked(frame, INTERACTION_TYPE_NONE);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDislike();
            }
        });
        frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Reported once, the first time the ad is on screen.
                frame.removeOnAttachStateChangeListener(this);
                interactionListener.onObShow(frame, INTERACTION_TYPE_NONE);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return frame;
    }

    /**
     * Lists the dislike reasons over the activity given with the callback, unless it is finishing.
     */
    private void showDislike() {
        if (dislikeActivity.isFinishing()) {
            return;
        }
        final TTObDislike.DislikeInteractionCallback callback = dislikeCallback;
        new AlertDialog.Builder(dislikeActivity)
                .setItems(DISLIKE_REASONS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSelected(which, DISLIKE_REASONS[which]);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }
}
