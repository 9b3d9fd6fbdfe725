/*
 * Lets the user choose the app language (follow system, English or Chinese) and marks the choice
 * with a check arrow. The choice starts from the stored preference. Row taps change only the
 * in-memory selection and the arrows, and nothing is saved until the title bar's confirm button is
 * pressed, which stores the selection and restarts MainActivity.
 */
package com.lannerio.clouddisk.view.my

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.utils.LocalManageUtil
import com.lannerio.clouddisk.utils.LocalSPUtil
import com.lannerio.clouddisk.view.MainActivity
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.invisible
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible

class SwitchLanguageFragment :
    BaseViewModelFragment() {

    // 0: follow system, 1: English, 2: Chinese
    var selectLanguage:Int = 0

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_switch_language_layout
        ba.mTitleTextStringId = R.string.text_laguage_switch

    }

    /**
     * Reads the stored value before drawing the arrows, so the current language is marked when the
     * screen opens. The row mapping is clSwitchLanguage1 to 0, clSwitchLanguageCh to 2 and
     * clSwitchLanguageEn to 1.
     */
    override fun initView(view: View) {
        super.initView(view)
        selectLanguage = LocalSPUtil.getInstance(context).selectLanguage
        addTextButtonInTitleRight(R.string.text_confirm)
        selectByLanguage(selectLanguage)
        getView()?.findViewById<ConstraintLayout>(R.id.clSwitchLanguage1)?.onClick {
            selectByLanguage(0)
            selectLanguage = 0
        }
        getView()?.findViewById<ConstraintLayout>(R.id.clSwitchLanguageCh)?.onClick {
            selectByLanguage(2)
            selectLanguage = 2
        }
        getView()?.findViewById<ConstraintLayout>(R.id.clSwitchLanguageEn)?.onClick {
            selectByLanguage(1)
            selectLanguage = 1
        }
    }

    /**
     * Clears all three arrows before showing one, so exactly one shows for 0, 1 or 2 and none for
     * any other value. It needs the fragment's view to exist, because each lookup is
     * force-unwrapped.
     */
    private fun selectByLanguage(language:Int){
        view?.findViewById<View>(R.id.ivArrow1)!!.invisible()
        view?.findViewById<View>(R.id.ivArrowCh)!!.invisible()
        view?.findViewById<View>(R.id.ivArrowEn)!!.invisible()
        when(language){
            0->{
                view?.findViewById<View>(R.id.ivArrow1)!!.visible()
            }
            2->{
                view?.findViewById<View>(R.id.ivArrowCh)!!.visible()
            }
            1->{
                view?.findViewById<View>(R.id.ivArrowEn)!!.visible()
            }
        }
    }

    /**
     * Saves before the restart, so the selection is already stored when MainActivity restarts.
     */
    override fun onTitleRightButtonClicked(v: View) {
        super.onTitleRightButtonClicked(v)
        LocalManageUtil.saveSelectLanguage(requireContext(), selectLanguage)
        MainActivity.reStart(this.requireContext())
    }
}
