/*
 * Provides the overlay for the mojito image viewer, with close, download, cast, page-counter and
 * progress controls. `attach` must run before the other methods because it registers this object
 * with Aria and fills the view fields they use; detaching the view unregisters it. `pageChange`
 * rebinds the buttons to the URL of the page being shown, so download or cast always acts on that
 * page. Downloads started here carry a marker extend field, so the annotated Aria callbacks can
 * pick out their own tasks when showing progress and the success toast.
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
import com.lannerio.disk.event.DownloadSuccessEvent
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.screen.cling.entity.ClingPlayType
import com.lannerio.clouddisk.ui.clouddisk.detail.DlanScreeDialogFragment

import java.io.File

import net.mikaelzero.mojito.interfaces.ActivityCoverLoader
import net.mikaelzero.mojito.interfaces.IMojitoActivity
import net.mikaelzero.mojito.interfaces.IMojitoFragment

import org.greenrobot.eventbus.EventBus

/**
 * isShowDownload only sets whether the download button is visible when the overlay is attached.
 */
class ImageDownloadCoverLoader(val isShowDownload:Boolean=true) : ActivityCoverLoader {

    lateinit var view: View
    var activity: IMojitoActivity? = null
    var ivClose: ImageView? = null
    var llDownload: LinearLayout? = null
    var llScreen: LinearLayout? = null//投屏
    var tvPosition: TextView? =null
    var progressBar: ProgressBar? = null

    /**
     * Keyed by the task's real URL and set true after each completion, so later completions of the
     * same URL skip the toast; it lasts as long as this loader.
     */
    val finishMap = HashMap<String, Boolean>()

    override fun attach(context: IMojitoActivity) {
        this.activity = context
        // Registering lets Aria deliver the annotated task callbacks below to this instance; the
        // detach listener undoes it.
        Aria.download(this).register()
        view = LayoutInflater.from(context.getContext())
            .inflate(R.layout.image_download_cover_layout, null)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                Aria.download(this@ImageDownloadCoverLoader).unRegister()
            }
        })
        ivClose = view.findViewById(R.id.ivClose)
        llDownload = view.findViewById(R.id.llDownload)
        llDownload?.visibility(isShowDownload)
        llScreen = view.findViewById(R.id.llScreen)
        tvPosition = view.findViewById(R.id.tvPosition)
        progressBar = view.findViewById(R.id.progressBar)
        ivClose?.onClick {
            context.getCurrentFragment()?.backToMin()
        }
    }

    override fun fingerRelease(isToMax: Boolean, isToMin: Boolean) {

    }

    override fun move(moveX: Float, moveY: Float) {

    }

    override fun pageChange(
        iMojitoFragment: IMojitoFragment,
        totalSize: Int,
        position: Int
    ) {
        // Listeners are replaced on every page change so a click reads the URL of the current
        // page; a null target URL makes the click do nothing.
        llDownload?.onClick {
            val url = iMojitoFragment.targetUrl()
            if (url != null) {
                download(url)
            }
        }
        llScreen?.onClick{
            val url = iMojitoFragment.targetUrl()
            if (url != null) {
                val dialog = DlanScreeDialogFragment.newInstance(url,ClingPlayType.TYPE_IMAGE)
                dialog.show(activity?.getCurrentFragment()?.providerContext()?.requireActivity())
            }
        }
        // position is zero-based, so position 0 of 3 pages shows "1/3"; the counter is hidden when
        // there is a single image.
        tvPosition?.text = "${position + 1}/$totalSize"
        tvPosition?.visibility(totalSize!=1)
    }

    override fun providerView(): View {
        return view
    }

    /**
     * Shows the queued toast before the task is created, then saves the file to a new timestamped
     * path with the marker string as its extend field and a GET request carrying a Content-Type
     * header.
     */
    fun download(url: String) {
        getString(R.string.text_download_queue_added).showToast()
        val download = Aria.download(this)
            .load(url) //读取下载地址
            .setFilePath(getImagePath(), true) //设置文件保存的完整路径
            .setExtendField("DOWNLOAD_IN_IMAGE_COVER")
        val httpOption = HttpOption()
        httpOption.setRequestType(RequestEnum.GET)
        val contentType = "text/plain"
        httpOption.addHeader("Content-Type", contentType)
        download.option(httpOption)
            .create()
    }


    @Download.onTaskRunning
    fun onTaskRunning(task: DownloadTask) {
        val str = task.entity.str
        // Only tasks tagged with the marker show the progress bar; other tasks sent to this
        // registered object are ignored here.
        if (!str.isNullOrEmpty() && str == "DOWNLOAD_IN_IMAGE_COVER") {
            progressBar?.visible()
        }
    }

    @Download.onTaskComplete
    fun onComplete(task: DownloadTask) {
        LogUtils.error("-->下载完成")
        val contentUri = Uri.parse("file://" + task.entity.filePath)
        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri)
        view.context.sendBroadcast(scanIntent)
        val str = task.entity.str
        if (!str.isNullOrEmpty() && str == "DOWNLOAD_IN_IMAGE_COVER") {
            // The toast appears only if this URL has not already been marked finished, so a
            // repeated download of one URL toasts once.
            if (finishMap[task.entity.realUrl] != true) {//表示上一次未完成
                view.context.getString(R.string.toast_download_success)
                    .plus(task.entity.filePath).showToast()
            }
        }
        // The URL is marked finished and the progress bar is hidden whether or not the task was
        // tagged.
        finishMap[task.entity.realUrl] = true
        progressBar?.gone()

        val extendJson = task.entity.str
        var fileEntity: FileEntity? = null
        // The extend field is parsed as a FileEntity only when it contains "{". The marker
        // "DOWNLOAD_IN_IMAGE_COVER" has no brace, so downloads started from this cover add no
        // transfer record and post no event.
        if (!extendJson.isNullOrEmpty() && extendJson.contains("{")) {
            task.entity.str?.let {
                val gson  = Gson()
                val type = object : TypeToken<FileEntity>() {}.type
                fileEntity = gson.fromJson(it,type)
            }
            fileEntity?.let {
                LogUtils.json(it)
                AppDatabase.getInstance().transferDao().insert(
                    TransferRecord(
                        null,
                        it.fileName,
                        it.fileCid,
                        GlobalSetting.userId,
                        it.localFilePath,
                        it.fileSize,
                        it.fileType,
                        System.currentTimeMillis(),
                        downloadStatus = 2
                    )
                )
            }
            // Posted whenever the field contains a brace, even if parsing gave no entity.
            EventBus.getDefault().post(DownloadSuccessEvent())
        }

    }


    /**
     * Builds the target inside a folder under the public Downloads directory; mkdir creates that
     * one level only. The file name is the current time in milliseconds plus ".jpg".
     */
    fun getImagePath(): String {
        val appDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "smallDragonDisk")
        if (!appDir.exists()) {
            appDir.mkdir()
        }
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val file = File(appDir, fileName)
        val filePath = file.absolutePath
        LogUtils.error("文件保存路径：$filePath")
        return filePath
    }
}
