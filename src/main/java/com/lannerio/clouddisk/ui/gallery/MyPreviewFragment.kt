/*
 * Shows a list of album items as a horizontal, page-by-page preview and acts on the item currently
 * in view. initView copies the "data" list, start index and download flag from the arguments, then
 * wires the RecyclerView, the TaPagerHelper page callback and two bottom menus. onPageChanged
 * keeps currentPosition, the activity subtitle and the upload menu in step with the visible page.
 * The delete, download and upload actions all read mData[currentPosition], so they depend on
 * initView having filled mData first.
 */
package com.lannerio.clouddisk.ui.gallery

import android.os.Environment
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.lannerio.album.AlbumBean
import com.lannerio.album.AlbumBottomDownloadMenu
import com.lannerio.album.PreviewAdappter
import com.lannerio.album.TaPagerHelper
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.clouddisk.view.transfer.TransferTabFragment
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.event.CloudGalleryDeleteEvent
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.urlEncode
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.toast.ToastUtils
import com.lannerio.uploadmanager.FileUploadManager
import kotlinx.android.synthetic.main.fragment_album_preview.*
import org.greenrobot.eventbus.EventBus
import java.io.File

class MyPreviewFragment : BaseLazyFragment(), TaPagerHelper.PageHelperListener {
    /**
     * 图片地址数据源
     */
    var mData: MutableList<AlbumBean> = ArrayList()
    /**
     * Set once from the "download" argument. When true, the delete and download menu is shown and
     * the upload menu stays hidden on every page.
     */
    private var download = false

