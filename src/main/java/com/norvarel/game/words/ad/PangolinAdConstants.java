/*
 * Ties the ad kinds to their numeric type ids, the same ids PangolinAdParam carries, and to their
 * broadcast actions. EXTRA_CODE_ID names the slot's code id in such a broadcast.
 */
package com.norvarel.game.words.ad;

/**
 * Constants of the ad kinds.
 */
public class PangolinAdConstants {

    /**
     * The string extra of an ad action's broadcast that holds the ad slot's code id.
     */
    public static final String EXTRA_CODE_ID = "code_id";

    /**
     * The ad kinds, each with its type id and the broadcast action that asks for it.
     */
    public enum PangolinAdType {
        /**
         * Type ids must stay unique, because getPangolinAdType returns the first kind with a
         * matching id.
         */
        AD_BANNER(1, "com.norvarel.game.words.action.AD_BANNER"),
        AD_ENCOURAGE_VIDEO(2, "com.norvarel.game.words.action.AD_ENCOURAGE_VIDEO");

        private final int type;
        private final String action;

        PangolinAdType(int type, String action) {
            this.type = type;
            this.action = action;
        }

        public int getType() {
            return type;
        }

        public String getAction() {
            return action;
        }

        /**
         * The kind with the given type id, or null for an unknown id.
         */
        public static PangolinAdType getPangolinAdType(int type) {
            // A linear search over all kinds: 1 gives AD_BANNER, 2 gives AD_ENCOURAGE_VIDEO and 3
            // gives null, so callers must handle null.
            for (PangolinAdType adType : values()) {
                if (adType.type == type) {
                    return adType;
                }
            }
            return null;
        }
    }
}
