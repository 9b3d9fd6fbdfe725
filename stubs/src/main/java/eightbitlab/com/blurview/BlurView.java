/*
 * Unlike BlurView, nothing is blurred: setupWith returns a chain whose setters are ignored, except
 * setFrameClearDrawable, which becomes this view's background.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for BlurView (a view that blurs what lies behind it): a plain container; the setup
 * calls are kept and no blur is drawn.
 */
public class BlurView extends FrameLayout {

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Facade setupWith(ViewGroup rootView) {
        return new Facade();
    }

    /** The setup chain. */
    public class Facade {
        public Facade setFrameClearDrawable(Drawable drawable) {
            setBackground(drawable);
            return this;
        }

        public Facade setBlurAlgorithm(BlurAlgorithm algorithm) {
            return this;
        }

        public Facade setBlurRadius(float radius) {
            return this;
        }

        public Facade setBlurAutoUpdate(boolean enabled) {
            return this;
        }

        public Facade setHasFixedTransformationMatrix(boolean fixed) {
            return this;
        }
    }
}
