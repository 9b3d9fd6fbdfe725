/*
 * Sets the cloud-lock password in GlobalSetting without asking for the current one. The button
 * accepts only a non-empty password typed the same way twice, then saves it and closes the screen;
 * otherwise a toast names the problem.
 */
package com.lannerio.clouddisk.view.my

import android.text.TextUtils
import android.view.View
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.kernel.config.GlobalSetting
import kotlinx.android.synthetic.main.fragment_disk_lock_setting_layout.*

class DiskLockSettingFragment : BaseViewModelFragment() {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_disk_lock_setting_layout
        ba.mTitleText = getString(R.string.text_cloud_lock)
    }

    override fun initView(view: View) {
        super.initView(view)
        button.onClick {
            val pwd = etPassword.text.toString()
            val pwd2 = etPassword2.text.toString()
            // An empty first field is rejected before any comparison, so two empty fields never
            // count as a match.
            if (TextUtils.isEmpty(pwd)) {
                showToast(getString(R.string.text_input_password))
                return@onClick
            }
            // Compared after the empty check, so "abc" and "abd" reach this point and are rejected
            // as different.
            if (!TextUtils.equals(pwd, pwd2)) {
                showToast(getString(R.string.text_password_is_different))
                return@onClick
            }
            GlobalSetting.setDiskPassword(pwd)
            finish()
        }
    }

}
