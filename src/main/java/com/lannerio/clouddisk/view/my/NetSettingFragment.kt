/*
 * Lets the user pick one of two playback rows and stores the choice as a boolean flag: the first
 * row stores false and the second stores true. Row clicks and the initial restore all go through
 * selectPosition, which restyles both title and arrow pairs so that only the chosen row looks
 * selected.
 */
package com.lannerio.clouddisk.view.my

import android.view.View
import android.widget.TextView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.interceptor.Preference
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible

class NetSettingFragment : BaseViewModelFragment() {
    /**
     * Delegated to Preference under KEY_NET_SETTING with default false; false maps to position 0
     * and true maps to position 1.
     */
    var netSeetingConfig by Preference("KEY_NET_SETTING", false)

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_net_setting_layout
        ba.mTitleText = "播放设置"
    }

    override fun initView(view: View) {
        super.initView(view)
        // The view is shown first and the flag is written after, so the highlight changes even if
        // the stored value was already the same.
        requireView().findViewById<View>(R.id.clWifiAutoPaly)
            .onClick {
                selectPosition(0)
                netSeetingConfig = false
            }
        requireView().findViewById<View>(R.id.clMobileNetWifiAutoPaly)
            .onClick {
                selectPosition(1)
                netSeetingConfig = true
            }
        // Restores the highlight from the flag when the view is built; with the default false, the
        // first row is selected.
        if (netSeetingConfig) {
            selectPosition(1)
        } else {
            selectPosition(0)
        }
    }

    /**
     * Any position other than 0 or 1 matches no branch and leaves the views unchanged; every
     * branch uses requireView(), so calling this while the fragment has no view throws.
     */
    fun selectPosition(position: Int) {
        when (position) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tvTitle1)
                    .setTextColor(resources.getColor(R.color.colorPrimary))
                requireView().findViewById<View>(R.id.ivArrow1)
                    .visible()
                requireView().findViewById<TextView>(R.id.tvTitle2).setTextColor(resources.getColor(R.color.white))
                requireView().findViewById<View>(R.id.ivArrow2)
                    .gone()
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.tvTitle2)
                    .setTextColor(resources.getColor(R.color.colorPrimary))
                requireView().findViewById<View>(R.id.ivArrow2)
                    .visible()
                requireView().findViewById<TextView>(R.id.tvTitle1)
                    .setTextColor(resources.getColor(R.color.white))
                requireView().findViewById<View>(R.id.ivArrow1)
                    .gone()
            }
        }
    }
}
