/* Stand-in for the ad SDK (not available here): constants passed to the SDK. */
package com.ttshell.sdk.api.config;

/**
 * Constants of the ad SDK.
 */
public class TTObConstant {

    /**
     * The scene a reward video is shown in.
     */
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
