/*
 * Hosts an OfficeReaderView that displays a remote document, with the title and URL passed in as
 * intent extras. The companion start method writes the "KEY_URL" and "KEY_TITLE" extras, and
 * initView reads them back, so both sides must keep the same keys. onDestroy stops the reader. The
 * other lifecycle overrides only wrap the superclass calls in NBS tracing markers.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.widget.OfficeReaderView
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import kotlinx.android.synthetic.main.activity_office_reader_layout.*

class RemoteOfficeTbsReaderViewActivity : BaseViewModelActivity() {

    private val activity: RemoteOfficeTbsReaderViewActivity
        get() = this

    protected var url: String = ""

    companion object {
        /**
         * Does nothing when context is null. The URL is logged at error level, and title defaults
         * to an empty string, so initView always finds a title extra when launched through here.
         */
        fun start(context: Activity?, url: String, title: String = "") {
            context?.let {
                LogUtils.error("url:$url")
                IntentBuilder.Builder()
                    .putExtra("KEY_URL", url)
                    .putExtra("KEY_TITLE", title)
                    .setClass(context, RemoteOfficeTbsReaderViewActivity::class.java)
                    .startActivity()

            }
        }

    }

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        // Fixed title text for the base screen; initView separately applies the title from the
        // "KEY_TITLE" extra.
        ba.mTitleText = "webView"
        ba.mContentLayoutId = R.layout.activity_office_reader_layout
    }

    override fun initView() {
        updateTitle(intent.getStringExtra("KEY_TITLE"))
        // Passes the raw URL extra straight to the reader; a launch that bypasses start would pass
        // null here.
        officeReaderView.display(intent.getStringExtra("KEY_URL"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guards against the synthetic view lookup returning null once the layout is gone, before
        // stopping the reader.
        if (officeReaderView != null) {
            officeReaderView.stop()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate and ends after it, so everything the base class
        // does during creation falls inside the measured span.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // The start and stop notifications go before super, while the resume and restart callbacks
        // wrap super with begin and end markers.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
