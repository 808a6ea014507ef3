package com.vivo.mobilead.model;

/** Stand-in for the vivo ad SDK's init config: media id and debug flag. */
public class VAdConfig {
    private final String mediaId;
    private final boolean debug;

    private VAdConfig(Builder b) {
        mediaId = b.mediaId;
        debug = b.debug;
    }

    public String getMediaId() {
        return mediaId;
    }

    public static class Builder {
        private String mediaId;
        private boolean debug;

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public VAdConfig build() {
            return new VAdConfig(this);
        }
    }
}
