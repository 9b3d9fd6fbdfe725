package com.kwad.components.ad.playcontrol.kwai;

import android.view.View;

/** Stand-in for the Kuaishou ad SDK's click reporter: the ad network can't be reached, so nothing is reported. */
public class AdInteractionHelper {
    public void handleClick(View view) {
    }
}
