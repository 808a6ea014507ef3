/*
 * Each build copies the builder's fields into a new immutable config; later setter calls leave
 * built configs unchanged.
 */
package com.kwad.sdk.api;

/** Stand-in for the Kuaishou ad SDK's config: app id, app name, notification and debug flags. */
public class SdkConfig {
    final String appId;
    final String appName;
    final boolean showNotification;
    final boolean debug;

    private SdkConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        showNotification = b.showNotification;
        debug = b.debug;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean showNotification;
        private boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder showNotification(boolean show) {
            showNotification = show;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
