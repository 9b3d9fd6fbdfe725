package com.lannerio.clouddisk.view.home

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.message.ScanQrcodeActivity
import com.lannerio.framework.core.base.BaseUIActivity

/**
 * 弹出登录框
 */
internal class SecondLoginDialogAction(private val activity: BrowseDetailActivity) : () -> Unit {

    override fun invoke() {
        // 弹出登录注册框、扫码注册
        DialogUtils.showLoginDialog(activity as AppCompatActivity, { account ->
            (activity as BaseUIActivity).showProgress()
            // The progress indicator is shown before login starts, so the login result is where it
            // must be hidden.
            activity.mUserViewModel.login(account)
        }, {
            // 扫码注册
            ScanQrcodeActivity.start(activity as Activity, 1002)
        }, {
            // 注册账号
            activity.mUserViewModel.register()
        })
    }

}
