/*
 * Changes the cloud lock password held in GlobalSetting.diskPassword after checking the old one.
 * On each click the button handler rereads all three fields and runs its checks in a fixed order;
 * the first check that fails shows a toast and returns, so nothing is saved and the screen stays
 * open.
 */
package com.lannerio.clouddisk.view.my.setting

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.kernel.config.GlobalSetting

class DiskLockChangePasswordFragment : BaseViewModelFragment() {
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_disk_lock_change_password_layout
        ba.mTitleText = getString(R.string.text_cloud_lock)
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<Button>(R.id.button).onClick {
            val oldPassword = requireView().findViewById<EditText>(R.id.etOldPassword)
                .text.toString()
            val password = requireView().findViewById<EditText>(R.id.etPassword)
                .text.toString()
            val password2 = requireView().findViewById<EditText>(R.id.etPassword2)
                .text.toString()
            // The old password is checked first, so a wrong old password is reported even when the
            // two new fields also disagree.
            if (!TextUtils.equals(oldPassword, GlobalSetting.diskPassword)) {
                showToast(getString(R.string.text_old_password_not_correct))
                return@onClick
            }
            // Only a zero-length string counts as empty here, so a password made only of spaces
            // passes.
            if (TextUtils.isEmpty(password)) {
                showToast(getString(R.string.text_input_password))
                return@onClick
            }
            if (!TextUtils.equals(password, password2)) {
                showToast(getString(R.string.text_password_is_different))
                return@onClick
            }
            // Reached only when all three checks pass; the screen closes right after the new value
            // is stored.
            GlobalSetting.diskPassword = password
            finish()
        }
    }
}
