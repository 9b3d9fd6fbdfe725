package net.mikaelzero.mojito.interfaces;

import android.content.Context;

/** The image viewer screen as its cover sees it (stand-in, see net.mikaelzero.mojito.Mojito). */
public interface IMojitoActivity {
    Context getContext();

    IMojitoFragment getCurrentFragment();
}
