/*
 * Hosts a WebView that loads the URL from the intent and shows the intent's title, with an
 * optional right title button that opens another page in a new instance of this activity. initView
 * builds the WebView in code and adds it to the frame holder. It then sets JavaScript, storage and
 * cache options and attaches both clients before loading the URL. MyWebViewClient keeps every link
 * inside this WebView and cancels pages with certificate errors. MyChromeClient drives the
 * progress bar and refreshes the title from the back/forward list. startWebView packs the extra
 * keys that initView and onTitleRightButtonClicked read.
 */
package com.lannerio.clouddisk.view.my

import android.annotation.TargetApi
import android.content.Context
import android.net.http.SslError
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.annotation.RequiresApi

import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils

import java.io.File

class WebViewActivity : BaseViewModelActivity() {

    protected lateinit var mWebView: WebView

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.activity_webview_layout
        ba.mTitleText = intent.getStringExtra("title")
    }

    override fun initView() {

        // The WebView is built with the application context from App, not this activity, and is
        // then placed in the layout's frameHolder.
        mWebView = WebView(App.getContext())

        findViewById<FrameLayout>(R.id.frameHolder).addView(mWebView)
        val webSettings = mWebView.settings
        webSettings.javaScriptEnabled = true  //支持js
        webSettings.javaScriptCanOpenWindowsAutomatically = true  //支持通过JS打开新窗口
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE  //设置缓存模式。这里禁用了缓存
        webSettings.domStorageEnabled = true  //开启DOM storage API功能 (注意这个属性)
        webSettings.setGeolocationEnabled(true)  //启用地理定位
        val mFilePath: File = Environment.getExternalStorageDirectory()
        val mAppCachePath: File = File(mFilePath, "smallDragon")
        webSettings.setAppCachePath(mAppCachePath.getAbsolutePath())//设置应用程序缓存路径
        webSettings.setAllowFileAccess(true)
        webSettings.setAppCacheEnabled(true)
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8L) //设置缓存大小，设置最大为8M
        webSettings.setAppCacheEnabled(true) //开启Application Cache功能。
        webSettings.setDatabaseEnabled(true)// 启用数据库

        // The client is set before loadUrl, so the first load and every later link pass through
        // MyWebViewClient.
        val webViewClint = MyWebViewClient()
        if(mWebView is WebView) {
            NBSWebLoadInstrument.setWebViewClient(mWebView,webViewClint)
        }else{
            mWebView.setWebViewClient(webViewClint)
        }

        mWebView.webChromeClient = MyChromeClient()
        // A missing url extra loads an empty string, while the log line below prints the raw
        // extra, which shows as "null" when absent.
        mWebView.loadUrl(intent.getStringExtra("url")?:"")
        LogUtils.error("url: "+intent.getStringExtra("url"))
        // The right button is added only when rightButtonText is present, and its click is handled
        // in onTitleRightButtonClicked.
        intent.getStringExtra("rightButtonText")?.let {
            addTextButtonInTitleRight(it)
        }
    }

    /**
     * A missing rightButtonUrl becomes an empty string, passed on to startWebView.
     */
    override fun onTitleRightButtonClicked(v: View) {
        val url = intent.getStringExtra("rightButtonUrl")
        startWebView(this, url ?: "")
    }

    /**
     * Reads the title of the current back/forward list entry and passes it to updateTitle. When
     * the list has no current item, the title stays unchanged.
     */
    private fun getWebTitle() {
        val url = mWebView.copyBackForwardList().currentItem
        url?.let {
            updateTitle(it.title)
        }

    }

    /**
     * Steps back one entry and refreshes the title. onReceivedTitle also calls getWebTitle when
     * the page reports its title.
     */
    private fun onWebViewGoBack() {
        mWebView.goBack()
        getWebTitle()
    }

    /**
     * While the page has history, the back key steps back one page and the event is reported as
     * handled.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            onWebViewGoBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    protected fun onBack() {
        finish()
    }


    inner class MyWebViewClient : NBSWebViewClient() {

        @RequiresApi(api = 21)
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Mixed content is blocked for later loads, and the page with the bad certificate is
            // cancelled.
            if (Build.VERSION.SDK_INT >= 21) {
                mWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            handler.cancel()//证书错误时取消加载
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView, req: WebResourceRequest, rerr: WebResourceError) {
            //转给旧版错误回调处理
            onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString())
        }

        //链接跳转都会走这个方法
        override fun shouldOverrideUrlLoading(view: WebView, mUrl: String): Boolean {
            // Each non-empty URL is loaded in this same WebView. Returning true means WebView does
            // not load the link itself and no other app is asked, so an empty URL does nothing at
            // all.
            if (!TextUtils.isEmpty(mUrl)) {
                view.loadUrl(mUrl) //加载新的url
                LogUtils.error("mUrl:"+mUrl)
            }
            return true //返回处理结果
        }

    }


    inner class MyChromeClient : WebChromeClient() {

        /**
         * Progress runs from 0 to 100. The bar is shown for any value below 100 and hidden at 100,
         * so 40 shows the bar filled to 40 and 100 hides it.
         */
        override fun onProgressChanged(webView: WebView, newProgress: Int) {
            super.onProgressChanged(webView, newProgress)
            findViewById<ProgressBar>(R.id.progressBar).setProgress(newProgress)
            if (findViewById<ProgressBar>(R.id.progressBar) != null && newProgress != 100) {
                findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.VISIBLE)
            } else if (findViewById<ProgressBar>(R.id.progressBar) != null) {
                findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.GONE)
            }
        }

        /**
         * The title argument is not used. The back/forward list entry is read instead, so the
         * screen title follows the current history item.
         */
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            getWebTitle()
        }

    }

    companion object {
        /**
         * title defaults to an empty string and both right button extras to null, so the right
         * button appears only when rightButtonText is given.
         */
        fun startWebView(context: Context?, url: String, title: String = "", rightButtonText: String? = null, rightButtonUrl: String? = null) {
            IntentBuilder.Builder().putExtra("title", title).putExtra("url",url)
                .putExtra("rightButtonText",rightButtonText).putExtra("rightButtonUrl",rightButtonUrl).setClass(context, WebViewActivity::class.java).startActivity()
        }
    }

}
