/*
 * Shows a web page in an X5 web view under a toolbar, configured from the launching intent: the
 * "full" and "land" extras shape the window, the intent data supplies the URL and "KEY_TITLE" the
 * title. initView builds the web view, its clients and settings, then loads the URL, and back
 * navigation walks the web history before finishing. Page scripts reach the activity through a
 * bridge registered as "js", which starts this activity again through startWebView, pops pages,
 * returns the token and opens a WeChat share dialog. pageUrl links the two sides: the web view
 * client writes it, the token check reads it, and share results come back through the listener
 * callbacks as toasts.
 */
package com.lannerio.clouddisk.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.widget.WebLoadingProgressBar
import com.lannerio.clouddisk.widget.x5WebView.X5WebView
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.keybord.hideKeyboard
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.timmy.tdialog.TDialog

import java.io.Serializable

import net.mikaelzero.mojito.tools.dp2px

class ActivityWebViewActivity : BaseViewModelActivity(), OnWeChatShareListener {

  private var mViewParent: ViewGroup? = null
  private var mProgressBar: WebLoadingProgressBar? = null
  private var mWebView: X5WebView? = null
  protected var url: String = ""

  /** The page the web view is on; the bridge reads it off the UI thread. */
  @Volatile
  private var pageUrl: String = ""

  /**
   * Turns intent extras into window and attribute settings. With full=true the title bar is
   * dropped, the window goes fullscreen and mHasTitle becomes false; land=true fixes landscape
   * orientation. Both default to false, so a plain intent gives a titled page that follows the
   * device orientation.
   */
  protected override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
    super.onInitAttribute(ba)
    val full = intent.getBooleanExtra("full", false)
    if (full) {
      requestWindowFeature(Window.FEATURE_NO_TITLE)
      window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
    ba.mHasTitle = !full

    val land = intent.getBooleanExtra("land", false)
    if (land) {
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }
    ba.mTitleText = "webView"
    ba.mContentLayoutId = R.layout.activity_with_toolbar_layout
  }

  /**
   * Reads the URL from the intent data: a data string containing "http" replaces url outright, any
   * other data is appended to the current url, and with no data url keeps its value.
   */
  private fun initUrl() {
    val uri = intent.data
    if (uri != null) {
      if (uri.toString().contains("http")) {
        url = uri.toString()
      } else {
        url += uri
      }
    }
  }

  /**
   * The order matters: initX5WebView must create mWebView before loadUrl dereferences it with !!,
   * and initUrl must fill url before the load. The header map is empty, and a missing KEY_TITLE
   * gives an empty title.
   */
  override fun initView() {
    try {
      // The SDK string is parsed as an integer; any exception is swallowed, so a failure just
      // leaves the flag unset.
      if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
        window.setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
      }
    } catch (e: Exception) {
    }
    initX5WebView()
    initUrl()

    var extraHeaders = HashMap<String, String>()
    mWebView!!.loadUrl(url, extraHeaders)

