/*
 * Sets the cloud lock password in GlobalSetting.diskPassword from a password field and a
 * confirmation field, without checking any value already stored. Each button click rereads both
 * fields; an empty password or a mismatch shows a toast and returns without saving.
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

class DiskLockSettingFragment : BaseViewModelFragment() {
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_disk_lock_setting_layout
        ba.mTitleText = getString(R.string.text_cloud_lock)
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<Button>(R.id.button).onClick {
            val password = requireView().findViewById<EditText>(R.id.etPassword)
                .text.toString()
            val password2 = requireView().findViewById<EditText>(R.id.etPassword2)
                .text.toString()
            if (TextUtils.isEmpty(password)) {
                showToast(getString(R.string.text_input_password))
                return@onClick
            }
            // Example: "1234" and "1243" differ, so the toast is shown and GlobalSetting keeps its
            // previous value.
            if (!TextUtils.equals(password, password2)) {
                showToast(getString(R.string.text_password_is_different))
                return@onClick
            }
            // Any earlier password is overwritten, and the fragment finishes only after this save.
            GlobalSetting.diskPassword = password
            finish()
        }
    }
}
