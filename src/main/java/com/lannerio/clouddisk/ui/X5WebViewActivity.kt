/*
 * Shows a web page inside an X5 WebView placed in the toolbar layout, with a progress bar under
 * the app bar and a title taken from the launching intent or else from the page. Callers start it
 * through startWebView, which puts the address in the intent data and the title and a map in
 * extras. initView builds the web view first, then reads the address with initUrl and loads it, so
 * mWebView must exist before any loading or title lookup. Back presses walk page history before
 * closing, new intents with data reload the same view, and pages can open another instance through
 * the "js" bridge.
 */
package com.lannerio.clouddisk.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.widget.WebLoadingProgressBar
import com.lannerio.clouddisk.widget.x5WebView.X5WebView
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.keybord.hideKeyboard
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class X5WebViewActivity : BaseViewModelActivity() {

    /**
     * Created in initX5WebView and null until initView runs; the non-null assertions in initView,
     * getWebTitle and setJSNativeFunctions depend on that order.
     */
    private var mWebView: X5WebView? = null
    private var mViewParent: ViewGroup? = null
    private var mProgressBar: WebLoadingProgressBar? = null
    /**
     * Address loaded by initView and handed to the browser chooser; initUrl sets it from the
     * intent data.
     */
    protected var url: String = ""


    /**
     * Runs before the view is built and picks the toolbar content layout whose ids initX5WebView
     * and initProgressBar look up later.
     */
    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {//自定义配置在这里进行配置
        super.onInitAttribute (ba)
        ba.mTitleText = "webView"
        ba.mContentLayoutId = R.layout.activity_with_toolbar_layout
    }

    companion object {
        /**
         * Message code that makes mTestHandler call initX5WebView.
         */
        val MSG_INIT_UI = 1

        fun startWebView(
            context: Activity?,
            url: String,
            title: String = "",
            mMap: HashMap<String, Any> = HashMap()
        ) {
            // Nothing is started when context is null; the address goes in as intent data, the
            // title under KEY_TITLE and mMap under KEY_INFO.
            context?.let {
                LogUtils.error("url:$url")
                IntentBuilder.Builder()
                    .setData(Uri.parse(url))
                    .putExtra("KEY_INFO", mMap)
                    .putExtra("KEY_TITLE", title)
                    .setClass(context, X5WebViewActivity::class.java)
                    .startActivity()
            }
        }
    }


    private fun initUrl() {
        intent.data?.let {
            val uri = it.toString()

                if (uri.contains("http")) {
                    url = uri
                } else {
                    url += uri
                }

        }
    }

    /**
     * Must run after the content layout exists, since it looks up R.id.mContentLayout and, through
     * initProgressBar, R.id.appbar.
     */
    private fun initX5WebView() {
        val id = R.id.mContentLayout
        mViewParent = findViewById<View>(id) as ViewGroup?
        mWebView = X5WebView(this, null)
        mViewParent?.addView(
            mWebView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        initProgressBar()
        // Returning false lets every link load inside this same web view instead of leaving the
        // activity.
        mWebView!!.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                webView: WebView?,
                s: String?
            ): Boolean {
                return false
            }

            override fun onPageFinished(webView: WebView?, s: String?) {
                super.onPageFinished (webView, s)
                Build.VERSION.SDK.toInt()
                LogUtils.error("onPageFinished")
            }
        }

        mWebView!!.webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(
                view: View?,
                customViewCallback: IX5WebChromeClient.CustomViewCallback?
            ) {

            }

            // Notifies the saved callback once and clears it, then puts myNormalView back in the
            // parent that held myVideoView; each step runs only when its field is set.
            override fun onHideCustomView() {
                if (callback != null) {
                    callback?.onCustomViewHidden()
                    callback = null
                }
                if (myVideoView != null) {
                    val viewGroup = myVideoView?.parent as ViewGroup
                    viewGroup.removeView(myVideoView)
                    viewGroup.addView(myNormalView)
                }
            }

            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                return super.onJsConfirm(view, url, message, result)
            }

            internal var myVideoView: View? = null
            internal var myNormalView: View? = null
            internal var callback: IX5WebChromeClient.CustomViewCallback? = null

            /**
             * title 标题
             */
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                val oldTitle = intent.getStringExtra("KEY_TITLE")
                if (TextUtils.isEmpty(oldTitle)) {
                    getWebTitle()
                }
            }

            /**
             * 显示loading
             */
            override fun onProgressChanged(
                view: WebView?,
                progress: Int
            ) {
                super.onProgressChanged(view, progress)
                // Any value below 100 shows the bar at that level, so 40 fills it to 40; reaching
                // 100 hides it until the next load.
                if (progress != 100) {
                    mProgressBar?.visibility = View.VISIBLE
                    mProgressBar?.progress = progress
                } else {
                    mProgressBar?.visibility = View.GONE
                }

            }


            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                return super.onJsAlert(null, url, message, result)
            }
        }

        val webSetting = mWebView!!.settings
        // File access stays on, while pages loaded from file URLs cannot read other files or
        // cross-origin content.
        webSetting.allowFileAccess = true
        webSetting.setAllowFileAccessFromFileURLs(false)
        webSetting.setAllowUniversalAccessFromFileURLs(false)
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls = true
        webSetting.useWideViewPort = true
        webSetting.setSupportMultipleWindows(false)
        webSetting.setAppCacheEnabled(true)
        webSetting.domStorageEnabled = true
        webSetting.javaScriptEnabled = true
        webSetting.setGeolocationEnabled(true)
        // The app cache has no size limit and, like the database and geolocation stores, lives in
        // a private directory made by getDir with mode 0.
        webSetting.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        webSetting.setAppCachePath(this.getDir("appcache", 0).path)
        webSetting.databasePath = this.getDir("databases", 0).path
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).path)
        webSetting.pluginState = WebSettings.PluginState.ON_DEMAND
        webSetting.javaScriptEnabled = true
        // The cookie manager instance has to exist before sync is called on it.
        CookieSyncManager.createInstance(this)
        CookieSyncManager.getInstance().sync()
        // Runs last so the bridge attaches to a web view that already has JavaScript enabled.
        setJSNativeFunctions()
    }

    /**
     * Builds the web view when it receives MSG_INIT_UI; other messages only get the default
     * handling.
     */
    private val mTestHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_INIT_UI) {
                initX5WebView()
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Inflated with the app bar as layout parent but not attached, then inserted at index 1, after
     * the app bar's first child.
     */
    private fun initProgressBar() {
        val layout = findViewById<AppBarLayout>(R.id.appbar)
        mProgressBar = layoutInflater.inflate(
            R.layout.view_progressbar_layout, layout, false
        ) as WebLoadingProgressBar
        layout.addView(mProgressBar, 1)//将进度条移到toolbar外  避免遮挡toolbar
    }

    override fun initView() {
        try {
            // Acceleration is requested only when the SDK level string parses to 11 or more; any
            // exception from parsing or setting the flag is swallowed so loading still goes on.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11)
                window.setFlags(
                    android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                )
        } catch (e: Exception) {
        }

        initX5WebView()


        // The address is read only after the web view exists, and loaded with an empty header map.
        initUrl()
        val map = HashMap<String, String>()
        mWebView!!.loadUrl(url, map)
        // A missing title extra becomes empty text here, and onReceivedTitle then fills the
        // toolbar from the page.
        val pageTitle = intent.getStringExtra("KEY_TITLE") ?: ""
        updateTitle(pageTitle)
    }

    override fun onTitleRightButtonClicked(v: View) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)
        val tip = getString(R.string.text_select_browse_tip)
        // A chooser is built only when some activity can handle the VIEW intent; otherwise chooser
        // stays null and an error toast is shown.
        val chooser = intent.resolveActivity(
            getPackageManager()
        )?.let {
            LogUtils.error("zz=" + it.className)
            Intent.createChooser(intent, tip)
        }

        when (chooser) {
            null -> {
                val string = getString(R.string.text_url_error_tip)
                showToast(msg = string)
            }
            else -> {
                startActivity(chooser)
            }

        }
    }

    /**
     * Reads the title of the current entry in a copy of the history list; with no current entry
     * the title stays as it is.
     */
    private fun getWebTitle() {
        val backForwardList: com.tencent.smtt.sdk.WebBackForwardList =
            mWebView!!.copyBackForwardList()
        val currentItem = backForwardList.currentItem
        if (currentItem != null) {
            setTitle(currentItem.title)
        }
    }

    override fun onBackPressed() {
        this.hideKeyboard()
        // Steps back through page history first; only on the first page does it set result -1, the
        // value of RESULT_OK, and close.
        if (mWebView != null && mWebView!!.canGoBack()) {
            mWebView?.goBack()
            return
        }
        setResult(-1)
        finish()
    }

    /**
     * Consumes the back key while history remains, like onBackPressed; otherwise default key
     * handling applies.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView?.canGoBack() == true) {
                mWebView?.goBack()
                Integer.parseInt(Build.VERSION.SDK)
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Intents without data, or arriving before the web view exists, are ignored; others load
        // into the existing view and keep its history.
        if (null == intent || null == mWebView || null == intent.data)
            return
        mWebView?.loadUrl(intent.data.toString())

    }

    override fun onDestroy() {
        // Pending messages are dropped before the web view is destroyed, so handleMessage cannot
        // rebuild a view for a finished activity.
        mTestHandler.removeCallbacksAndMessages(null)
        if (mWebView != null)
            mWebView?.destroy()
        super.onDestroy()
    }

    /**
     * JS调用原生交互
     */
    private fun setJSNativeFunctions() {
        // At SDK level 16 or lower a separate WebKitInterface object is exposed as "js"; on newer
        // levels the activity itself is exposed, and its annotated onJsJumpWithUrl is what page
        // script can call.
        if (Build.VERSION.SDK_INT <= 16) {
            mWebView!!.addJavascriptInterface(WebKitInterface(this), "js")
        } else {
            mWebView!!.addJavascriptInterface(this, "js")
        }
    }

    @JavascriptInterface//这一个关键字是必须要加的
    fun onJsJumpWithUrl(url: String) {
        LogUtils.error("onJsJumpWithUrl1:$url")
        startWebView(this, url)

    }

    /**
     * Bridge for older SDK levels; it launches through the outer activity, not through mContxt.
     */
    inner class WebKitInterface(internal var mContxt: Context) {
        @JavascriptInterface
        fun onJsJumpWithUrl(url: String) {
            startWebView(activity, url)
            LogUtils.error("onJsJumpWithUrl2:$url")

        }
    }

    /**
     * Lets WebKitInterface reach the outer activity by name.
     */
    private val activity: X5WebViewActivity get() = this
}
