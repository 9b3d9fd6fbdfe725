package com.lannerio.clouddisk.utils

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.invisible
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visible
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.zlylib.fileselectorlib.utils.FileSizeUtil
import com.zlylib.fileselectorlib.utils.FileUtils
import java.io.File
import java.util.Locale

// Builds and shows the app's dialogs: VIP, search, badge, cancel, delete and recycle-bin dialogs,
// the local file detail dialog and the file icon lookup.
object DialogUtils {

    /**
     * vip体验提示
     * @param mActivity FragmentActivity?
     * @return TDialog
     */
    fun showVipExperienceTipDialog(mActivity: FragmentActivity?): TDialog {
        // A null activity passes a null fragment manager into the builder. Every dialog here
        // follows this pattern.
        return TDialog.Builder(mActivity?.supportFragmentManager).apply {
            setLayoutRes(R.layout.dialog_vip_experience_tip_dialog)
            setGravity(Gravity.CENTER)
            setDimAmount(0.85f)
            // The dialog is 95% of the screen width, with a dark 0.85 dim behind it.
            setScreenWidthAspect(mActivity, 0.95f)
            // The dialog cannot be dismissed by tapping outside it. ivClose is the only registered
            // way out.
            setCancelableOutside(false)
            addOnClickListener(com.fn.sdk.R.id.ivClose)
            // Any registered view closes the dialog, and ivClose is the only one registered.
            setOnViewClickListener { _, view, tDialog ->
                tDialog.dismiss()
            }
        }.create().show()
    }

