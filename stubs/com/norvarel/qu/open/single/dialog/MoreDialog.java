/* Stand-in for the maker's game SDK (not available here): the "more" menu of a game page. */
package com.norvarel.qu.open.single.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.qu.open.single.model.GameConfigModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain dialog listing the system more-menu items restart and feedback. A click closes the
 * dialog and reports the item.
 */
public class MoreDialog extends Dialog {

    /** Hears the clicked item. */
    public interface Listener {
        void onClick(View view, GameConfigModel.MoreModel data);
    }

    public MoreDialog(Activity activity, GameConfigModel config, final Listener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        List<GameConfigModel.MoreModel> items = new ArrayList<>();
        items.add(new GameConfigModel.MoreModel("重新开始", "system", "restart"));
        items.add(new GameConfigModel.MoreModel("意见反馈", "system", "kefu"));

        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                activity.getResources().getDisplayMetrics());
        for (final GameConfigModel.MoreModel item : items) {
            TextView row = new TextView(activity);
            row.setText(item.getTitle());
            row.setTextColor(Color.BLACK);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onClick(v, item);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(list);
    }
}
