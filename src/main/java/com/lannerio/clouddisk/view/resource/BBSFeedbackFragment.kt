/*
 * Lets the user write a feedback post with up to three attached images and submit it through
 * BBSViewModel. initView builds the photo grid, and its add action opens the image picker.
 * onActivityResult uploads each picked image through AppUploadManager, and when an upload finishes
 * the image is added to the grid. publish checks the input and the network, asks for confirmation,
 * and sends a map that includes the grid's photos. The observer on submitFeedbackLiveData then
 * reports success, tells feedback lists to refresh and closes the screen.
 */
package com.lannerio.clouddisk.view.resource

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.AriaConfig
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.arialyy.aria.util.NetUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.MediaUtils
import com.lannerio.album.UploadBaseData
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.OfflineUploadManager
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.UploadCallBackEntry
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.event.RefreshQuestionFeedbackListEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.ui.common.AddPhotoViewHolder
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.fileloadmanager.AppUploadManager
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseActivity
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.afterTextChanged
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.okhttplib.common.listener.UploadListener

import org.greenrobot.eventbus.EventBus

class BBSFeedbackFragment : BaseViewModelFragment(){
    @BindViewModel
    lateinit var mViewModel:BBSViewModel
    /**
     * Set once in initView and shared by the picker action, onActivityResult and publish, so it
     * holds the uploaded photos that end up in the submitted map.
     */
    var mAddPhotoViewHolder: AddPhotoViewHolder?=null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_feedback_bbs_resource_layout
        // An empty title text leaves the header title blank.
        ba.mTitleText = ""
    }

    override fun initView(view: View) {
        super.initView(view)
        // Registers this fragment with Aria's upload dispatcher, which Aria requires before it
        // delivers task callbacks to an object.
        Aria.upload(this).register()

        val pv = AddPhotoViewHolder.createPhotoView(baseActivity as BaseActivity, requireView().findViewById<ViewGroup>(
            R.id.llPhotoView
        ),3,3)
            .setAddPicAction {
                val ofImage = PictureMimeType.ofImage()
                // Limits the picker to the free slots, so with one photo already in the grid the
                // user can pick two more. The request code 1 is the one handled in
                // onActivityResult.
                PhotoUtil.selectImageOrVideo(this,ofImage,false,1,3-mAddPhotoViewHolder!!.getPhotoData().size,true)
            }
        mAddPhotoViewHolder = pv

        // The title input is hidden, but publish still reads its text and sends it as "title".
        requireView().findViewById<View>(R.id.etTitle).gone()
        // Each counter shows the current character count, so typing "abc" shows 3.
        requireView().findViewById<TextView>(R.id.etTitle)?.afterTextChanged {
            requireView().findViewById<TextView>(R.id.tvTitleLength).text = "${it.length}"
        }
        requireView().findViewById<TextView>(R.id.etContent)?.afterTextChanged {
            requireView().findViewById<TextView>(R.id.tvContentLength).text = "${it.length}"
        }
        // A tap on this right-hand title button reaches onTitleRightButtonClicked, which calls
        // publish.
        addTextButtonInTitleRight(getString(R.string.text_publish))
    }

    override fun onTitleRightButtonClicked(v: View) {
        publish()
    }

    fun publish(){
        val title=requireView().findViewById<EditText>(R.id.etTitle).text.toString()
        val content=requireView().findViewById<EditText>(R.id.etContent).text.toString()
        // Content that is only whitespace is rejected, and the title is not checked at all.
        if (content.trim().isEmpty()){
            showToast(getString(R.string.text_input_feedback_content2))
            return
        }
        if (!NetUtils.isConnected(AriaConfig.getInstance().app)){
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }
        // The empty block paired with the cancel label does nothing, and all the work is in the
        // block paired with the confirm label.
        DialogUtils.showTipDialog(baseActivity as FragmentActivity,getString(R.string.text_tip), getString(R.string.text_are_u_sure_publish),{

        },R.string.text_cancel,{
            // This progress indicator is dismissed only in the submitFeedbackLiveData observer.
            showProgress()
            // "type" and "category" are fixed values, and the user id comes from GlobalSetting at
            // confirm time.
            val submitFeedback = hashMapOf<String, Any?>(
                "title" to title,
                "content" to content,
                "type" to 2,
                "userId" to GlobalSetting.userId,
                "category" to 8
            )
            // The "images" key is added only when the grid holds at least one photo, so a
            // text-only post has no images entry at all.
            if ((mAddPhotoViewHolder?.getPhotoData()?.size?:0)>0){
                submitFeedback["images"] = mAddPhotoViewHolder?.getPhotoData()
            }
            mViewModel.submitFeedback(submitFeedback)
        },R.string.text_confirm)
    }

    override fun initObserver() {
        super.initObserver()
        // Every value the LiveData emits is treated as success, and the value itself is not
        // inspected.
        mViewModel.submitFeedbackLiveData.observe(this) {
            dismissProgress()
            showToast(getString(R.string.text_publish_success))
            // Posting RefreshQuestionFeedbackListEvent lets subscribers reload their lists before
            // finish closes the screen.
            EventBus.getDefault().post(RefreshQuestionFeedbackListEvent())
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null Intent, as when the picker returns nothing, skips all handling.
        data?.let {
            val selectList: List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
            when (requestCode) {
                // request code passed to the image picker in initView
                1 -> {
                    // One indicator covers the whole batch, but each upload's completion dismisses
                    // it, so it disappears when the first upload ends.
                    showProgress()
                    selectList?.forEachIndexed { index, element ->
                        var filePath = ""

                        // A compressed image uploads its compressPath instead of the original
                        // file.
                        if (element.isCompressed) {
                            // Each upload starts 300 ms later as its own delayed task, so the
                            // items of one pick are scheduled independently.
                            postDelay(300){
                                upload(element.compressPath,{ UploadCallBackEntry ->
                                    val widthAndHeight=MediaUtils.getImageSizeForUrl(element.compressPath)
                                    mAddPhotoViewHolder?.addPhoto(
                                        FileEntity(
                                            fileCid=UploadCallBackEntry.fileCid,
                                            fileName= UploadCallBackEntry.fileName,
                                            fileSize= UploadCallBackEntry.fileSize,
                                            fileType = FilesUtil.getFileType(UploadCallBackEntry.fileName),
                                            width=widthAndHeight[0].toString(),
                                            height=widthAndHeight[1].toString(),
                                            thumbnailCid= UploadCallBackEntry.thumbnailCid,
                                            filePath  = element.compressPath,
                                        )
                                    )
                                },
                                    {

                                    })
                            }
                            // This assignment runs after the upload is scheduled and only feeds
                            // the log line below.
                            filePath = element.compressPath
                        } else {
                            // realPath is preferred. If it is empty, path is used, then
                            // androidQToPath; for example, an empty realPath with path "/a.jpg"
                            // gives "/a.jpg". If all three are empty, the empty realPath is kept.
                            if (TextUtils.isEmpty(element.realPath) && !TextUtils.isEmpty(element.path)) {
                                filePath = element.path
                            } else if (TextUtils.isEmpty(element.realPath) && !TextUtils.isEmpty(element.androidQToPath)) {
                                filePath = element.androidQToPath
                            } else {
                                filePath = element.realPath
                            }

                            postDelay(300){
                                upload(filePath,{ UploadCallBackEntry ->
                                    val widthAndHeight=MediaUtils.getImageSizeForUrl(filePath)
                                    mAddPhotoViewHolder?.addPhoto(
                                        FileEntity(
                                            fileCid=UploadCallBackEntry.fileCid,
                                            fileName= UploadCallBackEntry.fileName,
                                            fileSize= UploadCallBackEntry.fileSize,
                                            fileType = FilesUtil.getFileType(UploadCallBackEntry.fileName),
                                            width=widthAndHeight[0].toString(),
                                            height=widthAndHeight[1].toString(),
                                            thumbnailCid= UploadCallBackEntry.thumbnailCid,
                                            filePath  = filePath,
                                        )
                                    )
                                },
                                    {

                                    })
                            }
                        }

                        // Logs the path chosen for each picked item.
                        LogUtils.error("filePath: $filePath")
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Uploads one file through AppUploadManager and calls finishBlock with the server's
     * UploadCallBackEntry when it completes. progressBlock receives percentage updates. If there
     * is no network, it returns without calling either block.
     */
    private fun upload(filePath:String,finishBlock:(UploadCallBackEntry)->Unit,progressBlock: (Int) -> Unit){
        if (!NetUtils.isConnected(AriaConfig.getInstance().app)){
            // Dismisses the indicator shown in onActivityResult so it does not stay on screen
            // after the early return.
            dismissProgress()
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }
        // getInstance may return null, in which case the safe call skips the upload and the
        // indicator stays visible.
        AppUploadManager.getInstance()
            ?.backupUploadFile(
                UploadBaseData().apply {
                    // The upload data carries the local path and the current time in milliseconds.
                    path=filePath
                    date=System.currentTimeMillis()
                },
                object : UploadListener<HttpResponse<UploadChunkEntry>> {
                    override fun error(e: Exception?) {

                    }

                    override fun progress(progress: Int) {
                        // Both callers in onActivityResult pass an empty progress block, so
                        // updates are dropped.
                        progressBlock(progress)
                    }

                    override fun speed(speed: Double) {

                    }

                    override fun uploadSuccess(t: HttpResponse<UploadChunkEntry>?) {
                        t?.let {
                            // Only logs the response; the grid is updated from the completion
                            // block below, not from here.
                            it.printJson()
                        }
                    }

                    override fun retryALlError(e: Exception?) {
                        // Reports a failed upload and clears the batch indicator. finishBlock is
                        // not called, so the image is not added to the grid.
                        dismissProgress()
                        showToast(getString(R.string.text_upload_fail))
                    }
                },
                {
                    dismissProgress()
                    // The completion block hides the indicator and hands the entry to the caller,
                    // which adds the photo to the grid.
                    finishBlock(it)
                },
                null,
                4,
                0L,
                3000L,
                10,
                true)
    }

    /**
     * Queues a file with Aria as a POST upload and records its path in OfflineUploadManager. A
     * null path returns at once, and without a network only a toast is shown.
     */
    fun upload(filePath: String?){
        filePath?:return
        if (!NetUtils.isConnected(AriaConfig.getInstance().app)){
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }
        HttpOption().apply {
            setRequestType(RequestEnum.POST)
            // The "local" attachment travels with the Aria task configured below.
            setAttachment("local")
        }.apply {
            Aria.upload(requireActivity())
                .load(filePath)
                .setUploadUrl("http://backup.example:9094/add?stream-channels=true&progress=false&cid-version=1")
                .ignoreFilePathOccupy()
                .option(this)
                .create()
            // The path is recorded only after the Aria task is created, and never on the
            // no-network or null-path returns.
            OfflineUploadManager.getInstance().addUpload(filePath)
        }
    }
}
