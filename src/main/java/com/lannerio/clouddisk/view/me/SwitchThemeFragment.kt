/*
 * Lets the user choose between the night and bright themes on a two-row screen. The choice is kept
 * in SELECTED_THEME, which is delegated to Preference under SELECTED_THEME_KEY with night as the
 * default. select only moves the arrow marker, so each row's click handler updates both the marker
 * and the stored value.
 */
package com.lannerio.clouddisk.view.me

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.interceptor.Preference
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.invisible
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible

class SwitchThemeFragment : BaseViewModelFragment() {
    var SELECTED_THEME: Int by Preference("SELECTED_THEME_KEY", CommonKey.THEME_TYPE_NIGHT) //日夜间模式切换
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_theme_switch_layout
        ba.mTitleTextStringId = R.string.text_theme_switch
    }

    var selectLanguage = 0
    override fun initView(view: View) {
        super.initView(view)
        // When the screen opens, the arrow marks the theme that is already stored.
        select(SELECTED_THEME)
        getView()?.findViewById<ConstraintLayout>(R.id.clSwitch1)?.onClick {
            select(CommonKey.THEME_TYPE_NIGHT)
            SELECTED_THEME = CommonKey.THEME_TYPE_NIGHT
        }
        getView()?.findViewById<ConstraintLayout>(R.id.clSwitch2)?.onClick {
            select(CommonKey.THEME_TYPE_BRIGHT)
            SELECTED_THEME = CommonKey.THEME_TYPE_BRIGHT
        }
    }

    /**
     * Both arrows are hidden first so at most one is shown. A value that matches neither constant
     * leaves both arrows hidden.
     */
    private fun select(themeType: Int) {
        getView()!!.findViewById<View>(R.id.ivArrow1).invisible()
        getView()!!.findViewById<View>(R.id.ivArrow2).invisible()
        if (themeType == CommonKey.THEME_TYPE_NIGHT) {
            getView()!!.findViewById<View>(R.id.ivArrow1).visible()
        } else if (themeType == CommonKey.THEME_TYPE_BRIGHT) {
            getView()!!.findViewById<View>(R.id.ivArrow2).visible()
        }
    }
}
