/*
 * Tree node whose fields are copied from a TagItem. With a null item every field keeps its
 * default, and children starts null and is never filled in here.
 */
package com.norvarel.game.words.model;

import com.norvarel.game.words.request.model.TagItem;

import java.util.ArrayList;

public class DotBridgeNode {
    public int type = 0;
    public String tag = "";
    public String title = "";
    public boolean dot = false;
    public boolean bright = false;
    public String bright_icon = "";
    public int action = 0;
    public ArrayList<DotBridgeNode> children = null;

    /**
     * Copies the item's fields one to one, with brightIcon stored as bright_icon. A null string in
     * the item replaces the empty default.
     */
    public DotBridgeNode(TagItem item){
        if (item != null) {
            this.type = item.type;
            this.tag = item.tag;
            this.dot = item.dot;
            this.title = item.title;
            this.bright = item.bright;
            this.bright_icon = item.brightIcon;
            this.action = item.action;
        }
    }
}
