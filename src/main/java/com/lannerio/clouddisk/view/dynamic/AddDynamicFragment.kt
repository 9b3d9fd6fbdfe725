/*
 * Lets the user publish a post made of photos, a video, or a music file with cover images: each
 * picked file is uploaded first, then the post is sent. initView sets the mode from the intent's
 * KEY_TYPE and the matching picker request code. Files picked on the device return through
 * onActivityResult, while cloud picks arrive as SelectedFileListEvent. Device files go through
 * upload, whose Aria callbacks reach taskComplete; it stores the returned cids in
 * mAddPhotoViewHolder or selectedMusic, and CURRENT_REQUEST_TYPE decides which. publish combines
 * those cids with the form text into a body for DynamicViewModel.articleAdd, and the screen closes
 * on success.
 */
package com.lannerio.clouddisk.view.dynamic

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.AriaConfig
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.arialyy.aria.core.task.UploadTask
import com.arialyy.aria.util.NetUtils
import com.github.jokar.multilanguages.library.MultiLanguage
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.NftStorageResEntity
import com.lannerio.clouddisk.entity.NftStorageValueEntity
import com.lannerio.clouddisk.entity.PhotoEntity
import com.lannerio.clouddisk.entity.QrcodeEvent
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.AddDynamicSuccessEvent
import com.lannerio.clouddisk.event.SelectedFileListEvent
import com.lannerio.clouddisk.ipfs.IPFSUtils
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.view.message.ScanQrcodeActivity
import com.lannerio.clouddisk.view.my.WebViewActivity
import com.lannerio.clouddisk.viewmodel.DynamicViewModel
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseActivity
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.afterTextChanged
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.util.Locale

