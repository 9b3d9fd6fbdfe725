/*
 * Collects feedback text plus up to five images. Images are uploaded one at a time as soon as they
 * are picked, not when the form is submitted. The picker is launched with request code 1112, and
 * onActivityResult uses that code to find its results. Each picked file is resolved to a local
 * path and passed to upload. Each finished upload adds a PhotoEntity with the returned file cid to
 * mAddPhotoViewHolder. On submit, addFeedback receives the text and the joined cids. The
 * addFeedbackLiveData observer then toasts and closes the screen.
 */
package com.lannerio.clouddisk.view.my.setting

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.AriaConfig
import com.arialyy.aria.util.NetUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.entity.PhotoEntity
import com.lannerio.clouddisk.ui.common.AddImageViewHolder
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.viewmodel.CommonViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.uploadmanager.FileUploadManager
import kotlinx.android.synthetic.main.fragment_feedback_layout.*

class FeedbackFragment : BaseViewModelFragment(){

    @BindViewModel
    lateinit var mViewModel: CommonViewModel

    lateinit var mAddPhotoViewHolder: AddImageViewHolder

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_feedback_layout
        ba.mTitleTextStringId = R.string.text_help_and_feedback
    }
    override fun initView(view: View) {
        super.initView(view)
        // Registers this fragment with Aria's upload component when the view is set up.
        Aria.upload(this).register()

        val baseActivity = baseActivity
        // The limit of 5 here matches the cap the picker action computes from below.
        val holder = AddImageViewHolder.createPhotoView(baseActivity, llPhotoView, 5, 3)
        mAddPhotoViewHolder = holder
            .setAddPicAction {
                val mimeType = PictureMimeType.ofImage()
                // The picker is offered only the remaining slots: with 2 photos already added, at
                // most 3 more can be chosen. The request code 1112 must match the check in
                // onActivityResult.
                PhotoUtil.selectImageOrVideo(this, mimeType, false, 1112, 5 - holder.getPhotoData().size)
            }

        button.onClick {
            // Only the text is required. With no images, an empty cid list is passed to
            // IdsUtil.toString.
            if (TextUtils.isEmpty(tvContent.text.toString())) {
                showToast(getString(R.string.text_feedback_description_mandatory))
                return@onClick
            }
            mViewModel.addFeedback(
                    HashMap<String, Any>().apply {
                        this["content"] = tvContent.text.toString()
                        // Sends the cids returned by finished uploads, not local paths. An image
                        // whose upload has not completed is not included.
                        this["img"] = IdsUtil.toString(mAddPhotoViewHolder.getPhotoData().map { it.cid })
                    }
            )
        }
    }



    override fun initObserver() {
        super.initObserver()
        mViewModel.addFeedbackLiveData.observe(this, Observer {
            dismissProgress()
            showToast(getString(R.string.text_commit_success))
            finish()
        })
    }

    override  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request 1112 are handled, and a null intent or null selection list ends
        // handling. resultCode is not checked.
        if (requestCode == 1112) {
            if (data != null) {
                val selectList = PictureSelector.obtainMultipleResult(data) ?: return
                for (localMedia in selectList) {
                    when {
                        // A compressed item uploads its compressPath. Otherwise a path is chosen
                        // in the when below.
                        localMedia.isCompressed -> {
                            val filePath = localMedia.compressPath
                            upload(filePath)
                            LogUtils.error("filePath: ${localMedia.compressPath}")
                        }
                        else -> {
                            // Example: realPath empty and path set gives path. realPath and path
                            // both empty with androidQToPath set gives androidQToPath. Every other
                            // case gives realPath, even an empty one.
                            val filePath = when {
                                TextUtils.isEmpty(localMedia.realPath) && !TextUtils.isEmpty(localMedia.path) -> localMedia.path
                                TextUtils.isEmpty(localMedia.realPath) && !TextUtils.isEmpty(localMedia.androidQToPath) -> localMedia.androidQToPath
                                else -> localMedia.realPath
                            }
                            upload(filePath)
                            LogUtils.error("filePath: $filePath")
                        }

                    }

                }
            }
        }
    }


    fun upload(filePath: String) {
        // Uses Aria's application context for the connectivity check. When offline, it shows a
        // toast and uploads nothing.
        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())) {
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }
        // When getInstance returns null, the upload is skipped with no message.
        FileUploadManager.getInstance()?.let {
            it.uploadFile(
                    UploadRecord().apply {
                        localFilePath = filePath
                        startUploadTime = System.currentTimeMillis()
                    },
                    object : UploadListener<UploadRecord> {
                        // Every progress callback only shows the progress indicator. The
                        // percentage is not displayed.
                        override fun progress(progress: Int) {
                            //刷新进度
                            showProgress()
                        }

                        override fun uploadSuccess(uploadRecord: UploadRecord?) {
                            uploadRecord?.printJson()
                        }

                        override fun speed(speed: Double) {
                        }

                        // Errors from single attempts are ignored here. Failure is reported to the
                        // user only through retryALlError.
                        override fun error(e: Exception?) {
                        }

                        // Hides the progress indicator and tells the user the upload failed. No
                        // photo is added.
                        override fun retryALlError(e: Exception?) {
                            dismissProgress()
                            showToast(getString(R.string.text_upload_fail))
                        }
                    },
                    {
                        // On completion the indicator is hidden and the returned fileCid and
                        // fileSize are added as a photo. That cid is what submitting the form
                        // sends later.
                        dismissProgress()
                        mAddPhotoViewHolder.addPhoto(PhotoEntity(it.fileCid, "", "", it.fileSize))
                    },
                    null,
                    4,
                    3000L,
                    10
            )
        }
    }


}
