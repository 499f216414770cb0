package com.norvarel.game.words.main;

/**
 * Implemented by MainActivity. It lets tab pages show or hide the bottom tabs and switch tabs by
 * flag.
 */
public interface TabsHost {

    void setTabsVisibility(boolean visibility);

    boolean getTabsVisibility();

    void switchTabByFlag(String flag);

}
