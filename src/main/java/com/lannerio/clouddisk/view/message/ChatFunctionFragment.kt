/*
 * Lets the user pick images, a video or files from a chat panel, uploads each pick through Aria as
 * a POST request, and turns the upload response into a message event. Images and files go straight
 * to uploadMsgAttachment. A video is first compressed by IpfsViewModel, whose success observer
 * fetches a frame's cid into fileThumbnail before the compressed path is uploaded. Each upload
 * carries a JSON extend field holding the upload kind and the message type, which taskComplete
 * reads back to decide whether to post a SendMsgEvent. fileThumbnail is state shared between the
 * video path and taskComplete, which clears it after posting.
 */
package com.lannerio.clouddisk.view.message

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View

import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.arialyy.aria.core.task.UploadTask
import com.lannerio.clouddisk.entity.MessageEntity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.entity.FileUploadExtendsEntity
import com.lannerio.clouddisk.entity.IpfsClusterAddResEntity
import com.lannerio.clouddisk.entity.MessageContentEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.SendMsgEvent
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.fromJson
import com.lannerio.framework.core.ext.getInt
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import com.zlylib.fileselectorlib.FileSelector
import com.zlylib.fileselectorlib.bean.EssFile

import org.greenrobot.eventbus.EventBus

class ChatFunctionFragment : BaseViewModelFragment() {

    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    // 截图cid
    var fileThumbnail:String? = null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_chat_function
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        // Registering with Aria's upload scheduler is what lets the listener proxy deliver
        // taskComplete and taskFail to this fragment.
        Aria.upload(this).register();

        view.findViewById<View>(R.id.chat_function_picture)?.setOnClickListener {
            // Up to 9 images; the result arrives in onActivityResult under PHOTO_GALLERY.
            PhotoUtil.selectImageOrVideo(this, PictureMimeType.ofImage(), CommonKey.PHOTO_GALLERY, 9)
        }

        view.findViewById<View>(R.id.chat_function_video)?.setOnClickListener {
            // A single video, returned under VIDEO_GALLERY.
            PhotoUtil.selectImageOrVideo(this, PictureMimeType.ofVideo(), CommonKey.VIDEO_GALLERY, 1)
        }

