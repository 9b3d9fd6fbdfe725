package eightbitlab.com.blurview;

import android.content.Context;

/**
 * Stand-in for BlurView's RenderScript blur: no blur is rendered.
 */
public class RenderScriptBlur implements BlurAlgorithm {
    /**
     * Ignores the context and renders no blur.
     */
    public RenderScriptBlur(Context context) {
    }
}
