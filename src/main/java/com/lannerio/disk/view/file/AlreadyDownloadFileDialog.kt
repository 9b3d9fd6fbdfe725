/*
 * Shows the files in the app's download folder in a bottom-sheet dialog. initView builds an
 * adapter that turns each absolute path into a row with name, size and icon. It wires
 * pull-to-refresh to getDownloadFiles and calls autoRefresh, so the list loads as soon as the
 * dialog opens. getDownloadFiles rescans the folder, hands the paths to the adapter and toggles
 * the empty state. Each row's detail dialog deletes a file through a callback that calls
 * getDownloadFiles again, so the list drops the removed entry.
 */
package com.lannerio.disk.view.file

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.base.BaseViewModelBottomDialogFragment
import com.lannerio.framework.core.base.FixedHeightBottomSheetDialog
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getScreenHeightPx
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.printError
import com.lannerio.framework.core.widget.SuperRefreshManager
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.zlylib.fileselectorlib.utils.FileSizeUtil
import com.zlylib.fileselectorlib.utils.FileUtils
import java.io.File
import java.util.Locale

/**
 * 已下载文件对话框
 */

class AlreadyDownloadFileDialog : BaseViewModelBottomDialogFragment() {

    companion object {
        /**
         * Returns a new dialog with an empty argument bundle; no parameters are passed in.
         */
        fun newInstance(): AlreadyDownloadFileDialog {
            val args = Bundle()
            val fragment = AlreadyDownloadFileDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds absolute path strings; it stays null until initView runs.
     */
    var mAdapter: KotlinAdapter<String>? = null
    protected  var mSuperRefreshManager: SuperRefreshManager? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_already_download_file_list_layout
    }

    override fun onStart() {
        super.onStart()
        // The height is the screen height minus 44dp, or 600dp when no activity is attached; peek
        // and max use the same value so the sheet opens at full height.
        val peekHeight = activity?.getScreenHeightPx()?.minus(dp2px(44)) ?: dp2px(600)
        setPeekHeight(peekHeight)
        setMaxHeight(peekHeight)
        // With hiding disabled, dragging the sheet down cannot hide it.
        getBottomSheetBehavior()?.isHideable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the same height rule as onStart; context!! throws if the fragment is not attached.
        val maxHeight = activity?.getScreenHeightPx()?.minus(dp2px(44)) ?: dp2px(600)
        return FixedHeightBottomSheetDialog(context!!, theme, maxHeight)
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<ImageView>(R.id.ivClose).onClick {
            dismiss()
        }
        mSuperRefreshManager = SuperRefreshManager()
        // The manager must be initialized on the view before setAdapter and the recycler view
        // calls below use it.
        mSuperRefreshManager?.init(view)
        mAdapter = KotlinAdapter.Builder<String>(R.layout.item_file_list_layout)
            .addBindView { holder: BaseViewHolder, s: String ->
                val file = File(s)
                holder.setText(R.id.fileName, file.name)
                // The tvTime view shows the file or folder size, not a time.
                holder.setText(R.id.tvTime, FileSizeUtil.getAutoFileOrFilesSize(file))
                holder.getView<ImageView>(R.id.ivMore).onClick {
                    // The callback receives the path to delete, then rescans the folder so the row
                    // disappears.
                    DialogUtils.showLocalFileDetailDialog(baseActivity as AppCompatActivity, s) {
                        FileUtils.delete(it)
                        getDownloadFiles()
                    }
                }
                val imageView = holder.getView<ImageView>(R.id.ivIcon)
                // The extension is lowercased so that, for example, "PHOTO.JPG" matches the "jpg"
                // branch.
                val extension = FileUtils.getExtension(s).lowercase(Locale.getDefault())
                // Only when the type code equals 2 is the file itself loaded as an image; other
                // extensions under that code fall into the empty branch.
                if (FilesUtil.getFileType(s) == 2) {
                    when (extension) {
                        "jpg", "png", "jpeg" -> {
                            // The placeholder differs by format, png or gif, while Glide decodes
                            // the local file.
                            val options = RequestOptions()
                                .centerCrop()
                                .placeholder(R.mipmap.png)
                            Glide.with(imageView.context)
                                .load(s)
                                .apply(options)
                                .into(imageView)
                            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                        }

                        "gif" -> {
                            val options = RequestOptions()
                                .centerCrop()
                                .placeholder(R.mipmap.gif)
                            Glide.with(imageView.context)
                                .load(s)
                                .apply(options)
                                .into(imageView)
                            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                        }

                        else -> {

                        }
                    }
                } else {
                    // 加载无效地址，借助 error/placeholder 显示文件类型图标
                    Glide.with(imageView.context)
                        .load("http:127.0.0.1/a.jpg")
                        .thumbnail(0.1f)
                        .error(getFileIcon(FilesUtil.getFileType(s)))
                        .placeholder(getFileIcon(FilesUtil.getFileType(s)))
                        .into(imageView)
                    // CENTER_INSIDE keeps the whole type icon visible instead of cropping it.
                    imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                }
            }
            .onItemClick { _: BaseViewHolder, _: String ->
            }
            .create()
        // The !! is safe here because mAdapter was assigned just above.
        mSuperRefreshManager?.setAdapter(mAdapter!!)
        mSuperRefreshManager?.getRecyclerView()?.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.color_divider2)
                .size(dp2px(0.5f))
                .margin(dp2px(15), dp2px(15))
                .build()
        )
        // Every pull-down reloads the folder listing.
        mSuperRefreshManager?.setOnRefreshListener {
            getDownloadFiles()
        }
        mSuperRefreshManager?.setEnableRefresh(true)
        // This triggers the refresh listener once, which performs the first load.
        mSuperRefreshManager?.autoRefresh()
    }

    /**
     * A null type becomes 0 and falls through to ic_other unless a constant equals 0; text and
     * epub share one icon.
     */
    fun getFileIcon(fileType: Int?): Int {
        return when (fileType ?: 0) {
            CommonKey.FILE_TYPE_TEXT, CommonKey.FILE_TYPE_EPUB -> R.mipmap.ic_txt
            CommonKey.FILE_TYPE_IMAGE -> R.mipmap.ic_image
            CommonKey.FILE_TYPE_VIDEO -> R.mipmap.ic_video
            CommonKey.FILE_TYPE_MUSIC -> R.mipmap.ic_music
            CommonKey.FILE_TYPE_WORD -> R.mipmap.ic_word
            CommonKey.FILE_TYPE_EXCEL -> R.mipmap.ic_excel
            CommonKey.FILE_TYPE_PPT -> R.mipmap.ic_ppt
            CommonKey.FILE_TYPE_PDF -> R.mipmap.ic_pdf
            else -> R.mipmap.ic_other
        }
    }

    /**
     * Lists only the folder's direct entries, not recursively, and keeps those that exist as
     * absolute paths. If listFiles returns null because the folder is missing, the adapter gets
     * null and the empty view shows; with three files, three rows appear and the empty view hides.
     */
    fun getDownloadFiles() {
        val downloadFolder = AppConfig.getDownloadFolder()
        val fileSize = FileSizeUtil.getAutoFileOrFilesSize(downloadFolder)
        // The computed size is only logged and does not affect the list.
        fileSize.printError()
        val filter = downloadFolder.listFiles()?.filter {
            it.exists()
        }?.map {
            it.absolutePath
        }
        mAdapter?.setNewInstance(filter?.toMutableList())
        // Ends the refresh animation started by autoRefresh or a pull.
        mSuperRefreshManager?.finish()
        mSuperRefreshManager?.setEmptyIcon(R.mipmap.ic_msg_empty)
        mSuperRefreshManager?.setEmptyString(getString(R.string.text_no_download_file))
        mSuperRefreshManager?.setEmptyVisibility(filter?.isEmpty() ?: true)
    }
}
