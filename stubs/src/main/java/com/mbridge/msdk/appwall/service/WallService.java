package com.mbridge.msdk.appwall.service;

import android.os.Bundle;

import com.mbridge.msdk.foundation.fragment.BaseFragment;

/** Stand-in for Mintegral's app-wall service: no wall can be loaded, so there is no fragment to show. */
public class WallService {
    public static BaseFragment getFragment(Bundle bundle) {
        return null;
    }
}
