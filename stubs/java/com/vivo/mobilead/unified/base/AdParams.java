package com.vivo.mobilead.unified.base;

/** Stand-in for the vivo ad SDK's request parameters, made with AdParams.Builder(positionId). */
public class AdParams {
    private final Builder b;

    private AdParams(Builder builder) {
        b = builder;
    }

    public String getPositionId() {
        return b.positionId;
    }

    /** Express width and height in dp, 0 when unset. */
    public int getNativeExpressWidth() {
        return b.width;
    }

    public int getNativeExpressHeight() {
        return b.height;
    }

    public static class Builder {
        private final String positionId;
        /**
         * Timeout, title, description, orientation and video policy are only stored and never read
         * here, while the vivo SDK applies them to the request.
         */
        private int fetchTimeout;
        private String appTitle;
        private String appDesc;
        private int splashOrientation;
        private int videoPolicy;
        private int width;
        private int height;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setFetchTimeout(int ms) {
            fetchTimeout = ms;
            return this;
        }

        public Builder setAppTitle(String title) {
            appTitle = title;
            return this;
        }

        public Builder setAppDesc(String desc) {
            appDesc = desc;
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            splashOrientation = orientation;
            return this;
        }

        public Builder setVideoPolicy(int policy) {
            videoPolicy = policy;
            return this;
        }

        public Builder setNativeExpressWidth(int dp) {
            width = dp;
            return this;
        }

        public Builder setNativeExpressHegiht(int dp) {
            height = dp;
            return this;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}
