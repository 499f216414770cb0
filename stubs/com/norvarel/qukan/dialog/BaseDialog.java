/* Stand-in for the maker's qukan UI library (not available here): the dialog base class. */
package com.norvarel.qukan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.norvarel.framework.core.utils.ActivityStateUtil;

/**
 * A Dialog with the given theme that can be shown safely from an activity.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Shows the dialog only while the activity is alive (not finishing, not destroyed). */
    public void showSafely(Activity activity) {
        if (ActivityStateUtil.isAlive(activity)) {
            show();
        }
    }
}
