/* Stand-in for the maker's game common library (not available here): asset text reading. */
package com.norvarel.game.common.utils;

import android.content.Context;

import com.norvarel.framework.core.utils.FileUtil;

import java.io.IOException;

/**
 * Reads a file of the app's assets.
 */
public class AssetFileUtil {

    /** The whole asset as UTF-8 text; a missing asset throws. */
    public static String readString(String name, Context context) throws IOException {
        return new String(FileUtil.readStream(context.getAssets().open(name)), "UTF-8");
    }
}
