/*
 * Collects the first entry of a new payment password. Once the entry is complete, it opens the
 * confirm screen with that value as KEY_DATA, along with any code and phone received from the
 * verify step. It finishes when SetPayPasswordEvent reports that the password was saved.
 */
package com.lannerio.clouddisk.view.my.setting.password

import android.view.View
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.event.SetPayPasswordEvent
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.utils.IntentBuilder
import kotlinx.android.synthetic.main.fragment_set_pay_passord_layout.*
import org.greenrobot.eventbus.Subscribe

class SetPayPassordFragment : BaseViewModelFragment() {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_set_pay_passord_layout
        ba.mTitleText = getString(R.string.text_new_payment_password)
    }

    override fun initView(view: View) {
        super.initView(view)
        etPassword.setOnTextChangeListener { s, complete ->
            if (complete) {
                // The code and phone are forwarded unchanged. When they are absent, the confirm
                // screen creates a password instead of resetting one.
                IntentBuilder.Builder()
                    .putExtra("KEY_DATA", s)
                    .putExtra("code", intent.getStringExtra("code"))
                    .putExtra("phone", intent.getStringExtra("phone"))
                    .startParentActivity(this, SetPayPassordConfirmFragment::class.java)
            }
        }
    }

    /**
     * Closes this screen after the confirm step succeeds, so back navigation skips it.
     */
    @Subscribe
    fun onMessageEvent(e: SetPayPasswordEvent) {
        finish()
    }
}
