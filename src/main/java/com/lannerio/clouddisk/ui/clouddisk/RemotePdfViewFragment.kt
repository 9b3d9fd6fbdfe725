/*
 * Downloads a PDF from the URL in the intent and shows its pages once the file is on disk.
 * initView creates the RemotePDFViewPager with this fragment as its DownloadFile.Listener, so
 * results arrive in onSuccess, onFailure and onProgressUpdate. The pager is created detached and
 * is added to the root layout only on success, together with its adapter. A progress bar inserted
 * into the app bar is shown while updates arrive and dismissed on success or failure. The adapter
 * is closed in onDestroyView.
 */
package com.lannerio.clouddisk.ui.clouddisk

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.widget.WebLoadingProgressBar
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import es.voghdev.pdfviewpager.library.RemotePDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import es.voghdev.pdfviewpager.library.remote.DownloadFile
import es.voghdev.pdfviewpager.library.util.FileUtil

class RemotePdfViewFragment : BaseViewModelFragment(), DownloadFile.Listener {

    /**
     * Stays out of the layout until onSuccess adds it.
     */
    var remotePDFViewPager: RemotePDFViewPager? = null
    /**
     * Remains null until a download succeeds, so the close in onDestroyView is skipped after a
     * failure.
     */
    var adapter: PDFPagerAdapter? = null

    private var mProgressBar: WebLoadingProgressBar? = null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_remote_pdf_view_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        initProgressBar()
        updateTitle(intent.getStringExtra("KEY_TITLE") ?: "")
        // Results for this URL reach the listener methods below.
        remotePDFViewPager =
            RemotePDFViewPager(context, intent.getStringExtra("KEY_URL"), this)
    }

    private fun initProgressBar() {
        // If the layout has no app bar, the bar is still inflated but never added.
        val appbar = findViewById(R.id.appbar) as AppBarLayout?
        mProgressBar = layoutInflater.inflate(
            R.layout.view_progressbar_layout,
            appbar,
            false
        ) as WebLoadingProgressBar
        // Index 1 places the bar right after the app bar's first child.
        appbar?.addView(mProgressBar, 1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter?.close()
    }

    override fun onSuccess(url: String?, destinationPath: String?) {
        // The callback can arrive after the view is gone; returning here keeps requireView and the
        // root lookup from throwing.
        if (view == null) return
        dismissProgress()
        // The adapter is given the file name extracted from the URL, not the destinationPath
        // reported by the download.
        adapter = PDFPagerAdapter(requireContext(), FileUtil.extractFileNameFromURL(url))
        remotePDFViewPager?.setAdapter(adapter)
        remotePDFViewPager?.id = R.id.pdfViewPager
        // The pager becomes visible only at this point, after its adapter is set.
        requireView().findViewById<FrameLayout>(R.id.mRootView).addView(remotePDFViewPager)
    }

    override fun onFailure(e: java.lang.Exception?) {
        e?.printStackTrace()
        dismissProgress()
    }

    override fun onProgressUpdate(progress: Int, total: Int) {
        // The progress and total values are ignored; each update only makes sure the bar is
        // showing.
        showProgress()
    }


    companion object {
        fun start(
            context: Activity?,
            url: String,
            title: String = ""
        ) {
            // A null activity makes this a no-op; otherwise the URL is logged before launch.
            context?.apply {
                LogUtils.error("url:$url")
                IntentBuilder.Builder().putExtra("KEY_URL", url).putExtra("KEY_TITLE", title)
                    .startParentActivity(context, RemotePdfViewFragment::class.java)
            }
        }
    }
}
