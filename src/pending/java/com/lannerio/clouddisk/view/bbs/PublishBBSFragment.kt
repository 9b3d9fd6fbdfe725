/*
 * Screen for writing a BBS post with a required title, free content, up to three images and at
 * most one cloud file attachment. Images picked in the gallery become Aria POST uploads. When an
 * upload completes, the JSON response is parsed and its cid_2 becomes an image URL in the photo
 * holder, whose list later forms the post's "images" field. The attachment comes from the
 * launching intent's "KEY_DATA" extra or from a SelectedFileEvent, and deleteCloudFile clears it.
 * publish checks the title and the network, asks for confirmation, then passes a map to
 * BBSViewModel, and the observer closes the screen once the view model emits.
 */
package com.lannerio.clouddisk.view.bbs

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.arialyy.annotations.Upload
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.AriaConfig
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.arialyy.aria.core.task.UploadTask
import com.arialyy.aria.util.NetUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.MediaUtils
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.OfflineUploadManager
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.IpfsClusterAddResEntity
import com.lannerio.clouddisk.event.RefreshBBSListEvent
import com.lannerio.clouddisk.event.SelectedFileEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.view.common.AddPhotoViewHolder
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.afterTextChanged
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.utils.VerifyChar

import java.io.File

import kotlinx.android.synthetic.main.fragment_publish_bbs_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PublishBBSFragment : BaseViewModelFragment() {

    @BindViewModel
    lateinit var mViewModel: BBSViewModel

    /**
     * Holds the uploaded images. Its photoData both limits how many more can be picked and
     * supplies the "images" value when publishing.
     */
    var mAddPhotoViewHolder: AddPhotoViewHolder? = null

    /**
     * The single attachment, where null means none. While it is set, tapping clSelectFile does
     * nothing, so the user must remove the current file through ivDelete before choosing another.
     */
    var file: FileEntity? = null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_publish_bbs_layout
        ba.mTitleText = ""
    }

    override fun initView(view: View) {
        super.initView(view)

        // Registers this fragment so Aria can deliver upload events to the taskStart through
        // taskComplete handlers below; it must happen before any upload is created.
        Aria.upload(this).register()

        mAddPhotoViewHolder = AddPhotoViewHolder.createPhotoView(
            baseActivity, llPhotoView,
            3, 3
        ).setAddPicAction {

            // The pick limit is 3 minus the photos already held; for example, with one uploaded
            // image the user may pick at most 2 more.
            PhotoUtil.selectImageOrVideo(
                this,
                PictureMimeType.ofImage(),
                false,
                1,
                3 - mAddPhotoViewHolder!!.photoData.size,
                true
            )

        }

        // Both counters show the current text length and are updated after every edit.
        etTitle.afterTextChanged {
            tvTitleLength.text = it.length.toString()
        }

        etContent.afterTextChanged {
            tvContentLength.text = it.length.toString()
        }

        clSelectFile.onClick {
            if (file == null) {
                SelectCloudFileDialog.newInstance()
                    .show(baseActivity as FragmentActivity)
            }
        }

        addTextButtonInTitleRight(R.string.text_publish)

        ivDelete.onClick {
            deleteCloudFile()
        }

        // A file passed in by the launching screen is shown at once as the preselected attachment.
        var file = intent.getParcelableExtra<FileEntity>("KEY_DATA")

        if (file != null) {
            this.file = file
            showCloudFile(file)
        }
    }

    override fun onTitleRightButtonClicked(v: View) {
        publish()

    }

    /**
     * Only the title is validated; content may be empty. "images" is null if the photo holder is
     * absent, and "attachments" is a one-element list that is added only when a file is set.
     */
    fun publish() {

        val title = etTitle.text.toString()
        val content = etContent.text.toString()

        val vc = VerifyChar()
        vc.with(title)
            .required(getString(R.string.text_input_title_please))

        if (!vc.isValid()) {
            return
        }

        // Checked before the dialog opens, so an offline user never sees the confirmation.
        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())) {
            getString(
                R.string.text_network_not_connected_tip
            ).showToast()
            return
        }

        // The first action belongs to the cancel button and does nothing; the second, on confirm,
        // builds the request.
        DialogUtils.showTipDialog(
            baseActivity as AppCompatActivity,
            getString(R.string.text_tip),
            getString(R.string.text_are_u_sure_publish),
            {

            },
            R.string.text_cancel,
            {
                // This progress indicator is dismissed in the publishArticleLiveData observer.
                showProgress()
                val map = hashMapOf<String, Any?>(
                    "title" to title,
                    "content" to content,
                    "images" to mAddPhotoViewHolder?.photoData
                )

                file?.let {
                    map["attachments"] = Lists.newArrayList<FileEntity>(it)
                }

                mViewModel.publishArticle(map)
            },
            R.string.text_confirm
        )
    }

    override fun initObserver() {
        super.initObserver()
        // Every emission is treated as success: it hides the progress, shows a toast, posts
        // RefreshBBSListEvent so the list can reload, then closes the screen.
        mViewModel.publishArticleLiveData.observe(this) {
            dismissProgress()
            getString(R.string.text_publish_success).showToast()
            EventBus.getDefault().post(RefreshBBSListEvent())
            finish()
        }
    }

    /**
     * A file picked in SelectCloudFileDialog arrives here and replaces any current attachment.
     */
    @Subscribe
    fun onMessageEvent(e: SelectedFileEvent) {
        file = e.item
        showCloudFile(e.item)
    }


    /**
     * Hides the file preview and shows the tip again; resetting file lets clSelectFile reopen the
     * picker.
     */
    private fun deleteCloudFile() {
        group.gone()
        tvTip.visible()
        file = null
    }

    private fun showCloudFile(item: FileEntity) {


        group.visible()
        tvTip.gone()

        // Set again on every call because the last branch switches to CENTER_INSIDE, and the scale
        // type would otherwise carry over to the next file shown.
        ivIcon.scaleType = ImageView.ScaleType.CENTER_CROP
        // 2：图片，3：视频
        if (item.fileType == 2
        ) {

            Glide.with(ivIcon.context)
                .load(item.fileUrl)
                .thumbnail(0.5f)
                .error(item.fileIcon)
                .placeholder(item.fileIcon)
                .into(ivIcon)

        } else if (item.fileType == 3) {

            Glide.with(ivIcon.context)
                .load(
                    item.previewUrl
                )
                .thumbnail(0.5f)
                .error(item.fileIcon)
                .placeholder(item.fileIcon)
                .into(ivIcon)

        } else {

            Glide.with(ivIcon.context)
                .load(
                    item.previewUrl
                )
                .thumbnail(0.5f)
                .error(item.fileIcon)
                .placeholder(item.fileIcon)
                .into(ivIcon)

            ivIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
        }

        tvFileName.text = item.fileName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            // Only request code 1 is handled, and each selected item starts its own upload.
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (requestCode == 1) {
                // 压缩图优先，否则依次取 realPath、path、androidQToPath
                selectList?.forEach {
                    // If realPath is empty and path is set, path is used; for example, realPath ""
                    // with path "/a.jpg" gives "/a.jpg". androidQToPath is tried only when
                    // realPath and path are both empty.
                    if (it.isCompressed) {

                        upload(it.compressPath)
                        LogUtils.error("filePath: ${it.compressPath}")
                    } else {
                        var filePath: String? = it.realPath
                        if (TextUtils.isEmpty(it.realPath) && !TextUtils.isEmpty(it.path)) {
                            filePath = it.path
                        } else if (TextUtils.isEmpty(it.realPath) && !TextUtils.isEmpty(it.androidQToPath)) {
                            filePath = it.androidQToPath
                        }

                        LogUtils.error("filePath: ${filePath}")
                        upload(filePath)
                    }

                }
            }
        }
    }

    /**
     * A null path is ignored, and no task is created while offline. After creating the task, the
     * path is also handed to OfflineUploadManager.
     */
    fun upload(filePath: String?) {
        if (filePath == null) return

        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())) {
            "网络未连接，请联网再试".showToast()
            return
        }

        // POST is the request method, and the attachment string "local" is carried on the task.
        val option = HttpOption()
        // 添加任务的请求方式为POST
        option.requestType = RequestEnum.POST
        // 设置用户属性
        option.setAttachment("local")
        // 创建任务
        Aria.upload(
            requireActivity()
        )
            .load(filePath) // 文件路径
            .setUploadUrl("http://upload.example:9094/add?stream-channels=true&progress=false&cid-version=1")
            // 设置文件上传地址
            .ignoreFilePathOccupy()
            .option(option)
            .create()

        OfflineUploadManager.getInstance().addUpload(filePath)

    }

    @Upload.onTaskStart
    fun taskStart(task: UploadTask) {
        showProgress()
        // Computes the MD5 of the local file for the log, which reads the whole file on each start
        // event.
        val fileMD5 = FilesUtil.getFileMD5(File(task.entity.filePath))
        LogUtils.debug("upload create，md5：$fileMD5")
    }

    @Upload.onTaskStop
    fun taskStop(task: UploadTask) {
        dismissProgress()
        LogUtils.debug("upload stop")
    }

    @Upload.onTaskCancel
    fun taskCancel(task: UploadTask) {
        LogUtils.debug("upload cancel")
        dismissProgress()

    }

    @Upload.onTaskFail
    fun taskFail(task: UploadTask?) {
        LogUtils.debug("upload fail")
        dismissProgress()
    }

    @Upload.onTaskRunning
    fun taskRunning(task: UploadTask) {

        // Called on every progress event, so the indicator stays shown until stop, cancel, fail or
        // complete dismisses it.
        showProgress()
        LogUtils.debug("upload running, P = ${task.percent}")
    }

    @Upload.onTaskComplete
    fun taskComplete(task: UploadTask) {
        dismissProgress()
        LogUtils.debug("上传完成")
        LogUtils.debug("上传成功服务端返回数据（如果有的话）：${task.entity.responseStr}")
        // A null response adds nothing. Otherwise it is parsed as IpfsClusterAddResEntity, and a
        // non-empty cid_2 adds a photo.
        task.entity.responseStr?.let {
            val gson = Gson()
            val type = object : TypeToken<IpfsClusterAddResEntity>() {}.type
            val entity: IpfsClusterAddResEntity? = gson.fromJson(it, type)

            entity?.let { et ->
                val imageSizeForUrl =
                    MediaUtils.getImageSizeForUrl(task.entity.filePath)

                // The new photo uses cid_2 as its URL and the server's size. Its type is derived
                // from the file name, and its width and height come from elements 0 and 1 of the
                // local image size.
                if (!TextUtils.isEmpty(et.cid_2)) {
                    mAddPhotoViewHolder?.addPhoto(
                        FileEntity(
                            fileUrl = et.cid_2,
                            fileName = task.entity.fileName,
                            fileSize = et.size.toLong(),
                            fileType = FilesUtil.getFileType(task.entity.fileName),
                            fileWidth = imageSizeForUrl[0].toString(),
                            fileHeight = imageSizeForUrl[1].toString()
                        )
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        // Removes the upload tasks before super tears the view down, with false passed to
        // removeAllTask.
        Aria.upload(this)
            .removeAllTask(false)
        super.onDestroyView()
    }
}
