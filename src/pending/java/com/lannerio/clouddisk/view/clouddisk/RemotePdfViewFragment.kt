/*
 * Downloads a PDF from a URL passed as an intent extra and shows it in a page-swiping viewer.
 * initView builds a RemotePDFViewPager with this fragment as its DownloadFile.Listener. The
 * fragment then reacts to the three callbacks: progress shows the progress indicator, failure
 * hides it, and success hides it and attaches an adapter before adding the pager to the root view.
 * The adapter exists only after a successful download and is closed in onDestroyView.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.app.Activity
import android.view.View
import android.view.ViewGroup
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
import kotlinx.android.synthetic.main.fragment_remote_pdf_view_layout.*

class RemotePdfViewFragment : BaseViewModelFragment(), DownloadFile.Listener {

    // Created in initView, but only placed in the layout once onSuccess runs.
    var remotePDFViewPager: RemotePDFViewPager? = null
    var adapter: PDFPagerAdapter? = null
    // Inflated into the app bar at index 1 by initProgressBar.
    private var mProgressBar: WebLoadingProgressBar? = null

    companion object {
        /**
         * Unlike the activity variant, this opens the fragment inside a parent activity via
         * startParentActivity; the extras use the same keys that initView reads.
         */
        fun start(context: Activity?, url: String, title: String = "") {
            context?.let {
                LogUtils.error("url:$url")
                IntentBuilder.Builder()
                    .putExtra("KEY_URL", url)
                    .putExtra("KEY_TITLE", title)
                    .startParentActivity(context,RemotePdfViewFragment::class.java)
            }
        }

    }

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_remote_pdf_view_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        initProgressBar()
        updateTitle(intent.getStringExtra("KEY_TITLE")?:"")
        remotePDFViewPager = RemotePDFViewPager(context, intent.getStringExtra(
            "KEY_URL"), this)
    }

    private fun initProgressBar() {
        // If the layout has no appbar, the bar is inflated with no parent and never added, so it
        // never appears.
        val appbarLayout = findViewById(R.id.appbar) as AppBarLayout?
        mProgressBar = layoutInflater.inflate(R.layout.view_progressbar_layout, appbarLayout as ViewGroup?, false) as WebLoadingProgressBar
        appbarLayout?.addView(mProgressBar, 1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
       adapter?.close()
    }

    override fun onSuccess(url: String?, destinationPath: String?) {
        // The download can finish after the view is destroyed; returning here keeps requireContext
        // and the root view from being touched then.
        if (view == null) return
        dismissProgress()
        // The adapter gets the file name taken from the URL rather than destinationPath, so both
        // must point to the same stored file.
        adapter = PDFPagerAdapter(requireContext(), FileUtil.extractFileNameFromURL(url))
        remotePDFViewPager?.adapter = adapter
        remotePDFViewPager?.id = R.id.pdfViewPager
        (mRootView as FrameLayout).addView(remotePDFViewPager)
    }

    override fun onFailure(e: Exception?) {
        // A failure only prints the stack trace and hides progress; no message or retry is shown
        // to the user.
        e?.printStackTrace()
        dismissProgress()
    }

    override fun onProgressUpdate(progress: Int, total: Int) {
        // The progress and total values are ignored; each update just calls showProgress again.
        showProgress()
    }
}
