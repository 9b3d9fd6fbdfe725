/*
 * Builds a post from a title, text and one media kind (images, a single video or a music track),
 * uploads local media to an IPFS cluster endpoint, and publishes the result. Media arrives two
 * ways: picker or camera results in onActivityResult, or cloud-file picks in onMessageEvent. Local
 * files go through Aria, and its callbacks reach this fragment through the listener proxy and land
 * in taskComplete, which turns the returned CID into adapter items or currentMusic. Videos are
 * compressed and a frame CID is fetched through IpfsViewModel before upload. The shared fields
 * type and CURRENT_REQUEST_TYPE decide how each incoming file is shown, so they must be set before
 * results arrive.
 */
package com.lannerio.clouddisk.view.home

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.arialyy.aria.core.task.UploadTask
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.common.CommonKey
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.OfflineUploadManager
import com.lannerio.clouddisk.entity.FileUploadExtendsEntity
import com.lannerio.clouddisk.entity.IpfsClusterAddResEntity
import com.lannerio.clouddisk.entity.PhotoEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.AddDynamicSuccessEvent
import com.lannerio.clouddisk.event.RefreshUserInfoEvent
import com.lannerio.clouddisk.event.SelectedFileListEvent
import com.lannerio.clouddisk.ipfs.IPFSUtils
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.view.dynamic.SelectCloudFileFragment
import com.lannerio.clouddisk.view.home.adapter.ImageAdapter
import com.lannerio.clouddisk.view.message.ScanQrcodeActivity
import com.lannerio.clouddisk.viewmodel.DynamicViewModel
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getInt
import com.lannerio.framework.core.ext.getLong
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.setMargins
import com.lannerio.framework.core.ext.keybord.cancelWhenDestroyed
import com.lannerio.framework.core.ext.keybord.onKeyboardShowChanged
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.utils.permission.KPermission
import com.lannerio.kernel.config.GlobalSetting
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.properties.Delegates

class PublishDynamicFragment: BaseViewModelFragment() {
    val dynamicDao = AppDatabase.getInstance(App.context).dynamicDao()
    val uploadDao = AppDatabase.getInstance(App.context).uploadDao()

    @BindViewModel
    lateinit var mViewModel: DynamicViewModel

    @BindViewModel
    lateinit var mUserViewModel: UserViewModel

    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    /**
     * Media kind of the draft, sent as accesstoryType: 2 images, 3 video, 4 music. It starts as
     * images, so publish asks for at least one image until media of another kind arrives.
     */
    var type = 2
    /**
     * These request codes are passed to the picker and camera, and onActivityResult compares
     * requestCode against them. Their values match the type codes, so they are used for both.
     */
    val MUSIC_REQUEST_TYPE = 4
    val VIDEO_REQUEST_TYPE = 3
    val PHOTO_REQUEST_TYPE = 2
    /**
     * Which picker flow is active. The three buttons set it, onActivityResult sets it again, and
     * taskComplete reads it to decide how a finished upload is shown.
     */
    var CURRENT_REQUEST_TYPE = MUSIC_REQUEST_TYPE

    var musicName: String? = null

    var adapter: ImageAdapter by Delegates.notNull()
        private set

    private var kPermission = KPermission(this)

    /**
     * The selected audio track. publish requires it when type is 4 and sends its CID and duration
     * instead of the adapter contents.
     */
    var currentMusic: PhotoEntity? = null

    /**
     * CID of the video's frame image. taskComplete reads it back from the upload's extend field,
     * and publish sends it as thumbnail, or an empty string when null.
     */
    var thumbnail: String? = null

    /**
     * Number of picked files still expected to finish uploading. It is set from the picker result
     * size and decremented once per completed upload.
     */
    var selectFileSize = 0

