/*
 * Shows a bottom-sheet form for reporting content and sends the report with the chosen violation
 * types, an optional text and up to three uploaded photos. initView reads the target ids from the
 * arguments, asks BBSViewModel for violation types and wires the type list, the photo picker and
 * the buttons. initObserver fills the list when types arrive and handles the report result.
 * onActivityResult uploads each picked image through upload and adds it to mAddPhotoViewHolder.
 * The selected type ids live in mutilSelectedList, which both the list binding and the confirm
 * action read.
 */
package com.lannerio.clouddisk.view.resource.report

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.AriaConfig
import com.arialyy.aria.util.NetUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.MediaUtils
import com.lannerio.album.UploadBaseData
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.RequestStatusEntity
import com.lannerio.clouddisk.entity.UploadCallBackEntry
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.entity.ViolationTypeEntity
import com.lannerio.clouddisk.event.ReportSuccessEvent
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.ui.common.AddPhotoViewHolder
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.fileloadmanager.AppUploadManager
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseActivity
import com.lannerio.framework.core.base.BaseViewModelBottomDialogFragment
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getScreenHeightPx
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.keybord.hideKeyboard
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.okhttplib.common.listener.UploadListener
import org.greenrobot.eventbus.EventBus

class ReportDialogFragment : BaseViewModelBottomDialogFragment() {
    companion object {
        /**
         * Builds the dialog with all ids in its arguments; the keys must match those read back in
         * initView and in the reportLiveData observer, and position defaults to -1.
         */
        fun newInstance(
            articleId: Int = 0,
            commentId: Long = 0,
            messageId: Int = 0,
            refuseUserId: String? = null,
            position: Int = -1
        ): ReportDialogFragment {
            val dialog = ReportDialogFragment()
            val bundle = Bundle()
            bundle.putInt("articleId", articleId)
            bundle.putLong("commentId", commentId)
            bundle.putInt("messageId", messageId)
            bundle.putInt("position", position)
            bundle.putString("refuseUserId", refuseUserId)
            dialog.arguments = bundle
            return dialog
        }
    }

    var refuseUserId: String? = null
    var commentId: Long = 0
    var messageId: Int = 0
    var articleId: Int = 0

    @BindViewModel(isSingle = true)
    lateinit var mBBSViewModel: BBSViewModel

