/*
 * Shows a swipeable gallery of image URLs full-screen and lets the user save the visible image to
 * the public Downloads folder. initView registers this fragment with Aria, reads the URL list and
 * the start position from the intent and fills convenientBanner with PhotoView pages that close
 * the screen when tapped. tvPosition shows a "current/total" counter that is updated on every page
 * change. The download button passes the current URL to download, which shows progress and starts
 * an Aria GET task tagged DOWNLOAD_IN_IMAGE_COVER. Aria then calls onComplete or onTaskFail, and
 * each of them dismisses the progress; onComplete also asks the media scanner to index the saved
 * file.
 */
package com.lannerio.clouddisk.ui.clouddisk.detail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.arialyy.aria.core.task.DownloadTask
import com.github.chrisbanes.photoview.PhotoView
import com.skydoves.transformationlayout.TransformationLayout
import com.lannerio.clouddisk.R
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
        // Registering lets Aria deliver task events to the methods below that carry @Download
        // annotations.
        Aria.download(this).register()
        val imgList = intent.getStringArrayListExtra(KEY_URL)
        if (imgList == null) {
            finish()
        }
        // The banner receives the URL list again from the intent; each page comes from the
        // creator, which inflates item_images_details_layout.
        convenientBanner.setPages(
            object : CBViewHolderCreator {
                // The item layout's root view is cast to PhotoView, and a tap on any page finishes
                // the screen.
                override fun createHolder(itemView: View): NetworkImageHolderView {
                    (itemView as PhotoView).setOnPhotoTapListener { _, _, _ ->
                        finish()
                    }
                    return NetworkImageHolderView(itemView)
                }

                override fun getLayoutId(): Int {
                    return R.layout.item_images_details_layout
                }
            }, intent.getStringArrayListExtra(KEY_URL)
        )
        // Opens the banner on the page the caller passed, or on page 0 if no position was given.
        convenientBanner.firstItemPos = intent?.getIntExtra(KEY_POSITION, 0)

        convenientBanner.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            }

            // The index is zero-based, so the first page reads "1/N".
            override fun onPageSelected(index: Int) {
                tvPosition.text = "${index + 1}" + "/" + "${imgList!!.size}"
            }
        })
        // Sets the starting counter from the same position; for example, position 2 in a list of 5
        // images shows "3/5".
        tvPosition.text =
            (intent.getIntExtra(KEY_POSITION, 0).plus(1)).toString() + "/" + imgList!!.size.toString()

        ivClose.onClick {
            finish()
        }

        ivDownload.onClick {
            // getCurrentItem indexes the same list that feeds the banner, so the downloaded URL is
            // the one on the visible page.
            download(imgList[convenientBanner.getCurrentItem()])
        }
    }


    /**
     * Each call creates a new task. The extend field is compared again in onComplete to recognise
     * this kind of download, and the request type and header go in through HttpOption.
     */
    fun download(url: String) {
        showProgress()
        val option = HttpOption()
        option.setRequestType(RequestEnum.GET);
        option.addHeader("Content-Type", "text/plain")
        Aria.download(this)
            .load(url)
            .setFilePath(getImagePath(), true)
            .setExtendField(DOWNLOAD_IN_IMAGE_COVER).option(option).create()
    }

    @Download.onTaskComplete
    fun onComplete(task: DownloadTask) {
        LogUtils.error("-->下载完成");
        ivDownload.context.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + task.entity.filePath)
            )
        )
        // Only tasks whose extend field equals DOWNLOAD_IN_IMAGE_COVER show a toast, and that
        // toast shows the saved file path.
        when (task.entity.str) {
            DOWNLOAD_IN_IMAGE_COVER -> {
                ivDownload.context.getString(R.string.toast_download_success)
                showToast("${task.entity.filePath}")
            }
        }
        dismissProgress()
    }

    @Download.onTaskRunning
    fun onTaskRunning(task: DownloadTask) {
    }

    @Download.onTaskFail
    fun onTaskFail(task: DownloadTask?) {
        dismissProgress()
    }

    /**
     * mkdir creates only the named subfolder inside the public Downloads directory. The file name
     * is the current time in milliseconds followed by ".jpg", so every save gets a new file.
     */
    fun getImagePath(): String {//获取图片路径的方法
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "smallDragonDisk")
        if (!file.exists()) {
            file.mkdir();
        }
        var fileName = System.currentTimeMillis().toString() + ".jpg";
        var mFile = File(file, fileName);

        val path = mFile.getAbsolutePath();
        LogUtils.error("文件保存路径：" + path)
        return path
    }

    companion object {
        private const val KEY_URL = "KEY_URL"
        private const val KEY_POSITION = "KEY_POSITION"
        private const val DOWNLOAD_IN_IMAGE_COVER = "DOWNLOAD_IN_IMAGE_COVER"
        /**
         * This overload passes the TransformationLayout to IntentBuilder for an animated start;
         * the other overloads start the host activity directly.
         */
        fun start(
            mActivity: Activity?,
            transformationLayout: TransformationLayout,
            files: java.util.ArrayList<String>,
            position: Int
        ) {
            IntentBuilder.Builder().putExtra(KEY_URL, files)
                .putExtra(KEY_POSITION, position)
                .startParentTransformationActivity(
                    mActivity, transformationLayout,
                    ShowDetailImagesFragment::class.java
                )
        }

        fun start(fragment: Fragment?, files: java.util.ArrayList<String>, position: Int) {
            // Resolves the fragment's activity and delegates to the plain Activity overload.
            start(fragment?.requireActivity(), files, position)
        }

        fun start(activity: Activity?, files: java.util.ArrayList<String>, position: Int) {
            IntentBuilder.Builder().putExtra(KEY_URL, files)
                .putExtra(KEY_POSITION, position)
                .startParentActivity(activity, ShowDetailImagesFragment::class.java)
        }
    }
}
