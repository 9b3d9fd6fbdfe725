/*
 * Shows a fixed web page in an X5WebView that is built in code and added to the mContentLayout
 * container, with the user's avatar shown above it. initView builds and configures the web view,
 * then loads the page. onResume and lazyLoad load it again, so the page reloads each time the
 * fragment comes back. The chrome client drives mProgressBar from load progress, and page scripts
 * reach Kotlin through an object named "native". User info is parsed from GlobalSetting.user and
 * refreshed on RefreshLocalUserInfoEvent, and onDestroyView clears pending handler messages before
 * destroying the web view.
 */
package com.lannerio.clouddisk.view.nft

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.CloudDiskFileChengeEvent
import com.lannerio.clouddisk.event.RefreshLocalUserInfoEvent
import com.lannerio.clouddisk.event.ShowDrawerEvent
import com.lannerio.clouddisk.view.clouddisk.NFTFragment
import com.lannerio.clouddisk.widget.WebLoadingProgressBar
import com.lannerio.clouddisk.widget.x5WebView.X5WebView
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.onClick
import com.lannerio.kernel.config.GlobalSetting
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.fragment_nft_guide_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NFTGuideFragment : BaseLazyFragment() {

    /**
     * The container and web view stay null until initX5WebView runs. Until then, loadUrl does
     * nothing, because it uses a null-safe call.
     */
    private var mViewParent: ViewGroup? = null
    private var mWebView: X5WebView? = null

    protected var url = ""

    companion object {
        /**
         * Builds the fragment with an empty argument Bundle.
         */
        fun newInstance(): NFTGuideFragment {
            val args = Bundle()
            val fragment = NFTGuideFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Tells the base fragment which layout to use and that it needs no title bar.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_nft_guide_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        try {
            // Build.VERSION.SDK is a string parsed to an Int, and the empty catch lets setup go on
            // if that fails. The flag is set on the activity's window, so it affects the whole
            // activity, not just this fragment.
            if (Build.VERSION.SDK.toInt() >= Build.VERSION_CODES.HONEYCOMB) {
                requireActivity().window.setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                )
            }
        } catch (e: Exception) {
        }
        // The web view must exist before loadUrl, or the null-safe load is skipped.
        initX5WebView()
        loadUrl()
    }

    override fun onResume() {
        super.onResume()
        loadUrl()
    }

    private fun loadUrl() {
        mWebView?.loadUrl("https://wx.diskhost.example/download/meta_info.html")
    }

    private fun initX5WebView() {
        // If the container is not found, the web view is still created and configured but never
        // shown.
        mViewParent = findViewById(R.id.mContentLayout) as ViewGroup?
        mWebView = X5WebView(baseActivity!!, null)
        mViewParent?.addView(mWebView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        mWebView!!.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, s: String?) {
                super.onPageFinished(view, s)
                Build.VERSION.SDK.toInt()
            }

            // Returning false lets the web view load each link itself, so navigation stays inside
            // this view.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return false
            }

        }
        mWebView!!.setWebChromeClient(object : WebChromeClient() {

            // These hold the fullscreen video view, the view it replaced and the callback that is
            // told when fullscreen ends.
            var myVideoView: View? = null
            var myNormalView: View? = null
            var callback: IX5WebChromeClient.CustomViewCallback? = null

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsAlert(null, url, message, result)
            }

            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                return super.onJsConfirm(view, url, message, result)
            }

            override fun onProgressChanged(webView: WebView?, newProgress: Int) {
                super.onProgressChanged(webView, newProgress)
                // The bar is found again through the fragment's view on each call, so nothing
                // happens once that view is gone. For example, progress 40 shows the bar at 40,
                // and 100 hides it.
                if (newProgress != 100) {
                    view?.findViewById<WebLoadingProgressBar>(R.id.mProgressBar)?.apply {
                        visibility = View.VISIBLE
                        view?.findViewById<WebLoadingProgressBar>(R.id.mProgressBar)?.progress = newProgress
                    }
                } else {
                    view?.findViewById<WebLoadingProgressBar>(R.id.mProgressBar)?.apply {
                        visibility = View.GONE
                    }
                }
            }

            /**
             * 退出全屏时恢复原来的视图
             */
            override fun onHideCustomView() {
                // The callback is told once and then cleared, so a second hide call does not
                // notify it again.
                if (callback != null) {
                    callback!!.onCustomViewHidden()
                    callback = null
                }
                if (myVideoView != null) {
                    // Puts the normal view back in the same parent that held the video view.
                    val group = myVideoView!!.parent as ViewGroup
                    group.removeView(myVideoView)
                    group.addView(myNormalView)
                }
            }

            override fun onReceivedTitle(webView: WebView?, newTitle: String?) {
                super.onReceivedTitle(webView, newTitle)
            }
            override fun onShowCustomView(
                paramView: View?,
                paramCustomViewCallback: IX5WebChromeClient.CustomViewCallback?
            ) {
            }
        })
        val settings: WebSettings = mWebView!!.getSettings()
        settings.allowFileAccess = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        //是否支持缩放二指缩放
        settings.setSupportZoom(true)
        //是否启用内置的缩放控件
        settings.builtInZoomControls = true
        settings.useWideViewPort = true //扩大比例的缩放
        settings.setSupportMultipleWindows(false)
        //使用localStorage则必须打开
        settings.setDomStorageEnabled(true)
        settings.javaScriptEnabled = true
        settings.setGeolocationEnabled(true)
        // Long.MAX_VALUE sets no practical cap on the app cache size.
        settings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)

        //启用缓存
        settings.setAppCacheEnabled(true)
        // Mode 0 is Context.MODE_PRIVATE. getDir creates the folder if needed, and the path is
        // null if the fragment has no activity.
        val appCacheDir = activity?.getDir("appcache", 0)?.path
        settings.setAppCachePath(appCacheDir)

        //设置数据库路径
        val databaseDir = activity?.getDir("databases", 0)?.path
        settings.setDatabasePath(databaseDir)

        //设置定位的数据库路径
        val geoDir = activity?.getDir("geolocation", 0)?.path
        settings.setGeolocationDatabasePath(geoDir)

        settings.pluginState = WebSettings.PluginState.ON_DEMAND
        settings.javaScriptEnabled = true
        // Registers the script bridge only after all settings are applied.
        setJSNativeFunctions()
    }

    override fun onDestroyView() {
        // Pending messages are removed first, so handleMessage cannot run against a destroyed web
        // view.
        mTestHandler.removeCallbacksAndMessages(null)
        mWebView?.destroy()
        super.onDestroyView()
    }


    private fun setJSNativeFunctions() {
        // On API 17 and below, a separate inner object is exposed. On newer versions, the fragment
        // itself is exposed. Both are named "native" and both offer handleClickImage.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView!!.addJavascriptInterface(
                WebKitInterface(requireContext()), "native"
            )
        } else {
            mWebView!!.addJavascriptInterface(this, "native")
        }
    }

    /**
     * A message whose what equals NFTFragment.MSG_INIT_UI runs initX5WebView again, and other
     * codes are ignored. The handler uses the Looper of the thread that creates the fragment.
     */
    private val mTestHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                NFTFragment.MSG_INIT_UI -> initX5WebView()
            }
            super.handleMessage(msg)

        }
    }



    inner class WebKitInterface(internal var mContxt: Context) {
        @JavascriptInterface
        fun handleClickImage(id: String) {
        }
    }

    @JavascriptInterface
    fun handleClickImage(id: String) {
    }

    override fun lazyLoad() {
        // Posts CloudDiskFileChengeEvent(false) before the user info and page are loaded.
        EventBus.getDefault().post(CloudDiskFileChengeEvent(false))
        initUserInfo()
        loadUrl()
        // Sets a light status bar font and lets the layout adjust when the keyboard opens.
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .statusBarDarkFont(false)
            .init()
    }


    private fun initUserInfo() {
        val user = GlobalSetting.user
        val gson = Gson()
        // Malformed JSON makes Gson throw. If parsing returns null, the avatar and its click
        // action are left as they are.
        val userEntity = gson.fromJson<UserEntity>(user, object : TypeToken<UserEntity>() {}.type)
        if (userEntity != null) {
            //赋值显示用户信息
            ivUserInfo.loadUrlImage(
                userEntity.fullAvator,
                R.mipmap.ic_avator_defalut,
                R.mipmap.ic_avator_defalut
            )
            // Each call replaces the click action, so a refresh does not add a second listener.
            ivUserInfo.onClick {
                //显示隐藏侧边抽屉
                EventBus.getDefault().post(ShowDrawerEvent())
            }
        }
    }

    /**
     * event消息监听
     */
    @Subscribe
    fun onMessageEvent(event: RefreshLocalUserInfoEvent) {
        // Runs when EventBus delivers a RefreshLocalUserInfoEvent, and reads the stored user again
        // to reload the avatar.
        initUserInfo()
    }


}
