/* Stand-in for the maker's game SDK (not available here): the load error screen of a game page. */
package com.norvarel.qu.open.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Covers the page with an error message and a refresh button.
 */
public class GameErrorView extends FrameLayout {

    /** Hears the refresh button. */
    public interface ErrorClickListener {
        void onRefreshClick();
    }

    private ErrorClickListener listener;

    public GameErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setClickable(true);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView message = new TextView(context);
        message.setText("网络异常，加载失败");
        message.setTextColor(Color.DKGRAY);
        box.addView(message);

        TextView refresh = new TextView(context);
        refresh.setText("刷新");
        refresh.setTextColor(Color.BLUE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        refresh.setPadding(pad, pad, pad, pad);
        refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefreshClick();
                }
            }
        });
        box.addView(refresh);

        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setListener(ErrorClickListener listener) {
        this.listener = listener;
    }
}
