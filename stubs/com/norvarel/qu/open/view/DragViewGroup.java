/* Stand-in for the maker's game SDK (not available here): a floating button that can be dragged. */
package com.norvarel.qu.open.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout the user drags around inside its parent. A touch that does not move past the
 * touch slop is a click. With adsorb on, a released drag snaps to the nearer side edge.
 */
public class DragViewGroup extends FrameLayout {

    /** Hears a click (a touch without a drag). */
    public interface OnDragClickListener {
        void onClick(View view);
    }

    private final int touchSlop;
    private boolean adsorbEnable;
    private OnDragClickListener onDragClickListener;
    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;
    private boolean dragging;

    public DragViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdsorbEnable(boolean adsorbEnable) {
        this.adsorbEnable = adsorbEnable;
    }

    public void setOnDragClickListener(OnDragClickListener listener) {
        this.onDragClickListener = listener;
    }

    /** Takes every touch from the children, so the whole group drags and clicks as one. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    moveTo(downX + dx, downY + dy);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (adsorbEnable) {
                        adsorb();
                    }
                } else if (onDragClickListener != null) {
                    onDragClickListener.onClick(this);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Keeps the group inside its parent. */
    private void moveTo(float x, float y) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }

    private void adsorb() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        float centerX = getX() + getWidth() / 2f;
        float targetX = centerX < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
        animate().x(targetX).setDuration(200).start();
    }
}
