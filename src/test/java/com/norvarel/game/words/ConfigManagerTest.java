/*
 * Checks how ConfigManager picks between a tabs config cached as JSON in the app's cache dir and
 * the bundled one, writing the cache file directly between calls.
 */
package com.norvarel.game.words;

import com.norvarel.game.words.main.bottom_tabs.TabsConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    /** Without a cache (or with an empty one) the bundled tabs come back; a cached config comes back with index 1 and its tabs numbered. */
    @Test
    public void cachedConfigElseBundled() throws Exception {
        // No cache file exists yet in the Robolectric app, so the bundled config is expected.
        assertBundled(ConfigManager.getInstance().getTabsConfig());
        cache("{\"index\":5,\"config\":[]}");
        assertBundled(ConfigManager.getInstance().getTabsConfig());

        cache("{\"index\":5,\"config\":[{\"name\":\"home\",\"is_default\":true},{\"name\":\"video\"}]}");
        TabsConfig cached = ConfigManager.getInstance().getTabsConfig();
        // The cached index 5 is not kept; the result carries 1, and the second tab gets tabType 1,
        // its position in the list.
        assertEquals(1, cached.index);
        assertEquals(2, cached.config.size());
        assertEquals("video", cached.config.get(1).name);
        assertEquals(1, cached.config.get(1).tabType);
    }

    /**
     * Traits of the bundled config that are specific enough to tell it apart from any cached JSON
     * written here.
     */
    private static void assertBundled(TabsConfig config) {
        assertEquals(0, config.index);
        assertEquals(3, config.config.size());
        assertEquals("http://localhost/tab/task.html", config.config.get(0).url);
        assertTrue(config.config.get(1).isDefault);
        assertEquals(2, config.config.get(2).tabType);
    }

    /**
     * Writes the file that ConfigManager reads; FileWriter replaces any earlier content, so each
     * call sets the whole cache.
     */
    private static void cache(String json) throws Exception {
        try (FileWriter out = new FileWriter(new File(RuntimeEnvironment.getApplication().getCacheDir(), "tbc"))) {
            out.write(json);
        }
    }
}
