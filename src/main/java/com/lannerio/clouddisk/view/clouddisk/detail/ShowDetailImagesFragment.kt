/*
 * Shows a swipeable gallery of remote images taken from the KEY_URL string list extra, starting at
 * the KEY_POSITION page. It offers a 1-based page counter, a close button and a download button.
 * The download button hands the current page's URL to Aria, which saves it as a timestamped .jpg
 * under a subfolder of the public Downloads directory. download shows the progress indicator, and
 * the completion and failure callbacks dismiss it.
 */
package com.lannerio.clouddisk.view.clouddisk.detail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.arialyy.aria.core.task.DownloadTask
import com.github.chrisbanes.photoview.PhotoView
import com.skydoves.transformationlayout.TransformationLayout
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.widget.convenientbanner.ConvenientBanner
import com.lannerio.clouddisk.widget.convenientbanner.holder.CBViewHolderCreator
import com.lannerio.clouddisk.widget.convenientbanner.listener.OnPageChangeListener
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import kotlinx.android.synthetic.main.fragment_show_detail_images_layout.*
import java.io.File

class ShowDetailImagesFragment : BaseViewModelFragment() {


    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_show_detail_images_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        // Registering lets the generated listener proxy deliver onTaskRunning, onComplete and
        // onTaskFail to this fragment.
        Aria.download(this).register()
        val imgList = intent.getStringArrayListExtra(KEY_URL)
        if (imgList == null) {
            finish()
        }
        // Every page holder wraps a PhotoView inflated from the item layout, and tapping any page
        // closes the screen; the page URLs are read from the intent again rather than taken from
        // imgList.
        convenientBanner.setPages(object : CBViewHolderCreator<NetworkImageHolderView> {
            override fun createHolder(itemView: View): NetworkImageHolderView {
                (itemView as PhotoView).setOnPhotoTapListener { _, _, _ -> finish() }
                return NetworkImageHolderView(itemView)
            }

            override fun getLayoutId(): Int {
                return R.layout.item_images_details_layout
            }
        }, intent.getStringArrayListExtra(KEY_URL))
        // Opens on the page given by KEY_POSITION, or on page 0 when the extra is absent.
        convenientBanner.setFirstItemPos(intent?.getIntExtra(KEY_POSITION, 0)!!)
        convenientBanner.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

            // Converts the 0-based page index to the counter text; for example, index 2 of 5
            // images shows 3/5.
            override fun onPageSelected(index: Int) {
                tvPosition.text = "${index + 1}/${imgList!!.size}"
            }
        })
        // Sets the counter for the starting page, using the same 1-based formula as
        // onPageSelected.
        tvPosition.text = "${intent.getIntExtra(KEY_POSITION, 0) + 1}/${imgList!!.size}"
        ivClose.onClick { finish() }
        // Downloads whichever page is showing when the click happens, indexed by the banner's
        // current item.
        ivDownload.onClick { download(imgList!![convenientBanner.currentItem]) }
    }

    fun onTaskRunning(task: DownloadTask) {

    }

    /**
     * Asks the media scanner to index the saved file. The success toast, with the file path
     * appended, is shown only for downloads tagged DOWNLOAD_IN_IMAGE_COVER.
     */
    fun onComplete(task: DownloadTask) {
        LogUtils.error("-->下载完成")
        ivDownload.context.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://${task.entity.filePath}")
            )
        )
        when (task.entity.str) {
            DOWNLOAD_IN_IMAGE_COVER -> {
                showToast(ivDownload.context.getString(R.string.toast_download_success) + task.entity.filePath.toString())
            }
        }
        // Closes the progress indicator opened in download.
        dismissProgress()
    }

    fun onTaskFail(task: DownloadTask?) {
        dismissProgress()
    }


    /**
     * Builds a new path on every call. The subfolder is created if it is missing, and the file is
     * named after the current time in milliseconds plus .jpg, so repeated downloads get distinct
     * names unless two calls fall in the same millisecond.
     */
    fun getImagePath(): String {
        val fileStr = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "smallDragonDisk"
        )
        if (!fileStr.exists()) {
            fileStr.mkdir()
        }
        val imageFile = File(fileStr, "${System.currentTimeMillis()}.jpg")
        LogUtils.error("文件保存路径：${imageFile.absolutePath}")
        return imageFile.absolutePath
    }

    fun download(url: String) {
        showProgress()
        // Starts an Aria download task; the extend field set here is the tag that onComplete
        // compares task.entity.str against.
        Aria.download(this)
            .load(url)
            .setFilePath(getImagePath(), true)
            .setExtendField(DOWNLOAD_IN_IMAGE_COVER)
            .option(HttpOption().apply {
                setRequestType(RequestEnum.GET)
                addHeader("Content-Type", "text/plain")
            })
            .create()
    }

    companion object {
        const val KEY_URL: String = "KEY_URL"
        const val KEY_POSITION: String = "KEY_POSITION"
        const val DOWNLOAD_IN_IMAGE_COVER: String = "DOWNLOAD_IN_IMAGE_COVER"

        /**
         * Launches through the transformation-layout variant of IntentBuilder, passing the image
         * list and the start position as extras.
         */
        @Throws(Throwable::class)
        fun start(
            mActivity: Activity?,
            transformationLayout: TransformationLayout,
            files: ArrayList<String>,
            position: Int
        ) {
            IntentBuilder.Builder().putExtra(KEY_URL, files).putExtra(KEY_POSITION, position)
                .startParentTransformationActivity(
                    mActivity,
                    transformationLayout,
                    ShowDetailImagesFragment::class.java
                )
        }

        /**
         * Delegates with the fragment's activity; requireActivity throws when the fragment is
         * detached.
         */
        fun start(fragment: Fragment?, files: ArrayList<String>, position: Int) {
            start(fragment?.requireActivity(), files, position)
        }

        fun start(activity: Activity?, files: ArrayList<String>, position: Int) {
            IntentBuilder.Builder().putExtra(KEY_URL, files).putExtra(KEY_POSITION, position)
                .startParentActivity(activity, ShowDetailImagesFragment::class.java)
        }

    }

}
