/*
 * Gson maps the JSON "config" field of a response body into an untyped list of objects.
 */
package com.norvarel.game.words.main;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigResponse {

    @SerializedName("config")
    public List<Object> config;

}
