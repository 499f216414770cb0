/*
 * Robolectric tests of model rules: how TagItem consumes its bright and dot flags, resets, copies
 * and turns into a DotBridgeNode, and how GameInfoNew, CocosGameInfo and CocosRuntimeConfig
 * survive a Parcel. Both tests compare strings: node flattens a DotBridgeNode into space-separated
 * fields, and parcel results are compared through their JSON.
 */
package com.norvarel.game.words.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.game.words.model.DotBridgeNode;
import com.norvarel.qu.open.cocos.data.CocosRuntimeConfig;
import com.norvarel.qu.open.cocos.request.model.CocosGameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /** TagItem consumes bright and dot only when they apply, resets itself and its children, copies or clears its shown fields, and turns into a DotBridgeNode. */
    @Test
    public void tagItemRules() {
        TagItem item = JSONUtils.fromJson("{\"type\":1,\"tag\":\"t\",\"title\":\"T\",\"dot\":true,\"bright\":true,\"bright_icon\":\"i\",\"action\":3,"
                + "\"childrens\":[{\"type\":3,\"tag\":\"c\",\"dot\":true,\"bright\":true}]}", TagItem.class);
        TagItem child = item.getChild("c");
        // Both of item's handled flags and only the child's dot flag are marked handled before any
        // consume call.
        item.brightHandled = item.dotHandled = child.dotHandled = true;
        item.consumeBright();
        item.consumeDot();
        child.consumeBright();
        child.consumeDot();
        // Field order is item brightPending, item dotPending, child brightPending, child
        // dotPending, item brightHandled, child dotHandled: only the child's flags stay pending,
        // and both handled flags checked end false.
        assertEquals("false false true true false false", item.brightPending + " " + item.dotPending + " "
                + child.brightPending + " " + child.dotPending + " " + item.brightHandled + " " + child.dotHandled);
        // Fields read type, tag, title, dot, bright, bright_icon, action, children, so type 1 and
        // action 3 come straight from the JSON.
        assertEquals("1 t T true true i 3 null", node(new DotBridgeNode(item)));
        // A null source yields type 0, empty title and icon, false flags, action 0.
        assertEquals("0   false false  0 null", node(new DotBridgeNode(null)));
        TagItem copy = new TagItem();
        copy.copyFrom(item);
        // copyFrom carries the title, flags and icon but not the tag, and the action reads 1
        // rather than the source's 3.
        assertEquals("1 null T true true i 1 null", node(new DotBridgeNode(copy)));
        copy.copyFrom(null);
        // Copying from null empties the title and icon and clears the flags, while action stays 1
        // and tag stays null.
        assertEquals("0 null  false false  1 null", node(new DotBridgeNode(copy)));
        item.reset();
        // reset clears type, title, flags and icon on the item and on its child, but each keeps
        // its tag and action.
        assertEquals("0 t  false false  3 null|0 c  false false  1 null", node(new DotBridgeNode(item)) + "|" + node(new DotBridgeNode(child)));
        copy.tag = "t";
        // After tag is set, equals holds even though action differs (3 against 1); hasChild
        // matches children's tags only, not the item's own.
        assertTrue(item.equals(copy) && item.hasChild("c") && !item.hasChild("t"));
    }

    /** GameInfoNew (with its CocosGameInfo, core, game and jump games), CocosGameInfo and CocosRuntimeConfig come back from a parcel unchanged. */
    @Test
    public void parcelsRoundTrip() {
        String game = "{\"app_id\":\"a\",\"name\":\"n\",\"icon\":\"i\",\"url\":\"u\",\"version\":\"1\",\"hash\":\"h\"}";
        String cocos = "{\"game_info\":" + game + ",\"cocos_core_info\":{\"name\":\"c\",\"sign\":\"s\",\"key\":\"k\",\"desc\":\"d\",\"version\":\"2\","
                + "\"sdk_min\":\"1\",\"sdk_max\":\"3\"},\"game_sdk_version\":\"4\",\"game_sdk_url\":\"g\",\"jump_page_game_info\":{\"games\":[" + game + "]}}";
        GameInfoNew info = JSONUtils.fromJson("{\"g_token\":\"tok\",\"h5_game_info\":{\"url\":\"h5\"},\"mid\":\"m\",\"cocos_game_info\":" + cocos + "}", GameInfoNew.class);
        assertEquals(JSONUtils.toJson(info), JSONUtils.toJson(roundTrip(info, GameInfoNew.CREATOR)));
        CocosGameInfo cocosInfo = info.getCocosGameInfo();
        // The parcelled CocosGameInfo prints back as the exact input JSON text, so field names and
        // order survive the round trip.
        assertEquals(cocos, JSONUtils.toJson(roundTrip(cocosInfo, CocosGameInfo.CREATOR)));
        CocosRuntimeConfig config = CocosRuntimeConfig.makeDefault();
        config.enableDebugger = config.showDebugView = true;
        config.jsSDKEntry = "js";
        config.cpkPath = "cpk";
        assertEquals(JSONUtils.toJson(config), JSONUtils.toJson(roundTrip(config, CocosRuntimeConfig.CREATOR)));
    }

    private static String node(DotBridgeNode n) {
        return n.type + " " + n.tag + " " + n.title + " " + n.dot + " " + n.bright + " " + n.bright_icon + " " + n.action + " " + n.children;
    }

    /**
     * Writes into a fresh Parcel and rewinds to position 0 before the creator reads; without the
     * rewind, reading would start at the end of the written data.
     */
    private static <T extends Parcelable> T roundTrip(T in, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        in.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }
}
