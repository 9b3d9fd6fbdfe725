/*
 * Shows the user's cloud-stored pictures and videos as sections grouped by date, built on the
 * album base fragment. Pages come from IpfsViewModel, and its observers merge them into
 * mTmpDataMap by id, regroup all of it off the main thread, then swap the result into mData on the
 * UI thread. The cloudCount observer asks for every page past the first, and currentPage tells the
 * gallery observer whether to replace or merge. In choose mode the checked items can be sent to
 * trash or queued as Aria downloads from the IPFS gateway, and each change in selection is
 * reported to the parent GalleryFragment.
 */
package com.lannerio.clouddisk.view.gallery

import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.bumptech.glide.Glide
import com.lannerio.album.AlbumBean
import com.lannerio.album.AlbumFragment
import com.lannerio.album.ITaDecoration
import com.lannerio.album.TimeBean
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.event.HiddenBottomBarEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.clouddisk.TransferListTabFragment
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.event.CloudGalleryDeleteEvent
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.urlEncode
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File

class CloudGalleryFragment : AlbumFragment() {

    companion object {
        fun newInstance(): CloudGalleryFragment {
            val args = Bundle()
            val fragment = CloudGalleryFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Used as the page size of every request, and also as the total above which the other
         * pages are fetched.
         */
        const val MAX_PAGE_COUNT = 1000
    }

    /**
     * Gives the gallery list, both counts, and the trash call that the delete paths use.
     */
    @BindViewModel
    lateinit var mLocalGalleryViewModel: IpfsViewModel

    override fun initVariable() {
        setChooseMode(false)
    }

    override fun initView(view: View) {
        super.initView(view)
        this.view?.findViewById<TextView>(R.id.open)?.onClick {
            startParentActivity(CloudGallerySettingFragment::class.java)
        }
        // Asks the refresh manager for a refresh as soon as the view is set up, so the list loads
        // on open.
        mSuperRefreshManager?.autoRefresh()
        this.view?.findViewById<TextView>(R.id.tvDelete)?.onClick {
            // choosedCache only decides whether anything is selected; the ids are taken from every
            // checked item in mData.
            if (choosedCache.size > 0) {
                val tmp = HashMap<Long, AlbumBean>()
                val tmpList = ArrayList<Long>()
                mData.forEach {
                    it.itemList.filter { ab -> ab.isChecked }.forEach { ab ->
                        tmp[ab.id] = ab
                        tmpList.add(ab.id)
                    }
                }
                // The second callback leaves choose mode, sends the ids to trash, and refreshes
                // the list once that succeeds.
                DialogUtils.showDeleteGalleryTipDialog(baseActivity as AppCompatActivity, {

                }, {
                    cancelChoose()
                    mLocalGalleryViewModel.galleryTrash(hashMapOf("ids" to tmpList), {
                        mSuperRefreshManager?.autoRefresh()
                    }, {

                    })
                })
            } else {
                val tip = getString(R.string.text_gallery_select_content)
                showToast(tip)
            }
        }
        this.view?.findViewById<TextView>(R.id.tvDownload)?.onClick {
            if (choosedCache.size > 0) {
                val tmpList = ArrayList<AlbumBean>()
                // Only the checked items in each chosen section are downloaded.
                choosedCache.forEach {
                    it.itemList.filter { ab -> ab.isChecked }.forEach { ab ->
                        tmpList.add(ab)
                    }
                }
                // Runs after the items are collected, because cancelChoose unchecks them and
                // clears choosedCache; called first, it would leave nothing to download.
                cancelChoose()

                downloadList(tmpList)
            } else {
                val tip = getString(R.string.text_gallery_select_content)
                showToast(tip)
            }
        }
    }

    override fun refresh() {
        // A refresh goes back to page 1 and empties the id map, so items that were deleted on the
        // server do not stay in the regrouped list.
        cancelChoose()
        currentPage = 1
        mTmpDataMap.clear()
        mLocalGalleryViewModel.getCloudGalleryDataList(hashMapOf("pageSize" to MAX_PAGE_COUNT, "pageNum" to currentPage), false)
    }

    private fun downloadList(list: MutableList<AlbumBean>) {
        // Items whose name resolves outside the download folder are logged and skipped, and the
        // other items still queue.
        list.forEach {
            val filePath = try {
                getFilePath(it)
            } catch (e: IllegalArgumentException) {
                LogUtils.error("文件保存路径无效：${it.fileName}")
                return@forEach
            }
            // The URL uses the URL-encoded file name, and the item's JSON is stored as the task's
            // extend field.
            val dl = Aria.download(this)
                    .load("${AppConfig.ipfsGateway}/ipfs/${it.fileCid}?filename=${it.fileName.urlEncode()}")
                    .setFilePath(filePath, true)
                    .setExtendField(it.toJson())
            val op = HttpOption()
            op.setRequestType(RequestEnum.GET)
            op.addHeader("Content-Type", "text/plain")
            dl.option(op).create()
        }
        // Opens the transfer list with KEY_TYPE 2 once all tasks are created, even if some were
        // skipped.
        IntentBuilder.Builder()
                .putExtra("KEY_TYPE", 2)
                .startParentActivity(this, TransferListTabFragment::class.java)
    }

    fun getFilePath(netFile: AlbumBean): String {
        // Files go into a subfolder of the public Downloads directory, and mkdir makes only that
        // one last level.
        val downloadDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "smallDragonDisk")
        if (!downloadDir.exists()) {
            downloadDir.mkdir()
        }
        val file = File(downloadDir, "${netFile.fileName}")
        val basePath = downloadDir.canonicalPath + File.separator
        // Comparing canonical paths stops names like "../a.jpg", which resolve to Downloads/a.jpg
        // and so lack the base prefix; the exception that follows is caught in downloadList.
        if (!file.canonicalPath.startsWith(basePath)) {
            throw IllegalArgumentException("Invalid file name: ${netFile.fileName}")
        }
        val result = file.absolutePath
        LogUtils.error("文件保存路径：$result")
        return result
    }

