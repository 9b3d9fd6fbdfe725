/*
 * Previews a document from a FileEntity passed under KEY_DATA, rendering it inside the content
 * FrameLayout with the Tencent TBS file reader. display opens the local file directly when it
 * exists; otherwise it downloads the file to its local path first and opens it from onSuccess. The
 * reader is closed once, through destroyReader, either when the activity pauses while finishing or
 * when it is destroyed.
 */
package com.lannerio.clouddisk.view.file

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.widget.FrameLayout

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.getSuffixWithoutDot
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.tencent.tbs.reader.ITbsReaderCallback
import com.tencent.tbs.reader.TbsFileInterfaceImpl

import es.voghdev.pdfviewpager.library.remote.DownloadFile
import es.voghdev.pdfviewpager.library.remote.DownloadFileUrlConnectionImpl

class DocumentPreviewActivity : BaseViewModelActivity(), DownloadFile.Listener {

    companion object {
        fun start(
            activity: Activity?,
            file: FileEntity
        ) {
            IntentBuilder.Builder()
                .setClass(activity, DocumentPreviewActivity::class.java)
                .putExtra("KEY_DATA", file)
                .startActivity()
        }
    }

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.activity_document_preview
        }
    }

    var page: Int = 1

    override fun initView() {
        intent.getParcelableExtra<FileEntity>("KEY_DATA")?.let {
            display(it)
        }
    }

    fun display(file: FileEntity) {
        // Here the extension is taken from the entity's file name, while onSuccess takes it from
        // the download destination path.
        if (file.localFile.exists()) {
            openFile(
                file.localFile.absolutePath,
                file.fileName.getSuffixWithoutDot()
            )
        } else {
            showProgress()
            // The downloader gets a Handler on the main looper, and this activity uses its
            // listener callbacks to open the reader and dismiss the progress view.
            downloadFile = DownloadFileUrlConnectionImpl(this, Handler(Looper.getMainLooper()), this)
            downloadFile?.download(file.getFileUrl(), file.localFilePath)
        }
    }

    private var downloadFile: DownloadFile? = null

    private fun openFile(filePath: String, fileExt: String) {
        // An extension the reader does not accept shows a toast and closes the activity before any
        // reader setup.
        if (!TbsFileInterfaceImpl.canOpenFileExt(fileExt)) {
            showToast("文件不支持")
            finish()
            return
        }
        val callback = ITbsReaderCallback { actionType, args, result ->
            Log.i("TAG", "actionType=$actionType，args=$args，result=$result")
            // Only action 7000 with a Bundle whose typeId is 1 closes the activity; every other
            // callback is only logged.
            if (actionType != null && 7000 == actionType && args is Bundle && 1 == args.getInt("typeId")) {
                finish()
            }
        }
        val bundle = Bundle()
        bundle.putString("filePath", filePath)
        bundle.putString("fileExt", fileExt)
        bundle.putString("tempPath", getExternalFilesDir("temp")!!.absolutePath)

        // Opening is deferred with post so the content view has been laid out, and the height
        // passed as set_content_view_height is its measured size rather than 0.
        findViewById<FrameLayout>(R.id.content).post {
            bundle.putInt("set_content_view_height", findViewById<FrameLayout>(R.id.content).height)
            TbsFileInterfaceImpl.getInstance()
                .openFileReader(this, bundle, callback, findViewById<FrameLayout>(R.id.content))
        }
    }

    /**
     * Guards destroyReader so that removeAllViews and closeFileReader run at most once, even
     * though both onPause and onDestroy call it.
     */
    private var isDestroyed: Boolean = false
    private fun destroyReader() {
        if (isDestroyed) return
        findViewById<FrameLayout>(R.id.content).removeAllViews()
        TbsFileInterfaceImpl.getInstance().closeFileReader()
        isDestroyed = true
    }

    override fun onPause() {
        super.onPause()
        // When the activity is finishing, the reader is released here, before onDestroy runs.
        if (isFinishing) destroyReader()
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyReader()
    }

    /**
     * 全面屏切换时要调用
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        // Passes the full display size in pixels, read again after the change, so the reader can
        // resize to it.
        TbsFileInterfaceImpl.getInstance().onSizeChanged(width, height)
    }

    override fun onSuccess(url: String, destinationPath: String) {
        openFile(destinationPath, destinationPath.getSuffixWithoutDot())
        dismissProgress()
    }

    override fun onFailure(e: java.lang.Exception?) {
        // On failure only the progress view is dismissed and the message logged; the activity
        // stays open with nothing rendered.
        dismissProgress()
        LogUtils.debug("下载失败" + e?.message)
    }

    override fun onProgressUpdate(progress: Int, total: Int) {
        LogUtils.debug("下载中：$progress/$total")
    }
}
