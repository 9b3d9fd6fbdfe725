/*
 * Shared setup for the login pages. After the base view setup it looks up the scan, close, privacy
 * and disclaimer views and attaches click handlers. Scanning a QR code opens only when the
 * agreement checkbox is ticked. The two text links open agreement pages in a web view, in a
 * language picked from the app locale. Errors are reported only while the page is visible.
 */
package com.lannerio.clouddisk.ui.login

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.ui.common.ScanQrcodeActivity
import com.lannerio.clouddisk.view.my.WebViewActivity
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.language.MultiLanguages
import java.util.Locale

abstract class BaseLoginFragment : BaseLazyFragment() {

    /**
     * Each view stays null until initView runs, or when the layout lacks that id; the safe calls
     * then skip attaching its listener.
     */
    var ivScan: ImageView? = null
    var ivClose: ImageView? = null
    var tvPrivacy: TextView? = null
    var tvDisclaimer: TextView? = null

    override fun initView(view: View) {
        super.initView(view)
        ivScan = findViewById<ImageView>(R.id.ivScan)
        // This id comes from a different resource package than the other views.
        ivClose = findViewById<ImageView>(com.fn.sdk.R.id.ivClose)
        tvPrivacy = findViewById<TextView>(R.id.tvPrivacy)
        tvDisclaimer = findViewById<TextView>(R.id.tvDisclaimer)
        ivClose?.onClick {
            finish()
        }
        ivScan?.onClick {
            if (this.view!!.findViewById<CheckBox>(R.id.checkBox).isChecked) {
                // The request code is the one LoginActivity.onMessageEvent accepts before starting
                // a login with the scanned code.
                ScanQrcodeActivity.start(this, CommonKey.REQUEST_CODE_LOGIN_LOGIN)
            } else {
                // If the box is unticked, no scan starts and a toast asks the user to agree first.
                getString(R.string.text_agree_disclaimer_please)?.showToast()
            }
        }
        tvPrivacy?.onClick {
            // The lang parameter is "en" only when the app language code equals English; any other
            // language, for example French, gets "zh".
            WebViewActivity.startWebView(
                baseActivity,
                "https://wx.cloudpan.example/agreement/index2.html?type=privacyPolicy&lang=${
                    if (MultiLanguages.getAppLanguage().language == Locale.ENGLISH.language) {
                        "en"
                    } else {
                        "zh"
                    }
                }"
            )
        }
        tvDisclaimer?.onClick {
            // Uses the same page and language rule as the privacy link, with a different type
            // parameter.
            WebViewActivity.startWebView(
                baseActivity,
                "https://wx.cloudpan.example/agreement/index2.html?type=disclaimers&lang=${
                    if (MultiLanguages.getAppLanguage().language == Locale.ENGLISH.language) {
                        "en"
                    } else {
                        "zh"
                    }
                }"
            )
        }

    }

    // Both login pages observe one view model: only the page on screen reports its errors.
    override fun error(message: String) {
        if (!isHidden) super.error(message)
    }

}
