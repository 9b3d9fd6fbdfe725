package com.kwad.sdk.core.imageloader.core;

/** Stand-in for the Kuaishou ad SDK's image display options. */
public class DisplayImageOptionsCompat {
    public final int blurRadius;

    private DisplayImageOptionsCompat(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    /** Builds the options. */
    public static class Builder {
        private int blurRadius;

        public Builder setBlurRadius(int radius) {
            blurRadius = radius;
            return this;
        }

        public DisplayImageOptionsCompat build() {
            return new DisplayImageOptionsCompat(blurRadius);
        }
    }
}
