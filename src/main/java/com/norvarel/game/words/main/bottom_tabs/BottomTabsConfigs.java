/*
 * Loads and stores the bottom-tab configuration. A previously saved config is read from a cache
 * file and written back on a background thread, both as JSON. The bundled asset bottomConfig.json
 * can be parsed to count its entries or loaded as a full config. When loading it fails or yields
 * no tabs, a built-in three-tab config is returned instead. The methods are static and keep no
 * state between calls.
 */
package com.norvarel.game.words.main.bottom_tabs;

import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.GsonUtils;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.game.common.base.BaseApplication;
import com.norvarel.game.common.utils.AssetFileUtil;
import com.norvarel.game.words.main.ConfigResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class BottomTabsConfigs {
    private static final String       TAG       = BottomTabsConfigs.class.getSimpleName();

    /**
     * Returns null when the file cannot be read, is empty or does not parse; any config that loads
     * gets index set to 1.
     */
    public static TabsConfig loadCachedConfig() {
        TabsConfig config = null;
        String configJson = null;
        try {
            configJson = FileUtil.readFile(new File(App.get().getCacheDir(), "tbc"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(configJson))
            config = JSONUtils.fromJson(configJson, TabsConfig.class);
        if (config != null) {
            config.index = 1;
        }
        return config;
    }

    /**
     * Starts a new thread on each call with no ordering between them, so after two close calls the
     * file holds the JSON of whichever thread finishes last.
     */
    public static void saveConfigToCache(TabsConfig config) {
        new CacheWriteThread(config).start();
    }

    /**
     * True only when the asset parses and its config list holds two or more entries; any
     * exception, including a missing asset, yields false.
     */
    public static boolean hasMultipleTabs(){
        try {
            String data = AssetFileUtil.readString("bottomConfig.json", BaseApplication.getInstance()
                    .getApplicationContext());
            ConfigResponse model = GsonUtils.getGson().fromJson(data, ConfigResponse.class);
            if(model == null){return false;}
            if(model.config == null){return false;}
            if(model.config.isEmpty()){return false;}
            return model.config.size() > 1;
        } catch (Exception e) {}
        return false;
    }

    private static class CacheWriteThread extends Thread {

        TabsConfig config;

        CacheWriteThread(TabsConfig config) {
            this.config = config;
        }

        @Override
        public void run() {
            try {
                FileUtil.writeFile(new File(App.get().getCacheDir(), "tbc"), JSONUtils.toJson(config));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any exception is caught, including one from a null parse result when config.config is read,
     * so this method never returns null.
     */
    public static TabsConfig loadBundledConfig() {
        TabsConfig config;
        try {
            String data = AssetFileUtil.readString("bottomConfig.json", BaseApplication.getInstance()
                    .getApplicationContext());
            config = GsonUtils.getGson().fromJson(data, TabsConfig.class);
            // Throwing here sends null and empty lists into the same fallback as a read or parse
            // failure.
            if(config.config == null){throw new RuntimeException("config is null");}
            if(config.config.isEmpty()){throw new RuntimeException("config is empty");}
        } catch (Exception e) {
            e.printStackTrace();
            config = new TabsConfig();
            config.config = new ArrayList<BottomTabModel>(8);
            config.screenLocation = 0;
            config.redPack = new BottomTabCheckResult();
            config.redPack.exists = false;

            // All three fallback tabs use sort 0 and inner false; game is the only default tab,
            // the only one with transparent enter set, and it has no icons or URL.
            BottomTabModel task = new BottomTabModel.BottomTabModelBuilder().withName("task")
                    .withSort(0).withDefault(false).withContent("任务")
                    .withIconTransparentUrl(
                            "https://static-oss.cdn.example/gapp/nav/gappnav/ic_task_tabbar_normal.png")
                    .withIconUrl(
                            "https://static-oss.cdn.example/gapp/nav/gappnav/task_normal.png")
                    .withIconClickUrl(
                            "https://static-oss.cdn.example/gapp/nav/gappnav/task_click.png")
                    .withInner(false).withSpecialIcon(null).withTransparentEnter(false)
                    .withUrl(
                            "http://gamecenter-frontend.example/gamecenter/platform/prod/missions-gapp/index.html?is_hide_arrow=true&platform=gapp")
                    .build();
            BottomTabModel game = new BottomTabModel.BottomTabModelBuilder().withName("game")
                    .withSort(0).withDefault(true).withContent("game").withInner(false)
                    .withSpecialIcon(null).withTransparentEnter(true).build();
            BottomTabModel home = new BottomTabModel.BottomTabModelBuilder().withName("home")
                    .withSort(0).withDefault(false).withContent("我的")
                    .withIconTransparentUrl(
                            "https://static-oss.cdn.example/gapp/nav/gappnav/me_transparent.png")
                    .withIconUrl(
                            "https://static-oss.cdn.example/gapp/nav/gappnav/mine_normal.png")
                    .withIconClickUrl(
                            "https://static-oss.cdn.example/gapp/nav/gappnav/mine_click.png")
                    .withInner(false).withSpecialIcon(null)
                    .withTransparentEnter(false)
                    .withUrl(
                            "http://gamecenter-frontend.example/gamecenter/platform/prod/personal-gapp/index.html?is_hide_arrow=true&platform=gapp")
                    .build();
            // Added in the order task, game, home; their sort values are equal.
            config.config.add(task);
            config.config.add(game);
            config.config.add(home);
        }
        return config;
    }
}
