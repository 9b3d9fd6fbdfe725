/*
 * Opens the login dialog on the detail activity and wires its three choices: log in with the
 * progress indicator shown, scan a QR code to register, or register directly.
 */
package com.lannerio.clouddisk.view.home

import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.message.ScanQrcodeActivity

/**
 * 弹出登录框
 */
internal class FirstLoginDialogAction(private val activity: BrowseDetailActivity) : () -> Unit {

    override fun invoke() {
        // 1、登录
        // 2、没有账号？扫码注册
        // 3、注册账号
        DialogUtils.showLoginDialog(activity, { account ->
            activity.showProgress()
            activity.mUserViewModel.login(account)
        }, {
            ScanQrcodeActivity.start(activity, 1002)
        }, {
            activity.mUserViewModel.register()
        })
    }

}
