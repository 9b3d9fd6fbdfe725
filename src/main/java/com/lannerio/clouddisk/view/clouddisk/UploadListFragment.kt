/*
 * Shows the upload side of the transfer screen with three parts: unfinished uploads, a gallery
 * backup summary with its own pause button, and transfer records. The unfinished list is filled in
 * two ways. updataTaskList reads Aria's unfinished tasks, and the observer in initObserver
 * rebuilds the list from AppUploadManager's uploadingDataList. initData asks DiskViewModel for the
 * records and has the manager reload its loading list in the background, which then reaches that
 * observer. The click handlers act on uploadListStatus, which only the observer sets, and on the
 * backup status saved in preferences.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.AbsEntity
import com.arialyy.aria.core.upload.UploadEntity
import com.arialyy.aria.util.CommonUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.entity.TransferRecord
import com.lannerio.clouddisk.entity.FileUploadExtendsEntity
import com.lannerio.clouddisk.event.RefreshFileListEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailImageFragment
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailVideoActivity
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.clouddisk.widget.XProgressBar
import com.lannerio.fileloadmanager.AppUploadManager
import com.lannerio.fileloadmanager.UploadConfig
import com.lannerio.fileloadmanager.upload.UploadInfo
import com.lannerio.fileloadmanager.uploadId
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.putInt
import com.lannerio.framework.core.ext.sp
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting

import org.greenrobot.eventbus.Subscribe

class UploadListFragment : BaseViewModelFragment() {
    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    @BindViewModel(isSingle = true)
    lateinit var mViewModel: DiskViewModel
    var adapter2: BaseQuickAdapter<TransferRecord, BaseViewHolder>? = null
    /**
     * Set only by the observer. It is 1 when some shown upload has a state other than 2 or 0, and
     * 0 otherwise. The start/pause click reads it, and it starts at 0 before the first observer
     * run.
     */
    var uploadListStatus = 0
    /**
     * Mirrors the saved GALLERY_BACK_UP_STATUS. It is reread from preferences on each click, and
     * it defaults to 1 when nothing is saved.
     */
    var uploadBackListStatus = 0
    var mUploadAdapter: UploadAdapter? = null
    /**
     * Holds the entries last given to mUploadAdapter. updataTaskList and the observer each clear
     * and refill it.
     */
    private val uploadEntities = mutableListOf<AbsEntity>()
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_transfer_upload_list_layout
        ba.mHasTitle = false
    }


    /**
     * Parses each unfinished task's str as FileUploadExtendsEntity JSON and keeps only tasks whose
     * type is 1001. The label then shows text_uploading followed by the kept count; for example,
     * three matching tasks append "3". It calls requireView, so it must only run once the view
     * exists.
     */
    fun updataTaskList() {
        uploadEntities.clear()
        val list: MutableList<AbsEntity> = mutableListOf()

        // A null result skips the loop, so the adapter receives an empty list.
        val allNotCompleteTask = Aria.upload(this).allNotCompleteTask
        allNotCompleteTask?.forEach {
            val type = object : TypeToken<FileUploadExtendsEntity>() {}.type
            val fileUploadExtendsEntity =
                Gson().fromJson<FileUploadExtendsEntity>(it.str, type)
            if (fileUploadExtendsEntity.type == 1001) {
                list.add(it)
            }

        }
        uploadEntities.addAll(list)
        // The adapter gets the local list, not uploadEntities, so clearing uploadEntities on the
        // next refresh does not empty the adapter's data.
        mUploadAdapter?.setNewInstance(list)
        requireView().findViewById<TextView>(R.id.tvInProgress).text =
            getString(R.string.text_uploading) + uploadEntities.size

    }

    override fun initView(view: View) {
        super.initView(view)
        // These labels carry no counts until a refresh appends them.
        requireView().findViewById<TextView>(R.id.tvFinish).text =
            getString(R.string.text_upload_success)
        requireView().findViewById<TextView>(R.id.tvInProgress).text =
            getString(R.string.text_uploading)
        requireView().findViewById<ImageView>(R.id.pause).onClick {
            // Toggles the saved backup status between 0 and 1 and calls the manager action that
            // matches the new state. The value is saved so the observer restores the same icon later.
            uploadBackListStatus = sp(UploadConfig.UPLOAD_SP_NAME).getInt(UploadConfig.GALLERY_BACK_UP_STATUS, 1)
            // Any saved value other than 0 or 1 matches neither branch. In that case the value is
            // written back unchanged and the icon is left as it is.
            when (uploadBackListStatus) {
                0 -> {
                    AppUploadManager.instance?.resumeAllBackUpload()
                    uploadBackListStatus = 1
                }
                1 -> {
                    AppUploadManager.instance?.pauseAllBackUpload()
                    uploadBackListStatus = 0
                }
            }
            val spf = sp(UploadConfig.UPLOAD_SP_NAME)
            spf.putInt(UploadConfig.GALLERY_BACK_UP_STATUS, uploadBackListStatus)
            // Uses the same value-to-icon mapping as the observer: 0 shows ic_upload_pause and 1
            // shows ic_upload_start.
            when (uploadBackListStatus) {
                0 -> {
                    requireView().findViewById<ImageView>(R.id.pause)
                        .setImageResource(R.mipmap.ic_upload_pause)
                }
                1 -> {
                    requireView().findViewById<ImageView>(R.id.pause)
                        .setImageResource(R.mipmap.ic_upload_start)
                }
            }

        }

        // The adapter must exist before updataTaskList runs. Otherwise its safe call skips
        // setNewInstance and the first task list never reaches the screen.
        mUploadAdapter = UploadAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView1).adapter = mUploadAdapter

        updataTaskList()

        // Every record row hides the rate and the progress bar. Types 2 and 3 use fixed vector
        // drawables as error and placeholder images, while other types reuse their own fileIcon.
        // thumbnail(0.1f) shows a tenth-size preview while the full image loads.
        adapter2 = KotlinAdapter.Builder<TransferRecord>(R.layout.item_transfer_layout)
            .addBindView { holder, item ->
                holder.setText(R.id.tvFileName, item.fileName)
                holder.setText(R.id.tvFileSize, item.fileSizeString)
                holder.setGone(R.id.tvRate, true)
                holder.setGone(R.id.progressBar, true)

                val ivCover = holder.getView<ImageView>(R.id.ivCover)
                val ivVideoPlay = holder.getView<ImageView>(R.id.ivVideoPlay)
                ivVideoPlay.gone()
                ivCover.setBackgroundResource(item.fileIcon)
                // Types 2 and 3 match the image and video branches in onItemClicked.
                if (item.fileType == 2) {
                    Glide.with(ivCover.context)
                        .load(item.fileUrl)
                        .error(R.drawable.vector_image_42)
                        .placeholder(R.drawable.vector_image_42)
                        .thumbnail(0.1f).into(ivCover)
                } else if (item.fileType == 3) {
                    ivVideoPlay.gone()
                    Glide.with(ivCover.context)
                        .load(item.fileUrl)
                        .thumbnail(0.1f)
                        .error(R.drawable.vector_video_24)
                        .placeholder(R.drawable.vector_video_24)
                        .into(ivCover)
                } else {
                    Glide.with(ivCover.context)
                        .load(item.fileUrl)
                        .thumbnail(0.1f)
                        .error(item.fileIcon)
                        .placeholder(item.fileIcon)
                        .into(ivCover)
                }
            }.onItemClick { _, item ->
                onItemClicked(item)
            }.create()
        requireView().findViewById<RecyclerView>(R.id.recyclerView2).adapter = adapter2
        requireView().findViewById<TextView>(R.id.tvStartOrPause).text = getString(R.string.text_upload_all_pause)
        requireView().findViewById<TextView>(R.id.tvStartOrPause).onClick {
            // Acts on the status from the last observer run: 0 resumes all uploads and 1 pauses
            // all. Any other value does nothing, but the list is still rebuilt.
            when (uploadListStatus) {
                0 -> {
                    AppUploadManager.instance?.resumeAllFileUpload()
                }
                1 -> {
                    AppUploadManager.instance?.pauseAllFileUpload()
                }
            }
            // Runs after the resume or pause call and rebuilds the list from Aria's unfinished
            // tasks, which stay as they are.
            updataTaskList()
        }
        requireView().findViewById<TextView>(R.id.tvClearRecord).onClick {
            // Passes 1, the same value initData passes to transferList, together with the current
            // user id. It then clears the manager's uploads.
            mViewModel.transferDel(1, GlobalSetting.userId)
            AppUploadManager.instance?.clearAllFileUpload()
        }
        requireView().findViewById<TextView>(R.id.tv_upload_cancel).onClick {
            // The empty lambda is the dismiss action. Uploads are cancelled only through
            // mActionSure, after the user confirms.
            DialogUtils.showTipDialog(baseActivity, getString(R.string.text_tip),
                getString(R.string.text_confirm_canceling_all_uploads), {}, mActionSure = {
                AppUploadManager.instance?.cancelAllLoadingFileUpload()
            })
        }

    }

    @Subscribe
    fun onMessageEvent(e: RefreshFileListEvent) {
        initData()
    }


    /**
     * Type 2 opens the image viewer and type 3 opens the video activity. Type 4 opens the audio
     * dialog, with an empty name when fileName is null. Any other type shows a tip dialog instead
     * of a preview.
     */
    private fun onItemClicked(item: TransferRecord) {
        when (item.fileType) {
            2 -> {
                ShowDetailImageFragment.start(this, item.fileUrl)
            }
            4 -> {
                DialogUtils.showAudioPlayerDialog(baseActivity, item.fileName ?: "", item.fileUrl)
            }
            3 -> {
                ShowDetailVideoActivity.startActivity(this, item.fileUrl)
            }
            else -> {
                DialogUtils.showTipDialog(
                    baseActivity,
                    getString(R.string.text_tip),
                    getString(R.string.text_only_local_download_tip)
                )
            }
        }

    }

    /**
     * A null url becomes the text "null" through toString before parsing.
     */
    fun startBrowser(url: String?) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val content_url = Uri.parse(url.toString())
        intent.data = content_url
        startActivity(intent)
    }

    override fun initData() {
        super.initData()
        // The records load through the view model, while the manager's reload runs off the main
        // thread because its result arrives through uploadingDataList.
        mViewModel.transferList(1)
        runInBackground {
            com.lannerio.fileloadmanager.AppUploadManager.instance?.updateLoadingList()
        }

    }

    override fun initObserver() {
        super.initObserver()
        // Observes for the fragment's lifecycle. Each emission first keeps only entries with no
        // userId or with the current user's id.
        com.lannerio.fileloadmanager.AppUploadManager.instance?.uploadingDataList?.observe(this, {
            val list = it!!.filter { data -> data.userId.isNullOrEmpty() || data.userId == GlobalSetting.userId }
            uploadEntities.clear()
            val list2: MutableList<AbsEntity> = mutableListOf()

            // Drops backup uploads (types 1, 2 and 5, handled below) and entries with status 1 or
            // 8. Each remaining UploadInfo becomes an UploadEntity for UploadAdapter.
            var adapterList = list.filter { itt -> itt.uploadType != 1 && itt.uploadType != 2 && itt.status != 1 && itt.uploadType != 5 && itt.status != 8 }.map { itt ->
                LogUtils.debug("uploadinfo $itt")
                // For example, fileSize 2,000,000 with progress 40 gives currentProgress 800,000
                // and percent 40.
                val uploadEntity = UploadEntity()
                uploadEntity.filePath = itt.localFilePath
                uploadEntity.fileName = itt.fileName
                uploadEntity.fileSize = itt.fileSize
                uploadEntity.isComplete = false
                uploadEntity.state = itt.status
                // progress is a percent; the entity holds the bytes sent and the percent, as Aria's do
                uploadEntity.currentProgress = itt.fileSize * itt.progress / 100
                uploadEntity.percent = itt.progress
                uploadEntity.url = itt.url
                uploadEntity.speed = itt.speed.toLong()
                uploadEntity.uploadId = itt.id
                uploadEntity
            }


            // Counts entries in state 2 or 0. For example, states 4, 2 and 2 give loadingNum 2.
            var loadingNum = 0
            adapterList.forEach { uploadInfo ->
                if(uploadInfo.state == 2 || uploadInfo.state == 0){
                    loadingNum += 1
                }
            }

            list2.addAll(adapterList)

            // With three entries and loadingNum 2, the status is 1 and the button offers
            // pause-all. When every entry is in state 2 or 0, the status is 0 and it offers
            // resume-all. An empty list also gives 0, but the buttons are hidden just below.
            uploadListStatus =  if(loadingNum < list2.size){
                1
            }else{
                0
            }

            when (uploadListStatus) {
                0 -> {
                    requireView().findViewById<TextView>(R.id.tvStartOrPause).text = getString(R.string.text_upload_all_resume)
                }
                1 -> {
                    requireView().findViewById<TextView>(R.id.tvStartOrPause).text = getString(R.string.text_upload_all_pause)
                }
            }

            requireView().findViewById<TextView>(R.id.tvInProgress).text =
                getString(R.string.text_uploading) + list2.size

            (requireView().findViewById<View>(R.id.tv_upload_cancel)).visibility(list2.size > 0)
            (requireView().findViewById<View>(R.id.tvStartOrPause)).visibility(list2.size > 0)

            uploadEntities.addAll(list2)
            mUploadAdapter?.setNewInstance(list2)

            //备份列表的数量
            var backTotalItem = 0;
            //备份列表的文件大小
            var backtotalSize: Long = 0;

            // Backup entries are chosen by type alone. Unlike the main list, they keep statuses 1
            // and 8.
            val list_back = list.filter { paf ->
                paf.uploadType == 1
                ||paf.uploadType == 2
                ||paf.uploadType == 5}

            val list_backList : MutableList<UploadInfo> = ArrayList()
            list_back.forEach { list_backList.add(it)}

            // The bar is set once for each entry with positive progress, so the last such entry in
            // list order decides what it shows. The count and the size sum cover every backup
            // entry.
            list_backList.forEach {
                if(it.progress > 0){
                    requireView().findViewById<XProgressBar>(R.id.progressBar).setProgress(it.progress)
                }
                backTotalItem +=1
                backtotalSize+=it.fileSize
            }

            //获得备份状态
            val spf = sp(UploadConfig.UPLOAD_SP_NAME)
            // Uses the same key and default as the pause click, so the icon matches what that
            // handler saved.
            val status = spf.getInt(UploadConfig.GALLERY_BACK_UP_STATUS, 1)
            when (status) {
                0 -> {
                    requireView().findViewById<ImageView>(R.id.pause).setImageResource(R.mipmap.ic_upload_pause)
                }
                1 -> {
                    requireView().findViewById<ImageView>(R.id.pause).setImageResource(R.mipmap.ic_upload_start)
                }
            }
            requireView().findViewById<TextView>(R.id.tvBackInProgress).text =
                getString(R.string.text_upload_backup) + backTotalItem

            // The backup panel is hidden when there are no backup entries. Otherwise it shows the
            // count and the summed size formatted by CommonUtil.formatFileSize.
            if(backTotalItem <= 0){
                requireView().findViewById<ConstraintLayout>(R.id.upload_back_layout).visibility = View.GONE
            }else{
                requireView().findViewById<ConstraintLayout>(R.id.upload_back_layout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_upload_count).text = getString(R.string.text_upload_backup_count,backTotalItem)
                requireView().findViewById<TextView>(R.id.tv_totalSize).text = CommonUtil.formatFileSize(backtotalSize.toDouble())
            }
        }
        )
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments Bundle.
         */
        fun newInstance() = UploadListFragment().apply { arguments = Bundle() }
    }
}
