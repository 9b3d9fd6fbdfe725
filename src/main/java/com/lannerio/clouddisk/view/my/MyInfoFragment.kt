/*
 * Shows the user's avatar, nickname, gender and introduction, and opens an edit screen in the
 * parent activity for each row. The rows are first filled from the user JSON cached in
 * GlobalSetting.user. A RefreshUserInfoEvent then reaches onMessageEvent, which shows progress and
 * asks UserViewModel to reload. The userInfoLiveData observer redraws the rows and rewrites the
 * cache. userUpdateLiveData posts the event again, so a saved edit triggers the same reload.
 */
package com.lannerio.clouddisk.view.my

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.RefreshUserInfoEvent
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyInfoFragment : BaseViewModelFragment(){
    @BindViewModel
    lateinit var mViewModel: UserViewModel
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.fragment_my_info_layout
            mTitleText =  getString(R.string.text_personal_info)
        }
    }
    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<ConstraintLayout>(R.id.llAvator).onClick {
            startParentActivity(PortraitFragment::class.java)
        }

        requireView().findViewById<ConstraintLayout>(R.id.llNickName).onClick {
            startParentActivity(ModifyNikeNameFragment::class.java)
        }
        requireView().findViewById<ConstraintLayout>(R.id.clGender).onClick {
            // The gender editor gets the current sex value under KEY_TYPE, read from the cache at
            // tap time, which the userInfoLiveData observer keeps current.
            IntentBuilder.Builder().putExtra("KEY_TYPE",Gson().fromJson<UserEntity>(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type).sex).startParentActivity(this,ModifyGenderFragment::class.java)
        }
        requireView().findViewById<ConstraintLayout>(R.id.clIntroduction).onClick {
            startParentActivity(ModifyIntroductionFragment::class.java)
        }
    }

    override fun initData() {
        super.initData()
        // Posting requests a server reload through onMessageEvent when this fragment is
        // subscribed. Meanwhile the cached values below keep the rows from staying blank while the
        // request runs.
        EventBus.getDefault().post(RefreshUserInfoEvent())
        Gson().fromJson<UserEntity>(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type).run {
            requireView().findViewById<ImageView>(R.id.ivAvator).loadUrlImage(fullAvator,R.mipmap.ic_avator_defalut,R.mipmap.ic_avator_defalut)
            requireView().findViewById<TextView>(R.id.tvNickName).text = nickname
            requireView().findViewById<TextView>(R.id.tvGender).text = getGender()
            requireView().findViewById<TextView>(R.id.tvIntroduction).text = profile
        }
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.userInfoLiveData.observe(this){
            dismissProgress()
            // A result with an empty id leaves the rows and the cache unchanged. The progress
            // indicator is still dismissed above.
            if (!TextUtils.isEmpty(it.id)) {
                requireView().findViewById<ImageView>(R.id.ivAvator).loadUrlImage(it.fullAvator,R.mipmap.ic_avator_defalut,R.mipmap.ic_avator_defalut)
                requireView().findViewById<TextView>(R.id.tvNickName).text = it.nickname
                requireView().findViewById<TextView>(R.id.tvGender).text = it.getGender()
                requireView().findViewById<TextView>(R.id.tvIntroduction).text = it.profile
                // Writing the fresh user back keeps initData and the gender row in step with the
                // server.
                GlobalSetting.user = it.toJson()
            }
        }
        mViewModel.userUpdateLiveData.observe(this){
            showToast(getString(R.string.text_modify_success))
            // Reloading after an edit reruns getUserInfo, so the rows show the stored values
            // without this screen tracking what changed.
            EventBus.getDefault().post(RefreshUserInfoEvent())
        }
    }

    /**
     * Runs only while this instance is registered with the default EventBus. Both initData and a
     * successful update post this event.
     */
    @Subscribe
    fun onMessageEvent(e: RefreshUserInfoEvent) {
        showProgress()
        mViewModel.getUserInfo()
    }
}
