/*
 * Gson wrapper for the red_dot_data list of TagItem entries.
 */
package com.norvarel.game.words.request.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RedDotResponse {
    @SerializedName("red_dot_data")
    public ArrayList<TagItem> redDotData;
}
