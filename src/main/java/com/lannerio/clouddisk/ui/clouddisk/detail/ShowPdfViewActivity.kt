/*
 * Shows a PDF for a FileEntity passed in the intent under "KEY_DATA". start builds that intent,
 * and initView hands the extra to display. If the local copy exists, display opens it; otherwise
 * it downloads the file to the local path and renders it in onSuccess. The activity is the
 * listener for the download and for the PDF view's page-change, load and page-error events.
 */
package com.lannerio.clouddisk.ui.clouddisk.detail

import android.app.Activity
import android.os.Handler
import android.os.Looper

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.printError
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils

import es.voghdev.pdfviewpager.library.remote.DownloadFile
import es.voghdev.pdfviewpager.library.remote.DownloadFileUrlConnectionImpl

import java.io.File

class ShowPdfViewActivity : BaseViewModelActivity(),
    OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener, DownloadFile.Listener {

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.activity_show_pdf
    }

    override fun initView() {
        // If the extra is missing, nothing is loaded and the view stays empty.
        intent.getParcelableExtra<FileEntity>("KEY_DATA")?.let {
            display(it)
        }
    }

    /**
     * If the pdf is not stored locally, it is downloaded to its local path first.
     * Otherwise it will be opened directly
     */
    fun display(file : FileEntity) {
        file.getFileUrl().printError()
        // An existing local file is reused without checking whether the remote copy changed.
        if (file.localFile.exists()){
            showPdf(file.localFile)
        } else {
            showProgress()
            downloadFile = DownloadFileUrlConnectionImpl(
                this@ShowPdfViewActivity, Handler(Looper.getMainLooper()), this@ShowPdfViewActivity)
            // Saves to localFilePath, so onSuccess gets that same path back, and the next display
            // call finds it locally.
            downloadFile?.download(file.getFileUrl(),file.localFilePath)
        }
    }

    /**
     * Load the given [file] into the pdf view
     */
    fun showPdf(file: File) {
        // Opens at the first page with 10 units between pages, and sends page, load and error
        // events back to this activity.
        findViewById<PDFView>(R.id.pdfView)
            .fromFile(file)
            .defaultPage(0)
            .onPageChange(this)
            .enableAnnotationRendering(true)
            .onLoad(this)
            .scrollHandle(DefaultScrollHandle(this))
            .spacing(10)
            .onPageError(this)
            .load()
    }

    /**
     * Request the storage write permission
     */
    fun requestPermissions() {
        XXPermissions.with(this)
            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {}
                // Opens the permission settings screen only after a permanent denial; a grant
                // needs no action.
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    if (doNotAskAgain) {
                        XXPermissions.startPermissionActivity(this@ShowPdfViewActivity,permissions)
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        fun start(context: Activity?, item: FileEntity){
            // A null context returns quietly without starting anything.
            context ?: return
            IntentBuilder.Builder().putExtra("KEY_DATA", item).setClass(context, ShowPdfViewActivity::class.java).startActivity()
        }
    }

    /**
     * Keeps the download object referenced while it runs.
     */
    private var downloadFile: DownloadFile? = null

    override fun onSuccess(url: String, destinationPath: String) {
        showPdf(File(destinationPath))
        dismissProgress()
    }

    /**
     * On failure the progress is hidden and the error is only logged, so the screen stays blank.
     */
    override fun onFailure(e: Exception?) {
        dismissProgress()
        LogUtils.debug("下载失败"+e?.message)
    }

    override fun onProgressUpdate(progress: Int, total: Int) {
        LogUtils.debug("下载中：$progress/$total")
    }

    /**
     * The load, page-change and page-error callbacks are all empty.
     */
    override fun loadComplete(nbPages: Int) {}

    override fun onPageChanged(page: Int, pageCount: Int) {}

    override fun onPageError(page: Int, t: Throwable?) {}
}
