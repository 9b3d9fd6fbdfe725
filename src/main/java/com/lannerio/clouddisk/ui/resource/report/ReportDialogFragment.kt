/*
 * Shows a bottom-sheet report form where the user picks one or more violation types, can attach up
 * to three uploaded images and can add a text description. newInstance packs the target ids into
 * arguments, and initView reads them back and requests the violation types from BBSViewModel.
 * initObserver fills the list and handles the report result. Images come back from the picker in
 * onActivityResult and are sent through upload, and the returned cids are added to the photo
 * holder. On confirm, the selected type ids, picture cids and text go to BBSViewModel.report, and
 * a successful report posts ReportSuccessEvent and closes the dialog.
 */
package com.lannerio.clouddisk.ui.resource.report

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.AriaConfig
import com.arialyy.aria.util.NetUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.MediaUtils
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.ViolationTypeEntity
import com.lannerio.clouddisk.event.ReportSuccessEvent
import com.lannerio.clouddisk.ui.common.AddPhotoViewHolder
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseActivity
import com.lannerio.framework.core.base.BaseViewModelBottomDialogFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getScreenHeightPx
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.keybord.hideKeyboard
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.uploadmanager.FileUploadManager
import org.greenrobot.eventbus.EventBus

class ReportDialogFragment : BaseViewModelBottomDialogFragment() {

    @BindViewModel(isSingle = true)
    lateinit var mBBSViewModel: BBSViewModel

