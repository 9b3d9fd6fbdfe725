package net.mikaelzero.mojito.interfaces;

import android.view.View;

/** A view laid over the image viewer (stand-in, see net.mikaelzero.mojito.Mojito). */
public interface ActivityCoverLoader {
    void attach(IMojitoActivity context);

    View providerView();

    void move(float moveX, float moveY);

    void fingerRelease(boolean isToMax, boolean isToMin);

    void pageChange(IMojitoFragment iMojitoFragment, int totalSize, int position);
}
