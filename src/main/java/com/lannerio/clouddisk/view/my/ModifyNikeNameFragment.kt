/*
 * Edits the user's nickname with the same flow as the profile screen. The input is prefilled from
 * the user JSON in GlobalSetting.user, and a clear icon is tied to whether the input has text.
 * Saving writes the new nickname into a freshly parsed copy of that user and passes it to
 * UserViewModel.userUpdate. When userUpdateLiveData emits, the value becomes the cached JSON, a
 * success toast shows, RefreshUserInfoEvent is posted and the screen finishes.
 */
package com.lannerio.clouddisk.view.my

import android.text.TextUtils
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.RefreshUserInfoEvent
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.afterTextChanged
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.fromJson
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visibility
import com.lannerio.kernel.config.GlobalSetting
import kotlinx.android.synthetic.main.fragment_modify_nikename_layout.*
import org.greenrobot.eventbus.EventBus

class ModifyNikeNameFragment : BaseViewModelFragment() {

    @BindViewModel
    lateinit var mViewModel: UserViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        with(ba) {
            mContentLayoutId = R.layout.fragment_modify_nikename_layout
            mTitleText = getString(R.string.text_modify_nikename)
        }
    }

    override fun initData() {
        super.initData()
        ivClear.onClick {
            etNikeName.setText("")
        }
        // Shows the clear icon only while the input is non-empty, so clearing the text hides the
        // icon.
        etNikeName.afterTextChanged {
            ivClear.visibility(!TextUtils.isEmpty(it))
        }

        GlobalSetting.user.fromJson<UserEntity>()?.let {
            etNikeName.setText(it.nickname)
        }
        btnSave.onClick {
            // Only a zero-length input is refused; whitespace-only text such as a single space is
            // accepted.
            if (TextUtils.isEmpty(etNikeName.text.toString())) {
                showToast(getString(R.string.text_nikename_is_null_tip))
                return@onClick
            }
            showProgress()
            GlobalSetting.user.fromJson<UserEntity>()?.apply {
                this.nickname = etNikeName.text.toString()
                mViewModel.userUpdate(this)
            }
        }
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.userUpdateLiveData.observe(this) {
            // Caching the value the LiveData delivers keeps later reads of GlobalSetting.user,
            // including the next prefill, in step with the update.
            GlobalSetting.user = it.toJson()
            showToast(getString(R.string.text_modify_success))
            EventBus.getDefault().post(RefreshUserInfoEvent())
            finish()
        }
    }
}
