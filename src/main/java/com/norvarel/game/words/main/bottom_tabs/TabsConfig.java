/*
 * Gson-mapped tab configuration. config holds the tab models the controller reads, and a fetch
 * replaces them only when the list is non-empty.
 */
package com.norvarel.game.words.main.bottom_tabs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 默认tab配置
 */
public class TabsConfig {
    /**
     * 标识本底部导航是否开启
     */
    public boolean enabled = false;
    /**
     * 屏幕位置
     */
    @SerializedName("screen_location")
    public int screenLocation;

    @SerializedName("red_pack")
    public BottomTabCheckResult redPack; // 红包相关属性
    /**
     * 默认选中的tab index
     */
    public int index = 0;
    @SerializedName("config")
    public List<BottomTabModel> config;


}
