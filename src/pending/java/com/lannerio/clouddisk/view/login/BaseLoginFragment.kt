/*
 * Shared base for the login screens: initView looks up the scan, close, privacy and disclaimer
 * views and wires their clicks. Scan opens the QR scanner only when the agreement checkbox is
 * ticked, passing the login request code that the hosting activity later matches. Privacy and
 * disclaimer open an in-app web page in the app's current language.
 */
package com.lannerio.clouddisk.view.login

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.view.common.ScanQrcodeActivity
import com.lannerio.clouddisk.view.my.WebViewActivity
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.language.MultiLanguages

import java.util.Locale

abstract class BaseLoginFragment : BaseLazyFragment() {

    var ivScan: ImageView? = null
    var ivClose: ImageView? = null
    var tvPrivacy: TextView? = null
    var tvDisclaimer: TextView? = null

    override fun initView(view: View) {
        super.initView(view)
        ivScan = findViewById(R.id.ivScan) as ImageView?
        ivClose = findViewById(com.lannerio.clouddisk.release.R.id.ivClose) as ImageView?
        tvPrivacy = findViewById(R.id.tvPrivacy) as TextView?
        tvDisclaimer = findViewById(R.id.tvDisclaimer) as TextView?
        ivClose?.onClick {
            finish()
        }
        ivScan?.onClick {
            // Scanning is gated on the agreement checkbox; if it is unchecked, a toast asks the
            // user to agree and the scanner is not started.
            if (false == (getView()?.findViewById<View>(R.id.checkBox) as CheckBox).isChecked) {
                showToast(getString(R.string.text_agree_disclaimer_please))
                return@onClick
            }
            // Request code matched by the QR scan result event in LoginActivity
            ScanQrcodeActivity.start(this@BaseLoginFragment, CommonKey.REQUEST_CODE_LOGIN_LOGIN)
        }
        tvPrivacy?.onClick {
            // Any app language other than English maps to "zh", so a French locale still loads the
            // "zh" page.
            val lang: String = if (MultiLanguages.getAppLanguage().language == Locale.ENGLISH.language) "en" else "zh"
            WebViewActivity.startWebView(baseActivity, "https://docs.diskapp.example/agreement/index2.html?type=privacyPolicy&lang=${lang}")
        }
        tvDisclaimer?.onClick {
            // Same language rule as the privacy link; only the type query parameter differs.
            val lang: String = if (MultiLanguages.getAppLanguage().language == Locale.ENGLISH.language) "en" else "zh"
            WebViewActivity.startWebView(baseActivity, "https://docs.diskapp.example/agreement/index2.html?type=disclaimers&lang=${lang}")
        }
    }
}
