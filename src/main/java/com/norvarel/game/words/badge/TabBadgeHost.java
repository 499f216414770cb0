/*
 * Lets code outside a tab view change its badge and icon; TabRegistry keeps these hosts by tab
 * name and hides a tab's badge when it is clicked.
 */
package com.norvarel.game.words.badge;

/**
 * A bottom tab whose badge, red dot and selected icon can be changed from outside.
 */
public interface TabBadgeHost {

    /**
     * Type 1 shows the text as a number badge, type 2 as a text badge, any other type a red dot.
     */
    void setBadge(int type, String text);

    void hideBadge();

    /**
     * Shows this icon in place of the configured ones until clearSelectedIcon.
     */
    void setSelectedIcon(String iconUrl);

    void clearSelectedIcon();
}
