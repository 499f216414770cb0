/*
 * Immutable value for one ad request, passed to AdHandler.load and destroy.
 */
package com.norvarel.game.words.ad;

/**
 * One ad request: the ad kind (a {@link PangolinAdConstants.PangolinAdType} type id) and the ad
 * SDK's code id of the slot.
 */
public class PangolinAdParam {
    /**
     * Not checked against the enum; an unknown id gives null from getPangolinAdType.
     */
    private final int type;
    private final String codeId;

    public PangolinAdParam(int type, String codeId) {
        this.type = type;
        this.codeId = codeId;
    }

    public int getType() {
        return type;
    }

    public String getCodeId() {
        return codeId;
    }
}
