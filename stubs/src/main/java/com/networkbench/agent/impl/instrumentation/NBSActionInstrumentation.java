package com.networkbench.agent.impl.instrumentation;

import android.view.View;

/**
 * Stand-in for Tingyun's APM click/page tracing (com.networkbench.agent): the calls woven around
 * listeners record nothing and change nothing, so the wrapped code runs as it would untraced.
 */
public class NBSActionInstrumentation {
    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }

    public static void onKeyDownAction(int keyCode, String name) {
    }

    public static void onPageSelectedEnter(int position, Object listener) {
    }

    public static void onPageSelectedExit() {
    }
}