    updateTitle(intent?.getStringExtra("KEY_TITLE") ?: "")
  }

  /**
   * Hands url to an external app through a chooser, or shows an error toast when no activity can
   * handle the VIEW intent. It uses the url field, not pageUrl, so after in-page navigation it
   * still opens the launch address.
   */
  override fun onTitleRightButtonClicked(v: View) {
    val intent = Intent()
    intent.action = "android.intent.action.VIEW"
    intent.data = Uri.parse(url)
    if (intent.resolveActivity(packageManager) != null) {
      LogUtils.error("zz=" + intent.resolveActivity(packageManager).className)
      startActivity(Intent.createChooser(intent, getString(R.string.text_select_browse_tip)))
    } else {
      val url_error_tip = getString(R.string.text_url_error_tip)
      showToast(url_error_tip)
    }
  }

  /**
   * Inflates with attachToRoot=false so the bar can then be inserted at index 1 of the app bar,
   * right after its first child.
   */
  private fun initProgressBar() {
    val appBar = findViewById<AppBarLayout>(R.id.appbar)
    mProgressBar = layoutInflater.inflate(R.layout.view_progressbar_layout, appBar, false) as WebLoadingProgressBar
    appBar.addView(mProgressBar, 1)
  }

  @SuppressLint("SetJavaScriptEnabled")
  private fun initX5WebView() {

    // The web view is built in code and fills mContentLayout. Until initProgressBar runs,
    // mProgressBar is null and the ?. calls in onProgressChanged skip it.
    mViewParent = findViewById(R.id.mContentLayout)
    mWebView = X5WebView(this, null)

    mViewParent?.addView(
        mWebView,
        FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    )

    initProgressBar()

    mWebView!!.setWebViewClient(object : WebViewClient() {

      // Returning false lets the web view load every link itself, so navigation stays here and
      // builds the history that canGoBack relies on.
      override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return false
      }

      override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Recorded at the start of each navigation, so getToken judges the page now loading, not
        // the launch URL. A null URL is stored as an empty string.
        pageUrl = url ?: ""
      }

      override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
        }
        LogUtils.error("onPageFinished")
      }
    })

    mWebView!!.setWebChromeClient(object : WebChromeClient() {
      internal var myNormalView: View? = null
      internal var myVideoView: View? = null
      internal var callback: IX5WebChromeClient.CustomViewCallback? = null

      override fun onProgressChanged(
          mWebView: WebView?,
          newProgress: Int
      ) {
        super.onProgressChanged(mWebView, newProgress)

        // Values below 100 show the bar at that value, for example 42 shows it at 42; reaching 100
        // hides it until the next load reports progress.
        if (newProgress != 100) {
          mProgressBar?.visibility = View.VISIBLE
          mProgressBar?.progress = newProgress
        } else {
          mProgressBar?.visibility = View.GONE
        }
      }

      override fun onShowCustomView(view: View?, customViewCallback: IX5WebChromeClient.CustomViewCallback?) {
      }

      // Returns control through the stored callback only once, by clearing it, then puts
      // myNormalView back in the parent that held myVideoView.
      override fun onHideCustomView() {
        if (callback != null) {
          callback!!.onCustomViewHidden()
          callback = null
        }
        if (myVideoView != null) {
          val viewGroup = myVideoView!!.parent as ViewGroup
          viewGroup.removeView(myVideoView)
          viewGroup.addView(myNormalView)
        }
      }

      override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return super.onJsAlert(null, url, message, result)
      }

      override fun onReceivedTitle(mWebView: WebView?, title: String?) {
        super.onReceivedTitle(mWebView, title)
        // The page's own title is used only when the launcher gave no KEY_TITLE; reading webTitle
        // applies it.
        if (TextUtils.isEmpty(intent.getStringExtra("KEY_TITLE"))) {
          webTitle
        }
      }

      override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return super.onJsConfirm(view, url, message, result)
      }
    })

    val webSetting = mWebView!!.settings

    // Allows file access, zoom with built-in controls and a wide viewport, and turns off multiple
    // windows, so pages cannot open separate windows.
    webSetting.allowFileAccess = true
    webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
    webSetting.setSupportZoom(true)
    webSetting.builtInZoomControls = true
    webSetting.useWideViewPort = true
    webSetting.setSupportMultipleWindows(false)

    // App cache, DOM storage and JavaScript are enabled; the bridge needs JavaScript. Cache,
    // database and geolocation data go in private app directories from getDir with mode 0, and the
    // cache size is set to Long.MAX_VALUE.
    webSetting.setAppCacheEnabled(true)
    webSetting.domStorageEnabled = true
    webSetting.javaScriptEnabled = true
    webSetting.setGeolocationEnabled(true)
    webSetting.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
    webSetting.setAppCachePath(this.getDir("appcache", 0).path)
    webSetting.setDatabasePath(this.getDir("databases", 0).path)
    webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).path)
    webSetting.pluginState = WebSettings.PluginState.ON_DEMAND
    webSetting.javaScriptEnabled = true
    // Cookie syncing is set up here, before the first load in initView.
    CookieSyncManager.createInstance(this)
    CookieSyncManager.getInstance().sync()
    // The bridge is registered last, once JavaScript has been enabled.
    setJSNativeFunctions()
  }

  /**
   * Returns Unit and is read only for its side effect: it copies the current back-forward item's
   * title into the activity title, and leaves the title alone when there is no current item.
   */
  private val webTitle: Unit
    get() {
      val webBackForwardList = mWebView!!.copyBackForwardList()
      val webHistoryItem = webBackForwardList.currentItem
      if (webHistoryItem != null) {
        title = webHistoryItem.title
      }
    }

  /**
   * Hides the keyboard, then steps back one page in web history; only with no history left does it
   * set RESULT_OK and finish.
   */
  override fun onBackPressed() {
    this.hideKeyboard()
    if (mWebView != null && mWebView!!.canGoBack()) {
      mWebView!!.goBack()
    } else {
      setResult(RESULT_OK)
      finish()
    }
  }

  /**
   * BACK is consumed only when the web view can step back; otherwise the key goes to the default
   * handling.
   */
  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null) {
      if (mWebView!!.canGoBack()) {
        mWebView!!.goBack()
        if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
        }
        return true
      }
      return super.onKeyDown(keyCode, event)
    }
    return super.onKeyDown(keyCode, event)
  }

  /**
   * A reused instance loads the new intent's URL into the existing web view. The url field is not
   * updated, and an intent without data is ignored.
   */
  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)

    if (intent != null && mWebView != null) {
      if (intent.data != null) {
        mWebView!!.loadUrl(intent.data!!.toString())
      }
    }
  }

  /**
   * Pending handler messages are cleared first, so a queued MSG_INIT_UI cannot rebuild the web
   * view after it is destroyed.
   */
  override fun onDestroy() {
    mTestHandler.removeCallbacksAndMessages(null)
    if (mWebView != null) {
      mWebView!!.destroy()
    }
    super.onDestroy()
  }

  /**
   * On MSG_INIT_UI it runs initX5WebView on the looper of the thread that built the activity.
   */
  private val mTestHandler = @SuppressLint("HandlerLeak")
  object : Handler() {
    override fun handleMessage(msg: Message) {
      when (msg.what) {
        MSG_INIT_UI -> this@ActivityWebViewActivity.initX5WebView()
      }
      super.handleMessage(msg)
    }
  }

  /**
   * Gives WebKitInterface a handle on the outer instance.
   */
  private val activity: ActivityWebViewActivity
    get() = this

  /**
   * webview js交互。交互接口
   */
  private fun setJSNativeFunctions() {
    // On API 16 and lower every public method of a registered object can be called from script, so
    // a separate object with only the bridge methods is used. From API 17 only
    // @JavascriptInterface methods are exposed, so the activity itself is registered. Both give
    // the page the same method names under "js".
    if (Build.VERSION.SDK_INT <= 16) {
      mWebView!!.addJavascriptInterface(WebKitInterface(this), "js")
    } else {
      mWebView!!.addJavascriptInterface(this, "js")
    }
  }

  /**
   * Bridge calls arrive on a web view thread, not the UI thread. The empty title makes the new
   * page take its title from the web content.
   */
  @JavascriptInterface
  fun onJsJumpWithUrl(url: String) {
    LogUtils.error("onJsJumpWithUrl1:$url")
    startWebView(this, url, "")
  }

  @JavascriptInterface
  fun openPage(url: String) {
    // Uses the defaults: a titled, windowed page with no forced orientation.
    startWebView(this, url)
  }

  @JavascriptInterface
  fun openFullScreenPage(url: String) {
    // Example: full=true, land=false opens a fullscreen page with no title bar; openLandScapePage
    // also sets land=true, which forces landscape.
    startWebView(this, url, full = true, land = false, hasTitle = false)
  }

  @JavascriptInterface
  fun openLandScapePage(url: String) {
    startWebView(this, url, full = true, land = true, hasTitle = false)
  }

  @JavascriptInterface
  fun popPage() {
    // Posted to the UI thread because the web view and finish must be used there, while this call
    // arrives on a bridge thread.
    runOnUiThread {
      if (mWebView != null && mWebView!!.canGoBack()) {
        mWebView!!.goBack()
      } else {
        finish()
      }
    }
  }

  /** The login token, only for the app's own pages. */
  @JavascriptInterface
  fun getToken(): String {
    // Hands out GlobalSetting.token only when pageUrl begins with AppConfig.baseH5Url; any other
    // page gets an empty string.
    return if (pageUrl.startsWith(AppConfig.baseH5Url)) GlobalSetting.token else ""
  }

  @JavascriptInterface
  fun shareWeChat(url: String) {
    // Only the URL comes from the page; shareWeChat and inviteFriend share the same fixed title
    // and description.
    share(url, "小龙云", "来和我一起加入小龙云大家庭吧！")
  }

  @JavascriptInterface
  fun inviteFriend(url: String) {
    share(url, "小龙云", "来和我一起加入小龙云大家庭吧！")
  }

  /**
   * Holds the open share dialog so an item click can dismiss it; it is cleared afterwards.
   */
  var dialog: TDialog? = null

  /**
   * On the UI thread, builds a centered 300x280dp dialog that closes on an outside tap and lists
   * the share targets in a two-column grid.
   */
  fun share(
      url: String,
      title: String,
      des: String
  ) {
    runOnUiThread {
      dialog = TDialog.Builder(supportFragmentManager)
          .setLayoutRes(R.layout.dialog_activity_share_layout)
          .setGravity(Gravity.CENTER)
          .setWidth(dp2px(300))
          .setHeight(dp2px(280))
          .setCancelableOutside(true)
          .setOnBindViewListener { viewHolder ->
            val recyclerView = viewHolder.getView<RecyclerView>(com.fn.sdk.R.id.recyclerView)
            recyclerView.layoutManager = GridLayoutManager(this, 2)

            val adapter = KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_activity_function_menu_layout)
                .addBindView { holder: BaseViewHolder, item: FunctonMenuEntity ->
                  holder.getView<TextView>(R.id.tvAppName).text = item.title
                  holder.getView<ImageView>(R.id.tvAppImg).setImageResource(item.drawableResId)
                }.onItemClick { _: BaseViewHolder, item: FunctonMenuEntity ->
                  when (item.title) {
                    getString(R.string.text_wechat_friends) -> {
                      val bitmap = NBSBitmapFactoryInstrumentation.decodeResource(
                          resources,
                          R.mipmap.ic_logo
                      )
                      // Passing this as the listener routes the share result to the onWeChatShare
                      // callbacks below.
                      WeChatHelper.getInstance(this)
                          .shareWebPage(bitmap, Scene.Session, url, title, des, this)
                    }
                    getString(R.string.text_wechat_moments) -> {
                      val bitmap = NBSBitmapFactoryInstrumentation.decodeResource(
                          resources,
                          R.mipmap.ic_logo
                      )
                      WeChatHelper.getInstance(this)
                          .shareWebPage(bitmap, Scene.Timeline, url, title, des, this)
                    }
                  }

                  // Runs after any click, even one matching neither title, so the dialog always
                  // closes.
                  dialog?.dismiss()
                  dialog = null
                }
                .create()

            adapter.setNewInstance(arrayListOf(
                FunctonMenuEntity(getString(R.string.text_wechat_friends), R.drawable.vector_wechat_37),
                FunctonMenuEntity(getString(R.string.text_wechat_moments), R.drawable.vector_wechat_moments_37)
            ))
            recyclerView.adapter = adapter
            viewHolder.itemView.requestLayout()
          }
          .create()
          .show()
    }
  }

  /**
   * Start and auth-denied results show nothing; failed and error show the same message.
   */
  override fun onWeChatShareStart() {}

  override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp?) {
    showToast(this, getString(R.string.text_share_ok))
  }

  override fun onWeChatShareCancel(resp: SendMessageToWX.Resp?) {
    showToast(this, getString(R.string.text_share_no))
  }

  override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp?) {}

  override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp?) {
    showToast(this, getString(R.string.text_share_failed))
  }

  override fun onWeChatShareError(resp: SendMessageToWX.Resp?) {
    showToast(this, getString(R.string.text_share_failed))
  }

  /**
   * Gives the same script API on API 16 and lower by calling through to the outer activity.
   * getToken delegates, so the prefix check on pageUrl still applies.
   */
  inner class WebKitInterface(internal var mContxt: Context) {

    @JavascriptInterface
    fun onJsJumpWithUrl(url: String) {
      startWebView(activity, url, "")
      LogUtils.error("onJsJumpWithUrl2:$url")
    }

    @JavascriptInterface
    fun openPage(url: String) {
      startWebView(activity, url)
    }

    @JavascriptInterface
    fun openFullScreenPage(url: String) {
      startWebView(activity, url, full = true, land = false, hasTitle = false)
    }

    @JavascriptInterface
    fun openLandScapePage(url: String) {
      startWebView(activity, url, full = true, land = true, hasTitle = false)
    }

    @JavascriptInterface
    fun popPage() {
      runOnUiThread {
        if (mWebView != null && mWebView!!.canGoBack()) {
          mWebView!!.goBack()
        } else {
          finish()
        }
      }
    }

    @JavascriptInterface
    fun getToken(): String {
      return activity.getToken()
    }

    @JavascriptInterface
    fun shareWeChat(url: String) {
      share(url, "小龙云", "来和我一起加入小龙云大家庭吧！")
    }

    @JavascriptInterface
    fun inviteFriend(url: String) {
      share(url, "小龙云", "来和我一起加入小龙云大家庭吧！")
    }
  }

  companion object {

    /**
     * A null context returns without doing anything. The map travels under KEY_INFO as a
     * Serializable, and full and land are read back in onInitAttribute. Example: openLandScapePage
     * passes full=true and land=true, giving a fullscreen landscape page without a title bar.
     */
    fun startWebView(
        context: Activity?,
        url: String,
        title: String = "",
        mMap: HashMap<String, Any> = HashMap(),
        full: Boolean = false,
        land: Boolean = false,
        hasTitle: Boolean = true
    ) {
      if (context == null) return
      LogUtils.error("url:$url")
      IntentBuilder.Builder()
          .setData(Uri.parse(url))
          .putExtra("KEY_INFO", mMap as Serializable)
          .putExtra("KEY_TITLE", title)
          .putExtra("full", full)
          .putExtra("land", land)
          .setClass(context, ActivityWebViewActivity::class.java)
          .startActivity()
    }

    /**
     * The what value that makes mTestHandler run initX5WebView.
     */
    val MSG_INIT_UI = 1
  }
}
