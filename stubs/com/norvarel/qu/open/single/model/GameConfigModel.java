/* Stand-in for the maker's game SDK (not available here): a game's page config (Gson model). */
package com.norvarel.qu.open.single.model;

/**
 * A game's page config: the items of its "more" menu.
 */
public class GameConfigModel {

    /**
     * One item of the "more" menu. {@code type} "system" marks the SDK's own actions, named by
     * {@code event} ("restart", "kefu"); the game hears every click.
     */
    public static class MoreModel {
        private String title;
        private String type;
        private String event;

        public MoreModel(String title, String type, String event) {
            this.title = title;
            this.type = type;
            this.event = event;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getEvent() {
            return event;
        }
    }
}
