/*
 * Gson model for the daily coin activity: a daily coin count and two texts that stay empty when
 * the JSON omits them.
 */
package com.norvarel.game.words.request.model;

import com.google.gson.annotations.SerializedName;

/**
 * 金币活动相关model
 */
public class CoinDailyInfo {
    /**
     * 每日可以拿到多少金币
     */
    @SerializedName("coin_daily")
    public int coinDaily;

    @SerializedName("field_1")
    public String primaryText = "";

    @SerializedName("field_2")
    public String secondaryText = "";

}
