package com.mbridge.msdk.foundation.fragment;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

/** Stand-in for Mintegral's base fragment: a fragment that consumes no key by default. */
public class BaseFragment extends Fragment {
    public Boolean dispatchKeyEvent(KeyEvent event) {
        return Boolean.FALSE;
    }
}
