/*
 * Shows a list of AlbumBean images as horizontal pages in a RecyclerView. TaPagerHelper reports
 * each page change to onPageChanged, which keeps currentPosition and the "n/total" subtitle in
 * step. The "download" argument chooses the menu. With download on, the images can be queued for
 * download through Aria or deleted. With download off, the current image can be sent to
 * AppUploadManager for backup, and the matching items are then marked as uploaded. All menu
 * actions act on mData[currentPosition], so the list and that index must stay consistent.
 */
package com.lannerio.clouddisk.view.gallery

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
import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.clouddisk.TransferListTabFragment
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.fileloadmanager.AppUploadManager
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.event.CloudGalleryDeleteEvent
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.urlEncode
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.toast.ToastUtils
import kotlinx.android.synthetic.main.fragment_album_preview.*
import org.greenrobot.eventbus.EventBus
import java.io.File

class MyPreviewFragment : BaseLazyFragment(), TaPagerHelper.PageHelperListener {

    @BindViewModel
    lateinit var mIPFSViewModel: IpfsViewModel
    var mAdappter: PreviewAdappter? = null
    var mData: MutableList<AlbumBean> = mutableListOf()
    /**
     * Index of the page now shown; every menu action reads it, and deletions re-clamp it.
     */
    var currentPosition = 0
    /**
     * Starting index from the arguments; currentPosition starts equal to it.
     */
    var position = 0
    private var download = false

