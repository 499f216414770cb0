/*
 * Node of a Gson-parsed tag tree that carries dot and bright markers along with pending and
 * handled flags. Children come from the childrens list and are found by tag through a map that is
 * built lazily. reset and copyFrom overwrite only the display fields and leave the pending and
 * handled flags alone.
 */
package com.norvarel.game.words.request.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class TagItem {
    @SerializedName("type")
    public int type;

    @SerializedName("tag")
    public String tag;

    private ArrayList<Object> references = new ArrayList<>();

    @SerializedName("title")
    public String title = "";

    @SerializedName("dot")
    public boolean dot = false;

    @SerializedName("bright")
    public boolean bright = false;

    @SerializedName("bright_icon")
    public String brightIcon = "";

    @SerializedName("action")
    public int action = 1;

    @SerializedName("childrens")
    public ArrayList<TagItem> childrens = null;

    private HashMap<String, TagItem> childMap = null;

    public boolean brightPending = true;
    public boolean dotPending = true;
    private boolean dotPendingAlt = true;

    public boolean expanded = false;

    public boolean brightHandled = false;
    public boolean dotHandled = false, dotHandledAlt = false;

    /**
     * Example: with bright true and a non-empty brightIcon, brightPending becomes false for good;
     * with bright false it stays pending. brightHandled is cleared either way.
     */
    public void consumeBright() {
        if (brightPending && bright && !TextUtils.isEmpty(brightIcon)) {
            brightPending = false;
        }
        brightHandled = false;
    }

    /**
     * Only types 1 and 2 count, so a dot on any other type leaves dotPending set.
     */
    public void consumeDot() {
        if (dotPending && dot && (type == 1 || type == 2)) {
            dotPending = false;
        }
        dotHandled = false;
    }

    /**
     * Applies the same rule as consumeDot, but tracks it on a separate pair of flags.
     */
    public void consumeDotAlt() {
        if (dotPendingAlt && dot && (type == 1 || type == 2)) {
            dotPendingAlt = false;
        }
        dotHandledAlt = false;
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal when their tag strings match, and two null tags also match; all
        // other fields are ignored.
        return o instanceof TagItem && TextUtils.equals(((TagItem)o).tag, tag);
    }

    public void reset() {
        resetFields();
        resetChildren();
    }

    private void resetChildren() {
        buildChildMap();
        for (TagItem tag : childMap.values()) {
            tag.reset();
        }
    }

    private void resetFields() {
        type = 0;
        title = "";
        dot = false;
        bright = false;
        brightIcon = "";
    }

    public void copyFrom(TagItem tag) {
        if (tag != null) {
            type = tag.type;
            title = tag.title;
            dot = tag.dot;
            bright = tag.bright;
            brightIcon = tag.brightIcon;
        } else {
            resetFields();
        }
    }

    /**
     * The map is built only once, so children added to childrens after the first call are never
     * seen. A later child with the same tag replaces an earlier one.
     */
    public void buildChildMap() {
        if (childMap == null) {
            childMap = new HashMap<>();
            if (childrens != null && childrens.size() > 0) {
                for (TagItem tag : childrens) {
                    if (tag != null) {
                        childMap.put(tag.tag, tag);
                    }
                }
            }
        }
    }

    public boolean hasChild(String tagId) {
        buildChildMap();

        return childMap.containsKey(tagId);
    }

    public TagItem getChild(String tagId) {
        buildChildMap();

        return childMap.get(tagId);
    }
}