    private val taPagerHelper = TaPagerHelper()
    internal var mAdappter: PreviewAdappter? = null
    /**
     * Start index taken from the "pos" argument. Unlike currentPosition, it is not updated when
     * the user swipes.
     */
    private var position = 0
    /**
     * Index of the page now in view. Paging updates it and deletion clamps it, and every menu
     * action reads it.
     */
    var currentPosition = 0
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_album_preview
        ba.mAddBackButton = false
        ba.mHasTitle = false
    }

    /**
     * Called by TaPagerHelper when the list settles on a new page.
     */
    override fun onPageChanged(position: Int) {
        if (position < mData.size) {
            val subTitle = "${(position + 1)}/${(mData.size)}"
            (activity as MyPreviewActivity?)!!.setSubtitle(subTitle)
            currentPosition = position
            // Toggles only when the menu state disagrees with the item. For example, a visible
            // menu on an uploaded item (true == true) is hidden, and a hidden menu on an item not
            // yet uploaded (false == false) is shown.
            if (!download && (this.abUploadMenu.visibility == View.VISIBLE) == mData[position].isUpload) {
                this.abUploadMenu.visibility(!mData[position].isUpload)
            }
        }
    }

    override fun lazyLoad() {}
    override fun initView(view: View) {
        super.initView(view)
        // Both non-null assertions throw if the fragment was started without a "data" list.
        mData.addAll(arguments!!.getParcelableArrayList("data")!!)
        position = arguments!!.getInt("pos")
        currentPosition = position
        download = arguments!!.getBoolean("download")
        this.abMenu.visibility(download)
        // In preview mode the upload menu starts visible only if the first item has not been
        // uploaded yet.
        this.abUploadMenu.visibility(!download && !mData[position].isUpload)
        if (position < mData.size) {
            val subTitle = "${(position + 1)}/${(mData.size)}"
            (activity as MyPreviewActivity?)!!.setSubtitle(subTitle)
        }

        mAdappter = PreviewAdappter(mData)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rcList?.layoutManager = manager
        rcList?.adapter = mAdappter
        // Jumps straight to the start item before the pager helper attaches, so its first page is
        // the requested one.
        rcList?.scrollToPosition(position)
        taPagerHelper.setListener(this)
        taPagerHelper.attachToRecyclerView(rcList)

        abMenu?.setMenuListener(object : AlbumBottomDownloadMenu.AlubmBottomDownloadMenuListener {
            override fun onDeleteClick() {
                DialogUtils.showDeleteGalleryTipDialog((baseActivity as AppCompatActivity), {
                    //取消
                }, {
                    //确认
                    val subTitle = "${(position + 1)}/${(mData.size)}"
                    (activity as MyPreviewActivity?)!!.setSubtitle(subTitle)
                    // The event is posted before removeAt so it carries the id of the item being
                    // deleted; after removal currentPosition points at the next item, or at the new
                    // last item when the removed one was last.
                    EventBus.getDefault().post(CloudGalleryDeleteEvent(mData[currentPosition].id?.toString()))
                    // Removing the item keeps the list and the adapter in step before the index is
                    // adjusted.
                    mData.removeAt(currentPosition)
                    mAdappter?.notifyItemRemoved(currentPosition)
                    // Example: with three items and currentPosition 2, removing the last one
                    // leaves size 2, so currentPosition becomes 1.
                    if (mData.isNotEmpty() && currentPosition >= mData.size) {
                        currentPosition = mData.size - 1
                    }
                    if (mData.isEmpty()) {
                        // Deleting the only remaining item closes the preview.
                        finish()
                    }
                })
            }

            override fun onDownloadCLick() {
                // Queues an Aria download of the current item from the gateway URL. The item is
                // stored as JSON in the extend field, and the target file is overwritten if it
                // already exists.
                Aria.download(this)
                        .load(
                                GetwaySignUtil.getUrl(
                                        AppConfig.ipfsGateway.toString() + "/ipfs/" + mData[currentPosition].fileCid + "?filename=" + mData[currentPosition].fileName.urlEncode(),
                                        mData[currentPosition].fileCid,
                                        GetwaySignUtil.commonDurationDays,
                                        0
                                )
                        ) // 读取下载地址
                        .setFilePath(getFilePath(mData[currentPosition]), true) // 设置文件保存的完整路径
                        .setExtendField(mData[currentPosition].toJson())
                        .option(HttpOption().apply {
                            setRequestType(RequestEnum.GET)
                            this.addHeader("Content-Type", "text/plain")
                        })
                        .create()
                // After queuing, opens TransferTabFragment with KEY_TYPE 1.
                IntentBuilder.Builder()
                        .putExtra("KEY_TYPE", 1)
                        .startParentActivity(this@MyPreviewFragment, TransferTabFragment::class.java)
            }
        })

        abUploadMenu.setMenuListener {
            // Items already uploaded only get a toast, so the same file is not queued twice.
            if (mData[currentPosition].isUpload) {
                ToastUtils.show(getString(R.string.this_file_has_been_backed_up))
            } else {
                val album = mData[currentPosition]
                val model = UploadRecord()
                model.localFilePath = album.path
                model.fileCreatedAt = album.fileCreatedAt
                model.uploadState = 1
                model.fileType = FilesUtil.getFileType(model.localFilePath)
                model.userId = GlobalSetting.userId
                // 根据文件类型选择上传方式
                when (model.fileType) {
                    // File type 2 maps to upload type 1, and every other type, 3 included, maps to
                    // upload type 2.
                    2 -> model.uploadType = 1
                    3 -> model.uploadType = 2
                    else -> model.uploadType = 2
                }
                model.startUploadTime = System.currentTimeMillis()
                model.fileHash = album.fileHash
                // The record is written to the upload table before the upload starts, so it is
                // stored while the transfer runs.
                AppDatabase.getInstance().uploadDao().insertOrReplace(model)
                // All listener callbacks are empty, so this screen does not react to progress,
                // success or errors.
                FileUploadManager.getInstance().uploadFile(model, object : UploadListener<UploadRecord> {
                    override fun progress(progress: Int) {}
                    override fun speed(speed: Double) {}
                    override fun retryALlError(error: Exception?) {}
                    override fun uploadSuccess(result: UploadRecord?) {}
                    override fun error(error: Exception?) {}
                }, {}, null, model.uploadType)
            }
        }
    }

    fun getFilePath(netFile: AlbumBean): String {
        // Files go into a folder under the public Downloads directory. mkdir creates only this
        // last level, and its result is ignored.
        val rootDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "smallDragonDisk")
        if (!rootDir.exists()) {
            rootDir.mkdir()
        }
        // Wrapping the name in File(...).name keeps only the last path segment, so "a/b.jpg"
        // becomes "b.jpg".
        val newFile = File(rootDir, File(netFile.fileName.toString()).name)
        // Rejects names that do not resolve directly inside rootDir. For example, "..", once
        // canonicalised, points at the parent of Downloads, so the method throws instead of
        // returning a path.
        if (newFile.canonicalFile.parentFile != rootDir.canonicalFile) {
            throw IllegalArgumentException("Invalid file name: ${netFile.fileName}")
        }
        val path = newFile.absolutePath
        LogUtils.error("文件保存路径：$path")
        return path
    }
}
