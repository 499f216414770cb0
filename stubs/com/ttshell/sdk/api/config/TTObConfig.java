/* Stand-in for the ad SDK (not available here): the settings the SDK is started with. The
 * stand-in keeps the app id and app name; the other settings only matter to the real SDK's logs,
 * pages, notifications and downloads and are accepted without effect. */
package com.ttshell.sdk.api.config;

/**
 * Settings for {@link TTObSdk#init}, made with {@link Builder}.
 */
public class TTObConfig {
    final String appId;
    final String appName;

    private TTObConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
    }

    public static class Builder {
        private String appId;
        private String appName;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        /** The stand-in renders plain views, never a video surface. */
        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        /** The stand-in opens no landing pages with a title bar. */
        public Builder titleBarTheme(int theme) {
            return this;
        }

        /** The stand-in posts no notifications. */
        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        /** The stand-in opens no landing pages. */
        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        /** The stand-in downloads nothing. */
        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        /** The stand-in keeps its state in the calling process only. */
        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        /** The stand-in's init is quick and always done before {@link TTObSdk#init} returns. */
        public Builder asyncInit(boolean async) {
            return this;
        }

        public TTObConfig build() {
            return new TTObConfig(this);
        }
    }
}
