/*
 * Draws a download and cast-to-screen overlay over a mojito image viewer and downloads the shown
 * image with Aria. attach inflates the overlay, registers the loader with Aria and unregisters it
 * when the view detaches. pageChange rebinds the buttons to the current page's URL and updates the
 * page counter. download queues a tagged Aria task, and the proxy class routes Aria's callbacks to
 * onTaskRunning and onComplete, which show or hide the progress bar. Each saved file gets a new
 * timestamp-based path from getImagePath.
 */
package com.lannerio.clouddisk.view.common.image

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.arialyy.aria.core.task.DownloadTask
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.view.clouddisk.TransferListTabFragment
import com.lannerio.clouddisk.ui.clouddisk.detail.DlanScreeDialogFragment
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.onEachDetach
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.screen.cling.entity.ClingPlayType

import java.io.File

import net.mikaelzero.mojito.interfaces.ActivityCoverLoader
import net.mikaelzero.mojito.interfaces.IMojitoActivity
import net.mikaelzero.mojito.interfaces.IMojitoFragment

class ImageDownloadCoverLoader : ActivityCoverLoader {

    /**
     * Set only in attach; providerView and onComplete read it, so attach must come first.
     */
    lateinit var view: View

    var ivClose: ImageView? = null
    var llDownload: LinearLayout? = null
    var llScreen: LinearLayout? = null
    var tvPosition: TextView? = null
    var activity: IMojitoActivity? = null
    /**
     * Keyed by the task's real URL; onComplete stores true for every finished task.
     */
    val finishMap = HashMap<String, Boolean>()
    var progressBar: ProgressBar? = null

    override fun attach(context: IMojitoActivity) {
        activity = context
        // Registering lets the proxy deliver this loader's task events; the detach hook below
        // undoes it.
        Aria.download(this).register()
        view = LayoutInflater.from(context.context).inflate(R.layout.image_download_cover_layout, null)
        view.onEachDetach { Aria.download(this).unRegister() }
        ivClose = view.findViewById(com.lannerio.clouddisk.release.R.id.ivClose)
        llDownload = view.findViewById(com.lannerio.clouddisk.release.R.id.llDownload)
        llScreen = view.findViewById(com.lannerio.clouddisk.release.R.id.llScreen)
        tvPosition = view.findViewById(com.lannerio.clouddisk.release.R.id.tvPosition)
        progressBar = view.findViewById(com.lannerio.clouddisk.release.R.id.progressBar)
        ivClose?.onClick {
            context.getCurrentFragment()?.backToMin()
        }
    }

    override fun move(moveX: Float, moveY: Float) {
    }

    override fun fingerRelease(isToMax: Boolean, isToMin: Boolean) {
    }

    /**
     * Runs on every page change, so the click listeners are replaced each time and act on the URL
     * of the page now shown.
     */
    override fun pageChange(iMojitoFragment: IMojitoFragment, totalSize: Int, position: Int) {
        llDownload?.onClick {
            iMojitoFragment.targetUrl()?.let {
                download(it)

                // After queueing the download, opens the transfer list with KEY_TYPE 2 so the new
                // task is in view.
                iMojitoFragment.targetUrl()?.let {
                    IntentBuilder.Builder()
                        .putExtra("KEY_TYPE", 2)
                        .startParentActivity(activity?.getCurrentFragment()?.providerContext()?.requireActivity(),
                            TransferListTabFragment::class.java)
                }
            }
        }
        llScreen?.onClick {
            iMojitoFragment.targetUrl()?.let {
                DlanScreeDialogFragment.newInstance(
                    it,
                    ClingPlayType.TYPE_IMAGE
                ).show(activity?.getCurrentFragment()?.providerContext()?.requireActivity())
            }
        }
        // Position is zero-based, so position 0 of 5 images shows "1/5"; the counter is hidden
        // when there is only one image.
        tvPosition?.text = "${position + 1}/$totalSize"
        tvPosition?.visibility(totalSize != 1)
    }

    override fun providerView(): View {
        return view
    }

    fun download(url: String) {
        getString(R.string.text_download_queue_added).showToast()
        // The extend field tags the task so onTaskRunning and onComplete can tell downloads
        // started from this overlay.
        Aria.download(this)
            .load(url)
            .setFilePath(getImagePath(), true)
            .setExtendField("DOWNLOAD_IN_IMAGE_COVER")
            .option(HttpOption().apply {
                setRequestType(RequestEnum.GET)
                addHeader("Content-Type", "text/plain")
            })
            .create()
    }

    fun onTaskRunning(task: DownloadTask) {
        // Only tasks carrying this overlay's tag show the progress bar.
        if (task.entity.str == "DOWNLOAD_IN_IMAGE_COVER") {
            progressBar?.visible()
        }
    }

    fun onComplete(task: DownloadTask) {
        LogUtils.error("-->下载完成")
        // Asks the media scanner to index the saved file, so the image appears in gallery apps.
        view.context.sendBroadcast(
            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + task.entity.filePath)
            )
        )
        if (task.entity.str == "DOWNLOAD_IN_IMAGE_COVER") {
            // The success toast needs an explicit false entry for this URL; no entry reads as null
            // and skips it, as does true.
            if (finishMap[task.entity.realUrl] == false) {
                "${view.context.getString(R.string.toast_download_success)}${task.entity.filePath}".showToast()
            }
        }
        finishMap[task.entity.realUrl] = true
        // The bar is hidden for any finished task, whatever its tag.
        progressBar?.gone()
    }

    /**
     * Builds a new file path in a fixed folder under the public Downloads directory, e.g.
     * 1700000000000.jpg from the current milliseconds.
     */
    fun getImagePath(): String {
        val outFile = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "smallDragonDisk"
        )
        if (!outFile.exists()) {
            // mkdir creates only this last folder, so the Downloads directory itself must already
            // exist.
            outFile.mkdir()
        }
        val processName = "${System.currentTimeMillis()}" + ".jpg"
        val path = File(outFile, processName).absolutePath
        LogUtils.error("文件保存路径：$path")
        return path
    }

}
