package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

/**
 * Stand-in for Tingyun's traced WebViewClient: a plain WebViewClient, every callback as Android's.
 */
public class NBSWebViewClient extends WebViewClient {
}
