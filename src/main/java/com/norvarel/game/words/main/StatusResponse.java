package com.norvarel.game.words.main;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps the JSON "status" field of a response body into a boolean.
 */
public class StatusResponse {

    @SerializedName("status")
    public boolean status;

}
