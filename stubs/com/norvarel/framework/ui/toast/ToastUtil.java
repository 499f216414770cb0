/* Stand-in for the maker's framework library (not available here): short toasts. */
package com.norvarel.framework.ui.toast;

import android.widget.Toast;

import com.norvarel.framework.core.common.App;

/**
 * Shows short toasts with the application context. Call on the main thread.
 */
public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(App.get(), text, Toast.LENGTH_SHORT).show();
    }
}
