/*
 * Shows a bundled HTML page in a WebView, turns the page's JavaScript calls into native screen
 * changes, and resolves "xldisk" deep links that carry a cid through an IPFS view model. initView
 * builds the WebView, registers the "app" bridge, loads the local page with a language parameter,
 * and starts IPFS with a progress spinner showing. Deep links are handled only once an IPFS
 * instance is stored in IPFSUtils.ipfs: either by the initIPFSSuccess observer on a cold start, or
 * by onResume when IPFS is already running. onNewIntent only swaps the intent, so the next
 * onResume picks it up, and handleIntent clears the link data so it is not fetched twice. The
 * lifecycle overrides wrap their super calls in begin and end instrumentation calls.
 */
package com.lannerio.clouddisk.view.my

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.lifecycle.Observer

import com.github.jokar.multilanguages.library.MultiLanguage
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ipfs.IPFSUtils
import com.lannerio.clouddisk.view.MainActivity
import com.lannerio.clouddisk.view.clouddisk.share.ShareResultFragment
import com.lannerio.clouddisk.view.dynamic.AddDynamicFragment
import com.lannerio.clouddisk.view.home.SearchActivity
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.printError
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import kotlinx.android.synthetic.main.activity_webview_layout.*

import java.io.File
import java.util.Locale

/**
 * Needs the view model injected and initView run before any bridge or observer callback touches
 * mWebView.
 */
class WebMainActivity : BaseViewModelActivity() {


    /**
     * Created in code inside initView rather than inflated, so touching it before initView throws
     * the lateinit access exception.
     */
    protected lateinit var mWebView: WebView

