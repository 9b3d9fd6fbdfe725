/*
 * Handles a tap on one entry of a box's share bottom sheet, for the box identified by sid. It
 * first dismisses the dialog, then chooses an action by matching the entry's title against strings
 * from the fragment: share a web page to a WeChat chat, copy a link, or open the QR code screen.
 * All three actions use the same link, built from AppConfig.baseH5Url, the sid passed through
 * QrcodeUtils.encrypt with "CLOUD", and a type=clouds parameter.
 */
package com.lannerio.clouddisk.view.box

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.lannerio.clouddisk.R as AppR
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.view.clouddisk.QrCodeFragment
import com.lannerio.clouddisk.view.my.QrcodeUtils
import com.lannerio.framework.core.ext.copy
import com.lannerio.framework.core.ext.showToast
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene

internal class ShareMenuItemClick(private val mDialog: BottomSheetDialog?, private val fragment: BoxFragment, private val sid: String) :
    (BaseViewHolder, FunctonMenuEntity) -> Unit {

    override fun invoke(holder: BaseViewHolder, item: FunctonMenuEntity) {
        // The dialog is dismissed before any branch runs, so it closes even when the title matches
        // none of them.
        mDialog?.dismiss()
        // Matching is on displayed text, so a title equal to none of the three strings does
        // nothing, and editing one of these string resources changes which entries match.
        when (item.title) {
            fragment.getString(AppR.string.text_wechat_friends) -> {
                // The app logo is decoded here to serve as the shared page's thumbnail.
                val bitmap = NBSBitmapFactoryInstrumentation.decodeResource(
                    fragment.resources,
                    AppR.mipmap.ic_logo
                )
                val mIWXAPI = WeChatHelper.getInstance(fragment.requireContext())
                // Scene.Session sends to a chat, with the app name followed by the share text as
                // the title.
                mIWXAPI.shareWebPage(
                    bitmap,
                    Scene.Session,
                    AppConfig.baseH5Url + "share/?sid=" + QrcodeUtils.encrypt(
                        sid,
                        "CLOUD"
                    ) + "&type=clouds",
                    "", fragment.getString(AppR.string.app_name) + fragment.getString(
                        AppR.string.text_share
                    ), fragment
                )
            }
            fragment.getString(AppR.string.text_copy_url) -> {
                val url = AppConfig.baseH5Url + "share/?sid=" + QrcodeUtils.encrypt(
                    sid,
                    "CLOUD"
                ) + "&type=clouds"
                url.copy()
                fragment.getString(AppR.string.text_copy_success).showToast()
            }
            fragment.getString(AppR.string.text_qrcode) -> {
                val url = AppConfig.baseH5Url + "share/?sid=" + QrcodeUtils.encrypt(
                    sid,
                    "CLOUD"
                ) + "&type=clouds"
                QrCodeFragment.startActivity(fragment.baseActivity, url)
            }
        }
    }

}