    /**
     * When this is empty or null, violation types are requested with type 1, otherwise with type
     * 2. It is also sent unchanged in the report and the success event.
     */
    var refuseUserId: String? = null
    /**
     * Zero means no comment was given; the zero is still sent to report as is, and the same holds
     * for messageId and articleId.
     */
    var commentId: Long = 0L
    var messageId = 0
    var articleId = 0
    var mAdapter: KotlinAdapter<ViolationTypeEntity>? = null
    /**
     * Ids of the chosen violation types. A set makes each click a clean toggle with no duplicates,
     * and the bind block reads it to colour rows, so the selection survives view recycling.
     */
    var mutilSelectedList: MutableSet<Int> = mutableSetOf()
    /**
     * Assigned in initView; the add-picture action reads its current photo count to limit how many
     * more can be picked.
     */
    var mAddPhotoViewHolder : AddPhotoViewHolder? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_bbs_report_layout
    }

    companion object {
        /**
         * Unset ids default to zero and position to -1; position is not used by the form and only
         * comes back in ReportSuccessEvent.
         */
        fun newInstance(
            articleId: Int = 0,
            commentId: Long = 0L,
            messageId: Int = 0,
            refuseUserId: String? = null,
            position: Int = -1
        ) : ReportDialogFragment{
            val bundle = Bundle()
            bundle.putInt("articleId", articleId)
            bundle.putLong("commentId", commentId)
            bundle.putInt("messageId", messageId)
            bundle.putInt("position", position)
            bundle.putString("refuseUserId", refuseUserId)
            return ReportDialogFragment().also {
                it.arguments = bundle
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.let { dlg ->
            dlg.setCanceledOnTouchOutside(false)
            dlg.window?.let {
                it.setGravity(Gravity.BOTTOM)
            }


            // design_bottom_sheet is the Material bottom sheet container, so its behavior controls
            // how far the sheet opens.
            val behavior = BottomSheetBehavior.from(dlg.findViewById<View>(R.id.design_bottom_sheet))

            // The peek height is the screen height minus 44dp, for example 2000px minus 132px at
            // density 3 gives 1868px; with no activity it falls back to 600dp.
            val height = activity?.let {
                activity!!.getScreenHeightPx() - 44.dp2px()
            } ?: 600.dp2px()

            behavior.peekHeight = height
            // With hiding off and outside touches not cancelling, the sheet closes only through
            // dismiss calls in this class.
            behavior.isHideable = false
        }
    }

    override fun initView(view: View) {
        super.initView(view)

        // Missing arguments fall back to null or zero, matching the defaults of newInstance.
        refuseUserId = arguments?.getString("refuseUserId")
        commentId = arguments?.getLong("commentId", 0L) ?: 0L
        messageId = arguments?.getInt("messageId", 0) ?: 0
        articleId = arguments?.getInt("articleId", 0) ?: 0

        // The progress shown here is dismissed by the violation-types observer in initObserver.
        showProgress()
        mBBSViewModel.getViolationTypes(hashMapOf("type" to if (TextUtils.isEmpty(refuseUserId)) 1 else 2))


        mAddPhotoViewHolder =
            AddPhotoViewHolder.createPhotoView(baseActivity as BaseActivity,
                requireView().findViewById<LinearLayout>(R.id.llPhotoView), 3, 3)
                .setAddPicAction {
                    // The picker may return at most 3 minus the photos already held, so with one
                    // photo attached up to two more can be chosen.
                    PhotoUtil.selectImageOrVideo(this@ReportDialogFragment,
                        PictureMimeType.ofImage(),
                        false,
                        1,
                        3 - mAddPhotoViewHolder!!.getPhotoData().size,
                        true)
                }


        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        mAdapter = KotlinAdapter.Builder<ViolationTypeEntity>(R.layout.item_bbs_report_layout)
            .addBindView { holder: BaseViewHolder, ele: ViolationTypeEntity ->
                holder.setText(R.id.textView, ele.content)
                val textView = holder.getView<TextView>(R.id.textView)
                // Selected rows get the orange border and text, others the gray background and
                // dark text.
                if(mutilSelectedList.contains(ele.id)) {
                    textView.setBackgroundResource(R.drawable.shape_corner_16dp_f49336_border)
                    textView.setTextColor(resources.getColor(R.color.color_f49336))
                } else {
                    textView.setBackgroundResource(R.drawable.shape_corner_16dp_f6f6f6_bg)
                    textView.setTextColor(resources.getColor(R.color.color_333333))
                }
            }
            .onItemClick { holder, ele ->
                if(mutilSelectedList.contains(ele.id)) {
                    mutilSelectedList.remove(ele.id)
                } else {
                    mutilSelectedList.add(ele.id)
                }
                // Only the clicked row is rebound, which redraws it from the updated set.
                mAdapter?.notifyItemChanged(holder.layoutPosition)
            }
            .create()
        recyclerView.adapter = mAdapter


        requireView().findViewById<TextView>(R.id.tvCancel).onClick {
            dismiss()
            hideKeyboard()
        }


        requireView().findViewById<TextView>(R.id.tvConfirm).onClick {
            // Filtering the adapter data keeps the list order and drops selected ids that are not
            // in the current data.
            val selectedIds = mAdapter?.data?.filter {
                mutilSelectedList.contains(it.id)
            }?.map {
                return@map it.id
            }
            // With no type selected, the report is not sent and a toast asks for one.
            if (Lists.isEmpty(selectedIds)) {
                getString(R.string.text_report_type_is_mandatory).showToast()
                return@onClick
            }

            showProgress()

            // Becomes a JSON array of the fileCid of each attached photo; it is null when the
            // photo holder does not exist.
            val pictures = mAddPhotoViewHolder?.getPhotoData()?.let {
                it.map { item ->
                    return@map item.fileCid
                }.toJson()
            }
            val content = requireView().findViewById<EditText>(R.id.etContent).text.toString()
            // All target ids are sent together, with zero or null for those not set.
            mBBSViewModel.report(hashMapOf(
                "articleId" to articleId,
                "commentId" to commentId,
                "messageId" to messageId,
                "refuseUserId" to refuseUserId,
                "pictures" to pictures,
                "details" to content,
                "violationTypeIds" to selectedIds
            ))

            hideKeyboard()
        }

    }


    override fun initObserver() {
        super.initObserver()
        // Dismisses the progress started in initView; the new list replaces any earlier data.
        mBBSViewModel.getViolationTypesLiveData.observe(this) {
            dismissProgress()
            mAdapter?.setNewInstance(it?.toMutableList())
        }

        mBBSViewModel.reportLiveData.observe(this) {
            dismissProgress()
            // The success event is posted only when the server reported success, so listeners hear
            // of successful reports alone.
            if (it.data == true) EventBus.getDefault().post(
                ReportSuccessEvent(articleId,
                    commentId,
                    messageId,
                    refuseUserId,
                    arguments?.getInt("position") ?: -1
                )
            )
            // On failure the dialog stays open with the user's choices intact, so the report can
            // be sent again.
            if (it.data == true) {
                getString(R.string.text_operate_successfully).showToast()
                dismiss()
            } else {
                getString(R.string.text_operate_failure).showToast()
            }
        }
    }

    // 选择图片、视频逻辑
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the picker returns no data, nothing is uploaded.
        if (data != null) {
            val result: List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
            when (requestCode) {
                1 -> {
                    // The progress is shown once for the whole batch and is dismissed by upload
                    // when an upload finishes, fails or finds no network.
                    showProgress()
                    result?.forEach { localMedia ->
                        if (localMedia.isCompressed) {
                            // Compressed media are uploaded from their compressed copy, not the
                            // original file.
                            val realPath = localMedia.compressPath
                            postDelay(300) {
                                upload(realPath) {
                                    // Index 0 of the size is stored as width and index 1 as
                                    // height.
                                    val picSize = MediaUtils.getImageSizeForUrl(realPath)
                                    mAddPhotoViewHolder?.addPhoto(
                                        FileEntity(
                                            coverCid = it.thumbnailCid,
                                            fileName = it.fileName,
                                            fileCid = it.fileCid,
                                            fileSize = it.fileSize,
                                            fileType = FilesUtil.getFileType(it.fileName),
                                            filePath = realPath,
                                            height = picSize[1].toString(),
                                            width = picSize[0].toString(),
                                        )
                                    )
                                }
                            }
                            LogUtils.error("filePath: $realPath")
                        } else {
                            // realPath is used unless it is empty; then path is tried, then
                            // androidQToPath. For example, an empty realPath with a non-empty path
                            // gives path, and if all three are empty the empty realPath is
                            // returned.
                            val filePath = let {
                                if (TextUtils.isEmpty(localMedia.realPath)
                                    && !TextUtils.isEmpty(localMedia.path)
                                ) {
                                    return@let localMedia.path
                                } else if (TextUtils.isEmpty(localMedia.realPath)
                                    && !TextUtils.isEmpty(localMedia.androidQToPath)
                                ) {
                                    return@let localMedia.androidQToPath
                                } else {
                                    return@let localMedia.realPath
                                }
                            }
                            LogUtils.error("filePath: $filePath")
                            postDelay(300) {
                                upload(filePath) {
                                    val picSize = MediaUtils.getImageSizeForUrl(filePath)
                                    mAddPhotoViewHolder?.addPhoto(
                                        FileEntity(
                                            coverCid = it.thumbnailCid,
                                            fileName = it.fileName,
                                            fileCid = it.fileCid,
                                            fileSize = it.fileSize,
                                            fileType = FilesUtil.getFileType(it.fileName),
                                            filePath = filePath,
                                            height = picSize[1].toString(),
                                            width = picSize[0].toString(),
                                        )
                                    )
                                }
                            }
                        }
                    }

                }
                else -> {

                }
            }
        }
    }

    /**
     * Uploads one local file and calls finishBlock with the finished record on the upload
     * manager's completion callback, which also dismisses the progress.
     */
    private fun upload(filePath: String, finishBlock: (UploadRecord) -> Unit) {
        // With no network the toast is shown and nothing is uploaded, so finishBlock never runs
        // and the progress shown by the caller is dismissed here.
        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())) {
            dismissProgress()
            getString(R.string.text_network_not_connected_tip).showToast()
            return
        }

        // When no upload manager instance is returned, nothing is uploaded and finishBlock does
        // not run.
        val fileUploadManager = FileUploadManager.getInstance()
        if (fileUploadManager != null) {
            // The record carries the local path and the start time of the upload.
            val record = UploadRecord()
            record.localFilePath = filePath
            record.startUploadTime = System.currentTimeMillis()
            // Speed, progress and single errors are ignored. A success only logs the record, a
            // retryALlError dismisses the progress with a failure toast, and the completion lambda
            // adds the photo through finishBlock.
            fileUploadManager.uploadFile(
                record,
                object : UploadListener<UploadRecord> {
                    override fun speed(speed: Double) {}
                    override fun progress(progress: Int) {}
                    override fun uploadSuccess(t: UploadRecord?) {
                        t?.printJson()
                    }

                    override fun error(e: Exception?) {}

                    override fun retryALlError(e: Exception?) {
                        dismissProgress()
                        getString(R.string.text_upload_fail).showToast()
                    }
                },
                {
                    dismissProgress()
                    finishBlock(it)
                },
                null,
                4,
                3000L,
                10)
        }
    }
}