        view.findViewById<View>(R.id.chat_function_file)?.setOnClickListener {
            var intent = Intent(Intent.ACTION_GET_CONTENT)
            // Below KitKat a GET_CONTENT request for any openable type is used; from KitKat on, a
            // PICK on the external MediaStore files collection.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
            } else {
                intent = Intent(Intent.ACTION_PICK, MediaStore.Files.getContentUri("external"))
            }
            // If no installed activity can handle the intent, FileSelector is used instead, and
            // its result arrives under FILE_GALLERY_L rather than FILE_GALLERY.
            var list = requireActivity().packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (list.isNotEmpty()) {
                startActivityForResult(intent, CommonKey.FILE_GALLERY)
            } else {
                //如果没有，调用第三方文件管理器
                FileSelector.from(this).isSingle()
                    .setFileTypes(*FilesUtil.getFileTypeArray())
                    .setSortType(0)
                    .requestCode(CommonKey.FILE_GALLERY_L)
                    .start()
            }
        }
    }

    override fun initObserver() {
        super.initObserver()
        // After compression, a frame of the video is uploaded to get its cid_2, which is stored as
        // the thumbnail before the video itself is uploaded. It must be set first because
        // taskComplete reads it when the video upload finishes.
        mIpfsViewModel.videoCompressSuccess.observe(this) { videoPath ->
            showProgress()
            mIpfsViewModel.getVideoFrameFileCid(videoPath) {
                fileThumbnail = it.cid_2
                showProgress()
                uploadMsgAttachment(MessageEntity.MSG_TYPE_VIDEO, videoPath)
            }
        }
        // showProgress receives progress times 100, so a progress of 0.5 is shown as 50.
        mIpfsViewModel.videoCompressProgress.observe(this) { progress ->
            showProgress(progress.toFloat() * 100)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are ignored; each request code reads its result in its own way.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CommonKey.PHOTO_GALLERY || requestCode == CommonKey.VIDEO_GALLERY) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                if (selectList != null) {
                    for (entity in selectList) {
                        if (requestCode == CommonKey.VIDEO_GALLERY) {
                            // The path is chosen in the order realPath, then path, then
                            // androidQToPath. For example, an empty realPath with a non-empty path
                            // uses path, and if all three are empty the empty realPath is kept.
                            var filePath = entity.realPath
                            if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(entity.path)) {
                                filePath = entity.path
                            } else if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(entity.androidQToPath)) {
                                filePath = entity.androidQToPath
                            }
                            showProgress()
                            val context = requireContext()
                            // No upload starts here; it starts from the videoCompressSuccess
                            // observer once compression succeeds.
                            mIpfsViewModel.videoCompress(context, filePath)
                        } else {
                            // A compressed image uploads its compressPath; otherwise the same
                            // realPath, path, androidQToPath order as for video applies.
                            if (entity!!.isCompressed) {
                                val filePath = entity.compressPath
                                uploadMsgAttachment(MessageEntity.MSG_TYPE_IMAGE, filePath)
                                LogUtils.error("filePath: " + entity.compressPath)
                            } else {
                                var filePath = entity.realPath
                                if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(entity.path)) {
                                    filePath = entity.path
                                } else if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(entity.androidQToPath)) {
                                    filePath = entity.androidQToPath
                                }
                                uploadMsgAttachment(MessageEntity.MSG_TYPE_IMAGE, filePath)
                                LogUtils.error("filePath: $filePath")
                            }
                        }
                    }
                }
            } else if (requestCode == CommonKey.FILE_GALLERY) {
                if (data != null) {
                    val uri = data.data
                    // The content URI is resolved to a filesystem path, and a null result means
                    // nothing is uploaded.
                    val filePath = PhotoUtil.getPath(requireActivity(), uri)
                    LogUtils.error("filePath: $filePath")
                    if (filePath != null) {
                        uploadMsgAttachment(MessageEntity.MSG_TYPE_FILE, filePath)
                    }
                }
            } else if (requestCode == CommonKey.FILE_GALLERY_L) {
                if (data != null) {
                    // FileSelector returns its EssFile items under this extra, and each selected
                    // file is uploaded as a separate file message.
                    val fileModels = data.getParcelableArrayListExtra<EssFile>("extra_result_selection")
                    for (index in fileModels!!.indices) {
                        val file = fileModels[index]
                        val filePath = file.absolutePath
                        uploadMsgAttachment(MessageEntity.MSG_TYPE_FILE, filePath)
                    }
                }
            }
        }
    }

    /**
     * 上传消息附件
     *
     * @param msgType
     * @param filePath
     */
    fun uploadMsgAttachment(msgType: Int, filePath: String) {
        // Creates one Aria upload task per call; its outcome arrives later at taskComplete or
        // taskFail through the listener proxy.
        showProgress()
        val option = HttpOption()
        option.setRequestType(RequestEnum.POST)
        //发送本地文件
        option.setAttachment("local")
        // Tags the task as a message upload with the message type as a string, which taskComplete
        // turns back into a number with getInt.
        var fileUploadExtends = FileUploadExtendsEntity(CommonKey.FILE_UPLOAD_TYPE_MSG, msgType.toString())
        // ignoreFilePathOccupy lets a path that another task already uses be uploaded again, so
        // the same file can be sent twice.
        Aria.upload(requireActivity())
            //文件路径
            .load(filePath)
            .setExtendField(fileUploadExtends.toJson())
            .setUploadUrl("http://ipfs-node.example:9094/add?stream-channels=true&progress=false")
            .ignoreFilePathOccupy()
            .option(option)
            .create()
    }

    /**
     * Every failed upload hides the progress indicator and shows the same failure toast, whatever
     * kind of upload it was.
     */
    fun taskFail(task: UploadTask?) {
        dismissProgress()
        showToast(getString(R.string.text_upload_failed))
    }

    /**
     * 上传任务完成方法
     *
     * @param task
     */
    fun taskComplete(task: UploadTask) {
        // Reads back the extend field written by uploadMsgAttachment to tell message uploads apart
        // from other upload kinds.
        var json = task.extendField
        var fileUploadExtends = json.fromJson<FileUploadExtendsEntity>()
        if (fileUploadExtends!!.type == CommonKey.FILE_UPLOAD_TYPE_MSG) {
            // 只处理文件(5)、视频(3)、图片(2)消息
            if (fileUploadExtends.extendsStr?.getInt() in arrayListOf(MessageEntity.MSG_TYPE_FILE, MessageEntity.MSG_TYPE_VIDEO, MessageEntity.MSG_TYPE_IMAGE)) {
                // The response body is parsed as an IPFS cluster add result; if parsing yields
                // null, no message is posted.
                var ipfsAddRes = task.getEntity().responseStr.fromJson<IpfsClusterAddResEntity>()
                if (ipfsAddRes != null) {
                    dismissProgress()
                    val msgText = when (fileUploadExtends.extendsStr?.getInt()) {
                        MessageEntity.MSG_TYPE_IMAGE -> getString(R.string.text_image_msg)
                        MessageEntity.MSG_TYPE_VIDEO -> getString(R.string.text_video_msg)
                        else -> getString(R.string.text_file_msg)
                    }
                    // The event carries cid_2, size and name from the response, the thumbnail cid
                    // and the sender's avatar and nickname, read from the stored user JSON.
                    EventBus.getDefault().post(SendMsgEvent(fileUploadExtends.extendsStr?.getInt()!!, MessageContentEntity(ipfsAddRes!!.cid_2, ipfsAddRes!!.size, 0, fileThumbnail, ipfsAddRes!!.name, msgText, GlobalSetting.user.fromJson<UserEntity>()?.img, GlobalSetting.user.fromJson<UserEntity>()?.nickname)))
                    // Cleared so that a later image or file message does not carry a previous
                    // video's thumbnail.
                    fileThumbnail = null
                }
            }
        } else {
            // Uploads of other kinds only hide the progress indicator.
            dismissProgress()
        }
        LogUtils.debug("上传完成")
        LogUtils.debug("上传成功服务端返回数据（如果有的话）：" + task.getEntity().responseStr)
    }
}
