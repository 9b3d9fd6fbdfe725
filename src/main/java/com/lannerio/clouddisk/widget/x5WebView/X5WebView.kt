package com.lannerio.clouddisk.widget.x5WebView

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView

/** The app's web view, on the X5 core's WebView; the screen that hosts it sets its clients and settings. */
class X5WebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs)
