/*
 * Supplies the bottom tab configuration, preferring the cached copy over the bundled one. It also
 * holds one config set by setTabsConfig until saveTabsConfig hands it to BottomTabsConfigs for
 * caching. getTabsConfig never reads tabsConfig, so a set config reaches callers only through the
 * cache.
 */
package com.norvarel.game.words;

import com.norvarel.game.words.main.bottom_tabs.BottomTabModel;
import com.norvarel.game.words.main.bottom_tabs.BottomTabsConfigs;
import com.norvarel.game.words.main.bottom_tabs.TabsConfig;

import java.util.List;

/**
 * Hands out the bottom tab configuration and keeps a fetched one for the cache.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    /**
     * The config given by setTabsConfig, written by saveTabsConfig.
     */
    private TabsConfig tabsConfig;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the cached config, or the bundled one when no cached config with tabs exists. Each
     * tab's tabType is set to its index in the list, which is used as its position.
     */
    public TabsConfig getTabsConfig() {
        TabsConfig config = BottomTabsConfigs.loadCachedConfig();
        // A cached config whose tab list is empty counts as none, so a cache holding [] falls back
        // to the bundled tabs.
        if (config == null || config.config == null || config.config.isEmpty()) {
            config = BottomTabsConfigs.loadBundledConfig();
        }
        List<BottomTabModel> tabs = config.config;
        for (int i = 0; i < tabs.size(); i++) {
            // Renumbered on every call, overwriting any tabType the config carried: tabs A, B, C
            // get 0, 1, 2.
            tabs.get(i).tabType = i;
        }
        return config;
    }

    public void setTabsConfig(TabsConfig config) {
        // Only stores the reference; nothing is written until saveTabsConfig.
        this.tabsConfig = config;
    }

    /**
     * Writes the config given by setTabsConfig to the cache file in the background, so the next
     * getTabsConfig reads it once the write is done. Does nothing before a config is set.
     */
    public void saveTabsConfig() {
        if (tabsConfig != null) {
            BottomTabsConfigs.saveConfigToCache(tabsConfig);
        }
    }
}