    /**
     * Runs on every start and sets the sheet's peek height to the screen height minus 44dp, so a
     * 2000px screen at density 3 gives 2000 - 132 = 1868px. With no activity it falls back to
     * 600dp.
     */
    override fun onStart() {
        super.onStart()
        dialog?.run {
            setCanceledOnTouchOutside(false)
            window?.setGravity(Gravity.BOTTOM)
            val behavior = BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet))
            val screenHeight = activity?.let {
                it.getScreenHeightPx() - dp2px(44)
            }
            behavior.peekHeight = screenHeight ?: dp2px(600)
            // The sheet cannot be swiped away, and outside taps do not cancel it, so the dialog
            // closes only through tvCancel or a successful report.
            behavior.isHideable = false
        }
    }

    /**
     * Ids of the chosen ViolationTypeEntity items; a set, so a second tap on the same item removes
     * its id instead of adding a duplicate.
     */
    var mutilSelectedList: MutableSet<Int> = mutableSetOf()

    override fun getLayoutResId(): Int {
        return R.layout.dialog_bbs_report_layout
    }

    var mAddPhotoViewHolder: AddPhotoViewHolder? = null

    var mAdapter: KotlinAdapter<ViolationTypeEntity>? = null

    override fun initView(view: View) {
        super.initView(view)

        refuseUserId = arguments?.getString("refuseUserId")
        // Missing arguments fall back to 0 for the numeric ids and null for refuseUserId.
        commentId = arguments?.getLong("commentId", 0) ?: 0
        messageId = arguments?.getInt("messageId", 0) ?: 0
        articleId = arguments?.getInt("articleId", 0) ?: 0

        // This progress is dismissed by the getViolationTypesLiveData observer once the type list
        // arrives.
        showProgress()
        mBBSViewModel.run {
            val params = HashMap<String, Any?>()
            // Requests type list 2 when a refuseUserId is present, otherwise list 1.
            params["type"] = if (!TextUtils.isEmpty(refuseUserId)) 2 else 1
            getViolationTypes(params)
        }

        mAddPhotoViewHolder = AddPhotoViewHolder.createPhotoView(
            baseActivity as BaseActivity,
            getView()!!.findViewById<ViewGroup>(R.id.llPhotoView),
            3, 3
        ).setAddPicAction {
            // Caps the picker at the photos still free: with one photo already added, 3 - 1 = 2
            // more may be chosen.
            PhotoUtil.selectImageOrVideo(
                this, PictureMimeType.ofImage(), false, 1,
                3 - mAddPhotoViewHolder!!.getPhotoData().size, true
            )
        }

        // Rows whose id is in mutilSelectedList get the orange border and text; the rest get the
        // grey background. A click toggles the id and rebinds only that row, so the style follows
        // the set.
        mAdapter = KotlinAdapter.Builder<ViolationTypeEntity>(R.layout.item_bbs_report_layout)
            .addBindView { holder, item ->
                holder.setText(R.id.textView, item.content)
                val view = holder.getView<TextView>(R.id.textView)
                if (mutilSelectedList.contains(item.id)) {
                    view.setBackgroundResource(R.drawable.shape_corner_16dp_f49336_border)
                    view.setTextColor(resources.getColor(R.color.color_f49336))
                } else {
                    view.setBackgroundResource(R.drawable.shape_corner_16dp_f6f6f6_bg)
                    view.setTextColor(resources.getColor(R.color.color_333333))
                }
            }
            .onItemClick { holder, item ->
                if (mutilSelectedList.contains(item.id)) {
                    mutilSelectedList.remove(item.id)
                } else {
                    mutilSelectedList.add(item.id)
                }
                mAdapter?.notifyItemChanged(holder.layoutPosition)
            }
            .create()
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        getView()?.findViewById<TextView>(R.id.tvCancel)?.onClick {
            dismiss()
            hideKeyboard()
        }

        getView()?.findViewById<TextView>(R.id.tvConfirm)?.onClick {
            // Ids are taken from the adapter's current data filtered by the set, so an id whose
            // item is no longer in the list is not sent.
            var selectedIdList = mAdapter?.run {
                data.filter { mutilSelectedList.contains(it.id) }
                    .map { it.id }
            }
            // A null or empty selection stops here with a toast, before any progress is shown or
            // any request is made.
            if (Lists.isEmpty(selectedIdList)) {
                showToast(getString(R.string.text_report_type_is_mandatory))
                return@onClick
            }
            showProgress()
            mBBSViewModel.run {
                val params = HashMap<String, Any?>()
                params["articleId"] = articleId
                params["commentId"] = commentId
                params["messageId"] = messageId
                params["refuseUserId"] = refuseUserId
                // Sends the uploaded photos' fileCid values as one JSON string, or null when there
                // is no photo holder.
                params["pictures"] = mAddPhotoViewHolder?.getPhotoData()?.map { item -> item.fileCid }?.run { this.toJson() }
                params["details"] = getView()!!.findViewById<EditText>(R.id.etContent).text.toString()
                // The selection is recomputed the same way as above for the request body.
                val selectedIdList = mAdapter?.run {
                    data.filter { mutilSelectedList.contains(it.id) }
                        .map { it.id }
                }
                params["violationTypeIds"] = selectedIdList
                report(params)
            }
            // The dialog stays open after the request; it closes only when the reportLiveData
            // observer sees success.
            hideKeyboard()
        }
    }

    override fun initObserver() {
        super.initObserver()
        mBBSViewModel.run {
            getViolationTypesLiveData.observe(this@ReportDialogFragment) { response: List<ViolationTypeEntity>? ->
                dismissProgress()
                mAdapter?.setNewInstance(response?.toMutableList())
            }
            // Every report result dismisses the progress shown by the confirm action.
            reportLiveData.observe(this@ReportDialogFragment) { response: RequestStatusEntity ->
                dismissProgress()
                // The event is posted only when response.data is true, so listeners hear about
                // successful reports alone. position is read back from arguments,
                // falling back to -1 when absent.
                if (response.data) EventBus.getDefault().post(
                    ReportSuccessEvent(
                        articleId,
                        commentId,
                        messageId,
                        refuseUserId,
                        arguments?.getInt("position") ?: -1
                    )
                )
                // On failure the dialog stays open with its entered data, so the user can press
                // confirm again.
                if (response.data) {
                    showToast(this@ReportDialogFragment.getString(R.string.text_operate_successfully))
                    dismiss()
                } else {
                    showToast(this@ReportDialogFragment.getString(R.string.text_operate_failure))
                }
            }
        }
    }

    /**
     * Ignores a null result and handles only request code 1. One progress is shown for the whole
     * batch, but each finished or failed upload dismisses it, so it goes away at the first upload
     * that ends.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.run {
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (requestCode == 1) {
                showProgress()
                for (media in selectList.orEmpty()) {
                    if (media.isCompressed) {
                        // Compressed images upload from compressPath; each upload starts 300ms
                        // later, and the loop does not wait for earlier uploads.
                        postDelay(300) {
                            upload(media.compressPath) { response: UploadCallBackEntry ->
                                val size = MediaUtils.getImageSizeForUrl(media.compressPath)
                                mAddPhotoViewHolder?.addPhoto(
                                    FileEntity(
                                        fileCid = response.fileCid,
                                        fileName = response.fileName,
                                        fileSize = response.fileSize,
                                        fileType = FilesUtil.getFileType(response.fileName),
                                        filePath = media.compressPath,
                                        width = size[0].toString(),
                                        height = size[1].toString(),
                                        coverCid = response.thumbnailCid
                                    )
                                )
                            }
                        }
                        LogUtils.error("filePath: ${media.compressPath}")
                    } else {
                        val filePath = media.run {
                            // Picks the first usable path: with an empty realPath, a non-empty
                            // path wins; then a non-empty androidQToPath; otherwise realPath is
                            // used even if it is empty.
                            return@run if (TextUtils.isEmpty(realPath) && !TextUtils.isEmpty(path)) {
                                path
                            } else if (TextUtils.isEmpty(realPath) && !TextUtils.isEmpty(androidQToPath)) {
                                androidQToPath
                            } else {
                                realPath
                            }
                        }
                        LogUtils.error("filePath: $filePath")
                        postDelay(300) {
                            upload(filePath) { response: UploadCallBackEntry ->
                                val size = MediaUtils.getImageSizeForUrl(filePath)
                                mAddPhotoViewHolder?.addPhoto(
                                    FileEntity(
                                        fileCid = response.fileCid,
                                        fileName = response.fileName,
                                        fileSize = response.fileSize,
                                        fileType = FilesUtil.getFileType(response.fileName),
                                        filePath = filePath,
                                        width = size[0].toString(),
                                        height = size[1].toString(),
                                        coverCid = response.thumbnailCid
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uploads one file and calls finishBlock with the server's result once the upload manager
     * reports that the whole file is complete.
     */
    private fun upload(
        filePath: String?,
        finishBlock: (response: UploadCallBackEntry) -> Unit
    ) {
        // With no network this dismisses a progress shown by the caller and returns with a
        // toast, so finishBlock never runs.
        if (!NetUtils.isConnected(AriaConfig.getInstance().app)) {
            dismissProgress()
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }

        // If the upload manager instance is null, nothing is sent and finishBlock never runs.
        AppUploadManager.getInstance()?.run {
            backupUploadFile(
                UploadBaseData().apply {
                    this.path = filePath
                    this.date = System.currentTimeMillis()
                },
                object : UploadListener<HttpResponse<UploadChunkEntry>> {
                    // Single errors, progress, speed and per-chunk success are not shown to the
                    // user; only retryALlError reports a failure.
                    override fun error(e: java.lang.Exception?) {
                    }

                    override fun progress(progress: Int) {
                    }

                    // Runs once all retries have failed; it dismisses the progress and shows a
                    // toast, and finishBlock is not called for this file.
                    override fun retryALlError(e: java.lang.Exception?) {
                        dismissProgress()
                        showToast(
                            getString(
                                R.string.text_upload_fail
                            )
                        )
                    }

                    override fun speed(speed: Double) {
                    }

                    override fun uploadSuccess(t: HttpResponse<UploadChunkEntry>?) {
                        // Each chunk response is only logged as JSON; photos are added in the
                        // completion callback below.
                        t?.printJson()

                    }

                },
                { response -> //全部文件上传完成
                    dismissProgress()
                    // Passes the upload result back so the caller can add the photo with its
                    // fileCid and thumbnail cid.
                    finishBlock(response)
                },
                null, 4, 0L, 3000L, 10, true)
        }
    }
}
