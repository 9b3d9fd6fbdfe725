/*
 * Shows the same login dialog with the same three handlers as FirstLoginDialogAction: log in with
 * progress shown, scan to register, or register directly.
 */
package com.lannerio.clouddisk.view.home

import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.message.ScanQrcodeActivity

/**
 * 弹出登录框
 */
internal class SecondLoginDialogAction(private val activity: BrowseDetailActivity) : () -> Unit {

    override fun invoke() {
        // 弹出登录注册框、扫码注册
        DialogUtils.showLoginDialog(activity, { account ->
            activity.showProgress()
            activity.mUserViewModel.login(account)
        }, {
            // 扫码注册
            ScanQrcodeActivity.start(activity, 1002)
        }, {
            // 注册账号
            activity.mUserViewModel.register()
        })
    }

}
