/*
 * Supplies the overlay drawn over the mojito image viewer: close and download buttons, a page
 * counter and a progress bar. attach inflates the overlay and registers this object with Aria, and
 * pageChange rebinds the download button to the current page's url. download queues an Aria task
 * that saves into a folder under the public Downloads directory. Aria then reports through the
 * generated listener proxy to onTaskRunning and onComplete, which show and hide the progress bar
 * and announce the finished file.
 */
package com.lannerio.clouddisk.view.home

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.arialyy.aria.core.task.DownloadTask
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.onEachDetach
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.LogUtils
import net.mikaelzero.mojito.interfaces.ActivityCoverLoader
import net.mikaelzero.mojito.interfaces.IMojitoActivity
import net.mikaelzero.mojito.interfaces.IMojitoFragment
import java.io.File

/**
 * 注意：这里仅仅举了一个简单的例子，请根据自己需求来完成掩层
 */
class ImageDownloadCoverLoader : ActivityCoverLoader {
    /**
     * Set only in attach, so providerView and onComplete throw if they run before attach.
     */
    lateinit var view: View
    var ivClose: ImageView?= null
    var ivDownload: ImageView?= null
    var tvPosition: TextView?= null
    var progressBar: ProgressBar?= null
    override fun providerView(): View {
        return view
    }

    override fun attach(context: IMojitoActivity) {
        Aria.download(this).register()
        view = LayoutInflater.from(context.getContext()).inflate(R.layout.image_download_cover_layout, null)
        // Pairs the register call above with an unregister that is tied to the overlay view.
        view.onEachDetach { Aria.download(this).unRegister() }
        ivClose = view.findViewById(com.lannerio.clouddisk.release.R.id.ivClose)
        ivDownload = view.findViewById(com.lannerio.clouddisk.release.R.id.ivDownload)
        tvPosition = view.findViewById(com.lannerio.clouddisk.release.R.id.tvPosition)
        progressBar = view.findViewById(com.lannerio.clouddisk.release.R.id.progressBar)
        ivClose?.onClick {
            context.getCurrentFragment()?.backToMin()
        }
    }

    override fun pageChange(iMojitoFragment: IMojitoFragment, totalSize: Int, position: Int) {
        // The listener is replaced on every page change, so a tap downloads the url of the page
        // now shown rather than the one shown when attach ran.
        ivDownload?.onClick {
            iMojitoFragment.targetUrl()?.run {
                download(this)
            }
        }
        // position is zero-based, so the first of three pages reads 1/3. The counter is hidden
        // when there is only one image.
        tvPosition?.text = "${position + 1}/$totalSize"
        tvPosition?.visibility(totalSize != 1)
    }

    override fun fingerRelease(isToMax: Boolean, isToMin: Boolean) {
    }

    override fun move(moveX: Float, moveY: Float) {

    }

    fun download(url: String) {
        Aria.download(this)
            .load(url) //读取下载地址
            .setFilePath(
                getImagePath(),
                true
            ) //设置文件保存的完整路径
            .setExtendField("DOWNLOAD_IN_IMAGE_COVER")
            .option(HttpOption().apply {
                setRequestType(RequestEnum.GET)
                addHeader("Content-Type", "text/plain")
            })
            .create() //启动下载
    }

    fun onTaskRunning(task: DownloadTask) {
        progressBar?.visible()
    }

    fun onComplete(task: DownloadTask) {
        LogUtils.error("-->下载完成")
        view.context.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + task.entity.filePath)
            )
        )
        // The media-scan broadcast above goes out for every completed task, but the toast appears
        // only for tasks carrying the tag that download() sets as the extend field.
        if (task.entity.str == "DOWNLOAD_IN_IMAGE_COVER") {
            showToast(view.context.getString(R.string.toast_download_success) + task.entity.filePath)
        }
        progressBar?.gone()
    }


    /**
     * 获取保存的文件夹
     */
    fun getImagePath(): String {
        val        dir       = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "smallDragonDisk")
        if (!dir.exists()) dir.mkdir()
        // Files are named by the current millisecond count plus .jpg, so two calls within the same
        // millisecond return the same path.
        val path = File(dir, System.currentTimeMillis().toString() + ".jpg").absolutePath
        LogUtils.error("文件保存路径：$path")
        return path
    }
}
