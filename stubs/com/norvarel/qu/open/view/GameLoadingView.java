/* Stand-in for the maker's game SDK (not available here): the loading screen of a game page. */
package com.norvarel.qu.open.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Covers the page while the game loads: its icon and name, and the loading tips shown one after
 * another every two seconds.
 */
public class GameLoadingView extends FrameLayout {
    private static final long LABEL_INTERVAL_MS = 2000L;

    private final ImageView iconView;
    private final TextView nameView;
    private final TextView labelView;
    private List<String> labels;
    private int labelIndex;

    private final Runnable nextLabel = new Runnable() {
        @Override
        public void run() {
            if (labels == null || labels.isEmpty()) {
                return;
            }
            labelView.setText(labels.get(labelIndex % labels.size()));
            labelIndex++;
            postDelayed(this, LABEL_INTERVAL_MS);
        }
    };

    public GameLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        box.addView(iconView, new LinearLayout.LayoutParams(size, size));

        nameView = new TextView(context);
        nameView.setTextColor(Color.BLACK);
        nameView.setGravity(Gravity.CENTER);
        box.addView(nameView);

        labelView = new TextView(context);
        labelView.setTextColor(Color.GRAY);
        labelView.setGravity(Gravity.CENTER);
        box.addView(labelView);

        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows the view and starts the tips. */
    public void show() {
        setVisibility(VISIBLE);
        removeCallbacks(nextLabel);
        nextLabel.run();
    }

    public void hide() {
        setVisibility(GONE);
        removeCallbacks(nextLabel);
    }

    /**
     * Sets the game's icon and name; a null bitmap or label keeps what is shown. {@code iconUrl}
     * is where the bitmap came from and is not loaded again here.
     */
    public void setInfo(String iconUrl, Bitmap bitmap, String label) {
        if (label != null) {
            nameView.setText(label);
        }
        if (bitmap != null) {
            iconView.setImageBitmap(bitmap);
        }
    }

    /** The loading tips; they take effect at once when the view is showing. */
    public void setLabels(List<String> labels) {
        this.labels = labels;
        labelIndex = 0;
        if (getVisibility() == VISIBLE) {
            show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextLabel);
        super.onDetachedFromWindow();
    }
}
