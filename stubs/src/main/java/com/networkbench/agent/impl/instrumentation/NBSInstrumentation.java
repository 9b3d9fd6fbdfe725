package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

/** Stand-in for Tingyun's connection tracing: hands back the connection it is given, unwrapped. */
public class NBSInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