    private val taPagerHelper = TaPagerHelper()

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_album_preview
        ba.mAddBackButton = false
        ba.mHasTitle = false
    }


    /**
     * Pages outside mData are ignored, so a stale callback after a deletion cannot index past the
     * list.
     */
    override fun onPageChanged(position: Int) {
        if (position < mData.size) {
            val subtitle = (position + 1).toString() + "/" + mData.size
            (activity as MyPreviewActivity).setSubtitle(subtitle)
            currentPosition = position
            if (!download) {
                // 菜单显示状态与当前文件的备份状态不一致时才刷新
                if ((abUploadMenu.visibility == View.VISIBLE) == mData[position].isUpload) {
                    abUploadMenu.visibility(!mData[position].isUpload)
                }
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // The arguments bundle is built by MyPreviewActivity, so "data" is expected to be present
        // here.
        val bundle = arguments!!
        val bean = bundle.getParcelableArrayList<AlbumBean>("data")!!
        mData.addAll(bean)
        position = bundle.getInt("pos")
        currentPosition = position
        download = bundle.getBoolean("download")
        // The two menus are mutually exclusive: abMenu with download on, and the backup menu with
        // download off, for items not yet uploaded.
        abMenu.visibility(download)
        abUploadMenu.visibility(!download && mData[position].isUpload != true)
        if (position < mData.size) {
            val subtitle = (position + 1).toString() + "/" + mData.size.toString()
            (activity as MyPreviewActivity).setSubtitle(subtitle)
        }

        mAdappter = PreviewAdappter(mData)
        val linearLayoutManager = LinearLayoutManager(context)
        // Horizontal layout plus TaPagerHelper gives one image per page; scrollToPosition opens on
        // the requested image.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcList?.run {
            layoutManager = linearLayoutManager
            adapter = mAdappter
            scrollToPosition(position)
        }
        taPagerHelper.setListener(this)
        taPagerHelper.attachToRecyclerView(rcList)
        abMenu?.setMenuListener(object :
            AlbumBottomDownloadMenu.AlubmBottomDownloadMenuListener {
            override fun onDownloadCLick() {
                // The download URL combines the IPFS gateway, the file CID and the URL-encoded
                // file name. The bean's JSON goes into the task's extend field, and the transfer
                // list then opens with KEY_TYPE 2.
                Aria.download(this)
                    .load("${AppConfig.ipfsGateway}/ipfs/${mData[currentPosition].fileCid}?filename=${mData[currentPosition].fileName.urlEncode()}")
                    .setFilePath(getFilePath(mData[currentPosition]), true)
                    .setExtendField(mData[currentPosition].toJson())
                    .option(HttpOption().apply {
                        setRequestType(RequestEnum.GET)
                        addHeader("Content-Type", "text/plain")
                    }).create()
                IntentBuilder.Builder().putExtra("KEY_TYPE", 2).startParentActivity(this@MyPreviewFragment, TransferListTabFragment::class.java)
            }
            override fun onDeleteClick() {
                // The removal runs in the second lambda given to the dialog helper; the first
                // lambda does nothing.
                DialogUtils.showDeleteGalleryTipDialog(baseActivity as AppCompatActivity, {
                }, {
                    val subtitle = (position + 1).toString() + "/" + mData.size.toString()
                    (activity as MyPreviewActivity).setSubtitle(subtitle)
                        // The delete event carries the item id as a string and is posted before
                        // the item leaves mData, while currentPosition still points at it.
                        EventBus.getDefault().post(CloudGalleryDeleteEvent(mData[currentPosition].id!!.toString()))
                        mData.removeAt(currentPosition)
                        mAdappter?.notifyItemRemoved(currentPosition)
                        // Deleting the last page leaves currentPosition on the new last item: with
                        // a size of 3 and index 2, removal leaves a size of 2 and an index of 1.
                        // An empty list clamps to 0 and closes the screen.
                        if (currentPosition >= mData.size) {
                            currentPosition = (mData.size - 1).coerceAtLeast(0)
                        }
                        if (mData.isEmpty()) {
                            finish()
                        }
                    }
                )
            }
        })
        abUploadMenu.setMenuListener {
            if (mData[currentPosition].isUpload ==true) {
                ToastUtils.show(getString(R.string.this_file_has_been_backed_up))
            } else {
                val instance = AppUploadManager.getInstance()
                if (instance != null) {
                    val baseData = UploadBaseData()
                    // The backup takes the local path and creation time of the current item.
                    baseData.path = mData[currentPosition].getPath()
                    baseData.date = mData[currentPosition].fileCreatedAt
                    instance.backupUploadFile(baseData, object : UploadListener<HttpResponse<UploadChunkEntry>> {
                        override fun progress(progress: Int) {}
                        override fun uploadSuccess(result: HttpResponse<UploadChunkEntry>?) {}
                        override fun error(e: Exception?) { ToastUtils.show(e?.message) }
                        override fun retryALlError(e: Exception?) {}
                        override fun speed(speed: Double) {}

                    }, {
                        // Every item whose path equals the uploaded file's path is marked as
                        // uploaded, so duplicate entries of one file are all updated before the
                        // whole list is redrawn.
                        val needSetIsUpload=ArrayList<AlbumBean>()
                        mData.forEach { album ->
                            if (album.path==it.filePath){
                                needSetIsUpload.add(album)
                            }
                        }
                        needSetIsUpload.forEach { data ->
                            data.isUpload = true
                        }
                        mAdappter?.notifyDataSetChanged()
                    }, null, 5
                    )
                }
            }
        }
    }

    override fun lazyLoad() {

    }
    /**
     * 获取下载文件绝对路径
     */
    fun getFilePath(netFile: AlbumBean): String {
        // Files are saved in a "smallDragonDisk" folder under the public Downloads directory;
        // mkdir creates only that one folder level.
        val dir: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val dirFile = File(dir, "smallDragonDisk")
        if (!dirFile.exists()) {
            dirFile.mkdir()
        }
        // Taking File(name).name drops any directory part of the stored file name.
        val file = File(dirFile, File(netFile.fileName.toString()).name)
        // Names that resolve to the folder itself or outside it are rejected with
        // IllegalArgumentException: "..", for example, resolves to Downloads, which lacks the
        // trailing separator.
        if (!file.canonicalPath.startsWith(dirFile.canonicalPath + File.separator)) {
            throw IllegalArgumentException("Invalid file name: ${netFile.fileName}")
        }
        val path: String = file.getAbsolutePath()
        LogUtils.error("文件保存路径：$path")
        return path
    }
}
