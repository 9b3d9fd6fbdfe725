/*
 * Edits the user's profile text and saves it through UserViewModel. The input is prefilled from
 * the user JSON cached in GlobalSetting.user, and a clear icon follows whether the input holds
 * text. Saving sends a freshly parsed copy of that cached user with the new profile. A successful
 * update result overwrites the cache, shows a toast, posts RefreshUserInfoEvent for other screens
 * and closes the fragment.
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
import kotlinx.android.synthetic.main.fragment_modify_introduction_layout.*
import org.greenrobot.eventbus.EventBus

class ModifyIntroductionFragment : BaseViewModelFragment() {

    @BindViewModel
    lateinit var mViewModel: UserViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        with(ba) {
            mContentLayoutId = R.layout.fragment_modify_introduction_layout
            mTitleText = getString(R.string.text_modify_the_profile)
        }
    }

    override fun initData() {
        super.initData()
        ivClear.onClick {
            etNikeName.setText("")
        }
        etNikeName.afterTextChanged {
            ivClear.visibility(!TextUtils.isEmpty(it))
        }

        // Nothing is prefilled when the cached user can't be parsed.
        GlobalSetting.user.fromJson<UserEntity>()?.let {
            etNikeName.setText(it.profile)
        }
        btnSave.onClick {
            val nikeName = etNikeName.text.toString()
            // TextUtils.isEmpty only rejects a zero-length string, so an input of two spaces
            // passes and is saved as the profile.
            if (TextUtils.isEmpty(nikeName)) {
                showToast(getString(R.string.text_profile_cannot_empty))
                return@onClick
            }
            // Progress is shown only once the cached user parses; if it doesn't, the tap has no
            // visible effect.
            GlobalSetting.user.fromJson<UserEntity>()?.apply {
                showProgress()
                this.profile = nikeName
                mViewModel.userUpdate(this)
            }
        }
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.userUpdateLiveData.observe(this) {
            GlobalSetting.user = it.toJson()
            showToast(getString(R.string.text_modify_success))
            EventBus.getDefault().post(RefreshUserInfoEvent())
            finish()
        }
    }
}
