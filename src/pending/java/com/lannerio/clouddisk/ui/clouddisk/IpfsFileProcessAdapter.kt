/*
 * Shows each IPFS distribution entity as a row with a fixed status text, its file name, a size
 * line and a cover icon. The icon comes from the type code that FilesUtil returns for the file
 * name.
 */
package com.lannerio.clouddisk.ui.clouddisk

import android.widget.ImageView
import com.arialyy.aria.util.CommonUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.IpfsDistributeEntity

class IpfsFileProcessAdapter :
    BaseQuickAdapter<IpfsDistributeEntity, BaseViewHolder>(R.layout.item_ipfs_file_layout) {


    /**
     * Only fileSize is read, so the same size appears on both sides of the slash, for example 10
     * MB/10 MB.
     */
    private fun handleProgress(holder: BaseViewHolder, entity: IpfsDistributeEntity) {

        val fileSize = entity.fileSize
        holder.setText(R.id.tvStatus, context.getString(R.string.text_ipfs_distribution))
        holder.setText(com.lannerio.clouddisk.release.R.id.tvFileName, "${entity.fileName}")
        holder.setText(
            R.id.tvFileSize, "${
                CommonUtil.formatFileSize(fileSize.toDouble())
            }" +
                    "/${CommonUtil.formatFileSize(fileSize.toDouble())}"
        )


    }

    private fun covertCurrentSize(currentSize: Long) =
        if (currentSize < 0) "0" else CommonUtil.formatFileSize(currentSize.toDouble())


    override fun convert(holder: BaseViewHolder, item: IpfsDistributeEntity) {
        handleProgress(holder, item)
        val fileName = item.fileName
        // A null name gets the unknown icon; otherwise the name's type code picks one through
        // getFileIcon.
        if (fileName != null) {
            holder.getView<ImageView>(R.id.ivCover)
                .setImageResource(getFileIcon(FilesUtil.getFileType(fileName)))
        } else {
            holder.getView<ImageView>(R.id.ivCover).setImageResource(R.drawable.vector_unknow_42)
        }


    }

    /**
     * Codes 1 to 4 and 6 to 9 have their own icons. Code 5 and any other code fall back to
     * vector_unknow_42.
     */
    fun getFileIcon(fileType: Int): Int {
        var iconId = R.drawable.vector_unknow_42
        when (fileType) {
            1 -> iconId = R.mipmap.ic_disk_text
            2 -> iconId = R.mipmap.ic_disk_image
            4 -> iconId = R.mipmap.ic_disk_music
            3 -> iconId = R.mipmap.ic_disk_video
            8 -> iconId = R.drawable.vector_ppt_20
            7 -> iconId = R.drawable.vector_excel_20
            6 -> iconId = R.drawable.vector_word_20
            9 -> iconId = R.drawable.vector_pdf_20
        }
        return iconId
    }


}
