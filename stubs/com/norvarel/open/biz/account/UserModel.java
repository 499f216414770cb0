/* Stand-in for the maker's account service (not available here): the signed-in user. */
package com.norvarel.open.biz.account;

/**
 * A user with its session token. {@link #EMPTY} is the signed-out user.
 */
public class UserModel {
    /** No user: no token, not a guest. */
    public static final UserModel EMPTY = new UserModel(null, false);

    private final String token;
    private final boolean guest;

    public UserModel(String token, boolean guest) {
        this.token = token;
        this.guest = guest;
    }

    public String getToken() {
        return token;
    }

    public boolean isGuest() {
        return guest;
    }
}
