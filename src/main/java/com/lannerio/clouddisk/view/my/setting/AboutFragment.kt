/*
 * Shows the about screen: onInitAttribute sets the title and content layout, then initView picks a
 * language code once and wires three rows so that each opens a web page for one agreement type in
 * that language.
 */
package com.lannerio.clouddisk.view.my.setting

import android.view.View
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.view.my.WebViewActivity
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.language.MultiLanguages
import kotlinx.android.synthetic.main.fragment_about_layout.*
import java.util.Locale

/**
 * 关于
 */
class AboutFragment : BaseViewModelFragment() {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleTextStringId = R.string.text_about_us
        ba.mContentLayoutId = R.layout.fragment_about_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        // Only English maps to "en" and every other app language falls back to "zh", so a French
        // setting also opens the Chinese page; only the language part is compared, so any English
        // region yields "en".
        val lang =
            if (MultiLanguages.getAppLanguage().getLanguage() == Locale.ENGLISH.getLanguage()) "en" else "zh"
        llServiceItem.onClick {
            WebViewActivity.startWebView(requireContext(),
                "https://wx.diskhost.example/agreement/index2.html?type=serviceTerms&lang=$lang")
        }
        llPrivacyPolicy.onClick {
            WebViewActivity.startWebView(requireContext(),
                "https://wx.diskhost.example/agreement/index2.html?type=privacyPolicy&lang=$lang")
        }
        llDisclaimer.onClick {
            WebViewActivity.startWebView(requireContext(),
                "https://wx.diskhost.example/agreement/index2.html?type=disclaimers&lang=$lang")
        }
    }

}
