/*
 * Gates an action behind VIP membership. It parses the user JSON held in GlobalSetting.user into a
 * UserEntity and runs the callback only for VIP users; otherwise it shows a tip dialog whose
 * callback opens MemberCenterFragment.
 */
package com.lannerio.clouddisk.utils

import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.view.my.vip.MemberCenterFragment
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting

object MemberVerifier {

    fun process(activity: FragmentActivity?, process:()->Unit) {
        val str = GlobalSetting.user
        val gson = Gson()
        val type = object : TypeToken<UserEntity>() {}.type
        val user : UserEntity = gson.fromJson(str, type)
        if (!user.isVipUser()) {
            // Non-VIP users never reach process here; the dialog callback only navigates.
            DialogUtils.showVipTipDialog(activity){
                IntentBuilder.Builder().startParentActivity(activity,MemberCenterFragment::class.java)
            }
        } else {
            process()
        }
    }
}
