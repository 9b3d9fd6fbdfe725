/*
 * Base activity that connects each screen to a shared EventBus for session events, tracks whether
 * it is the resumed screen, hides the soft keyboard on outside touches and reports lifecycle steps
 * to NBS tracing. onResume sets currentActivity to this and onPause clears it, so the event
 * handlers can tell whether this instance is in front, and only that one shows the token or ban
 * dialog. Registration starts in onPostCreate and ends in onDestroy, so events posted earlier in
 * creation are not received. Touches pass through dispatchTouchEvent into hideKeyboard, which uses
 * isShouldHideInput and isInView to decide.
 */
package com.lannerio.framework.core.base

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.lannerio.framework.R
import com.lannerio.framework.core.event.AccountBannedEvent
import com.lannerio.framework.core.event.ClearActivityEvent
import com.lannerio.framework.core.event.ShareEvent
import com.lannerio.framework.core.event.TokenFiredEvent
import com.lannerio.framework.core.ext.createPositiveDialog
import com.lannerio.framework.core.ext.getClipboardManager
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.substring
import com.lannerio.framework.core.utils.ActivityStackManager
import com.lannerio.framework.core.utils.DispUtil
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.language.MultiLanguages
import com.lannerio.kernel.config.GlobalSetting
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class BaseActivity : AppCompatActivity() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * 当前的Activity
     */
    var currentActivity: BaseActivity? = null

    /**
     * Token失效弹框
     */
    val tokenFireDialog: Dialog by lazy {
        // Built on first use and reused afterwards; pressing OK empties the stored token, opens
        // the configured login screen and posts ClearActivityEvent, so every registered non-login
        // activity, this one included, finishes.
        createPositiveDialog(title = R.string.text_token_fired,
                msg = R.string.text_token_fired_relogin,
                btnText = android.R.string.ok, onClickListener = { di: DialogInterface?, _: Int ->
            GlobalSetting.token = ""
            IntentBuilder.Builder().setClass(this, GlobalSetting.loginActivityClass).startActivity()
            EventBus.getDefault().post(ClearActivityEvent())
            di?.dismiss()
        })
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Subscribing here rather than in onCreate means a subclass has completed its own onCreate
        // before any event handler can run on it.
        EventBus.getDefault().register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        // Applied only on this one device model, and repeated in onResume so it is reapplied
        // whenever the screen returns.
        if (Build.MODEL == "SM-F9260") {
            DispUtil.disabledDisplayDpiChange(resources)
        }
        ActivityStackManager.getInstance().onCreated(this)
        NBSAppInstrumentation.activityCreateEndIns()
    }



    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        if (Build.MODEL == "SM-F9260") {
            DispUtil.disabledDisplayDpiChange(resources)
        }
        // Handlers compare currentActivity with this to act only while this instance is resumed.
        setCurrActivity(this)
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Reads the first clipboard item and looks for a Chinese or English share message; on a match
     * it fills a ShareEvent, logs it, clears the clipboard so the same text is not handled again,
     * and posts the event.
     */
    private fun handleClipContent() {
        val clipContent = getClipContent()
        if (!TextUtils.isEmpty(clipContent)) {
            when {
                clipContent!!.contains("通过小龙云分享的文件") -> {
                    val shareEvent = ShareEvent()
                    // The share id is cut from the part after the last link marker, using the
                    // substring extension with "shareId=" and "&type=" as delimiters; the
                    // extraction code is set only when its marker is present.
                    shareEvent.shareId = clipContent.split("链接：").last().substring("shareId=", "&type=")
                    if (clipContent.contains("提取码："))
                        shareEvent.extractionCode = clipContent.toString().substring("提取码：", "\n链接：")
                    printJson(shareEvent,"shareEvent-->")
                    clearClipboard()
                    EventBus.getDefault().post(shareEvent)
                }
                clipContent.contains("Files shared by Loong") -> {
                    val shareEvent = ShareEvent()
                    shareEvent.shareId = clipContent.split("Link:").last().substring("shareId=", "&type=")
                    if (clipContent.contains("Extraction code:"))
                        shareEvent.extractionCode = clipContent.toString().substring("Extraction code:", "\nLink:")
                    printJson(shareEvent,"shareEvent-->")
                    clearClipboard()
                    EventBus.getDefault().post(shareEvent)
                }
            }
        }
    }

    /**
     * 获取剪切板的内容
     */
    fun getClipContent(): CharSequence? {
        // Stays null when there is no manager, no primary clip or an empty clip; otherwise it is
        // the text of item 0, which can itself be null for a non-text item.
        var content: CharSequence? = null
        if (getClipboardManager()!=null && getClipboardManager()!!.hasPrimaryClip()) {
            if (getClipboardManager()!!.primaryClip != null && getClipboardManager()!!.primaryClip!!.itemCount > 0) {
                val addedText = getClipboardManager()?.primaryClip?.getItemAt(0)
                content = addedText?.text
            }
        }
        return content
    }

    /**
     * 清空剪切板内容
     */
    fun clearClipboard() {
        if (getClipboardManager()!=null) {
            try {
                // Any exception here is only printed, so callers never see a failure.
                var clipData: ClipData? = ClipData.newPlainText(null, "")
                clipData= getClipboardManager()!!.primaryClip
                if (clipData != null) {
                    getClipboardManager()!!.setPrimaryClip(clipData)
                }
                getClipboardManager()!!.text = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Cleared on pause, so a backgrounded activity ignores session events even though it stays
        // registered.
        currentActivity = null
    }

    override fun onDestroy() {
        // Removed from the stack manager before super.onDestroy and unregistered last, so no
        // events reach it after destruction.
        ActivityStackManager.getInstance().onDestroyed(this)
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun setCurrActivity(mActivity: BaseActivity) {
        this.currentActivity = mActivity
    }

    /**
     * token失效事件回调
     */
    @Subscribe
    open fun onMessage(event: TokenFiredEvent) {
        // @Subscribe without a thread mode delivers on the posting thread, so the dialog is shown
        // through runOnUiThread, and only for the resumed, not destroyed instance.
        if (currentActivity == this && !currentActivity!!.isDestroyed) {
            runOnUiThread { tokenFireDialog.show() }
        }
    }

    /**
     * 账号被禁用事件
     */
    @Subscribe
    open fun onMessage(event: AccountBannedEvent) {
        //登录页只弹Toast提示
        if (GlobalSetting.loginActivityClass != javaClass) {
            // Unlike the token dialog, a new dialog is built for each event, with the event
            // message as its text.
            if (currentActivity == this && !currentActivity!!.isDestroyed) {
                runOnUiThread {
                    createPositiveDialog(title = getString(R.string.text_tip),
                                msg = event.message,
                                btnText = android.R.string.ok, onClickListener = { di: DialogInterface?, _: Int ->
                            GlobalSetting.token = ""
                            IntentBuilder.Builder().setClass(this, GlobalSetting.loginActivityClass).startActivity()
                            EventBus.getDefault().post(ClearActivityEvent())
                            di?.dismiss()
                        }
                    ).show()
                }
            }
        } else {
            // On the login screen itself no navigation is needed, only the message.
            showToast(this, event.message)
        }
    }

    /**
     * 结束除登录页以外的Activity
     */
    @Subscribe
    open fun onMessage(event: ClearActivityEvent) {
        // Every registered activity receives this; all finish except an instance of the login
        // class, which stays as the landing screen.
        if (GlobalSetting.loginActivityClass != javaClass) {
            finish()
        }
    }

    /**
     * Views inside which a touch keeps the keyboard open; filled by setCannotHideInputViews and
     * read by isShouldHideInput.
     */
    var mViews: MutableList<View> = mutableListOf()

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // All touch dispatch goes through hideKeyboard, so subclasses change touch handling by
        // overriding that method.
        return hideKeyboard(ev)
    }

    open fun hideKeyboard(ev: MotionEvent): Boolean {
        // The keyboard is hidden only on the first finger down, before the event is dispatched
        // normally.
        return if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = this.currentFocus
            if (isShouldHideInput(v, ev) && v != null) {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
            super.dispatchTouchEvent(ev)
        } else {
            // Moves and ups go to the window first; only if nothing there consumes them does the
            // activity's default dispatch run.
            if (window.superDispatchTouchEvent(ev)) {
                true
            } else super.dispatchTouchEvent(ev)
        }
    }


    open fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        // With a list set, a touch inside any listed view keeps the keyboard;
        // with no list, only a focused EditText counts.
        if (mViews.isNotEmpty()) {
            for (mView in mViews) {
                if (isInView(mView, event)) return false
            }
            return true
        } else {
            if (null != v && v is EditText) {
                return !isInView(v, event)
            }
        }
        return false
    }


    open fun isInView(v: View?, event: MotionEvent): Boolean {
        if (null == v)
            return false
        // Bounds come from the window position plus the view size: for a view at (100, 200) sized
        // 300 by 50, a touch at (150, 220) is inside, while x = 100 counts as outside because the
        // comparisons are strict.
        val leftTop = intArrayOf(0, 0)
        //获取输入框当前的location位置
        v.getLocationInWindow(leftTop)
        val left = leftTop[0]
        val top = leftTop[1]
        val bottom = top + v.height
        val right = left + v.width
        return (event.x > left && event.x < right && event.y > top && event.y < bottom)
    }


    open fun setCannotHideInputViews(views: List<View>?) {
        // Replaces rather than appends; null or an empty list returns to the EditText-only rule.
        mViews.clear()
        views?.forEach { mViews.add(it) }
    }

    override fun attachBaseContext(newBase: Context?) {
        // The base context is wrapped by MultiLanguages.attach before the activity uses it, so
        // resources come from the returned context.
        super.attachBaseContext(MultiLanguages.attach(newBase))
    }

    /**
     * Both helpers build the intent through IntentBuilder with this activity as the source.
     */
    fun startParentActivity(clazz: Class<out Fragment?>) {
        IntentBuilder.Builder().startParentActivity(this, clazz)
    }

    protected fun startActivity(clazz: Class<out Activity>) {
        IntentBuilder.Builder().setClass(this, clazz).startActivity()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // This and the following lifecycle overrides only report to NBS instrumentation around the
        // normal super calls.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

}