    /**
     * Used with no null check in initView and initObserver, so it must be bound before either
     * runs.
     */
    @BindViewModel
    lateinit var mIPFSViewModel: IpfsViewModel

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        // This layout provides frameHolder and progressBar, which initView and MyChromeClient use
        // through synthetic accessors.
        ba.mContentLayoutId = R.layout.activity_webview_layout
        ba.mHasTitle = false
    }

    @SuppressLint("WrongConstant", "JavascriptInterface")
    override fun initView() {
        // Built with the application context, then added to frameHolder, which hosts the page.
        mWebView = WebView(App.context)
        frameHolder.addView(mWebView)
        mWebView.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true

            // 设置WebView 的不同加载方式
            cacheMode = WebSettings.LOAD_NO_CACHE
            //打开本地缓存提供JS调用,至关重要
            domStorageEnabled = true
            setGeolocationEnabled(true)
            // The app cache lives in a fixed subfolder of external storage; it is capped at 8 MiB
            // two lines below.
            setAppCachePath(File(Environment.getExternalStorageDirectory(), "smallDragon").absolutePath)
            setAllowFileAccess(true)
            setAppCacheEnabled(true)
            setAppCacheMaxSize((8 * 1024 * 1024).toLong())
            setAppCacheEnabled(true)
            databaseEnabled = true
        }
        // The client is installed through the instrumentation wrapper rather than by assigning
        // webViewClient directly.
        NBSWebLoadInstrument.setWebViewClient(mWebView, MyWebViewClient())
        mWebView.webChromeClient = MyChromeClient()
        // 加载url
        val localeType = MultiLanguage.getSystemLocal(this)
        // Only English maps to "en"; any other system language, for example French, falls back to
        // "zh".
        val type = if (localeType.language == Locale.ENGLISH.language) {
            "en"
        } else {
            "zh"
        }
        // Registered before loadUrl so scripts on the first loaded page can already call
        // app.goPage.
        mWebView.addJavascriptInterface(AndroidToJs(), "app")
        mWebView.loadUrl("file:///android_asset/html/index.html?language=$type")
        // This spinner stays up until the initIPFSSuccess observer dismisses it.
        showProgress()
        mIPFSViewModel.initIPFS(applicationContext)
    }

    /**
     * Bottom sheet whose three options each open AddDynamicFragment, passing KEY_TYPE 2, 3 or 4,
     * and then finish this activity.
     */
    fun showDialog() {
        TDialog.Builder(supportFragmentManager)
                .setLayoutRes(R.layout.dialog_publish_dynamic_layout)
                .setGravity(Gravity.BOTTOM)
                .setScreenWidthAspect(this, 1.0f)
                .setCancelableOutside(true)
                .setOnBindViewListener { viewHolder: BindViewHolder ->
                }
                .addOnClickListener(
                        com.lannerio.clouddisk.release.R.id.textView1,
                        com.lannerio.clouddisk.release.R.id.textView2,
                        com.lannerio.clouddisk.release.R.id.textView3
                )
                .setOnViewClickListener { viewHolder: BindViewHolder, view: View, tDialog: TDialog ->
                    if (view.id == com.lannerio.clouddisk.release.R.id.textView1) {
                        IntentBuilder.Builder()
                                .putExtra("KEY_TYPE", 2)
                                .startParentActivity(this, AddDynamicFragment::class.java)
                        finish()
                    } else if (view.id == com.lannerio.clouddisk.release.R.id.textView2) {
                        IntentBuilder.Builder()
                                .putExtra("KEY_TYPE", 3)
                                .startParentActivity(this, AddDynamicFragment::class.java)
                        finish()
                    } else if (view.id == com.lannerio.clouddisk.release.R.id.textView3) {
                        IntentBuilder.Builder()
                                .putExtra("KEY_TYPE", 4)
                                .startParentActivity(this, AddDynamicFragment::class.java)
                        finish()
                    }
                    // Only the three registered ids fire this listener, so every handled click
                    // also closes the dialog.
                    tDialog.dismiss()
                }
                .create()
                .show()
    }

    override fun initObserver() {
        super.initObserver()
        // A cloud fetch result opens ShareResultFragment with its data under KEY_LIST.
        mIPFSViewModel.catFromIpfsCloudLiveData.observe(this, Observer {
            dismissProgress()
            IntentBuilder.Builder().putExtra("KEY_LIST", it.data).startParentActivity(this, ShareResultFragment::class.java)
        })
        // An article fetch result only hides the spinner and opens nothing.
        mIPFSViewModel.catFromIpfsArticleLiveData.observe(this, Observer {
            dismissProgress()
        })
        // On a cold start the deep link waits here, because onResume skipped it while no started
        // IPFS instance was stored.
        mIPFSViewModel.initIPFSSuccess.observe(this, Observer {
            showToast(getString(R.string.text_ipfs_start_success))
            dismissProgress()
            // Stored globally so that later onResume calls can see isStarted and handle new links
            // at once.
            IPFSUtils.ipfs = it
            handleIntent(intent)
        })
    }

    fun handleIntent(intent: Intent) {
        val data = intent.data ?: return
        if (data.scheme == "xldisk") {
            val param = data.getQueryParameter("cid")
            val type = data.getQueryParameter("type")
            if (param != null) {
                if (type.equals("clouds")) {
                    showProgress()
                    mIPFSViewModel.catFromIpfsCloud(param)
                } else if (type.equals("article")) {
                    showProgress()
                    mIPFSViewModel.catFromIpfsArticle(param)
                }
                // Clears the activity's current intent. Both callers pass that same intent, so a
                // later onResume finds no data and does not fetch again.
                this.intent.data = null
            }
        }
    }

    /**
     * Handling is deferred to onResume; this only replaces the intent that onResume reads.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        val intent = intent
        val data = intent.data
        // Dispatches only when IPFS is already started; otherwise the initIPFSSuccess observer
        // handles the same intent later.
        if (data != null && data.scheme == "xldisk") {
            val param = data.getQueryParameter("cid")
            ("cid:${param}").printError()
            if (param != null) {
                val mIPFS = IPFSUtils.ipfs
                if (mIPFS != null && mIPFS.isStarted) {
                    handleIntent(intent)
                }
            }
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    internal inner class MyWebViewClient : NBSWebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

        // Forwards to the legacy overload
        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView, req: WebResourceRequest, rerr: WebResourceError) {
            val errorCode = rerr.errorCode
            val errorMsg = rerr.description.toString()
            val url = req.url.toString()
            onReceivedError(view, errorCode, errorMsg, url)
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // On API 21 and above, sets the WebView to never allow mixed content.
            if (Build.VERSION.SDK_INT >= 21) {
                mWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
        }

        /**
         * Returning true in every case stops the WebView from loading URLs on its own. Asset URLs
         * are reloaded in place, anything else goes to an external ACTION_VIEW handler, and empty
         * URLs are ignored.
         */
        override fun shouldOverrideUrlLoading(view: WebView, mUrl: String): Boolean {
            if (!TextUtils.isEmpty(mUrl)) {
                if (mUrl.startsWith("file:///android_asset/")) {
                    view.loadUrl(mUrl)
                } else {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)))
                    } catch (e: ActivityNotFoundException) {
                        // When no app can handle the URL, it is logged and dropped, and the page
                        // stays as it was.
                        LogUtils.error("no activity for mUrl:$mUrl")
                    }
                }
                LogUtils.error("mUrl:$mUrl")
            }
            return true
        }
    }

    internal inner class MyChromeClient : WebChromeClient() {
        override fun onProgressChanged(webView: WebView, newProgress: Int) {
            super.onProgressChanged(webView, newProgress)
            // The bar is shown while progress is below 100 and hidden at 100.
            progressBar.progress = newProgress
            if (progressBar != null && newProgress != 100) {
                progressBar.visibility = View.VISIBLE
            } else if (progressBar != null) {
                progressBar.visibility = View.GONE
            }
        }
    }

    inner class AndroidToJs {
        //定义JS需要调用的方法  @JavascriptInterface被JS调用的方法必须加入。
        @SuppressLint("CheckResult")
        @JavascriptInterface
        fun goPage(type: String) {
            LogUtils.error("type:${type}")
            // "1", "2", "3" and "5" open MainActivity with KEY_KEY 0, 1, 2 and 3 and finish this
            // activity. "4" shows the dialog without finishing, and any other string does nothing.
            when (type) {
                "1" -> IntentBuilder.Builder(this@WebMainActivity, MainActivity::class.java)
                    .putExtra("KEY_KEY", 0).startActivity().finish(this@WebMainActivity)

                "2" -> IntentBuilder.Builder(this@WebMainActivity, MainActivity::class.java)
                    .putExtra("KEY_KEY", 1).startActivity().finish(this@WebMainActivity)

                "3" -> IntentBuilder.Builder(this@WebMainActivity, MainActivity::class.java)
                    .putExtra("KEY_KEY", 2).startActivity().finish(this@WebMainActivity)

                "4" -> showDialog()
                "5" -> IntentBuilder.Builder(this@WebMainActivity, MainActivity::class.java)
                    .putExtra("KEY_KEY", 3).startActivity().finish(this@WebMainActivity)

                "6" -> {
                    // MainActivity is started first so that it sits below SearchActivity in the
                    // back stack, leaving MainActivity visible when search is closed.
                    IntentBuilder.Builder(this@WebMainActivity, MainActivity::class.java)
                        .startActivity()
                    IntentBuilder.Builder()
                        .setClass(this@WebMainActivity, SearchActivity::class.java)
                        .startActivity().finish(this@WebMainActivity)
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Records the key press for instrumentation, then keeps the default key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // Restart instrumentation brackets the base class's onRestart.
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    //听云
    override fun onStart() {
        // Start and stop are reported to the app state monitor before the base class handles them.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the base class's create work falls inside the
        // trace.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

}
