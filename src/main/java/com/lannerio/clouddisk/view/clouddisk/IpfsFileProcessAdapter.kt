/*
 * Binds IPFS distribution entries to rows that show a fixed status text, the file name, the file
 * size and an icon chosen from the name. convert fills in the text through handleProgress, then
 * asks FilesUtil for a numeric file type and maps it to a drawable with getFileIcon. When the name
 * is null, the row gets the unknown-file icon.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.widget.ImageView

import com.arialyy.aria.util.CommonUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.IpfsDistributeEntity

class IpfsFileProcessAdapter : BaseQuickAdapter<IpfsDistributeEntity, BaseViewHolder>(R.layout.item_ipfs_file_layout) {
    //刷新进行中的进度
    private fun handleProgress(holder: BaseViewHolder,entity:IpfsDistributeEntity){
        // Writes the status label, file name and size; both halves of the "x/y" size text are the
        // same formatted total.
        val fileSize = entity.fileSize
        holder.setText(R.id.tvStatus,context.getString(R.string.text_ipfs_distribution))
        val fileName= entity.fileName
        holder.setText(com.lannerio.clouddisk.release.R.id.tvFileName,fileName.toString())
        holder.setText(R.id.tvFileSize,CommonUtil.formatFileSize(
            fileSize.toDouble()
        ) + "/" + CommonUtil.formatFileSize(fileSize.toDouble()))

    }

    private fun covertCurrentSize(currentSize: Long): String? {
        return if (currentSize < 0) "0" else CommonUtil.formatFileSize(currentSize.toDouble())
    }

    override fun convert(holder: BaseViewHolder, item: IpfsDistributeEntity) {
        handleProgress(holder,item)
        // setImageResource returns Unit, so the let block never yields null and the run fallback
        // runs only when fileName is null.
        item.fileName?.let {
            val fileType = FilesUtil.getFileType(it)
            holder.getView<ImageView>(R.id.ivCover).setImageResource(getFileIcon(fileType))
        }?:run {
            holder.getView<ImageView>(R.id.ivCover).setImageResource(R.drawable.vector_unknow_42)
        }
    }

    fun getFileIcon(fileType: Int): Int {
        // Type codes 1 to 4 and 6 to 9 each get their own icon; any other code, 5 included, keeps
        // the unknown icon.
        var fileIcon = R.drawable.vector_unknow_42
        when (fileType) {
            2 -> fileIcon = R.mipmap.ic_disk_image
            4 -> fileIcon = R.mipmap.ic_disk_music
            8 -> fileIcon = R.drawable.vector_ppt_20
            1 -> fileIcon = R.mipmap.ic_disk_text
            3 -> fileIcon = R.mipmap.ic_disk_video
            7 -> fileIcon = R.drawable.vector_excel_20
            6 -> fileIcon = R.drawable.vector_word_20
            9 -> fileIcon = R.drawable.vector_pdf_20
        }
        return fileIcon
    }

}
