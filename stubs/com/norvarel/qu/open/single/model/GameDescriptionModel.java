/* Stand-in for the maker's game SDK (not available here): a game's description (Gson model). */
package com.norvarel.qu.open.single.model;

import java.util.List;

/**
 * A game's name, icon URL and the tips shown while it loads.
 */
public class GameDescriptionModel {
    private String label;
    private String icon;
    private List<String> loadings;

    public String getLabel() {
        return label;
    }

    public String getIcon() {
        return icon;
    }

    public List<String> getLoadings() {
        return loadings;
    }
}
