/*
 * Lets the user choose Chinese or English as the app language. initView reads the current app
 * locale, marks its row, and each row click moves the check mark and records the choice in
 * selectLanguage. The confirm button in the title bar applies that locale through MultiLanguages
 * and restarts MainActivity only when setAppLanguage returns true; the screen closes either way.
 */
package com.lannerio.clouddisk.view.my.setting

import android.view.View

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.invisible
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.language.MultiLanguages

import kotlinx.android.synthetic.main.fragment_switch_language_layout.*

import java.util.Locale

/**
 * 切换语言
 */
class SwitchLanguageFragment : BaseViewModelFragment() {

    /**
     * Pending choice, first filled in initView from the current app locale, so the confirm handler
     * always has a value once the view exists.
     */
    lateinit var selectLanguage: Locale

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_switch_language_layout
        ba.mTitleTextStringId = R.string.text_laguage_switch
    }

    override fun initView(view: View) {
        super.initView(view)
        selectLanguage = MultiLanguages.getAppLanguage()

        addTextButtonInTitleRight(R.string.text_confirm)
        selectByLanguage(selectLanguage)
        clSwitchLanguageCh.onClick {
            selectByLanguage(Locale.CHINESE)
            selectLanguage = Locale.CHINESE
        }
        clSwitchLanguageEn.onClick {
            selectByLanguage(Locale.ENGLISH)
            selectLanguage = Locale.ENGLISH
        }
    }

    /**
     * Hides every arrow first so at most one stays visible. Only the language code is compared, so
     * a locale such as zh-TW also marks the Chinese row, and any other language (for example
     * French) falls back to the Chinese row too.
     */
    private fun selectByLanguage(language: Locale) {
        ivArrow1.invisible()
        ivArrowCh.invisible()
        ivArrowEn.invisible()
        when (language.language) {
            Locale.CHINESE.language -> {
                ivArrowCh.visible()
            }
            Locale.ENGLISH.language -> {
                ivArrowEn.visible()
            }
            else -> {
                ivArrowCh.visible()
            }
        }
    }

    override fun onTitleRightButtonClicked(v: View) {
        super.onTitleRightButtonClicked(v)
        // finish runs whether or not the language changed.
        if (MultiLanguages.setAppLanguage(requireContext(), selectLanguage)) {
            MainActivity.reStart(requireContext())
        }
        finish()
    }
}
