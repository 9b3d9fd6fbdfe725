package com.networkbench.agent.impl.instrumentation;

/** Stand-in for Tingyun's trace record (the _nbs_trace fields woven into screens): holds nothing. */
public class NBSTraceUnit {
}
