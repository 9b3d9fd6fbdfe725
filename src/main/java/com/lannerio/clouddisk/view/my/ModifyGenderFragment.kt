/*
 * Lets the user pick one of three gender values and saves the choice to the server. The starting
 * value comes from the launching intent and is shown as a single visible arrow. Tapping a row
 * moves the arrow at once, then sets sex on a copy of the cached user from GlobalSetting.user and
 * sends it to UserViewModel. When userUpdateLiveData delivers the updated user, it replaces the
 * cache, a success toast shows, RefreshUserInfoEvent is posted and the screen closes.
 */
package com.lannerio.clouddisk.view.my

import android.view.View
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.RefreshUserInfoEvent
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.fromJson
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visibility
import com.lannerio.kernel.config.GlobalSetting
import kotlinx.android.synthetic.main.fragment_modify_gender_layout.*
import org.greenrobot.eventbus.EventBus

class ModifyGenderFragment : BaseViewModelFragment() {

    @BindViewModel
    lateinit var mViewModel: UserViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        with(ba) {
            mContentLayoutId = R.layout.fragment_modify_gender_layout
            mTitleTextStringId = R.string.text_modify_gender
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // A missing KEY_TYPE extra falls back to 0L, so the first row is marked.
        selectByPosition(intent.getLongExtra("KEY_TYPE", 0L))
        clSwitch1.onClick {
            selectByPosition(0)
            modifyGender(0L)
        }
        clSwitch2.onClick {
            selectByPosition(1)
            modifyGender(1L)
        }
        clSwitch3.onClick {
            selectByPosition(2)
            modifyGender(2L)
        }
    }

    /**
     * Does nothing, not even showing progress, when fromJson yields null for the cached user;
     * otherwise the parsed copy gets the new sex and is passed to userUpdate.
     */
    fun modifyGender(sex: Long) {
        GlobalSetting.user.fromJson<UserEntity>()
            ?.apply {
                this.sex = sex
                showProgress()
                mViewModel.userUpdate(this)
            }
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.userUpdateLiveData.observe(this) {
            // Stores the updated user, as the nickname and profile screens do, before other screens
            // are told to refresh.
            GlobalSetting.user = it.toJson()
            showToast(getString(R.string.text_modify_success))
            EventBus.getDefault().post(RefreshUserInfoEvent())
            finish()
        }
    }

    /**
     * Positions 0, 1 and 2 map to arrows 1 to 3; for example, position 1 shows only ivArrow2, and
     * any other value hides all three.
     */
    private fun selectByPosition(position: Long) {
        ivArrow1.visibility(position == 0L)
        ivArrow2.visibility(position == 1L)
        ivArrow3.visibility(position == 2L)
    }
}
