/*
 * Clips an ImageView's drawing to a rounded rectangle covering the whole view. The corner radius
 * is held in dp and converted to pixels on every draw.
 */
package com.norvarel.qu.open.cocos.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {

    /**
     * This radius is in dp, not pixels. setRadius does not invalidate, so a new value applies on
     * the next draw.
     */
    private int radius = 18;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        Path roundPath = new Path();
        RectF src = new RectF(0, 0, getWidth(), getHeight());

        roundPath.addRoundRect(src, dp2px(radius), dp2px(radius), Path.Direction.CW);
        // The clip is set before super.onDraw so that the image content is drawn inside the
        // rounded shape.
        canvas.clipPath(roundPath);
        super.onDraw(canvas);
    }

    public int dp2px(float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 18 dp at density
        // 2.625 gives 47.25 + 0.5 = 47.75, so 47 pixels.
        return (int) (dipValue * scale + 0.5f);
    }
}
