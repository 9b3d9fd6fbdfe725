package com.networkbench.agent.impl.instrumentation;

/** Stand-in for Tingyun's trace engine: starts no trace. */
public class NBSTraceEngine {
    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}
