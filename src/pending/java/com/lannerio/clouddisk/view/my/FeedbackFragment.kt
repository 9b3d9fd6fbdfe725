/*
 * Lets the user attach photos and send feedback text. The add-photo action opens the picker.
 * onActivityResult works out a usable path for each chosen file and passes it to upload, which
 * starts an Aria POST upload tagged with a feedback extend field. Aria reports progress through
 * the registered callbacks. When an upload completes, the response's cid becomes a photo in
 * mAddPhotoViewHolder. The submit button sends the text and the joined cids to DynamicViewModel.
 * The observer then hides progress, shows a toast and closes the screen.
 */
package com.lannerio.clouddisk.view.my

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.AriaConfig
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.arialyy.aria.core.task.UploadTask
import com.arialyy.aria.util.NetUtils
import com.arialyy.annotations.Upload
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.entity.FileUploadExtendsEntity
import com.lannerio.clouddisk.entity.NftStorageResEntity
import com.lannerio.clouddisk.entity.PhotoEntity
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.view.dynamic.AddPhotoViewHolder
import com.lannerio.clouddisk.viewmodel.DynamicViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting

class FeedbackFragment : BaseViewModelFragment() {

    @BindViewModel
    lateinit var mViewModel: DynamicViewModel

    /**
     * Only uploads that completed are added here, so the submit button sends cids for finished
     * uploads only.
     */
    lateinit var mAddPhotoViewHolder: AddPhotoViewHolder

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.fragment_feedback_layout
            mTitleTextStringId = R.string.text_help_and_feedback
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Registering here, before any upload starts, lets Aria route the annotated taskRunning,
        // taskComplete and taskFail callbacks to this fragment.
        Aria.upload(this).register()
        mAddPhotoViewHolder = AddPhotoViewHolder.createPhotoView(
            baseActivity,
            this.view?.findViewById<ViewGroup>(R.id.llPhotoView)!!,
            5, 3
        ).setAddPicAction {
            val selectMode = PictureMimeType.ofImage()
            // The picker's result comes back through onActivityResult, which does not check the
            // request code or result code.
            PhotoUtil.useCamera(this, selectMode, false, 1112)
        }

        this.view?.findViewById<Button>(R.id.button).onClick {
            val map = hashMapOf<String, Any>(
                "content" to this.view!!.findViewById<EditText>(R.id.tvContent).text.toString()
            )
            // The cids are joined by IdsUtil. With two finished photos whose cids are a and b, img
            // becomes IdsUtil.toString([a, b]). With no photos, the list is empty.
            map["img"] = IdsUtil.toString(mAddPhotoViewHolder.getPhotoData().map {
                it.cid
            })
            mViewModel.addFeedback(map)
        }
    }

    override fun initObserver() {
        super.initObserver()
        // Each emission means the feedback was accepted: progress is dismissed and the screen is
        // finished.
        mViewModel.addFeedbackLiveData.observe(this) {
            dismissProgress()
            showToast(getString(R.string.text_commit_success))
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each selected item starts its own upload, so picking three images starts three parallel
        // uploads.
        if (data != null) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList != null) {
                for (media in selectList) {
                    var filePath: String
                    // A compressed copy is uploaded in preference to any original path.
                    if (media.isCompressed) {
                        filePath = media.compressPath
                        upload(filePath)
                        LogUtils.error("filePath: ${media.compressPath}")
                    } else {
                        // Fall back to the plain path, then the Android Q copy, when no real path is set
                        if (TextUtils.isEmpty(media.realPath) && !TextUtils.isEmpty(media.path)) {
                            filePath = media.path;
                        } else if (TextUtils.isEmpty(media.realPath) && !TextUtils.isEmpty(media.androidQToPath)) {
                            filePath = media.androidQToPath;
                        } else {
                            // realPath is used when it is set. It is also used when path and
                            // androidQToPath are both empty. For example, realPath "" with path
                            // "/a.jpg" uploads "/a.jpg".
                            filePath = media.realPath;
                        }
                        upload(filePath)
                        LogUtils.error("filePath: ${filePath}")
                    }
                }
            }
        }
    }

    @Upload.onTaskRunning
    fun taskRunning(task: UploadTask) {
        LogUtils.debug("upload running, P = " + task.percent)
        // The extend field written in upload is read back here to tell feedback uploads apart from
        // other upload types. Other types do not show progress.
        val json = task.entity.str
        val gson = Gson()
        val entity = gson.fromJson<FileUploadExtendsEntity>(
            json,
            object : TypeToken<FileUploadExtendsEntity>() {}.type
        )
        if (entity.type == CommonKey.FILE_UPLOAD_TYPE_FEEDBACK) {
            showProgress()
        }
    }

    @Upload.onTaskComplete
    fun taskComplete(task: UploadTask) {
        LogUtils.debug("上传完成")
        LogUtils.debug("上传成功服务端返回数据（如果有的话）：${task.entity.responseStr}")
        val json = task.entity.responseStr
        val gson = Gson()
        // A null entity or value skips adding a photo, but progress is still dismissed.
        val entity = gson.fromJson<NftStorageResEntity>(
            json,
            object : TypeToken<NftStorageResEntity>() {}.type
        )
        entity?.value?.let {
            mAddPhotoViewHolder.addPhoto(
                PhotoEntity(
                    it.cid, "",
                    size = it.size ?: 0
                )
            )
        }
        dismissProgress()
    }

    @Upload.onTaskFail
    fun taskFail(task: UploadTask?) {
        LogUtils.debug("upload failed")
        // On failure, only the progress indicator is hidden. No photo is added and no message is
        // shown.
        dismissProgress()
    }

    fun upload(filePath: String) {
        // When offline, the method returns before showProgress, so no spinner is left running.
        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())) {
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }
        showProgress()
        val httpOption = HttpOption()
        httpOption.setRequestType(RequestEnum.POST)
        // The token authorizes the request, and the body is sent as an octet-stream under the
        // attachment name "file".
        httpOption.addHeader("Authorization", GlobalSetting.NFTToken)
        httpOption.addHeader("accept", "application/json")
        httpOption.addHeader("Content-Type", "application/octet-stream")
        httpOption.setAttachment("file")
        Aria.upload(requireActivity())
            .load(filePath) // 文件路径
            .setExtendField((FileUploadExtendsEntity(CommonKey.FILE_UPLOAD_TYPE_FEEDBACK, "")).toJson())
            .setUploadUrl("https://api.nft.storage/upload") // 设置上传路径
            .ignoreFilePathOccupy()
            .option(httpOption)
            .create() //  启动上传

    }
}
