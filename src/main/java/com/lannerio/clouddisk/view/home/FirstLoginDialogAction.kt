package com.lannerio.clouddisk.view.home

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.message.ScanQrcodeActivity
import com.lannerio.framework.core.base.BaseUIActivity

/**
 * 弹出登录框
 */
internal class FirstLoginDialogAction(private val activity: BrowseDetailActivity) : () -> Unit {

    override fun invoke() {
        // 1、登录
        // 2、没有账号？扫码注册
        // 3、注册账号
        DialogUtils.showLoginDialog(activity as AppCompatActivity, { account ->
            (activity as BaseUIActivity).showProgress()
            // The progress indicator is shown before login starts, so the login result is where it
            // must be hidden.
            activity.mUserViewModel.login(account)
        }, {
            // Request code 1002 identifies the scan result when it returns to the activity.
            ScanQrcodeActivity.start(activity as Activity, 1002)
        }, {
            activity.mUserViewModel.register()
        })
    }

}
