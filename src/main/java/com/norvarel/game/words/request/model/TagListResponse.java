/*
 * Gson wrapper for the tag_list array of top-level TagItem trees.
 */
package com.norvarel.game.words.request.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TagListResponse {
    @SerializedName("tag_list")
    public ArrayList<TagItem> tagList;
}
