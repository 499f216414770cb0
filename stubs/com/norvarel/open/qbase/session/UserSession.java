/* Stand-in for the maker's qbase session library (not available here): the current sign-in, in memory. */
package com.norvarel.open.qbase.session;

import android.text.TextUtils;

import com.norvarel.open.biz.account.UserModel;

/**
 * The current user of this process. Signed out (UserModel.EMPTY) at first.
 */
public class UserSession {
    private static volatile UserModel sUser = UserModel.EMPTY;

    /** True when the current user has a token. */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(sUser.getToken());
    }

    /** The current user's token; "" when signed out. */
    public static String getToken() {
        String token = sUser.getToken();
        return token == null ? "" : token;
    }

    public static UserModel getUserModel() {
        return sUser;
    }

    /** Null signs out, like UserModel.EMPTY. */
    public static void setUserModel(UserModel user) {
        sUser = user == null ? UserModel.EMPTY : user;
    }
}
