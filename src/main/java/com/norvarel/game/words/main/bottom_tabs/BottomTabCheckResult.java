/*
 * Gson-mapped result holding a content string and a flag read from the JSON key is_exist.
 */
package com.norvarel.game.words.main.bottom_tabs;

import com.google.gson.annotations.SerializedName;

public class BottomTabCheckResult {
    @SerializedName("content")
    public String  content;
    @SerializedName("is_exist")
    public boolean exists;
}
