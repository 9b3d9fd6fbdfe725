package net.mikaelzero.mojito.interfaces;

import androidx.fragment.app.Fragment;

/** One page of the image viewer (stand-in, see net.mikaelzero.mojito.Mojito). */
public interface IMojitoFragment {
    String targetUrl();

    void backToMin();

    Fragment providerContext();
}
