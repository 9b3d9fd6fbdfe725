/*
 * A screen that loads HTML passed in its start intent into a WebView. startWebView packs the
 * content and title as extras. onInitAttribute reads the title into the base activity's
 * attributes, and initView loads the content. The "KEY_DATA" and "KEY_TITLE" keys must match on
 * both sides.
 */
package com.lannerio.clouddisk.ui

import android.app.Activity
import android.webkit.WebView
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.utils.IntentBuilder

/**
 * Shows a piece of rich text (HTML) under a title, such as a message's content and picture.
 */
class X5RichTextWebViewActivity : BaseViewModelActivity() {

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.activity_rich_text_webview_layout
        // A missing title extra gives null here.
        ba.mTitleText = intent.getStringExtra("KEY_TITLE")
    }

    override fun initView() {
        // With a null base URL the page's origin is about:blank. Missing content loads an empty
        // page.
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
            null, intent.getStringExtra("KEY_DATA") ?: "", "text/html", "utf-8", null
        )
    }

    override fun initData() {
    }

    companion object {
        /**
         * A null activity starts nothing.
         */
        fun startWebView(context: Activity?, content: String, title: String = "") {
            context?.let {
                IntentBuilder.Builder()
                    .putExtra("KEY_DATA", content)
                    .putExtra("KEY_TITLE", title)
                    .setClass(it, X5RichTextWebViewActivity::class.java)
                    .startActivity()
            }
        }
    }
}
