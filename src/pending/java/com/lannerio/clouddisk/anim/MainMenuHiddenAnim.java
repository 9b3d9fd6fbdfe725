/*
 * Clips a canvas to a pie wedge that shrinks as value rises. The arc starts at 180 degrees and
 * sweeps 360*(1-value), so a value of 0 keeps the full circle and 0.5 keeps half of it. The wedge
 * is closed through the point (w/2, h).
 */
package com.lannerio.clouddisk.anim;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.lannerio.clouddisk.utils.Anim;
import com.lannerio.clouddisk.widget.MenuAnimLayout;

public
class MainMenuHiddenAnim extends Anim {
    Path sectorPath = new Path();
    RectF oval = new RectF(0, 0, w, w);

    public MainMenuHiddenAnim(MenuAnimLayout menu) {
        super(menu);
    }

    @Override
    public void handleCanvas(Canvas canvas, float value) {

        sectorPath.reset();
        sectorPath.addArc(oval, 180, 360*(1-value));

        sectorPath.lineTo(w/2f, h);
        sectorPath.close();
        canvas.clipPath(sectorPath);
        canvas.save();
    }
}
