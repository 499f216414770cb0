/*
 * Gson-mapped parameters: tag names, whether the effect reaches child tags, a type and extra data,
 * each under the JSON name set by SerializedName.
 */
package com.norvarel.game.words.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class DotsBridgeParam {
    @SerializedName("tags")
    public String[] tags;
    @SerializedName("effect_children")
    public boolean effectChildren;
    @SerializedName("type")
    public String type;

    //额外数据
    @SerializedName("extra")
    public String extra = "";

    /**
     * extra is left out of the text form, so two params that differ only in extra print the same.
     */
    @Override
    public String toString() {
        return "DotsBridgeParam{" +
                "tags=" + Arrays.toString(tags) +
                ", effectChildren=" + effectChildren +
                ", type='" + type + '\'' +
                '}';
    }
}
