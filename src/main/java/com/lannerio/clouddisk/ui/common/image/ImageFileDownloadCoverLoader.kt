/*
 * Shows an overlay on the image viewer with close, download, cast and position controls, and saves
 * viewed images to public storage through Aria. attach must run first: it inflates the view, wires
 * close, and registers this object for Aria callbacks until the view detaches. Each pageChange
 * rebinds the download and cast buttons to the current page's URL and to the matching fileList
 * entry. download queues a task whose extend field carries that entry as JSON, and onComplete
 * parses it back to record the transfer, trigger a media scan and hide the progress bar.
 */
package com.lannerio.clouddisk.ui.common.image

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.arialyy.aria.core.task.DownloadTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.TransferRecord
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.ui.clouddisk.detail.DlanScreeDialogFragment
import com.lannerio.clouddisk.view.transfer.TransferTabFragment
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.onEachDetach
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.screen.cling.entity.ClingPlayType

import java.io.File

import net.mikaelzero.mojito.interfaces.ActivityCoverLoader
import net.mikaelzero.mojito.interfaces.IMojitoActivity
import net.mikaelzero.mojito.interfaces.IMojitoFragment

/**
 * fileList is indexed by pager position; with the default empty list every download carries only
 * the fallback marker as its extend field.
 */
class ImageFileDownloadCoverLoader(val fileList: List<FileEntity> = ArrayList()) : ActivityCoverLoader {

    /**
     * Assigned only in attach; providerView and onComplete read it, so calling them before attach
     * throws.
     */
    lateinit var view: View
    var activity: IMojitoActivity? = null
    var ivClose: ImageView? = null
    var llDownload: LinearLayout? = null
    var llScreen: LinearLayout? = null
    var tvPosition: TextView? = null
    var progressBar: ProgressBar? = null
    /**
     * Keyed by each task's real URL; onComplete reads an entry and then sets it to true.
     */
    val finishMap = HashMap<String, Boolean>()

    override fun attach(context: IMojitoActivity) {
        activity = context
        // Registering makes Aria deliver the @Download-annotated callbacks below to this object;
        // the detach hook on the inflated view unregisters it.
        Aria.download(this).register()

        view = LayoutInflater.from(context.getContext())
            .inflate(R.layout.image_download_cover_layout, null)
        view.onEachDetach { Aria.download(this).unRegister() }
        ivClose = view.findViewById(R.id.ivClose)
        llDownload = view.findViewById(R.id.llDownload)
        llScreen = view.findViewById(R.id.llScreen)
        tvPosition = view.findViewById(R.id.tvPosition)
        progressBar = view.findViewById(R.id.progressBar)

        ivClose?.onClick {
            context.getCurrentFragment()?.backToMin()
        }

    }

    /**
     * Listeners are replaced on every page change, so a click always acts on the fragment and
     * position of the latest call.
     */
    override fun pageChange(iMojitoFragment: IMojitoFragment, totalSize: Int, position: Int) {
        llDownload?.onClick {
            // The size check guards the lookup: position 3 with two files passes null, so the
            // extend field falls back to the marker string.
            iMojitoFragment.targetUrl()?.let { url ->
                download(url, if (fileList.size > position) fileList[position] else null)
                // After queueing, it opens the transfer screen with KEY_TYPE 1 on the hosting
                // activity.
                if (null != iMojitoFragment.targetUrl()) {
                    //跳转传输
                    IntentBuilder.Builder()
                        .putExtra("KEY_TYPE", 1)
                        .startParentActivity(
                            activity?.getCurrentFragment()?.providerContext()?.requireActivity(),
                            TransferTabFragment::class.java
                        )
                }
            }
        }

        // Passes the current URL to the casting device dialog as an image.
        llScreen?.onClick {
            // 弹出设备列表dialog
            iMojitoFragment.targetUrl()?.let { data ->
                DlanScreeDialogFragment.newInstance(
                    data,
                    ClingPlayType.TYPE_IMAGE
                ).show(activity?.getCurrentFragment()?.providerContext()?.requireActivity())
            }
        }

        // Position is zero-based, so position 0 of 5 shows "1/5".
        tvPosition?.text = "${position + 1}/${totalSize}"
        // Hidden when the viewer holds a single image.
        tvPosition?.visibility(totalSize != 1)
    }

    override fun move(moveX: Float, moveY: Float) {
    }

    override fun providerView(): View = view

    override fun fingerRelease(isToMax: Boolean, isToMin: Boolean) {
    }

    /**
     * The toast is shown before the task is created, whether or not creation succeeds.
     */
    fun download(url: String, item: FileEntity?) {
        showToast(getString(R.string.text_download_queue_added))
        // Each call asks getImagePath for a new timestamped file, and onComplete reads the extend
        // field back as task.entity.str.
        Aria.download(this)
            .load(url)     //读取下载地址
            .setFilePath(getImagePath(), true) //设置文件保存的完整路径
            .setExtendField(item?.toJson() ?: "DOWNLOAD_IN_IMAGE_COVER")
            .option(HttpOption().apply {
                this.setRequestType(RequestEnum.GET)
                this.addHeader("Content-Type", "text/plain")
            })
            .create()   //创建并启动下载
    }

    /**
     * Running progress is not handled; the annotation only subscribes this method.
     */
    @Download.onTaskRunning
    fun onTaskRunning(task: DownloadTask) {

    }

    @Download.onTaskComplete
    fun onComplete(task: DownloadTask) {
        LogUtils.error("-->下载完成")
        // Only JSON extend fields contain "{", so tasks carrying the plain marker skip this block.
        if (task.entity.str?.contains("{") == true) {
            task.entity.str?.let {
                // Rebuilds the FileEntity stored in download so the record gets its name, cid,
                // size and type.
                Gson().fromJson<FileEntity>(it, object : TypeToken<FileEntity>() {}.type)
            }?.let { item ->
                LogUtils.json(item)
                // The insert runs inside runInBackground, with the current user, the completion
                // time and the saved path.
                runInBackground {
                    AppDatabase.instance.transferDao().insert(
                        TransferRecord(
                            fileName = item.fileName,
                            fileCid = item.fileCid,
                            userId = GlobalSetting.userId,
                            fileSize = item.fileSize,
                            fileType = item.fileType,
                            ptime = System.currentTimeMillis(),
                            localPath = task.entity.filePath,
                            transferType = 2
                        )
                    )
                }
            }

            // Asks the media scanner to index the new file so gallery apps can list it.
            view.context.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://${task.entity.filePath}")
                )
            )

            if (task.entity.str == "DOWNLOAD_IN_IMAGE_COVER") {
                val isFinished = finishMap[task.entity.realUrl]
                // A toast appears only when the URL has an entry that is still false; a missing
                // entry shows nothing.
                if (isFinished != null && !isFinished) {
                    showToast(
                        view.context.getString(R.string.toast_download_success) + task.entity.filePath
                    )
                }
            }
            finishMap[task.entity.realUrl] = true
        }
        // Runs for every completed task, whichever branch was taken.
        progressBar?.gone()
    }

    fun getImagePath(): String {
        val directory: File = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            ), "smallDragonDisk"
        )
        if (!directory.exists()) {
            // mkdir creates only the last folder and its result is not checked.
            directory.mkdir()
        }
        // The name is the current millisecond count, so 1234567890123 becomes 1234567890123.jpg.
        val file = File(directory, System.currentTimeMillis().toString() + ".jpg")
        val path: String = file.absolutePath
        LogUtils.error("文件保存路径：$path")
        return path
    }
}