    /**
     * 资源搜索
     */
    fun showResSearchDialog(
        mActivity: FragmentActivity?,
        title: String? = null,
        content: String? = null,
        author: String? = null,
        isShowAuthor: Boolean = true,
        action: ((String, String, String) -> Unit)? = null,
    ): TDialog {
        return TDialog.Builder(mActivity?.supportFragmentManager).apply {
            setLayoutRes(R.layout.dialog_res_search_layout)
            setGravity(Gravity.BOTTOM)
            // The bottom-anchored sheet spans the full screen width.
            setScreenWidthAspect(mActivity, 1f)
            setOnBindViewListener {
                // Null prefill arguments are shown as empty fields.
                it.setText(com.lannerio.clouddisk.release.R.id.etTitle, title ?: "")
                it.setText(com.lannerio.clouddisk.release.R.id.etContent, content ?: "")
                it.setText(R.id.etAuthor, author ?: "")
            }
            addOnClickListener(com.fn.sdk.R.id.ivClose, com.fn.sdk.R.id.button)
            setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    com.fn.sdk.R.id.button -> {
                        val title = viewHolder.getView<TextView>(com.lannerio.clouddisk.release.R.id.etTitle).text.toString()
                        val content = viewHolder.getView<TextView>(com.lannerio.clouddisk.release.R.id.etContent).text.toString()
                        val author = viewHolder.getView<TextView>(R.id.etAuthor).text.toString()
                        // At least one of the three fields must be non-empty. On all-empty input
                        // this shows a toast and returns before dismiss, so the dialog stays open
                        // for correction.
                        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && TextUtils.isEmpty(author)) {
                            mActivity?.getString(R.string.please_enter_one_item_search)?.showToast()
                            return@setOnViewClickListener
                        }
                        // The callback gets the current field texts, which may differ from the
                        // prefilled arguments because the user can edit them.
                        action?.invoke(title, content, author)
                        tDialog.dismiss()
                    }
                    com.fn.sdk.R.id.ivClose -> {
                        tDialog.dismiss()
                    }
                }
            }
        }.create().show()
    }

    /**
     * 徽章提示
     */
    fun showBadgeTipDialog(
        mActivity: FragmentActivity?,
        type: Int = 1,
    ): TDialog {
        return TDialog.Builder(mActivity?.supportFragmentManager).apply {
            setLayoutRes(R.layout.dialog_badge_tip_layout)
            setGravity(Gravity.CENTER)
            // Taps outside the dialog dismiss it, in addition to ivClose.
            setScreenWidthAspect(mActivity, 0.8f)
            setCancelableOutside(true)
            setOnBindViewListener {
                // Only types 1 and 2 toggle the two sections. Any other value leaves both layouts
                // as the XML declares them.
                when(type){
                    1 -> {
                        it.getView<View>(R.id.linearLayout1).visible()
                        it.getView<View>(R.id.linearLayout2).gone()
                    }
                    2 ->{
                        it.getView<View>(R.id.linearLayout1).gone()
                        it.getView<View>(R.id.linearLayout2).visible()
                    }
                }
            }
            addOnClickListener(com.fn.sdk.R.id.ivClose)
            setOnViewClickListener { viewHolder, view, tDialog ->
                tDialog.dismiss()
            }
        }.create().show()
    }

    /**
     * 取消确认提示框
     *
     */
    fun showCancelTipDialog(
        mActivity: AppCompatActivity?,
        title: String,
        content: String = "",
        mActionCancel: (() -> Unit)? = null,
        cancelText: Int = R.string.text_cancel,
        mActionSure: (() -> Unit)? = null,
        sureText: Int = R.string.text_confirm,
        isCancelableOutside: Boolean = true,
    ): TDialog {
        return TDialog.Builder(mActivity?.supportFragmentManager).apply {
            setLayoutRes(R.layout.dialog_cancel_tip_layout)
            setGravity(Gravity.CENTER)
            setScreenWidthAspect(mActivity, 0.8f)
            setCancelableOutside(isCancelableOutside)
            setOnBindViewListener {
                // The title view's visibility follows whether title is non-empty, so an empty
                // title leaves only the content line.
                it.setGone(com.fn.sdk.R.id.tvTitle, !TextUtils.isEmpty(title))
                it.setText(com.fn.sdk.R.id.tvTitle, title)
                it.setText(com.fn.sdk.R.id.tvContent, content)
                it.setText(com.lannerio.framework.R.id.btnCancel, cancelText)
                it.setText(R.id.btnYes, sureText)
                // The cancel button's visibility follows whether mActionCancel was supplied.
                it.setGone(com.lannerio.framework.R.id.btnCancel, mActionCancel != null)
            }
            addOnClickListener(com.lannerio.framework.R.id.btnCancel, R.id.btnYes)
            setOnViewClickListener { viewHolder, view, tDialog ->
                if (view.id == R.id.btnYes) {
                    mActionSure?.invoke()
                } else if (view.id == com.lannerio.framework.R.id.btnCancel) {
                    mActionCancel?.invoke()
                }
                // Every registered click dismisses the dialog after its callback has run,
                // including when the callback is null.
                tDialog.dismiss()
            }
        }.create().show()
    }
    /**
     * 显示删除提示框
     */
    fun showDeleteFileTipDialog(
        mActivity: AppCompatActivity?,
        mActionCancel: (() -> Unit)? = null,
        mActionSure: (() -> Unit)? = null,
        isCancelableOutside: Boolean = true,
    ): TDialog {
        return TDialog.Builder(mActivity?.supportFragmentManager).apply {
            setLayoutRes(R.layout.dialog_cloud_disk_delete_layout)
            setGravity(Gravity.CENTER)
            setScreenWidthAspect(mActivity, 0.8f)
            setCancelableOutside(isCancelableOutside)
            // The layout carries its own texts, so nothing is bound here.
            setOnBindViewListener {

            }
            addOnClickListener(com.lannerio.framework.R.id.btnCancel, R.id.btnYes)
            setOnViewClickListener { viewHolder, view, tDialog ->
                if (view.id == R.id.btnYes) {
                    mActionSure?.invoke()
                } else if (view.id == com.lannerio.framework.R.id.btnCancel) {
                    mActionCancel?.invoke()
                }
                // The order is the same as in the cancel dialog: the callback runs first, then the
                // dialog is dismissed on either button.
                tDialog.dismiss()
            }
        }.create().show()
    }

    /**
     * 回收站操作提示
     *
     */
    fun showRecycleBinOperationDialog(
        mActivity: AppCompatActivity?,
        mAction1: (() -> Unit)? = null,
        mAction2: (() -> Unit)? = null,
    ): TDialog {
        return TDialog.Builder(mActivity?.supportFragmentManager).apply {
            setLayoutRes(R.layout.dialog_recycle_bin_operation_layout)
            setGravity(Gravity.BOTTOM)
            setScreenWidthAspect(mActivity, 1f)
            setOnBindViewListener {

            }
            addOnClickListener(
                com.fn.sdk.R.id.tvCancel,
                com.lannerio.clouddisk.release.R.id.button1,
                com.lannerio.clouddisk.release.R.id.button2
            )
            // tvCancel has no branch of its own, so it only reaches the shared dismiss. The two
            // action buttons run their callback first, then dismiss.
            setOnViewClickListener { viewHolder, view, dialog ->
                when (view.id) {
                    com.lannerio.clouddisk.release.R.id.button1 -> {
                        mAction1?.invoke()
                    }
                    com.lannerio.clouddisk.release.R.id.button2 -> {
                        mAction2?.invoke()
                    }
                }
                dialog.dismiss()
            }
        }.create().show()
    }

    /**
     * 提示本地文件详情，图片显示
     */
    fun showLocalFileDetailDialog(
        mActivity: AppCompatActivity?,
        item: String,
        action: (String) -> Unit,
    ): TDialog {
        return TDialog.Builder(mActivity?.supportFragmentManager).apply {
            setLayoutRes(R.layout.dialog_local_file_detail_layout)
            setGravity(Gravity.BOTTOM)
            setScreenWidthAspect(mActivity, 1f)
            setCancelableOutside(true)
            setOnBindViewListener {
                val ivImage = it.getView<ImageView>(R.id.ivImage)
                val ivIcon = it.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon)
                val clImage = it.getView<ConstraintLayout>(R.id.clIcon)

                it.setText(com.lannerio.clouddisk.release.R.id.tvFileName, File(item).name)
                // The extension is lowercased with the default locale before the suffix is
                // appended, e.g. "Report.PDF" gives "pdf文件".
                it.setText(com.lannerio.clouddisk.release.R.id.tvType, "${FileUtils.getExtension(item).lowercase(Locale.getDefault())}文件")
                // The size label is computed from the file on disk each time the dialog is bound.
                it.setText(R.id.tvSize, "${FileSizeUtil.getAutoFileOrFilesSize(File(item))}")

                // Type 2 loads the file itself as a center-cropped preview. Every other type hides
                // the preview and shows the type icon inside clIcon instead.
                when(FilesUtil.getFileType(item)) {
                    2 -> {
                        // While the image loads, the image mipmap is shown as the placeholder.
                        val options = RequestOptions().centerCrop().placeholder(R.mipmap.png)
                        Glide.with(ivImage.context).load(item).apply(options).into(ivImage)
                        ivIcon.scaleType = ImageView.ScaleType.CENTER_CROP;
                    }
                    else -> {
                        ivImage.invisible()
                        clImage.visible()
                        //Glide中的thumbnail加载速度更快的一种策略，如果需要展示大图，可以先加载小图的策略。thumbnail()方法传入的是原始图片的缩放比例，0.1代表10%
                        Glide.with(ivIcon.context).load("http:127.0.0.1/a.jpg").thumbnail(0.1f).error(getFileIcon(FilesUtil.getFileType(item))).placeholder(getFileIcon(FilesUtil.getFileType(item))).into(ivIcon)
                        ivIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE;

                    }
                }
            }
            addOnClickListener(com.fn.sdk.R.id.tvCancel, com.lannerio.clouddisk.release.R.id.tvDelete)
            // The dialog is dismissed before the delete callback runs. The callback receives the
            // same path string that was passed in as item.
            setOnViewClickListener { viewHolder, view, dialog ->
                dialog.dismiss()
                when(view.id) {
                    com.lannerio.clouddisk.release.R.id.tvDelete -> {
                        action.invoke(item)
                    } else -> {
                        dialog.dismiss()
                    }

                }
            }
        }.create().show()
    }
    /**
     * 根据文件类型获取图标
     */
    private fun getFileIcon(fileType: Int?):Int{
        var resId = R.mipmap.ic_other
        // A null type is treated as 0 and falls through to the generic icon, as does any code not
        // listed here. Codes 1 and 11 share the text icon.
        when(fileType ?: 0) {
            1, 11 -> {
                resId = R.mipmap.ic_txt
            }
            2 -> {
                resId = R.mipmap.ic_image
            }
            3 -> {
                resId = R.mipmap.ic_video
            }
            4 -> {
                resId = R.mipmap.ic_music
            }
            6 -> {
                resId = R.mipmap.ic_word
            }
            7 -> {
                resId = R.mipmap.ic_excel
            }
            8 -> {
                resId = R.mipmap.ic_ppt
            }
            9 -> {
                resId = R.mipmap.ic_pdf
            }
        }
        return resId
    }

}
