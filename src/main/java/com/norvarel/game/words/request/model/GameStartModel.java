package com.norvarel.game.words.request.model;

import com.google.gson.annotations.SerializedName;

/**
 * The game start data: the splash content shown at the next start.
 */
public class GameStartModel {
    /**
     * The splash image.
     */
    @SerializedName("splash_image")
    public String splashImage;

    /**
     * How long the splash shows, in seconds.
     */
    @SerializedName("splash_duration")
    public int splashDuration;
}