    override fun onTitleRightButtonClicked(v: View) {
        publish()
    }

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_publish_dynamic_layout
        ba.mTitleTextStringId = R.string.text_publish_dynamic
    }

    override fun initView(view: View) {
        super.initView(view)
        // Registers the fragment with Aria so upload callbacks reach it through the listener
        // proxy. onDestroyView removes the tasks again.
        Aria.upload(this).register()
        addRightButton()
        requireView().findViewById<TextView>(R.id.tvImage).onClick {
            CURRENT_REQUEST_TYPE = PHOTO_REQUEST_TYPE
            showSelectFileDialog()
        }
        requireView().findViewById<TextView>(R.id.tvVideo).onClick {
            CURRENT_REQUEST_TYPE = VIDEO_REQUEST_TYPE
            showSelectFileDialog()
        }
        requireView().findViewById<TextView>(R.id.tvMusic).onClick {
            CURRENT_REQUEST_TYPE = MUSIC_REQUEST_TYPE
            showSelectFileDialog(true)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext(),RecyclerView.HORIZONTAL,false)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = ImageAdapter(Lists.newArrayList()).also {
            adapter = it
        }

        requireView().findViewById<ImageView>(R.id.ivDeleteMusic).onClick {
            deleteMusic()
        }

        // While the keyboard is open, a bottom margin equal to its height keeps the bottom bar
        // above it. The listener is cancelled when the fragment is destroyed.
        baseActivity?.onKeyboardShowChanged { isShow, height ->
            val view = requireView().findViewById<View>(R.id.linearLayout)
            if (isShow) {
                view.setMargins(0, 0, 0, height)
            }
            else {
                view.setMargins(0, 0, 0, 0)
            }
        }?.cancelWhenDestroyed(this)
    }

    override fun onDestroyView() {
        // Clears this fragment's Aria tasks before the view is torn down.
        Aria.upload(this).removeAllTask(false)
        super.onDestroyView()
    }

    /**
     * Puts a styled publish button into the title bar. Taps arrive through
     * onTitleRightButtonClicked, which calls publish.
     */
    private fun addRightButton() {
        LayoutInflater.from(requireContext()).inflate(R.layout.textview_titleright, null).let { rightView ->
            rightView as TextView
            rightView.setBackgroundResource(R.drawable.shape_corner_4dp_primary_gradient_bg)
            rightView.setTextColor(resources.getColor(R.color.white))
            rightView.text = getString(R.string.text_publish)
            rightView.setPadding(dp2px(6), dp2px(2), dp2px(6), dp2px(2))
            addViewInTitleRight(rightView, dp2px(57), dp2px(30), dp2px(20), dp2px(20))
        }
    }

    /**
     * Validates the draft and submits it. Each failed check shows a toast and returns without
     * sending a request.
     */
    private fun publish() {
        // Without a token, offers login, QR scan (request code 1010) or key creation. The login
        // and register observers store the token, so a later tap passes this check.
        if (TextUtils.isEmpty(GlobalSetting.token)) {
            //未登录，先登录
            DialogUtils.showTipDialog(baseActivity, getString(R.string.text_tip), getString(R.string.text_please_login_tip), mActionCancel = {

            }, mActionSure = {
                //点击确定，弹出登录框
                DialogUtils.showLoginDialog(baseActivity, mActionLogin = {
                    showProgress()
                    mUserViewModel.login(it)
                }, mActionScan = {
                    ScanQrcodeActivity.start(this, 1010)
                }, mActionCreateKey = {
                    mUserViewModel.register()
                })
            })
            return
        }
        // An empty list blocks only image and video posts. Music posts are checked through
        // currentMusic below.
        if (adapter?.data.isNullOrEmpty()) {
            if (type == 2) {
                getString(R.string.text_add_image_tip).showToast()
                return
            }
            if (type == 3) {
                getString(R.string.text_add_video_tip).showToast()
                return
            }
        }
        if (type == MUSIC_REQUEST_TYPE) {
            if (currentMusic == null) {
                getString(R.string.text_add_music).showToast()
                return
            }
        }
        val title = requireView().findViewById<EditText>(R.id.etTitle).text.toString()
        val content = requireView().findViewById<EditText>(R.id.etContent).text.toString()
        if (TextUtils.isEmpty(title)) {
            getString(R.string.text_input_title_please).showToast()
            return
        }
        // Attachment fields hold one entry per adapter item, joined by IdsUtil. For three images,
        // accesstory carries three CIDs in adapter order, and width and height follow the same
        // order.
        hashMapOf<String, Any?>(
            "accesstory" to IdsUtil.toString(adapter.data.map { it.cid }),
            "width" to IdsUtil.toString(adapter.data.map { it.width.toString() }),
            "height" to IdsUtil.toString(adapter.data.map { it.height.toString() }),
            "duration" to IdsUtil.toString(adapter.data.map { it.duration.toString() }).getLong(),
            "accesstoryType" to type,
            "text" to content,
            "thumbnail" to (thumbnail ?: ""),
            "title" to title
        ).apply {
            // Music posts replace the attachment and duration with the track's values and send the
            // displayed track name.
            if (type == MUSIC_REQUEST_TYPE) {
                this["accesstory"] = currentMusic?.cid
                this["duration"] = currentMusic?.duration
                this["fileName"] = requireView().findViewById<TextView>(R.id.tvMusicName).text.toString()
            }
            if (!TextUtils.isEmpty(GlobalSetting.user)) {
                // userId is parsed from the stored user JSON and is left out when no user is
                // stored.
                this["userId"] = Gson().fromJson<UserEntity>(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type)?.id
            }
            this["path"] = IPFSUtils.getRepoPath() + "/"
            // The progress dialog is dismissed in the articleAddSuccess observer.
            showProgress()
            mViewModel.articleAdd(this, 0L)
        }
    }

    override fun initObserver() {
        super.initObserver()
        // Login and register are handled the same way: store the user JSON and token so publish's
        // token check passes, then tell other screens to refresh user info.
        mUserViewModel.loginSuccessLiveData.observe(this) {
            dismissProgress()
            GlobalSetting.user = it?.toJson()
            GlobalSetting.token = it.token

            DialogUtils.showLoginSuccessDialog(baseActivity)
            EventBus.getDefault().post(RefreshUserInfoEvent())
        }
        mUserViewModel.registerSuccessLiveData.observe(this) {
            dismissProgress()
            GlobalSetting.user = it?.toJson()
            GlobalSetting.token = it.token

            DialogUtils.showLoginSuccessDialog(baseActivity)
            EventBus.getDefault().post(RefreshUserInfoEvent())
        }
        mIpfsViewModel.videoCompressProgress.observe(this) {
            // Compression progress is scaled by 100 before display.
            showProgress(it * 100)
        }
        mIpfsViewModel.videoCompressSuccess.observe(this) {
            // After compression, the frame CID of the compressed video is fetched, and only then
            // is the video uploaded, with that CID attached for use as the thumbnail.
            mIpfsViewModel.getVideoFrameFileCid(it) { frame ->
                dismissProgress()

                upload(it, frame.cid_2)
            }
        }

        // The publish succeeded: notify listeners, close the progress dialog and leave the screen.
        mViewModel.articleAddSuccess.observe(this) {
            EventBus.getDefault().post(AddDynamicSuccessEvent())
            dismissProgress()
            getString(R.string.text_publish_success).showToast()
            finish()
        }
    }

    /**
     * Aria failure callback, reached through the proxy. It only clears the progress dialog and
     * leaves the draft as it is.
     */
    fun taskFail(task: UploadTask) {
        dismissProgress()
        LogUtils.debug("upload ontaskfail");
    }

    fun taskStop(task: UploadTask) {
        LogUtils.debug("upload stop");
    }

    /**
     * Turns a finished upload into draft media using the cluster's JSON response, whose cid_2
     * becomes the item's CID.
     */
    fun taskComplete(task: UploadTask) {
        val fileUploadExtendsEntity_ = Gson().fromJson<FileUploadExtendsEntity>(task.entity.str, object : TypeToken<FileUploadExtendsEntity>() {}.type)
        // Uploads tagged for other features share Aria's callbacks, so only those tagged for this
        // publish flow go on.
        if (fileUploadExtendsEntity_.type != CommonKey.FILE_UPLOAD_TYPE_PUBLISH_DYNAMIC) return
        LogUtils.debug("上传完成");
        LogUtils.json(task.entity);
        LogUtils.debug("上传成功服务端返回数据（如果有的话）：${task.entity.responseStr}");
        // Branches on the flow active when the picker returned, not on the file itself.
        if (CURRENT_REQUEST_TYPE == PHOTO_REQUEST_TYPE) {
            // Images drop any music. Each completed image is appended, so several picks give
            // several items in the order their uploads finish.
            deleteMusic()
            type = 2
            task.entity.responseStr?.let { it ->
                var data = Gson().fromJson<IpfsClusterAddResEntity>(it, object : TypeToken<IpfsClusterAddResEntity>() {}.type)
                data?.let {
                    // Width and height are read from the local file, at index 0 and 1.
                    val imageSize = MediaUtils.getImageSizeForUrl(task.entity.filePath)
                    adapter?.addData(PhotoEntity(it.cid_2, task.entity.fileName, task.entity.filePath, it.size, imageSize[0], imageSize[1], 0L))
                }
            }
        }
        else if (CURRENT_REQUEST_TYPE == VIDEO_REQUEST_TYPE) {
            deleteMusic()
            // A video replaces the whole list with a single item, so the draft holds at most one
            // video.
            type = 3
            val fileUploadExtendsEntity = Gson().fromJson<FileUploadExtendsEntity>(task.entity.str, object : TypeToken<FileUploadExtendsEntity>() {}.type)
            // The frame CID attached in upload comes back here as extendsStr.
            thumbnail = fileUploadExtendsEntity.extendsStr
            task.entity.responseStr?.let {
                var data = Gson().fromJson<IpfsClusterAddResEntity>(it, object : TypeToken<IpfsClusterAddResEntity>() {}.type)
                data?.let {

                    val videoSize = MediaUtils.getVideoSizeForUrl(task.entity.filePath)
                    // Duration is stored in seconds: 95,400 ms from extractDuration becomes 95.
                    adapter.setNewInstance(Lists.newArrayList(PhotoEntity(data.cid_2, task.entity.fileName, task.entity.filePath, data.size, videoSize[0], videoSize[1], MediaUtils.extractDuration(requireContext(), SdkVersionUtils.checkedAndroid_Q(), task.entity.filePath)/1000)))
                }
            }
        }
        else {
            type = 4
            task.entity.responseStr?.let {
                var data = Gson().fromJson<IpfsClusterAddResEntity>(it, object : TypeToken<IpfsClusterAddResEntity>() {}.type)
                data?.let {
                    // extractDuration returns ms here. currentMusic stores seconds, while the
                    // label is formatted from the ms value.
                    val duration = MediaUtils.extractDuration(requireContext(), SdkVersionUtils.checkedAndroid_Q(), task.entity.filePath)
                    currentMusic = PhotoEntity(data.cid_2, task.entity.fileName, task.entity.filePath, data.size, 0, 0, duration/1000)
                    requireView().findViewById<View>(R.id.clMusicContainer).visible()
                    requireView().findViewById<TextView>(R.id.tvMusicName).text = task.entity.fileName
                    // Shows minutes and leftover seconds. For example, 125,000 ms gives 2 minutes
                    // and 125 - 120 = 5 seconds, shown as 02'05''.
                    requireView().findViewById<TextView>(R.id.tvMusicTime).text = String.format(
                        Locale.getDefault(), "%02d'%02d''",
                        TimeUnit.MILLISECONDS.toMinutes(duration),
                        TimeUnit.MILLISECONDS.toSeconds(duration) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)))
                }
            }
        }

        dismissProgress()

        // Counts down the picked files and dismisses progress once every expected upload is in.
        selectFileSize -= 1
        if (selectFileSize <= 0) {
            dismissProgress()
        }

        // Starts OfflineUploadManager's upload timer after each completed upload.
        OfflineUploadManager.getInstance().startUploadTimer()
    }

    /**
     * Hides the music card and forgets the track. It is called whenever images or a video are
     * chosen, since a post carries one media kind.
     */
    private fun deleteMusic() {
        requireView().findViewById<View>(R.id.clMusicContainer).gone()
        currentMusic = null
    }

    /**
     * Tasks whose URL contains this host do not show the progress dialog. Every other running task
     * keeps it shown.
     */
    fun taskRunning(task: UploadTask) {
        if (task.entity.url.contains("api.nft.storage")) {
            return
        }
        showProgress()
        LogUtils.debug("upload running, P = ${task.percent}")
    }

    fun taskCancel(task: UploadTask) {
        LogUtils.debug("upload cancel")
    }

    fun taskStart(task: UploadTask) {
        LogUtils.debug("upload create，md5：${FilesUtil.getFileMD5(File(task.entity.filePath))}")
    }

    /**
     * Starts an Aria POST upload of a local file. The extend field tags the task for this flow and
     * carries the optional frame CID, and taskComplete reads both back.
     */
    fun upload(filePath: String, frameImgCid: String? = null) {
        showProgress()
        val httpOption = HttpOption()
        httpOption.setRequestType(RequestEnum.POST)
        httpOption.setAttachment("local")
        // The task is created against the host activity, and ignoreFilePathOccupy lets a path that
        // already has a task be uploaded again.
        Aria.upload(requireActivity())
            .load(filePath)
            .setExtendField(FileUploadExtendsEntity(CommonKey.FILE_UPLOAD_TYPE_PUBLISH_DYNAMIC, frameImgCid).toJson())
            .setUploadUrl("http://ipfs-node.example:9094/add?stream-channels=true&progress=false&cid-version=1")
            .ignoreFilePathOccupy()
            .option(httpOption)
            .create()
    }

    /**
     * 选择媒体文件（拍摄、本地相册或云盘文件）
     */
    private fun showSelectFileDialog(music: Boolean = false) {
        // Camera and storage permissions are requested first. The sheet is built only when the
        // callback reports true, and the denial callback does nothing.
        kPermission.requestPermission(arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            {
                if (it) {
                    //dialog
                    val sheetDialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_select_file_layout, null)
                    val sheetDialog = BottomSheetDialog(requireContext())

                    // Camera capture is hidden for music.
                    sheetDialogView.findViewById<TextView>(R.id.textView1).visibility(!music)
                    sheetDialogView.findViewById<TextView>(R.id.textView1).onClick {
                        sheetDialog.cancel()
                        // The mime filter follows the active flow and falls back to images.
                        val ofType = (if (CURRENT_REQUEST_TYPE == PHOTO_REQUEST_TYPE) PictureMimeType.ofImage() else (if (CURRENT_REQUEST_TYPE == VIDEO_REQUEST_TYPE) PictureMimeType.ofVideo() else (if (CURRENT_REQUEST_TYPE == MUSIC_REQUEST_TYPE) PictureMimeType.ofAudio() else PictureMimeType.ofImage())))
                        PhotoUtil.useCamera(this@PublishDynamicFragment, ofType, false, CURRENT_REQUEST_TYPE)
                        //拍摄
                    }
                    sheetDialogView.findViewById<TextView>(R.id.textView2).onClick {
                        sheetDialog.cancel()
                        val ofType = (if (CURRENT_REQUEST_TYPE == PHOTO_REQUEST_TYPE) PictureMimeType.ofImage() else (if (CURRENT_REQUEST_TYPE == VIDEO_REQUEST_TYPE) PictureMimeType.ofVideo() else (if (CURRENT_REQUEST_TYPE == MUSIC_REQUEST_TYPE) PictureMimeType.ofAudio() else PictureMimeType.ofImage())))
                        // Images may total nine. With three already in the list, up to six more
                        // can be picked, while video and music allow one.
                        PhotoUtil.selectImageOrVideo(baseActivity, ofType, false, CURRENT_REQUEST_TYPE, if (CURRENT_REQUEST_TYPE == PHOTO_REQUEST_TYPE) 9 - (adapter.data.size) else 1, false)
                        //本地相册
                    }
                    sheetDialogView.findViewById<TextView>(R.id.textView3).onClick {
                        // The cloud picker gets the same kind codes and limits, and its result
                        // comes back through SelectedFileListEvent.
                        SelectCloudFileFragment.start(this@PublishDynamicFragment, if (CURRENT_REQUEST_TYPE == VIDEO_REQUEST_TYPE) 3 else (if (CURRENT_REQUEST_TYPE == PHOTO_REQUEST_TYPE) 2 else 4), if (CURRENT_REQUEST_TYPE == PHOTO_REQUEST_TYPE) 9 - (adapter.data.size) else 1)
                        sheetDialog.cancel()
                    }
                    // The cloud option is shown only when a token is present.
                    sheetDialogView.findViewById<TextView>(R.id.textView3).visibility(!TextUtils.isEmpty(GlobalSetting.token))
                    sheetDialog.setContentView(sheetDialogView)
                    //背景透明
                    sheetDialog.window?.findViewById<View?>(R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
                    sheetDialog.show()
                }
            },
            {

            })
    }

    /**
     * Handles files picked from cloud storage. They already have CIDs, so they go straight into
     * the draft with an empty local path and no upload.
     */
    @Subscribe
    fun onMessageEvent(event: SelectedFileListEvent) {
        if (Lists.isNotEmpty(event.list)) {
            if (CURRENT_REQUEST_TYPE == PHOTO_REQUEST_TYPE) {
                deleteMusic()
                // Switching from a video to images clears the video item first.
                if (type == VIDEO_REQUEST_TYPE) {
                    adapter.setNewInstance(Lists.newArrayList())
                }
                type = 2
                event.list.forEach {
                    adapter.addData(
                        PhotoEntity(
                            it.fileCid,
                            it.fileName,
                            "",
                            it.fileSize,
                            it.width.getInt(),
                            it.height.getInt(),
                            it.duration
                        )
                    )
                }
            }
            else if (CURRENT_REQUEST_TYPE == VIDEO_REQUEST_TYPE) {
                deleteMusic()
                type = 3
                event.list.forEach {
                    // Each item replaces the list, so when several files come in only the last one
                    // remains.
                    adapter.setNewInstance(Lists.newArrayList(PhotoEntity(it.fileCid, it.fileName, "", it.fileSize, it.width.getInt(),it.height.getInt(), it.duration)))
                }
            }
            else {
                type = 4
                event.list.forEach {
                    // In the same way, the last music file wins.
                    currentMusic = PhotoEntity(it.fileCid, it.fileName, "", it.fileSize, it.width.getInt(),it.height.getInt(), it.duration)
                    requireView().findViewById<View>(R.id.clMusicContainer).visible()
                    requireView().findViewById<TextView>(R.id.tvMusicName).text = it.fileName
                    // Event durations are in seconds, so they are scaled to ms for the same minute
                    // and second label that taskComplete uses.
                    val duration = it.duration * 1000
                    requireView().findViewById<TextView>(R.id.tvMusicTime).text = String.format(
                        Locale.getDefault(), "%02d'%02d''",
                        TimeUnit.MILLISECONDS.toMinutes(duration),
                        TimeUnit.MILLISECONDS.toSeconds(duration) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)))
                }
            }
        }
    }

    /**
     * Handles picker and camera results. The request code is the CURRENT_REQUEST_TYPE passed at
     * launch and becomes the active flow again, and a null intent does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            val selectList = PictureSelector.obtainMultipleResult(it)
            // Sets how many uploads taskComplete should count down.
            selectFileSize = selectList.size
            if (requestCode == VIDEO_REQUEST_TYPE) {
                CURRENT_REQUEST_TYPE = requestCode
                selectList.forEach { media ->
                    showProgress()
                    val filePath = media.realPath ?: media.path
                    // Videos are compressed before upload, and the videoCompressSuccess observer
                    // continues the flow.
                    mIpfsViewModel.videoCompress(requireContext(), filePath)
                }
            }
            else if (requestCode == MUSIC_REQUEST_TYPE) {
                // A music pick clears any images or video, and each file uploads right away.
                adapter.setNewInstance(Lists.newArrayList())
                CURRENT_REQUEST_TYPE = requestCode
                selectList.forEach { media ->
                    val filePath = media.realPath ?: media.path
                    upload(filePath)
                    musicName = File(filePath).name
                    LogUtils.error("filePath: $filePath")
                }
            }
            else if (requestCode == PHOTO_REQUEST_TYPE) {
                // A non-zero duration on the first item marks the list as a video, which is
                // cleared before images are added.
                if (adapter.data.isNotEmpty() && adapter.data[0].duration > 0) {
                    adapter.setNewInstance(Lists.newArrayList())
                }
                CURRENT_REQUEST_TYPE = requestCode
                selectList.forEach { media ->
                    if (media.isCompressed) {
                        val filePath = media.compressPath
                        upload(filePath)
                        LogUtils.error("filePath: ${media.compressPath}")
                    }
                    else {
                        // Falls back from realPath to path, then to androidQToPath, when the
                        // earlier ones are empty.
                        var filePath = media.realPath
                        if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(media.path)) {
                            filePath = media.path
                        }
                        else if(TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(media.androidQToPath)) {
                            filePath = media.androidQToPath
                        }
                        upload(filePath)
                        LogUtils.error("filePath: $filePath")
                    }
                }
            }
        }
    }
}
