package com.kwad.sdk.widget.corner;

/** Stand-in for the Kuaishou ad SDK's rounded-corner switches. */
public class CornerConfig {
    public boolean topLeft = true;
    public boolean topRight = true;
    public boolean bottomLeft = true;
    public boolean bottomRight = true;

    public void resetCorners() {
        topLeft = topRight = bottomLeft = bottomRight = true;
    }
}
