/*
 * Shows a web page in an X5WebView that is built in code and added to the layout's content
 * container, loading the URL that newInstance stored in the arguments. initView must build the web
 * view before it loads the URL, because initUrl dereferences mWebView. The chrome client drives a
 * progress bar and sends the page's file-chooser requests to the gallery. It keeps the page's
 * callback in uploadFile or uploadFile2 until onActivityResult hands back the picked Uri. Lazy
 * loading posts a CloudDiskFileChengeEvent(false), and onDestroyView clears queued handler
 * messages before destroying the web view.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.event.CloudDiskFileChengeEvent
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.widget.WebLoadingProgressBar
import com.lannerio.clouddisk.widget.x5WebView.X5WebView
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import java.util.HashMap

import org.greenrobot.eventbus.EventBus

class NFTFragment : BaseLazyFragment() {

    protected var url = ""
    private var mWebView: X5WebView? = null
    private var mViewParent: ViewGroup? = null

    companion object{
        val MSG_INIT_UI = 1
        /**
         * Stores the URL under "KEY_URL" in the fragment arguments, which is where initUrl reads
         * it back once the view is built.
         */
        fun newInstance(url:String): NFTFragment {
            val bundle = Bundle()
            val fragment =  NFTFragment()
            bundle.putString("KEY_URL",url)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The content layout has no title bar, and initX5WebView looks up mContentLayout inside it to
     * host the web view.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_nft_layout
        ba.mHasTitle = false
    }

    /**
     * When the arguments hold no "KEY_URL", targetUrl is null and is passed on as it is; the
     * header map is empty, so no extra headers are sent.
     */
    private fun initUrl() {
        val targetUrl = arguments?.getString("KEY_URL")
        var extraHeaders: MutableMap<String, String> = HashMap<String, String>()
        mWebView!!.loadUrl(targetUrl, extraHeaders)
    }

    override fun initView(view: View) {
        super.initView(view)
        try {
            // Sets hardware acceleration on the activity window for SDK 11 and above; any
            // exception here is swallowed so the web view setup below still runs.
            if (Build.VERSION.SDK.toInt() >= 11) {
                requireActivity().window.setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                )
            }
        } catch (e: Exception) {
        }
        // Order matters: initUrl calls mWebView!!, which throws unless initX5WebView has already
        // assigned it.
        initX5WebView()
        initUrl()

    }

    private fun initX5WebView() {
        mViewParent = findViewById<ViewGroup>(R.id.mContentLayout)
        // Fills the whole container with MATCH_PARENT in both directions; if mContentLayout is not
        // found, mViewParent is null and the web view is never attached.
        mWebView = X5WebView(baseActivity!!, null)
        mViewParent?.addView(
            mWebView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        mWebView!!.setWebViewClient(object : WebViewClient() {
            // Returning false lets the web view load each link itself instead of handing it to the
            // app.
            override fun shouldOverrideUrlLoading(
                webView: WebView,
                s: String
            ): Boolean {
                return false
            }

            override fun onPageFinished(webView: WebView, s: String) {
                super.onPageFinished(webView, s)
                if (Build.VERSION.SDK.toInt() >= Build.VERSION_CODES.HONEYCOMB) {
                }
            }
        }
        )

        mWebView!!.setWebChromeClient(object : WebChromeClient() {
            // State for a custom view: onHideCustomView swaps myVideoView back for myNormalView in
            // the same parent and fires callback, which is then cleared so it fires at most once.
            internal var myVideoView: View? = null
            internal var myNormalView: View? = null
            internal var callback: IX5WebChromeClient.CustomViewCallback? = null

            override fun onJsConfirm(
                arg0: WebView,
                arg1: String,
                arg2: String,
                arg3: JsResult
            ): Boolean {
                return super.onJsConfirm(arg0, arg1, arg2, arg3)
            }


            override fun onJsAlert(arg0: WebView, arg1: String, arg2: String, arg3: JsResult): Boolean {
                return super.onJsAlert(null, arg1, arg2, arg3)
            }

            override fun onShowCustomView(view: View, customViewCallback: IX5WebChromeClient.CustomViewCallback) {}
            override fun onHideCustomView() {
                if (callback != null) {
                    callback!!.onCustomViewHidden()
                    callback = null
                }
                if (myVideoView != null) {
                    // Put the normal view back in place of the video view
                    val viewGroup = myVideoView!!.parent as ViewGroup
                    viewGroup.removeView(myVideoView)
                    viewGroup.addView(myNormalView)
                }
            }
            override fun onReceivedTitle(webView: WebView, s: String) {
                super.onReceivedTitle(webView, s)
            }

            // Progress 100 hides the bar; any other value, for example 40, shows it and sets its
            // progress to 40. The view lookups do nothing once the fragment view is gone.
            override fun onProgressChanged(webView: WebView, i: Int) {
                super.onProgressChanged(webView, i)
                if (i == 100) {
                    view?.findViewById<WebLoadingProgressBar>(R.id.mProgressBar)?.visibility = View.GONE
                } else {
                    view?.findViewById<WebLoadingProgressBar>(R.id.mProgressBar)?.visibility = View.VISIBLE
                    view?.findViewById<WebLoadingProgressBar>(R.id.mProgressBar)?.progress = i
                }
            }

            // Returning true tells the web view the app will answer through uploadFile2, which
            // onActivityResult completes after the gallery returns.
            override fun onShowFileChooser(
                webView: WebView?,
                uploadFile2: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                this@NFTFragment.uploadFile2 = uploadFile2
                PhotoUtil.gallery(this@NFTFragment)
                return true
            }

            // Single-Uri chooser entry; its callback is answered in onActivityResult on the branch
            // for SDK levels below Lollipop.
            override fun openFileChooser(
                uploadFile: ValueCallback<Uri>?,
                acceptType: String?,
                capture: String?
            ) {
                this@NFTFragment.uploadFile = uploadFile //选择文件的回调
                PhotoUtil.gallery(this@NFTFragment)
            }
        }
        )

        // Turns on JavaScript, DOM storage, zoom, geolocation and an app cache with no size cap;
        // the cache, database and geolocation paths come from private app directories, and they
        // are null if the fragment has no activity.
        val webSetting = mWebView!!.settings
        webSetting.allowFileAccess = true
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls = true
        webSetting.useWideViewPort = true
        webSetting.setSupportMultipleWindows(false)
        webSetting.setAppCacheEnabled(true)
        webSetting.domStorageEnabled = true
        webSetting.javaScriptEnabled = true
        webSetting.setGeolocationEnabled(true)
        webSetting.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        val appCachePath = activity?.getDir("appcache", 0)?.path
        webSetting.setAppCachePath(appCachePath)
        webSetting.databasePath = activity?.getDir("databases", 0)?.path
        webSetting.setGeolocationDatabasePath(activity?.getDir("geolocation", 0)?.path)
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND)

        webSetting.javaScriptEnabled = true
    }

    /**
     * Pending chooser callbacks, set when the page opens a chooser and cleared after they are
     * answered or dropped.
     */
    var uploadFile: ValueCallback<Uri>? = null
    var uploadFile2: ValueCallback<Array<Uri>>? = null
    /**
     * RESULT_OK with request code 2083 delivers the picked Uri to uploadFile2 on Lollipop and
     * later, or to uploadFile on earlier versions. RESULT_CANCELED answers both callbacks with
     * null. Any other result code leaves them pending.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2083) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val results: Uri? = data?.data
                    // With no Uri the page gets null, so it stops waiting; the callback is used at
                    // most once.
                    uploadFile2?.onReceiveValue(if (null != results) arrayOf(results) else null)
                    uploadFile2 = null
                }else{
                    uploadFile?.onReceiveValue(data?.data)
                    uploadFile = null
                }
            } else {
                // A success with any other request code drops both callbacks without answering
                // them.
                uploadFile = null
                uploadFile2 = null
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Sending null on cancel releases the page's chooser so a later one can open.
            uploadFile?.onReceiveValue(null)
            uploadFile2?.onReceiveValue(null)
            uploadFile = null
            uploadFile2 = null
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment; MSG_INIT_UI rebuilds the web
     * view through initX5WebView.
     */
    private val mTestHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_INIT_UI) {
                initX5WebView()
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Runs when the fragment is lazily loaded and posts the change event with false on the default
     * EventBus.
     */
    override fun lazyLoad() {
        EventBus.getDefault().post(CloudDiskFileChengeEvent(false))
    }

    override fun onDestroyView() {
        // Removes queued messages first so a pending MSG_INIT_UI cannot build a new web view after
        // teardown.
        mTestHandler.removeCallbacksAndMessages(null)
        mWebView?.destroy()
        super.onDestroyView()
    }
}
