/*
 * Hosts a web map page in an X5 WebView and lets the user pick a location on it, then returns that
 * location through EventBus. startWebView puts the page URL in the intent data and a title in the
 * KEY_TITLE extra, and initView builds the WebView, resolves the URL and loads it. The page calls
 * onMapClicked over the "android" JavaScript bridge with a JSON location, which is stored in
 * currentLocation. Tapping the confirm button in the title bar posts MapLocatiionEvent with that
 * location and closes the screen, but only once a non-empty locale has been reported.
 */
package com.lannerio.clouddisk.view.my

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
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.event.MapLocatiionEvent
import com.lannerio.clouddisk.event.MapLocationEntity
import com.lannerio.clouddisk.widget.WebLoadingProgressBar
import com.lannerio.clouddisk.widget.x5WebView.X5WebView
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.keybord.hideKeyboard
import com.lannerio.framework.core.ext.printJson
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
import org.greenrobot.eventbus.EventBus

class OnlineUsersMapActivity : BaseViewModelActivity() {

    private var mViewParent: ViewGroup? = null
    private var mWebView: X5WebView? = null
    /**
     * Resolved page URL; it starts empty and is set by initUrl before the first load.
     */
    protected var url: String = ""
    private var mProgressBar: WebLoadingProgressBar? = null
    /**
     * Last location reported by the page. It stays null until onMapClicked runs, and each click
     * replaces the previous one.
     */
    var currentLocation: MapLocationEntity? = null

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        // Placeholder title; initView overwrites it with the KEY_TITLE extra, or with an empty
        // string when the extra is missing.
        ba.mTitleText = "webView"
        ba.mContentLayoutId = R.layout.activity_with_toolbar_layout

    }

    private fun initUrl() {
        url = intent.data?.run {
            if (this.toString().contains("http")) {
                this.toString()
            } else {
                url + this
            }

        } ?: url
    }

    override fun initView() {
        try {
            // Build.VERSION.SDK is a string, so it is parsed here; any parse or window failure is
            // swallowed and hardware acceleration is simply not requested.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                )
            }
        } catch (e: Exception) {
        }
        // Order matters: initX5WebView must create mWebView before the non-null load below, and
        // initUrl must fill url before it is loaded.
        initX5WebView()
        initUrl()
        val foobar = HashMap<String, String>()
        mWebView!!.loadUrl(url, foobar)
        val title = intent.getStringExtra("KEY_TITLE") ?: ""
        updateTitle(title)
    }


    /**
     * 初始化进度条
     */
    private fun initProgressBar() {
        val appbar = findViewById<AppBarLayout>(R.id.appbar)
        // The appbar is passed only to supply layout params (attachToRoot is false). The bar is
        // then inserted at index 1, so it follows the appbar's first child.
        mProgressBar = layoutInflater.inflate(R.layout.view_progressbar_layout, appbar, false) as WebLoadingProgressBar
        appbar.addView(mProgressBar, 1)
    }

    private fun initX5WebView() {
        mViewParent = findViewById(R.id.mContentLayout)
        // The WebView is created in code and added to fill mContentLayout.
        mWebView = X5WebView(this, null).also {
            mViewParent?.addView(
                it,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
        // Created after the WebView so that onProgressChanged has a bar to drive.
        initProgressBar()
        mWebView!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.KITKAT) {
                }
                LogUtils.error("onPageFinished")
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Returning false lets every link load inside this WebView rather than in another
                // app.
                return false
            }

        }

        mWebView!!.webChromeClient = object : WebChromeClient() {
            internal var myNormalView: View? = null
            internal var myVideoView: View? = null
            internal var callback: IX5WebChromeClient.CustomViewCallback? = null

            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsConfirm(view, url, message, result)
            }

            override fun onReceivedTitle(mWebView: WebView?, title: String?) {
                super.onReceivedTitle(mWebView, title)
                // The page's title is used only when the caller gave no KEY_TITLE. startWebView's
                // default of "" counts as none.
                if (TextUtils.isEmpty(intent.getStringExtra("KEY_TITLE"))) {
                    getWebTitle()
                }
            }

            override fun onProgressChanged(mWebView: WebView?, newProgress: Int) {
                super.onProgressChanged(mWebView, newProgress)
                // The bar is shown with the current percentage while loading and hidden once
                // progress reaches 100.
                if (newProgress != 100) {
                    //更新进度
                    mProgressBar?.visibility = View.VISIBLE
                    mProgressBar?.setProgress(newProgress)
                } else {
                    mProgressBar?.visibility = View.GONE
                }
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsAlert(null, url, message, result)
            }

            override fun onShowCustomView(view: View?, customViewCallback: IX5WebChromeClient.CustomViewCallback?) {
            }

            // If a custom-view callback is held, it is notified once and then cleared. Any video
            // view is swapped back for the normal view in the same parent.
            override fun onHideCustomView() {
                if (callback != null) {
                    callback!!.onCustomViewHidden()
                    callback = null
                }
                if (myVideoView != null) {
                    val vp = myVideoView!!.parent as ViewGroup
                    vp.removeView(myVideoView)
                    vp.addView(myNormalView)
                }
            }
        }

        val webSetting = mWebView!!.settings
        webSetting.run {
            this.allowFileAccess = true
            this.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            this.setSupportZoom(true)
            this.builtInZoomControls = true
            this.useWideViewPort = true
            this.setSupportMultipleWindows(false)
            this.setAppCacheEnabled(false)
            // DOM storage and JavaScript are required for the map page and for its calls to the
            // "android" bridge.
            this.domStorageEnabled = true
            this.javaScriptEnabled = true
            this.setGeolocationEnabled(true)
            this.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
            // getDir with mode 0 creates or reuses private app directories for the cache, database
            // and geolocation storage.
            this.setAppCachePath(this@OnlineUsersMapActivity.getDir("appcache", 0).path)
            this.setDatabasePath(this@OnlineUsersMapActivity.getDir("databases", 0).path)
            this.setGeolocationDatabasePath(this@OnlineUsersMapActivity.getDir("geolocation", 0).path)
            this.pluginState = WebSettings.PluginState.ON_DEMAND

            this.javaScriptEnabled = true
            CookieSyncManager.createInstance(this@OnlineUsersMapActivity)
            CookieSyncManager.getInstance().sync()

        }
        setJSNativeFunctions()
        // The confirm button's clicks arrive at onTitleRightButtonClicked.
        addTextButtonInTitleRight(R.string.text_confirm)
    }

    override fun onTitleRightButtonClicked(v: View) {
        // The same toast is shown when no location has been reported and when the reported locale
        // is empty. On success, the event is posted before finish.
        currentLocation?.run {
            if (!TextUtils.isEmpty(currentLocation!!.locale)) {
                EventBus.getDefault().post(MapLocatiionEvent(currentLocation!!))
                finish()
            } else {
                showToast("请选择一个区域")
            }
        } ?: kotlin.run {
            showToast("请选择一个区域")
        }

    }

    /**
     * 获取网页标题
     */
    private fun getWebTitle() {
        // Falls back to the title of the current history entry. If the list has no current item,
        // nothing changes.
        mWebView!!.copyBackForwardList().currentItem?.let {
            setTitle(it.title)
        }
    }

    override fun onBackPressed() {
        this.hideKeyboard()
        // Back first steps through the page history. Only when there is none, or no WebView
        // exists, does the screen finish with RESULT_OK.
        mWebView?.run {
            if (this.canGoBack()) {
                goBack()
            } else {
                setResult(Activity.RESULT_OK)
                finish()
            }
        } ?: kotlin.run {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed only when the page can go back; otherwise default key
            // handling runs.
            mWebView?.let {
                if (it.canGoBack()) {
                    it.goBack()
                    if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    }
                    return true
                }

            } ?: kotlin.run {
                return super.onKeyDown(keyCode, event)
            }

        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent reloads its data string directly, without initUrl's "http" check and
        // without updating the title.
        intent?.let {
            mWebView?.let { myWebView ->
                it.data?.run {
                    myWebView.loadUrl(this.toString())
                }
            }
        }
    }

    override fun onDestroy() {
        // Pending handler messages are dropped before the WebView is destroyed, so a queued
        // MSG_INIT_UI cannot run against a destroyed screen.
        mTestHandler.removeCallbacksAndMessages(null)
        mWebView?.let { it.destroy() }
        super.onDestroy()
    }


    /**
     * 设置JS原生接口函数
     */
    private fun setJSNativeFunctions() {
        // From API 17, only methods annotated with @JavascriptInterface are reachable from the
        // page, so the activity itself is exposed as "android". Older versions get the
        // WebKitInterface wrapper instead.
        if (Build.VERSION.SDK_INT > 16) {
            mWebView!!.addJavascriptInterface(this@OnlineUsersMapActivity, "android")
        } else {
            mWebView!!.addJavascriptInterface(WebKitInterface(this), "android")
        }
    }

    @JavascriptInterface
    fun onMapClicked(json: String) {
        json.printJson("map")
        currentLocation = Gson().fromJson(json, object : TypeToken<MapLocationEntity>() {}.type)
    }

    private fun getActivity(): OnlineUsersMapActivity {
        return this
    }


    inner class WebKitInterface internal constructor(internal var mContxt: Context) {
        @JavascriptInterface
        fun onMapClicked(json: String) {
            currentLocation = Gson().fromJson(json, object : TypeToken<MapLocationEntity>() {}.type)
        }
    }


    /**
     * The handler is created with no looper argument, so it binds to the thread constructing the
     * activity. MSG_INIT_UI runs initX5WebView.
     */
    private val mTestHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_INIT_UI -> {
                    initX5WebView()
                }
            }
            super.handleMessage(msg)
        }
    }

    companion object {
        fun startWebView(context: Activity?, url: String, title: String = "") {
            // A null context starts nothing. The URL travels as intent data and the title as the
            // KEY_TITLE extra, which initUrl and initView read back.
            context?.run {
                LogUtils.error("url:$url")
                IntentBuilder.Builder()
                    .setData(Uri.parse(url))
                    .putExtra("KEY_TITLE", title)
                    .setClass(context, OnlineUsersMapActivity::class.java)
                    .startActivity()
            }

        }

        val MSG_INIT_UI = 1
    }
}
