/*
 * Lets a signed-in user write a feedback post with up to three attached images and submit it
 * through BBSViewModel. Picked images come back through onActivityResult and are uploaded one by
 * one; each finished upload becomes a FileEntity held by AddPhotoViewHolder. publish checks the
 * text and the network, asks for confirmation, then sends title, content, user id and any held
 * photos as one map. When submitFeedbackLiveData emits, the fragment reports success, posts a
 * refresh event and closes. The progress indicator is shown on picking or confirming and hidden by
 * an upload callback or the submit observer.
 */
package com.lannerio.clouddisk.ui.resource

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.AriaConfig
import com.arialyy.aria.util.NetUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.MediaUtils
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.event.RefreshQuestionFeedbackListEvent
import com.lannerio.clouddisk.ui.common.AddPhotoViewHolder
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.afterTextChanged
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.uploadmanager.FileUploadManager
import org.greenrobot.eventbus.EventBus

class BBSFeedbackFragment : BaseViewModelFragment(){

    @BindViewModel
    lateinit var mViewModel: BBSViewModel

    var mAddPhotoViewHolder: AddPhotoViewHolder? = null

    /**
     * Sets the screen layout and leaves the title bar text blank; the only title-bar action is the
     * publish button added in initView.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_feedback_bbs_resource_layout
        ba.mTitleText = ""
    }

    override fun initView(view: View) {
        super.initView(view)
        // Registers this fragment with Aria's upload side before any upload starts in
        // onActivityResult.
        Aria.upload(this).register()
        // The add action asks for as many images as slots remain: 3 minus the photos already held,
        // so with one photo held the value passed is 2.
        mAddPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, requireView().findViewById<LinearLayout>(R.id.llPhotoView), 3, 3)
            .setAddPicAction {
                PhotoUtil.selectImageOrVideo(this, PictureMimeType.ofImage(), false,
                    1, 3-mAddPhotoViewHolder!!.getPhotoData().size, true )
            }

        // The title field is hidden, but publish still reads its text and its length counter keeps
        // updating.
        requireView().findViewById<EditText>(R.id.etTitle).gone()
        requireView().findViewById<EditText>(R.id.etTitle).afterTextChanged {
            requireView().findViewById<TextView>(R.id.tvTitleLength).text = it.length.toString()
        }
        // Each edit writes the current character count of the content into its counter view.
        requireView().findViewById<EditText>(R.id.etContent).afterTextChanged {
            requireView().findViewById<TextView>(R.id.tvContentLength).text = it.length.toString()
        }
        addTextButtonInTitleRight(getString(R.string.text_publish))
    }



    override fun onTitleRightButtonClicked(v: View) {
        publish()
    }

    /**
     * Blank or whitespace-only content and a missing network both stop publishing with a toast,
     * before any dialog is shown.
     */
    fun publish() {
        val title = requireView().findViewById<EditText>(R.id.etTitle).text.toString()
        val content = requireView().findViewById<EditText>(R.id.etContent).text.toString()

        if (content.trim().isEmpty()) {
            showToast(getString(R.string.text_input_feedback_content2))
            return
        }

        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())) {
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }

        // The cancel action is an empty lambda; only the confirm action shows progress and
        // submits.
        DialogUtils.showTipDialog(baseActivity,
            getString(R.string.text_tip),
            getString(R.string.text_are_u_sure_publish),
            {},
            R.string.text_cancel,
            {
                showProgress()
                val map = hashMapOf<String, Any?>()
                map["title"] = title
                map["content"] = content
                map["type"] = 2
                map["userId"] = GlobalSetting.userId
                // The fixed values for type and category are sent unchanged with every post from
                // this screen.
                map["category"] = 8
                // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 0: the
                // images key is left out when no photos are held or the holder is null.
                if (mAddPhotoViewHolder?.getPhotoData()?.size ?: 0 > 0) {
                    map["images"] = mAddPhotoViewHolder?.getPhotoData()
                }
                mViewModel.submitFeedback(map)
            },
            R.string.text_confirm)
    }


    override fun initObserver() {
        super.initObserver()
        // Every emission is treated as success; progress is hidden, listeners of
        // RefreshQuestionFeedbackListEvent are told to reload, and the screen closes.
        mViewModel.submitFeedbackLiveData.observe(this){
            dismissProgress()
            showToast(getString(R.string.text_publish_success))
            EventBus.getDefault().post(RefreshQuestionFeedbackListEvent())
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result intent, such as a cancelled picker, leaves everything unchanged.
        data?.let { it ->
            val selectList = PictureSelector.obtainMultipleResult(data)
            when(requestCode){
                1 -> {
                    // Progress is shown once for the whole selection and hidden by the first
                    // upload callback that dismisses it.
                    showProgress()
                    selectList?.forEach { localMedia ->
                        if (localMedia.isCompressed) {
                            // Each upload is started 300 ms later through postDelay rather than at
                            // once.
                            postDelay(300) {
                                upload(localMedia.compressPath, {
                                    // The image size is read from the local file after the upload
                                    // ends; index 0 goes to imageHeight and index 1 to imageWidth.
                                    val imageSize = MediaUtils.getImageSizeForUrl(localMedia.compressPath)
                                    mAddPhotoViewHolder?.addPhoto(
                                        FileEntity(
                                            fileCid = it.fileCid,
                                            fileName = it.fileName,
                                            fileSize = it.fileSize,
                                            fileType = FilesUtil.getFileType(it.fileName),
                                            thumbnailCid = it.thumbnailCid,
                                            imageHeight = imageSize[0].toString(),
                                            imageWidth = imageSize[1].toString(),
                                            tempCompressedPath = localMedia.compressPath
                                        )
                                    )
                                }, {})
                            }
                            LogUtils.error("filePath: " + localMedia.compressPath)
                        } else {
                            // Fall back to the other paths when the real path is missing
                            var filePath = localMedia.realPath
                            // realPath is tried first, then path, then androidQToPath; a later
                            // path is used only when realPath is empty and that path is not.
                            if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(localMedia.path)) {
                                filePath = localMedia.path
                            } else if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(localMedia.androidQToPath)) {
                                filePath = localMedia.androidQToPath
                            }
                            LogUtils.error("filePath: " + filePath)
                            postDelay(300) {
                                upload(filePath, {
                                    val imageSize = MediaUtils.getImageSizeForUrl(filePath)
                                    mAddPhotoViewHolder?.addPhoto(
                                        FileEntity(
                                            fileCid = it.fileCid,
                                            fileName = it.fileName,
                                            fileSize = it.fileSize,
                                            fileType = FilesUtil.getFileType(it.fileName),
                                            thumbnailCid = it.thumbnailCid,
                                            imageHeight = imageSize[0].toString(),
                                            imageWidth = imageSize[1].toString(),
                                            tempCompressedPath = filePath
                                        )
                                    )
                                }, {})

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * When offline this shows a toast and dismisses the progress indicator; finishBlock does not
     * run.
     */
    private fun upload(filePath: String, finishBlock: (UploadRecord)->Unit, progressBlock: (Int)->Unit) {
        // The network is checked again here because each upload runs after a delay and may start
        // after the connection is lost.
        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())) {
            dismissProgress()
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }
        FileUploadManager.getInstance().uploadFile(
            UploadRecord().apply {
                localFilePath = filePath
                startUploadTime = System.currentTimeMillis()
            },
            object : UploadListener<UploadRecord> {
                // Progress values are passed straight to progressBlock, which both callers here
                // leave empty.
                override fun progress(progress: Int) {
                    progressBlock(progress)
                }

                override fun speed(speed: Double) {
                }

                // Speed and single errors are ignored; only the retryALlError callback reports
                // failure to the user.
                override fun error(e: Exception?) {

                }

                // A success here only logs the record as JSON; adding the photo happens in the
                // completion lambda below.
                override fun uploadSuccess(t: UploadRecord?) {
                    t?.printJson()
                }

                // Hides progress and shows the upload-failed toast; finishBlock is not called, so
                // no photo is added.
                override fun retryALlError(e: Exception?) {
                    dismissProgress()
                    showToast(getString(R.string.text_upload_fail))
                }

            },{
                // The completion lambda hides progress before passing the record to finishBlock,
                // which adds the photo to the holder.
                dismissProgress()
                finishBlock(it)
            }, null, 4, 3000L, 10)
    }

}
