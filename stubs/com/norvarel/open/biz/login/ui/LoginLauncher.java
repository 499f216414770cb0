/* Stand-in for the maker's sign-in UI (not available here): a plain guest sign-in dialog. */
package com.norvarel.open.biz.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.norvarel.framework.core.utils.ActivityStateUtil;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.qbase.session.LoginEvent;
import com.norvarel.open.qbase.session.UserSession;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

/**
 * Shows the sign-in dialog. Its button signs in a guest with a new token and posts
 * {@link LoginEvent} on the default EventBus.
 */
public class LoginLauncher {
    private static final String TAG = "LoginLauncher";

    /** Shows the dialog on the activity while it is alive. */
    public static void showLogin(Activity activity) {
        if (!ActivityStateUtil.isAlive(activity)) {
            Log.w(TAG, "sign-in not shown: activity is gone");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Sign in")
                .setMessage("Sign in to keep your game progress.")
                .setPositiveButton("Sign in as guest", (dialog, which) -> {
                    UserSession.setUserModel(new UserModel("guest-" + UUID.randomUUID(), true));
                    EventBus.getDefault().post(new LoginEvent());
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Shows the dialog on the context, which is an activity (a dialog needs an activity window).
     */
    public static void openLogin(Context context) {
        showLogin((Activity) context);
    }
}
