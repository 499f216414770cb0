/*
 * Draws a horizontal progress bar: a background rectangle and, over it, a filled rectangle whose
 * width is drawProgress as a fraction of progressMax. setProgress caps the value at the maximum
 * and then either jumps to it or animates from the currently drawn value over 300 ms, notifying
 * the OnChangedListener with each drawn value. The colour, rounding and gradient setters only
 * store state without redrawing. Their effect shows on the next draw, which setProgress and
 * setProgressMax request.
 */
package com.norvarel.qu.open.cocos.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ProgressViewLinear extends View {

    private OnChangedListener changedListener = null;
    private Paint paint = new Paint();
    private ValueAnimator valueAnimator = null;

    private float progressMax = 100;
    /**
     * This is the value actually drawn. During an animation it moves toward the target, so it can
     * lag the last value given to setProgress.
     */
    private float drawProgress = 0;
    private int bgColor = 0xffeeeeee;
    private int progressColor = 0x903399ff;
    private int startColor = 0x903399ff;
    private int endColor = 0x903399ff;
    private boolean isGradient = false;
    private boolean isRound = false;

    public ProgressViewLinear(Context context) {
        super(context);
    }

    public ProgressViewLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressViewLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnChangedListener(OnChangedListener onChangedListener) {
        this.changedListener = onChangedListener;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setRound(boolean isRound) {
        this.isRound = isRound;
    }

    public void setProgressMax(float progressMax) {
        this.progressMax = progressMax;
        invalidate();
    }

    public void setProgressColor(int color) {
        isGradient = false;
        this.progressColor = color;
    }

    public void setProgressColor(int colorStart, int colorEnd) {
        isGradient = true;
        this.startColor = colorStart;
        this.endColor = colorEnd;
    }

    public void setProgress(float progressValue, boolean isAnim) {
        // Only values above progressMax are capped; for example, with max 100 a value of 130
        // becomes 100.
        if (progressValue > progressMax) progressValue = progressMax;
        if (isAnim) {
            // Cancelling the running animator stops two animators from writing drawProgress at
            // once. The new one starts from wherever the old one stopped.
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            valueAnimator = ValueAnimator.ofFloat(drawProgress, progressValue);
            valueAnimator.setDuration(300);
            valueAnimator.setRepeatCount(0);
            valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    drawProgress = (float) animation.getAnimatedValue();
                    if (changedListener != null) {
                        changedListener.onChanged(drawProgress);
                    }
                    invalidate();
                }
            });
            valueAnimator.start();
        } else {
            // Without animation, the listener is notified once, synchronously.
            drawProgress = progressValue;
            if (changedListener != null) {
                changedListener.onChanged(drawProgress);
            }
        }
        // A redraw is requested in both branches, and in the animated case each frame also
        // invalidates.
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        // A zero or negative maximum draws nothing, which also keeps the width division below from
        // dividing by zero.
        if (progressMax <= 0) return;

        int width = getWidth();
        int height = getHeight();
        // Half the shorter side makes the ends of a wide bar fully semicircular; for example,
        // 300x20 gives radius 10.
        int radius = Math.min(width, height) / 2;

        /**
         * 画布底色
         */
        paint.setAntiAlias(true);
        // The shader is cleared so the previous frame's gradient does not paint the background.
        paint.setShader(null);
        paint.setAlpha(255);
        paint.setColor(bgColor);
        RectF rectF = new RectF(0, 0, width, height);
        if (isRound) {
            canvas.drawRoundRect(rectF, radius, radius, paint);
        } else {
            canvas.drawRect(rectF, paint);
        }


        /**
         * 画进度
         */
        paint.setShader(null);
        paint.setAlpha(255);

        // For example, width 300, drawProgress 15 and max 100 give 45 pixels; the next line caps
        // this at the full width.
        int progressWidth = (int) (width * drawProgress / progressMax);
        progressWidth = (progressWidth > width) ? width : progressWidth;
        if (isGradient) {
            // The gradient spans the whole view width, not just the filled part, so a short bar
            // shows only the start of it.
            paint.setShader(new LinearGradient(0, 0, getWidth(), 0, startColor, endColor, Shader.TileMode.MIRROR));
        } else {
            paint.setColor(progressColor);
        }
        RectF rectFProgress = new RectF(0, 0, progressWidth, height);
        if (isRound) {
            canvas.drawRoundRect(rectFProgress, radius, radius, paint);
        } else {
            canvas.drawRect(rectFProgress, paint);
        }

    }


    public interface OnChangedListener {
        void onChanged(float value);
    }

}