    override fun initObserver() {
        super.initObserver()
        // On page 1 the response replaces everything; on later pages it is added to what is
        // already loaded. In both cases all of mTmpDataMap is regrouped from scratch.
        mLocalGalleryViewModel.cloudGalleryData.observe(this, Observer {
            mSuperRefreshManager?.finish()
            if (currentPage == 1) {
                if (it != null) {
                    // Keying by id means an item repeated across pages appears only once.
                    mTmpDataMap.clear()

                    it.forEach { ab ->
                        mTmpDataMap[ab.id] = ab
                    }
                    // Group the items by date into TimeBean sections
                    Observable.fromIterable(ArrayList(mTmpDataMap.values))
                        .collect<ArrayList<TimeBean>>({ ArrayList<TimeBean>() }, { tmpList, bean ->
                            if (tmpList == null || bean == null) return@collect
                            val timeBean = TimeBean()
                            timeBean.date = bean.date
                            // An existing section is reused only when TimeBean equality matches on
                            // the date; for items dated A, B, A this gives two sections, A with
                            // two items and B with one.
                            val atIndex = tmpList.indexOf(timeBean)
                            if (atIndex >= 0) {
                                tmpList.get(atIndex)?.itemList?.add(bean)
                            } else {
                                timeBean.itemList.add(bean)
                                tmpList.add(timeBean)
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe { timeBeans, throwable ->
                            if (timeBeans != null) {
                                // The result is handed to the main thread before mData changes
                                // and sortList redraws.
                                activity?.runOnUiThread {
                                    mData.clear()
                                    mData.addAll(timeBeans)
                                    sortList()
                                }
                            }
                        }
                }
                // The empty view depends only on the page-1 response; a null or empty list shows
                // it.
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))

            } else {
                if (it != null) {
                    // The map is not cleared here, so each later page grows the set that is
                    // regrouped.
                    it.forEach { ab ->
                        mTmpDataMap[ab.id] = ab
                    }
                    Observable.fromIterable(ArrayList(mTmpDataMap.values))
                            .collect<ArrayList<TimeBean>>({ ArrayList<TimeBean>() }, { tmpList, bean ->
                                if (tmpList == null || bean == null) return@collect
                                val timeBean = TimeBean()
                                timeBean.date = bean.date
                                val atIndex = tmpList.indexOf(timeBean)
                                if (atIndex >= 0) {
                                    tmpList.get(atIndex)?.itemList?.add(bean)
                                } else {
                                    timeBean.itemList.add(bean)
                                    tmpList.add(timeBean)
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                        .subscribe { timeBeans, throwable ->
                            if (timeBeans != null) {
                                activity?.runOnUiThread {
                                    mData.clear()
                                    mData.addAll(timeBeans)
                                    sortList()
                                }
                            }
                        }
                }
            }
            // Load-more is off after every response, because the cloudCount observer requests the
            // remaining pages instead.
            mSuperRefreshManager?.setEnableLoadMore(false)
        })
        mLocalGalleryViewModel.cloudCount.observe(this) {
            // Load the remaining pages when the total exceeds one page
            if (currentPage == 1 && it > MAX_PAGE_COUNT) {
                // For a count of 2500 the range is 2 until 4, so pages 2 and 3 are requested and
                // currentPage ends at 3, which sends their responses down the merge branch.
                for (i in 2 until it/MAX_PAGE_COUNT+1+1) {
                    currentPage = i
                    mLocalGalleryViewModel.getCloudGalleryDataList(hashMapOf("pageSize" to MAX_PAGE_COUNT, "pageNum" to currentPage), true)
                }
            }
        }
        mLocalGalleryViewModel.cloudGalleryCount?.observe(this) {
            // The cast throws if this fragment is hosted anywhere other than GalleryFragment.
            val fragment = parentFragment as GalleryFragment
            fragment.setCloudGalleryCount(it)
        }
    }

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_cloud_gallery
        ba.mAddBackButton = false
        ba.mHasTitle = false
    }

    override fun initData() {
        super.initData()
        // Requests whatever page currentPage holds at this point.
        mLocalGalleryViewModel.getCloudGalleryDataList(hashMapOf("pageSize" to MAX_PAGE_COUNT, "pageNum" to currentPage), false)
    }

    override fun obtainFile(file: File?): Boolean {
        // Accepts only names ending in .mp4 or .jpg; a null file throws because of the !!
        // operator.
        return file!!.name.endsWith(".mp4") || file.name.endsWith(".jpg")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_upload_cloud -> {

            }
        }
    }

    @Subscribe
    fun onMessage(event: CloudGalleryDeleteEvent) {
        // Deletes one item named by the event, using the same trash call and refresh as the batch
        // delete.
        mLocalGalleryViewModel.galleryTrash(hashMapOf("ids" to arrayListOf(event.id)), {
            mSuperRefreshManager?.autoRefresh()
        }, {

        })
    }

    override fun start2Preview(data: ArrayList<AlbumBean>, pos: Int) {
        context?.let { MyPreviewActivity.start(it, data, pos, true) }
    }

    override fun _loadCover(t: AlbumBean?, v: ImageView) {

    }

    override fun _loadImage(t: AlbumBean?, v: ImageView) {

    }

    override fun _loadthumb(t: AlbumBean?, v: ImageView) {
        // Type 2 and type 3 load the same URL and differ only in their error image; the thumbnail
        // CID is used when present, otherwise the file CID. Other types load nothing.
        when (t?.fileType) {
            2 -> {
                Glide.with(v)
                    .load(
                        "${AppConfig.ipfsGateway}/ipfs/${t?.thumbnailCid ?: t?.fileCid}?filename=${t?.fileName}"
                    )
                    .error(R.mipmap.ic_gallery_pic_error).into(v)
            }
            3 -> {
                Glide.with(v)
                    .load(
                        "${AppConfig.ipfsGateway}/ipfs/${t?.thumbnailCid ?: t?.fileCid}?filename=${t?.fileName}"
                    )
                    .error(R.mipmap.ic_gallery_video_error).into(v)
            }
            else -> {

            }
        }
    }

    override fun fileProviderName(): String {
        return "com.lannerio.clouddisk.release.album.provider"
    }

    override fun lazyLoad() {
        // Refreshes only while nothing is loaded, so coming back to the page keeps the current
        // list.
        if (mData.size <= 0) {
            mSuperRefreshManager?.autoRefresh()
        }
    }

    override fun buildDecoration(): ITaDecoration? {
        return null
    }

    override fun loadMore() {

    }

    override fun chooseAll() {
        // Checks every item, redraws, then reports the total as both the item count and the
        // selected count; sections of 4, 2 and 1 items give chooseChange(7, 7).
        mData.forEach { tb ->
            tb.itemList.forEach { ab ->
                ab.isChecked = true
            }
        }
        sortList()
        var size = 0
        mData.forEach {
            size += it.itemList.size
        }
        val fragment = parentFragment as GalleryFragment
        fragment.chooseChange(size, size)
    }

    override fun chooseNone() {
        // Unchecks the cached sections and then every section in mData, and reports (total, 0).
        for (index in 0 until choosedCache.size) {
            val item = choosedCache.get(index)
            item.itemList.forEach {
                it.isChecked = false
            }
        }
        mData.forEach { tb ->
            tb.itemList.forEach { ab ->
                ab.isChecked = false
            }
        }
        sortList()
        var size = 0
        mData.forEach {
            size += it.itemList.size
        }
        val fragment = parentFragment as GalleryFragment
        fragment.chooseChange(size, 0)
    }

    override fun onItemCheckChange(albumBean: AlbumBean?, status: Boolean) {
        // tt counts every item and ts the checked ones, found by scanning all sections on each
        // change.
        var tt = 0
        var ts = 0
        mData.forEach { tb ->
            tb.itemList.forEach { ab ->
                if (ab.isChecked) ts++
                tt++
            }
        }
        val fragment = parentFragment as GalleryFragment
        fragment.chooseChange(tt, ts)
    }

    override fun cancelChoose(): Boolean {
        // The panel is hidden and the parent told before the mode check, so both happen even
        // outside choose mode, where false is returned.
        view?.findViewById<ConstraintLayout>(R.id.ll_cloud_gallery)?.gone()
        val parentFragment = parentFragment
        if (parentFragment is GalleryFragment) {
            parentFragment.cancelChoose()
        }
        if (!isChooseMode) return false
        EventBus.getDefault().post(HiddenBottomBarEvent(true))
        // Read before setChooseMode(false), so this is true whenever this point is reached.
        val result = isChooseMode

        for (index in 0 until choosedCache.size) {
            val item = choosedCache.get(index)
            item.itemList.forEach {
                it.isChecked = false
            }
        }
        // Clearing the cache after unchecking its items makes the next delete or download start
        // from an empty selection.
        choosedCache.clear()
        setChooseMode(false)
        mData.forEach { tb ->
            tb.itemList.forEach { ab ->
                ab.setChooseMode(false)
            }
        }
        sortList()
        return result
    }

    override fun enterChoose() {
        // The !! operator means this throws if the view has not been created yet.
        view!!.findViewById<View>(R.id.ll_cloud_gallery).visible()
        (parentFragment as GalleryFragment).enterChoose()
        setChooseMode(true)
        mData.forEach { tb ->
            tb.itemList.forEach { ab ->
                ab.setChooseMode(true)
            }
        }
        // The reverse of cancelChoose: the panel is shown, every item enters choose mode and the
        // bottom bar is hidden, then the adapter redraws everything.
        EventBus.getDefault().post(HiddenBottomBarEvent(false))
        mAdapter!!.notifyDataSetChanged()
    }

}
