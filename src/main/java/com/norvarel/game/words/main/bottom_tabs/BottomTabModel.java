/*
 * Holds one bottom-navigation tab, either parsed by Gson from config JSON or assembled by the
 * nested builder. It carries the tab name, the label text, icon URLs for normal, selected and
 * transparent states, a target URL and several flags. The name checks compare the name field
 * against fixed strings, and toString dumps most fields one per line for logging. The builder
 * collects values in its own fields and copies them into a fresh model on build.
 */
package com.norvarel.game.words.main.bottom_tabs;

import com.google.gson.annotations.SerializedName;

public class BottomTabModel {
    @SerializedName("name")
    public              String name;
    @SerializedName("content")
    public              String content;
    @SerializedName("is_default")
    public              boolean isDefault;
    /**
     * No SerializedName, so Gson maps this from a JSON key named exactly "sort"; the same holds
     * for specialIcon, tabType, popText and popShown.
     */
    public              int sort;

    /**
     * Fixed list of four tab names; the is*Tab checks below compare against three of these
     * strings.
     */
    public static final String[]         TAB_NAMES               = new String[]{
            "task",
            "game",
            "home",
            "video"
    };
    @SerializedName("is_enter_transparent")
    public           boolean transparentEnter;
    @SerializedName("icon")
    public           String iconUrl;
    @SerializedName("icon_click")
    public           String iconClickUrl;
    @SerializedName("icon_transparent")
    public           String iconTransparentUrl;
    @SerializedName("icon_click_transparent")
    public           String iconClickTransparentUrl;
    public           String specialIcon;
    @SerializedName("url")
    public           String url;
    public           int tabType;

    //默认为true
    public           boolean inner = true;

    public String popText;
    /**
     * Cleared by BottomTabsItemView when its tab becomes selected.
     */
    public boolean popShown = false;

    /**
     * The literal is the receiver of equals, so a null name yields false instead of throwing; the
     * same holds for the two checks below.
     */
    public boolean isGameTab(){
        return "game".equals(this.name);
    }

    public boolean isTaskTab(){
        return "task".equals(this.name);
    }

    public boolean isVideoTab(){
        return "video".equals(this.name);
    }

    /**
     * Leaves out iconClickTransparentUrl, tabType and popShown.
     */
    @Override public String toString()
    {
        StringBuilder b = new StringBuilder();
        b.append("BottomTabModel").append('\n');
        b.append("name:").append(this.name).append("\n");
        b.append("sort:").append(this.sort).append("\n");
        b.append("inner:").append(this.inner).append("\n");
        b.append("trans:").append(this.transparentEnter).append("\n");
        b.append("isDefault:").append(this.isDefault).append("\n");
        b.append("iconNormalUrl:").append(this.iconUrl).append("\n");
        b.append("iconSelectUrl:").append(this.iconClickUrl).append("\n");
        b.append("iconAlphaUrl:").append(this.iconTransparentUrl).append("\n");
        b.append("specialIcon:").append(this.specialIcon).append("\n");
        b.append("url:").append(this.url).append("\n");
        b.append("content:").append(this.content).append("\n");
        b.append("pop:").append(this.popText).append("\n");
        return b.toString();
    }

    /**
     * Strings that are never set stay null and ints stay zero; inner starts true, as it does on
     * the model.
     */
    public static class BottomTabModelBuilder {
        private String name;
        private String content;
        private boolean isDefault;
        private int sort;
        private boolean transparentEnter;
        private String iconUrl;
        private String iconClickUrl;
        private String iconTransparentUrl;
        private String iconClickTransparentUrl;
        private String specialIcon;
        private String url;
        private boolean inner = true;

        public BottomTabModelBuilder() {
        }

        public BottomTabModelBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public BottomTabModelBuilder withSort(int sort) {
            this.sort = sort;
            return this;
        }

        public BottomTabModelBuilder withInner(boolean inner) {
            this.inner = inner;
            return this;
        }

        public BottomTabModelBuilder withTransparentEnter(boolean transparentEnter) {
            this.transparentEnter = transparentEnter;
            return this;
        }

        public BottomTabModelBuilder withDefault(boolean isDefault) {
            this.isDefault = isDefault;
            return this;
        }

        public BottomTabModelBuilder withIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public BottomTabModelBuilder withIconClickUrl(String iconClickUrl) {
            this.iconClickUrl = iconClickUrl;
            return this;
        }

        public BottomTabModelBuilder withIconTransparentUrl(String iconTransparentUrl) {
            this.iconTransparentUrl = iconTransparentUrl;
            return this;
        }

        public BottomTabModelBuilder withSpecialIcon(String specialIcon) {
            this.specialIcon = specialIcon;
            return this;
        }

        public BottomTabModelBuilder withUrl(String url) {
            this.url = url;
            return this;
        }

        public BottomTabModelBuilder withContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * There is no with-method for iconClickTransparentUrl, so the value copied here is always
         * null; tabType, popText and popShown keep the model's own defaults.
         */
        public BottomTabModel build() {
            BottomTabModel t = new BottomTabModel();
            t.name = this.name;
            t.sort = this.sort;
            t.transparentEnter = this.transparentEnter;
            t.isDefault = this.isDefault;
            t.iconUrl = this.iconUrl;
            t.iconTransparentUrl = this.iconTransparentUrl;
            t.iconClickUrl = this.iconClickUrl;
            t.specialIcon = this.specialIcon;
            t.iconClickTransparentUrl = this.iconClickTransparentUrl;
            t.url = this.url;
            t.content = this.content;
            t.inner = this.inner;
            return t;
        }
    }
}
