/* Stand-in for the ad SDK (not available here): the description of an ad request. The stand-in
 * uses the code id and the express view size; the other values only tune the real SDK's ad
 * choice and are accepted without effect. */
package com.ttshell.sdk.api.model;

/**
 * One ad request, made with {@link Builder}.
 */
public class TTObSlot {
    private final String codeId;
    private final float expressViewAcceptedWidth;
    private final float expressViewAcceptedHeight;

    private TTObSlot(Builder builder) {
        codeId = builder.codeId;
        expressViewAcceptedWidth = builder.expressViewAcceptedWidth;
        expressViewAcceptedHeight = builder.expressViewAcceptedHeight;
    }

    public String getCodeId() {
        return codeId;
    }

    /** Width in dp; 0 means the full width of the container. */
    public float getExpressViewAcceptedWidth() {
        return expressViewAcceptedWidth;
    }

    /** Height in dp; 0 means as high as the content. */
    public float getExpressViewAcceptedHeight() {
        return expressViewAcceptedHeight;
    }

    public static class Builder {
        private String codeId;
        private float expressViewAcceptedWidth;
        private float expressViewAcceptedHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressViewAcceptedWidth = width;
            this.expressViewAcceptedHeight = height;
            return this;
        }

        /** The stand-in answers one ad per request. */
        public Builder setObCount(int count) {
            return this;
        }

        /** The stand-in's ads open no deep links. */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        /** The stand-in's ads carry no images. */
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        /** The stand-in's reward dialog fits either orientation. */
        public Builder setOrientation(int orientation) {
            return this;
        }

        public TTObSlot build() {
            return new TTObSlot(this);
        }
    }
}