class AddDynamicFragment : BaseViewModelFragment() {
    /**
     * Holds the picked media; its photo list supplies the cids for the post body, with room for 9
     * items in photo mode and 1 otherwise.
     */
    var mAddPhotoViewHolder: AddPhotoViewHolder? = null
    /**
     * Post mode: 2 photos, 3 video, 4 music with cover; initView replaces it with the intent
     * value, which defaults to 1.
     */
    var type = 2
    @BindViewModel
    lateinit var mViewModel: DynamicViewModel
    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel
    @BindViewModel
    lateinit var mUserViewModel: UserViewModel
    /**
     * File name of the last music file picked on the device; taskComplete also passes it as the
     * name of each added photo entry.
     */
    var musicName: String? = null
    /**
     * Music attached to a type 4 post, set from a cloud pick or a finished music upload; publish
     * refuses a type 4 post while it is null.
     */
    var selectedMusic: NftStorageValueEntity? = null
    /**
     * Set from the last cloud pick or from a finished non-music upload's extend field; sent as the
     * post thumbnail unless type 4 replaces it.
     */
    var thumbnail: String? = null
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_add_dynamic_layout
        ba.mTitleTextStringId = R.string.text_publish_dynamic
    }

    /**
     * Replaces the back arrow with a grey cancel text button.
     */
    override fun onCreateBackButton(): View {
        return TextView(requireContext()).run {
            setPadding(dp2px(15), dp2px(20), dp2px(10), dp2px(10))
            setText(R.string.text_cancel)
            setTextColor(resources.getColor(R.color.color_cccccc))
            textSize = 16f
            this
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Registers this fragment with Aria so the proxy class forwards upload callbacks to the
        // task methods below.
        Aria.upload(this).register()
        // The default of 1 matches no branch below, so REQUEST_TYPE then keeps its initial value.
        type = intent.getIntExtra("KEY_TYPE", 1)
        when (type) {
            2 -> {
                requireView().findViewById<View>(R.id.groupMusic).gone()
                requireView().findViewById<View>(R.id.tvPhotoMust).visible()
                REQUEST_TYPE = PHOTO_REQUEST_TYPE
            }
            3 -> {
                requireView().findViewById<View>(R.id.groupMusic).gone()
                requireView().findViewById<View>(R.id.tvPhotoMust).visible()
                REQUEST_TYPE = VIDEO_REQUEST_TYPE
            }
            4 -> {
                requireView().findViewById<View>(R.id.groupMusic).visible()
                requireView().findViewById<View>(R.id.tvPhotoMust).gone()
                REQUEST_TYPE = MUSIC_COVER_REQUEST_TYPE
            }
        }
        requireView().findViewById<TextView>(R.id.tvAddMusic).onClick {
            showSelectMusicDialog()
        }
        // The add tile opens the source picker sheet; the item limit is 9 in photo mode and 1 in
        // the other modes.
        mAddPhotoViewHolder = AddPhotoViewHolder.createPhotoView(
            baseActivity as BaseActivity?,
            requireView().findViewById<ViewGroup>(R.id.llPhotoView),
            if (type == 2) 9 else 1, 3
        ).setAddPicAction { showSelectFileDialog() }

        // The publish button first requires the disclaimer box. It then asks for a login unless
        // checkbox is ticked or a token is stored, and finally asks for confirmation before
        // publish.
        requireView().findViewById<Button>(R.id.button).onClick {
            if (!requireView().findViewById<CheckBox>(R.id.checkBox2).isChecked) {
                getString(R.string.text_agree_disclaimer_please)?.showToast()
                return@onClick
            }
            //登录
            if (!requireView().findViewById<CheckBox>(R.id.checkbox).isChecked && TextUtils.isEmpty(
                    GlobalSetting.token
                )
            ) {
                // Offers three login routes: credentials passed to login, a QR scan whose result
                // returns as QrcodeEvent with code 1003, or registration. Each success is handled
                // in initObserver.
                DialogUtils.showLoginDialog(
                    baseActivity,
                    {
                        showProgress()
                        mUserViewModel.login(it)
                    },
                    {
                        ScanQrcodeActivity.start(
                            requireActivity(),
                            1003
                        )
                    },
                    {
                        showProgress()
                        mUserViewModel.register()
                    })
                return@onClick
            }
            DialogUtils.showTipDialog(baseActivity as AppCompatActivity,
                getString(R.string.text_tip),
                getString(R.string.text_dynamic_publish_ipfs_tip),
                { },
                mActionSure = {
                    publish()
                }
            )
        }
        // Agreement pages open with lang=en only when the system language is English, and with zh
        // otherwise.
        val language = MultiLanguage.getSystemLocal(requireContext())
        val browseLanguage: String =
            if (language?.language == Locale.ENGLISH.language) "en" else "zh"
        requireView().findViewById<TextView>(R.id.tvPrivacy).onClick {
            WebViewActivity.startWebView(requireContext(), "https://web.example/agreement/index.html?type=privacyPolicy&lang=$browseLanguage")
        }
        requireView().findViewById<TextView>(R.id.tvDisclaimer).onClick {
            WebViewActivity.startWebView(requireContext(), "https://web.example/agreement/index.html?type=disclaimers&lang=$browseLanguage")
        }

        // Counter labels show the current length against 20, 100 and 20; for example, typing hello
        // in the title shows 5/20.
        requireView().findViewById<TextView>(R.id.etTitle).afterTextChanged {
            requireView().findViewById<TextView>(R.id.tvTitleNum).text = "${it.length}/20"
        }
        requireView().findViewById<TextView>(R.id.etContent).afterTextChanged {
            requireView().findViewById<TextView>(R.id.tvContentNum).text = "${it.length}/100"
        }
        requireView().findViewById<TextView>(R.id.etTopicType).afterTextChanged {
            requireView().findViewById<TextView>(R.id.tvTopicTypeNum).text = "${it.length}/20"
        }
        // Clears the chosen music; publish then blocks a type 4 post until another one is picked.
        requireView().findViewById<ImageView>(R.id.ivDeleteMusic).onClick {
            requireView().findViewById<View>(R.id.ivAddMusic).visible()
            requireView().findViewById<View>(R.id.ivDeleteMusic).gone()
            selectedMusic = null
            requireView().findViewById<TextView>(R.id.tvAddMusic).text = ""
        }
    }

    @Subscribe
    fun onMessage(event: QrcodeEvent) {
        // Only the scan started from the login dialog uses 1003; removing the sticky copy stops it
        // being delivered again to a later subscriber.
        if (event.requestCode == 1003) {
            EventBus.getDefault().removeStickyEvent(event)
            showProgress()
            mUserViewModel.login(event.qrcode)
        }
    }

    /**
     * Validates the form and sends the post; called from the confirmation dialog's sure action.
     */
    fun publish() {
        // An empty media list blocks photo and video posts, but a music post may go ahead without
        // cover images.
        if (mAddPhotoViewHolder?.getPhotoData().isNullOrEmpty()) {
            if (type == 2) {
                getString(R.string.text_add_image_tip).showToast()
                return
            } else if (type == 3) {
                getString(R.string.text_add_video_tip).showToast()
                return
            }
        }
        val etTitle = requireView().findViewById<EditText>(R.id.etTitle).text.toString()
        val etContent = requireView().findViewById<EditText>(R.id.etContent).text.toString()
        val etTopicType = requireView().findViewById<EditText>(R.id.etTopicType).text.toString()
        // Text content is the only field checked here; title and tag may be empty.
        if (TextUtils.isEmpty(etContent)) {
            getString(R.string.text_input_content_please).showToast()
            return
        }
        // Title is filled from etTitle, and the accesstory cids are
        // joined by IdsUtil.toString.
        val body = hashMapOf<String, Any?>().apply {
            put(
                "accesstory", IdsUtil.toString(mAddPhotoViewHolder?.getPhotoData()?.map { it.cid })
            )
            put("accesstoryType", type)
            put("text", etContent)
            put("tag", etTopicType)
            put("thumbnail", thumbnail ?: "")
            put("title", etTitle)

            // For music, the attachment becomes the single music cid and the picked images become
            // the thumbnail; for example, cover cids a and b go into thumbnail while accesstory
            // holds the music cid.
            if (type == 4) {
                if (selectedMusic == null) {
                    "请添加音乐".showToast()
                    // Because apply's lambda is inlined, this return leaves publish itself, so no
                    // request is sent.
                    return
                }
                put("accesstory", selectedMusic?.cid)
                put(
                    "thumbnail",
                    IdsUtil.toString(mAddPhotoViewHolder?.getPhotoData()?.map { it.cid })
                )
            }
        }
        // With the box unticked, userId comes from the stored user JSON; if none is stored,
        // publish stops without a toast.
        if (!requireView().findViewById<CheckBox>(R.id.checkbox).isChecked) {
            if (TextUtils.isEmpty(GlobalSetting.user)) {
                return
            }
            val user: UserEntity? =
                Gson().fromJson(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type)
            body["userId"] = user?.id
        }
        // Sends the local IPFS repository path with a trailing slash.
        body["path"] = IPFSUtils.getRepoPath() + "/"
        // The progress indicator stays up until the articleAddSuccess observer dismisses it.
        showProgress()
        mViewModel.articleAdd(body, 0L)
    }

    /**
     * Number of files in the last picker result. taskComplete decrements it and hides the progress
     * at zero; for example, picking 3 photos hides it after the third completion.
     */
    var selectFileSize = 0
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without result data nothing is uploaded.
        if (data != null) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            selectFileSize = selectList.size
            // Videos are compressed first; their upload starts later, in the videoCompressSuccess
            // observer.
            if (requestCode == VIDEO_REQUEST_TYPE) {
                // CURRENT_REQUEST_TYPE is one shared field read by taskComplete, so it reflects
                // the most recent pick for every upload still running.
                CURRENT_REQUEST_TYPE = requestCode
                selectList?.forEach { media ->
                    showProgress()
                    mIpfsViewModel.videoCompress(
                        requireContext(),
                        media.realPath ?: media.path
                    )
                }
            } else if (requestCode == MUSIC_REQUEST_TYPE) {
                CURRENT_REQUEST_TYPE = requestCode
                selectList?.forEach { media ->
                    var filePath: String? = media.realPath ?: media.path
                    // realPath is used unless it is null, and an empty realPath is not replaced by
                    // path; the file name is kept to label the music.
                    upload(filePath!!)
                    musicName = File(filePath!!).name
                    filePath.run { LogUtils.error("filePath: ${media.realPath}") }
                }
            } else if (requestCode == MUSIC_COVER_REQUEST_TYPE) {
                CURRENT_REQUEST_TYPE = requestCode
                // A compressed image uploads its compressed copy. Otherwise realPath is used,
                // falling back to path and then androidQToPath when it is empty.
                selectList?.forEach { media ->
                    if (media.isCompressed) {
                        val compressPath = media.compressPath
                        upload(compressPath)
                        media.compressPath.run { LogUtils.error("filePath: ${media.compressPath}") }
                    } else {
                        var filePath = media.realPath
                        if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(media.path)) {
                            filePath = media.path
                        } else if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(media.androidQToPath)) {
                            filePath = media.androidQToPath
                        }
                        upload(filePath!!)
                        filePath.run { LogUtils.error("filePath: ${filePath}") }
                    }
                }
            } else if (requestCode == PHOTO_REQUEST_TYPE) {
                CURRENT_REQUEST_TYPE = requestCode
                // Uses the same path choice as the cover branch; each file becomes a separate Aria
                // upload task.
                selectList?.forEach { media ->
                    if (media.isCompressed) {
                        val compressPath = media.compressPath
                        upload(compressPath)
                        media.compressPath.run { LogUtils.error("filePath: ${media.compressPath}") }
                    } else {
                        var filePath = media.realPath
                        if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(media.path)) {
                            filePath = media.path
                        } else if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(media.androidQToPath)) {
                            filePath = media.androidQToPath
                        }
                        upload(filePath!!)
                        filePath.run { LogUtils.error("filePath: ${filePath}") }
                    }
                }
            }
        }
    }

    /**
     * Bottom sheet offering camera, gallery or cloud files; the media kind is video for type 3 and
     * image otherwise.
     */
    private fun showSelectFileDialog() {
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_select_file_layout, null)
        val dialog = BottomSheetDialog(requireContext())
        view.findViewById<TextView>(R.id.textView1).onClick {
            dialog.cancel()
            var stringExtra: Int = PictureMimeType.ofImage()
            stringExtra = when (type) {
                2 -> PictureMimeType.ofImage()
                3 -> PictureMimeType.ofVideo()
                4 -> PictureMimeType.ofImage()
                else -> stringExtra
            }
            // The camera result returns to onActivityResult with REQUEST_TYPE as its request code.
            PhotoUtil.useCamera(this, stringExtra, false, REQUEST_TYPE)
        }
        view.findViewById<TextView>(R.id.textView2).onClick {
            dialog.cancel()
            var stringExtra: Int = PictureMimeType.ofImage()
            stringExtra = when (type) {
                2 -> PictureMimeType.ofImage()
                3 -> PictureMimeType.ofVideo()
                4 -> PictureMimeType.ofImage()
                else -> stringExtra
            }
            PhotoUtil.selectImageOrVideo(
                baseActivity as AppCompatActivity?,
                stringExtra,
                false,
                REQUEST_TYPE,
                if (type == 2) 9 else 1,
                false
            )
        }
        view.findViewById<TextView>(R.id.textView3).apply {
            onClick {
                // Cloud picks report back as SelectedFileListEvent instead of an activity result;
                // the kind passed is 3 for video and 2 otherwise.
                SelectCloudFileFragment.start(
                    this@AddDynamicFragment,
                    if (type == 3) 3 else 2,
                    if (type == 2) 9 else 1
                )
                dialog.cancel()
            }
            // The cloud option is shown only while a login token is stored.
            visibility(!TextUtils.isEmpty(GlobalSetting.token))
        }

        dialog.setContentView(view)
        val window = dialog.window
        // Clears the sheet container's background so only the inflated layout's own background
        // shows.
        window?.findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackgroundResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * Same sheet for music: the camera row is hidden, the gallery is limited to one audio file,
     * and the cloud kind is 4.
     */
    private fun showSelectMusicDialog() {
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_select_file_layout, null)
        val dialog = BottomSheetDialog(requireContext())
        view.findViewById<View>(R.id.textView1).gone()
        view.findViewById<TextView>(R.id.textView2).onClick {
            dialog.cancel()
            val stringExtra: Int = PictureMimeType.ofAudio()
            PhotoUtil.selectImageOrVideo(
                baseActivity as AppCompatActivity?,
                stringExtra,
                false,
                MUSIC_REQUEST_TYPE,
                1,
                false
            )
        }
        view.findViewById<TextView>(R.id.textView3).apply {
            onClick {
                SelectCloudFileFragment.start(
                    this@AddDynamicFragment,
                    4,
                    1
                )
                dialog.cancel()
            }
            visibility(!TextUtils.isEmpty(GlobalSetting.token))
        }

        dialog.setContentView(view)
        val window = dialog.window
        window?.findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackgroundResource(android.R.color.transparent)
        dialog.show()
    }

    @Subscribe
    fun onMessageEvent(e: SelectedFileListEvent) {
        // Kind 4 sets the music, and with several items the last one wins; cloud items already
        // carry a cid, so no upload runs.
        if (e.type == 4) {
            e.list?.forEach {
                requireView().findViewById<View>(R.id.ivDeleteMusic).visible()
                requireView().findViewById<View>(R.id.ivAddMusic).gone()
                requireView().findViewById<TextView>(R.id.tvAddMusic).text = it.fileName
                selectedMusic = NftStorageValueEntity(it.fileCid, it.fileSize)
            }
        } else {
            // Other kinds add each item to the photo list, and thumbnail keeps the last item's
            // value.
            e.list?.forEach {
                thumbnail = it.thumbnail
                mAddPhotoViewHolder?.addPhoto(
                    PhotoEntity(
                        it.fileCid, it.fileName, size = it.fileSize
                    )
                )
            }

        }
    }

    override fun initObserver() {
        super.initObserver()
        mIpfsViewModel.videoCompressProgress.observe(this) {
            // The reported value is multiplied by 100, so 0.5 shows as 50.
            showProgress(it * 100)
        }
        mIpfsViewModel.videoCompressSuccess.observe(this) {
            // Once compression finishes, a frame cid is fetched for the compressed file and passed
            // as the upload's extend field; taskComplete copies task.entity.str into thumbnail.
            mIpfsViewModel.getVideoFrameFileCid(it) { entity ->
                dismissProgress()
                upload(it, entity.cid_2)
            }
        }

        mViewModel.articleAddSuccess.observe(this) {
            dismissProgress()
            getString(R.string.text_publish_success).showToast()
            EventBus.getDefault().post(
                AddDynamicSuccessEvent(
                    type
                )
            )
            finish()
        }
        // Storing the user JSON and token lets the publish button skip the login dialog and shows
        // the cloud option in sheets opened afterwards.
        mUserViewModel.loginSuccessLiveData.observe(this) {
            dismissProgress()
            GlobalSetting.user = it?.toJson()
            GlobalSetting.token = it!!.token
        }
        mUserViewModel.registerSuccessLiveData.observe(this) {
            dismissProgress()
            GlobalSetting.user = it?.toJson()
            GlobalSetting.token = it!!.token
            // Registration also shows a success dialog; login does not.
            DialogUtils.showLoginSuccessDialog(
                baseActivity as AppCompatActivity
            )
        }
    }

    // 任务开始的回调
    fun taskStart(task: UploadTask) {
        // Only logs; the MD5 is computed from the file at task.entity.filePath.
        LogUtils.debug("upload create，md5：" + FilesUtil.getFileMD5(File(task.entity.filePath)))
    }

    // 任务停止的回调
    fun taskStop(task: UploadTask) {
        LogUtils.debug("upload stop")
    }

    // 任务失败的回调
    fun taskFail(task: UploadTask) {
        // A failed upload only hides the progress; nothing is added to the media list.
        dismissProgress()
        LogUtils.debug("upload ontaskfail")
    }

    // 任务取消的回调
    fun taskCancel(task: UploadTask) {
        LogUtils.debug("upload cancel")
    }

    // 任务执行中的回调
    fun taskRunning(task: UploadTask) {
        // Called on each progress tick, and re-showing the progress keeps it visible while the
        // upload runs.
        showProgress()
        LogUtils.debug("upload running, P = " + task.percent)
    }

    // 任务完成的回调
    fun taskComplete(task: UploadTask) {
        LogUtils.debug("上传完成")
        LogUtils.debug("上传成功服务端返回数据（如果有的话）：" + task.entity.responseStr)

        // The branch depends on CURRENT_REQUEST_TYPE rather than the task, so the most recent pick
        // decides how a finished upload is stored.
        if (CURRENT_REQUEST_TYPE != MUSIC_REQUEST_TYPE) {
            thumbnail = task.entity.str
            // The response is parsed as NftStorageResEntity; a null value adds nothing, but the
            // counter below is still decremented.
            val bean: NftStorageResEntity? =
                Gson().fromJson(task.entity.responseStr, object : TypeToken<NftStorageResEntity>() {}.type)
            bean?.value?.let { value ->
                mAddPhotoViewHolder?.addPhoto(
                    PhotoEntity(
                        value.cid, musicName, size = value.size ?: 0
                    )
                )
            }
        } else {
            val bean: NftStorageResEntity? =
                Gson().fromJson(task.entity.responseStr, object : TypeToken<NftStorageResEntity>() {}.type)
            bean?.value?.let { value ->
                selectedMusic = value
                requireView().findViewById<View>(R.id.ivDeleteMusic).visible()
                requireView().findViewById<View>(R.id.ivAddMusic).gone()
                requireView().findViewById<TextView>(R.id.tvAddMusic).text = musicName
            }
        }
        // Decrements on every completion, so the progress hides only after as many completions as
        // files were picked.
        selectFileSize--
        if (selectFileSize <= 0) {
            dismissProgress()
        }
    }


    /**
     * Starts one POST upload of filePath; frameImgCid travels with it as the task's extend field
     * for taskComplete.
     */
    fun upload(filePath: String, frameImgCid: String? = null) {
        // Without a network connection, a toast is shown and no task is created.
        if (!NetUtils.isConnected(
                AriaConfig.getInstance().getAPP()
            )
        ) {
            "网络未连接，请联网再试".showToast()
            return
        }
        showProgress()
        val option = HttpOption()
        option.setRequestType(RequestEnum.POST)
        // Authorization uses GlobalSetting.NFTToken, which is separate from the login token.
        option.addHeader("Authorization", GlobalSetting.NFTToken)
        option.addHeader("accept", "application/json")
        option.addHeader("Content-Type", "application/octet-stream")
        // The file is sent under the attachment name file.
        option.setAttachment("file")

        // ignoreFilePathOccupy lets Aria create a task even when another task already uses the
        // same path.
        Aria.upload(requireActivity())
            .load(filePath)
            .setExtendField(frameImgCid)
            .setUploadUrl("https://api.nft.storage/upload")
            .ignoreFilePathOccupy()
            .option(option)
            .create()
    }

    /**
     * Picker request codes. REQUEST_TYPE is the code for the current mode's picker, and
     * CURRENT_REQUEST_TYPE is the code of the latest result.
     */
    val MUSIC_REQUEST_TYPE = 19996
    val MUSIC_COVER_REQUEST_TYPE = 19997
    val VIDEO_REQUEST_TYPE = 19998
    val PHOTO_REQUEST_TYPE = 19999
    var REQUEST_TYPE = MUSIC_REQUEST_TYPE
    var CURRENT_REQUEST_TYPE = MUSIC_REQUEST_TYPE
}
