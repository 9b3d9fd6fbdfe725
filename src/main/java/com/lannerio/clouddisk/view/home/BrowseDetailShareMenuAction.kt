/*
 * Handles a tap on one entry of the share menu for a DynamicEntity shown in BrowseDetailActivity.
 * The class is itself a (BaseViewHolder, FunctonMenuEntity) -> Unit, so it can be passed wherever
 * such a click callback is expected. Each tap first closes the optional bottom sheet, then picks
 * an action by comparing the item's title with localized strings taken from the activity.
 */
package com.lannerio.clouddisk.view.home

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.DynamicEntity
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.view.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.framework.core.ext.toJson

/**
 * 功能描述
 *  分享回调点击方法
 */
internal class BrowseDetailShareMenuAction(
    private val dialog: BottomSheetDialog?,
    private val activity: BrowseDetailActivity,
    private val entity: DynamicEntity
) :
    (BaseViewHolder, FunctonMenuEntity) -> Unit {
    override fun invoke(holder: BaseViewHolder, item: FunctonMenuEntity) {
        dialog?.dismiss()
        // Matching is done on display text, so a title that equals none of the five strings does
        // nothing beyond the dismiss above.
        when (item.title) {
            activity.getString(R.string.text_wechat_friends) -> {
                // The WeChat, copy-link and QR branches all build the same
                // {"type":"article","data":[entity]} payload. Only the string resource id passed
                // to ipfsAddString differs, which tells the view model which option asked for it.
                val map = hashMapOf(
                    "type" to "article",
                    "data" to arrayListOf(entity)
                )
                activity.mIpfsViewModel.ipfsAddString(
                    map.toJson(),
                    R.string.text_wechat_friends
                )
            }
            activity.getString(R.string.text_copy_url) -> {
                val map = hashMapOf(
                    "type" to "article",
                    "data" to arrayListOf(entity)
                )
                activity.mIpfsViewModel.ipfsAddString(
                    map.toJson(),
                    R.string.text_copy_url
                )
            }
            activity.getString(R.string.text_download) -> {
                activity.download(entity)
            }
            activity.getString(R.string.text_copy_to_disk) -> {
                val list = arrayListOf<FileEntity>()
                // When accesstoryType is 2 the list stays empty, and
                // SelectDestinationFolderFragment is still started, with nothing in it to copy.
                if (entity.accesstoryType != 2) {
                    list.add(
                        FileEntity().apply {
                            fileCid = entity.accesstory
                            fileName = entity.fileName
                            fileSize = 0
                        }
                    )
                }
                SelectDestinationFolderFragment.startActivity(activity, list)
            }
            activity.getString(R.string.text_qrcode) -> {
                val map = hashMapOf(
                    "type" to "article",
                    "data" to arrayListOf(entity)
                )
                activity.mIpfsViewModel.ipfsAddString(
                    map.toJson(),
                    R.string.text_qrcode
                )
            }
        }
    }

}
