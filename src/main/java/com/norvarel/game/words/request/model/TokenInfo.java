/*
 * Gson model that holds only the game token from the g_token key.
 */
package com.norvarel.game.words.request.model;

import com.google.gson.annotations.SerializedName;

public class TokenInfo {
    @SerializedName("g_token")
    public String token;
}
