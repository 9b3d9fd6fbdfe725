/*
 * Shows the user's cloud media as date groups on top of AlbumFragment and lets them select, delete
 * or download items. Lists are requested from IpfsViewModel in pages of MAX_PAGE_COUNT. Results
 * are merged by id in mTmpDataMap, grouped into TimeBean lists on an io thread, then swapped into
 * mData on the UI thread. Selection state lives in each AlbumBean's isChecked and chooseMode flags
 * plus choosedCache, and counts are reported to a hosting GalleryActivity. Downloads go through
 * Aria, and taskComplete turns each finished task's JSON extend field back into a TransferRecord.
 */
package com.lannerio.clouddisk.ui.gallery

import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.arialyy.aria.core.task.DownloadTask
import com.bumptech.glide.Glide
import com.lannerio.album.AlbumFragment
import com.lannerio.album.AlbumBean
import com.lannerio.album.ITaDecoration
import com.lannerio.album.TimeBean
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.TransferRecord
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.clouddisk.view.transfer.TransferTabFragment
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.disk.event.DownloadSuccessEvent
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.event.CloudGalleryDeleteEvent
import com.lannerio.framework.core.ext.fromJson
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.urlEncode
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File

/**
 * Selection is only honoured after enterChoose sets chooseMode; cancelChoose resets every flag it
 * set.
 */
class CloudGalleryFragment : AlbumFragment() {

    companion object {

        /**
         * Used as the pageSize of every list request and as the divisor when working out how many
         * extra pages to fetch.
         */
        const val MAX_PAGE_COUNT = 1000

        /**
         * The bundle is empty; the fragment reads no arguments.
         */
        fun newInstance(): CloudGalleryFragment {
            val bundle = Bundle()
            val fragment = CloudGalleryFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Every list load, count and trash request in this fragment goes through this view model.
     */
    @BindViewModel
    lateinit var mLocalGalleryViewModel: IpfsViewModel


    override fun initVariable() {
        // Starting outside choose mode makes the first cancelChoose return false without touching
        // the cache.
        chooseMode = false
    }

    override fun initView(view: View) {
        super.initView(view)
        // Registering with Aria lets the @Download.onTaskComplete method below receive this
        // fragment's download callbacks.
        let {
            Aria.download(this)
                .register()
        }
        requireView().findViewById<TextView>(R.id.open).onClick {
            startParentActivity(CloudGallerySettingFragment::class.java)
        }
        // Starts a load as soon as the view is ready.
        mSuperRefreshManager?.autoRefresh()

        // 删除按钮点击
        requireView().findViewById<TextView>(R.id.tvDelete).onClick {
            // choosedCache holds groups, so a size of zero means no group has a selection.
            if (choosedCache.size <= 0) {
                // 未选中任何内容
                getString(R.string.text_gallery_select_content).showToast()
            } else {
                // Ids are taken from every checked item in mData, not only from the groups in
                // choosedCache.
                val map = hashMapOf<Long, AlbumBean>()
                val tmpList = arrayListOf<Long>()
                mData.forEach { t ->
                    t.itemList.filter {
                        it.isChecked
                    }.forEach {
                        map[it.id] = it
                        tmpList.add(
                            it.id
                        )
                    }
                }

                DialogUtils.showDeleteGalleryTipDialog(
                    baseActivity as AppCompatActivity, {

                    },
                    {
                        // Local records are removed before cancelChoose, because cancelChoose
                        // clears isChecked on the cached groups and deleteSelectedFromDb would
                        // then find nothing; tmpList already holds the ids, so the trash request
                        // is unaffected.
                        deleteSelectedFromDb()
                        cancelChoose()
                        mLocalGalleryViewModel.galleryTrash(
                            hashMapOf(
                                "ids" to tmpList
                            ),
                            {
                                // Reloads from page one once the server has accepted the trash
                                // request; the failure callback does nothing.
                                mSuperRefreshManager?.autoRefresh()
                            },
                            {
                            }
                        )
                    }
                )
            }
        }

        // 下载按钮点击
        requireView().findViewById<TextView>(R.id.tvDownload).onClick {
            if (choosedCache.size <= 0) {
                // 未选中任何内容
                getString(R.string.text_gallery_select_content).showToast()
            } else {
                // Unlike delete, download reads only the groups recorded in choosedCache.
                val itBeans = ArrayList<AlbumBean>()
                // Only the checked items in each selected group are downloaded.
                choosedCache.forEach { t ->
                    t.itemList.filter { it.isChecked }.forEach { tt ->
                        itBeans.add(tt)
                    }
                }
                // The beans are already copied into itBeans, so clearing the selection first does
                // not shrink the download list.
                cancelChoose()
                downloadList(itBeans)
            }
        }

    }

    /**
     * For each checked item, looks up upload records by the item's identifier and deletes each one
     * by id. The DAO calls run on the caller's thread, which is the UI thread when called from the
     * delete dialog.
     */
    fun deleteSelectedFromDb() {
        mData.forEach { entity ->
            entity.itemList.filter {
                it.isChecked
            }.forEach { albumBean ->
                val uploadFileLocalBeanList =
                    AppDatabase.getInstance().uploadDao().queryBackupFilesByFilePathAndAddCloud(
                        albumBean.identifier
                    )
                uploadFileLocalBeanList.forEach {
                    AppDatabase.getInstance().uploadDao().deleteById(it.id)
                }
            }

        }
    }

    /**
     * Resetting currentPage to 1 and clearing mTmpDataMap makes the data observer take its replace
     * branch and rebuild the groups from scratch.
     */
    override fun refresh() {
        cancelChoose()
        currentPage = 1
        mTmpDataMap.clear()
        mLocalGalleryViewModel.getCloudGalleryDataList(
            hashMapOf(
                "pageSize" to MAX_PAGE_COUNT,
                "pageNum" to 1
            ), false
        )
    }

    /**
     * 批量下载
     *
     * @param albumBeans
     */
    private fun downloadList(albumBeans: List<AlbumBean>) {
        // Each bean becomes its own Aria task; beans whose name fails getFilePath are logged and
        // skipped while the rest still download.
        albumBeans.forEach {

            val filePath = try {
                getFilePath(it)
            } catch (e: IllegalArgumentException) {
                LogUtils.error(e.message)
                return@forEach
            }
            // The URL is gateway + "/ipfs/" + fileCid + "?filename=" + encoded name, signed with
            // commonDurationDays and zero hours. The bean's JSON goes into the extend field so
            // taskComplete can rebuild a transfer record from it.
            val createTarget = Aria.download(this)
                .load(
                    GetwaySignUtil.getUrl(
                        AppConfig.ipfsGateway.plus("/ipfs/")
                            .plus(it.fileCid).plus("?filename=").plus(
                                it.fileName.urlEncode()
                            ), it.fileCid, GetwaySignUtil.commonDurationDays, 0
                    )
                )
                .setFilePath(
                    filePath,
                    true
                )
                .setExtendField(it.toJson())
            // Every task gets an explicit GET request with a text/plain Content-Type header.
            val option = HttpOption()
            // 设置请求方式，默认GET请求
            option.setRequestType(RequestEnum.GET)

            // 给请求添加请求头
            option.addHeader("Content-Type", "text/plain")
            createTarget.option(option).create()
        }

        // The transfer tab opens with KEY_TYPE 1 even when every bean was skipped.
        IntentBuilder.Builder()
            .putExtra(
                "KEY_TYPE",
                1
            )
            .startParentActivity(
                this,
                TransferTabFragment::class.java
            )
    }

    /**
     * Files land in the public Downloads folder under smallDragonDisk. Only the last segment of
     * fileName is kept, so "a/b/c.jpg" becomes "c.jpg". A null fileName becomes the text "null".
     * The result of mkdir is not checked.
     */
    fun getFilePath(netFile: AlbumBean): String {
        val genFile = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "smallDragonDisk"
        )
        if (!genFile.exists()) {
            genFile.mkdir()
        }
        val name = File(netFile.fileName.toString()).name
        val target = File(genFile, name)
        // Rejects names that would leave the folder: with ".." the target's canonical form is
        // Downloads itself, whose parent is not smallDragonDisk, so it throws; an empty name also
        // throws.
        if (name.isEmpty() || target.canonicalFile.parentFile != genFile.canonicalFile) {
            throw IllegalArgumentException("Invalid file name: " + netFile.fileName)
        }
        val absolutePath = target.absolutePath
        LogUtils.error(
            "文件保存路径："
                    + absolutePath
        )
        return absolutePath
    }


    /**
     * Paging is driven by the cloudCount observer, so pull-to-load-more has nothing to do.
     */
    override fun loadMore() {
    }

    override fun initObserver() {
        super.initObserver()
        // Each emission is one page of items. The refresh spinner stops first, then the whole set
        // is regrouped from mTmpDataMap.
        mLocalGalleryViewModel.cloudGalleryData.observe(this, Observer {

            mSuperRefreshManager?.finish()
            // Page 1 replaces the map; any other page merges into it. Keying by id means an item
            // returned on two pages appears once.
            when (currentPage) {
                1 -> {
                    it?.apply {
                        mTmpDataMap.clear()
                        forEach { t ->
                            mTmpDataMap[t.id] = t
                        }
                        // Grouping works like this: for each item, a finder TimeBean with the
                        // item's date is located in the list by indexOf, so the outcome depends on
                        // TimeBean's equals. Items dated D1, D2, D1 give two groups: D1 with two
                        // items and D2 with one.
                        Observable.fromIterable(ArrayList(mTmpDataMap.values)).collect(
                            { ArrayList<TimeBean>() }, { list, it ->
                                it?.let {
                                    val finder = TimeBean().apply {
                                        date = it.date
                                    }
                                    val indexOf = list.indexOf(finder)
                                    if (indexOf >= 0) {
                                        list[indexOf]?.itemList?.add(it)
                                    } else {
                                        finder.itemList.add(it)
                                        list.add(finder)
                                    }
                                }
                            }
                        ).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe { groups, _ ->
                            groups?.apply {
                                // mData backs the adapter, so it is replaced on the UI thread. If
                                // the fragment has no activity by then, the grouped result is
                                // dropped.
                                activity?.runOnUiThread {
                                    mData.clear()
                                    mData.addAll(groups)
                                    sortList()
                                }
                            }
                        }
                    }
                    // Empty state follows the raw page list, not the grouped result, which may
                    // still be pending.
                    mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
                }
                else -> {
                    it?.apply {
                        forEach { t ->
                            mTmpDataMap[t.id] = t
                        }
                        // Same grouping as page 1, but over the union of every page received so
                        // far.
                        Observable.fromIterable(ArrayList(mTmpDataMap.values)).collect(
                            { ArrayList<TimeBean>() }
                            , { list, it ->
                                it?.let {
                                    val finder = TimeBean().apply {
                                        date = it.date
                                    }
                                    val indexOf = list.indexOf(finder)
                                    if (indexOf >= 0) {
                                        list[indexOf]?.itemList?.add(it)
                                    } else {
                                        finder.itemList.add(it)
                                        list.add(finder)
                                    }
                                }
                            }
                        ).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe { groups, _ ->
                            groups?.apply {
                                activity?.runOnUiThread {
                                    mData.clear()
                                    mData.addAll(groups)
                                    sortList()
                                }
                            }
                        }
                    }
                }
            }
            // Load-more is switched off after every emission, since all pages are requested up
            // front.
            mSuperRefreshManager?.setEnableLoadMore(false)
        })

        // Only reacts while currentPage is 1, so the extra pages are requested once per refresh.
        mLocalGalleryViewModel.cloudCount.observe(this, Observer {
            when (currentPage) {
                1 -> {
                    // 云端文件数超过每页条数时，依次请求其余各页
                    if (it > MAX_PAGE_COUNT) {
                        // Example: a count of 2500 gives 2500 / 1000 + 1 = 3, so pages 2 and 3 are
                        // requested. A count of 2000 also requests page 3. currentPage ends at the
                        // last page number, so later data emissions take the merging branch.
                        for (page in 2..it / MAX_PAGE_COUNT + 1) {
                            currentPage = page
                            mLocalGalleryViewModel.getCloudGalleryDataList(
                                hashMapOf(
                                    "pageSize" to MAX_PAGE_COUNT,
                                    "pageNum" to page
                                ), true
                            )
                        }
                    }
                }
            }
        })
        // Forwards the cloud count only when the host is a GalleryActivity.
        mLocalGalleryViewModel.cloudGalleryCount?.observe(this, Observer {
            (activity as? GalleryActivity)?.setCloudGalleryCount(it)
        })
    }

    /**
     * 定义数据来源，重写自己的数据来源
     *
     * @param file 媒体文件
     * @return ture 代表你定义的文件可以被添加进来的
     */
    override fun obtainFile(file: File?): Boolean {
        // A null file throws here. Matching is case-sensitive, so ".JPG" and ".MP4" are rejected.
        val name = file!!.name
        return name.endsWith(".mp4") || name.endsWith(
            ".jpg"
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_upload_cloud -> {

            }
        }
    }


    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        // Uses the cloud gallery layout with neither a title bar nor a back button.
        ba.mContentLayoutId = R.layout.fragment_cloud_gallery
        ba.mAddBackButton = false
        ba.mHasTitle = false
    }

    /**
     * Requests the first page, using whatever currentPage holds at that moment.
     */
    override fun initData() {
        super.initData()
        mLocalGalleryViewModel.getCloudGalleryDataList(
            hashMapOf(
                "pageSize" to MAX_PAGE_COUNT,
                "pageNum" to currentPage
            ), false
        )
    }

    /**
     * Trashes a single id carried by the event, then reloads on success; failures are ignored.
     */
    @Subscribe
    fun onMessage(event: CloudGalleryDeleteEvent) {
        mLocalGalleryViewModel.galleryTrash(hashMapOf("ids" to arrayListOf(event.id)), {
            mSuperRefreshManager?.autoRefresh()
        }, {

        })
    }

    override fun start2Preview(data: ArrayList<AlbumBean>?, pos: Int) {
        // Preview opens only while the fragment is attached to a context.
        context?.let {
            MyPreviewActivity.start(it, data, pos, true)
        }
    }

    override fun fileProviderName(): String {
        return "com.lannerio.clouddisk.release.album.provider"
    }


    override fun _loadCover(t: AlbumBean?, v: ImageView) {

    }

    override fun _loadImage(t: AlbumBean?, v: ImageView) {
    }

    /**
     * fileType 2 uses the picture placeholder and 3 the video one; any other type leaves the
     * ImageView as it was. thumbnailCid, falling back to fileCid, is used for the URL path, the
     * signature and the SelfGlideUrl key. This keeps Glide's cache key stable across re-signed
     * URLs.
     */
    override fun _loadthumb(t: AlbumBean?, v: ImageView) {
        when (t?.fileType) {
            2 -> {
                Glide.with(v)
                    .load(
                        SelfGlideUrl(
                            GetwaySignUtil.getUrl(
                                AppConfig.ipfsGateway
                                    .plus("/ipfs/")
                                    .plus(
                                        t?.thumbnailCid
                                            ?: t?.fileCid
                                    )
                                    .plus("?filename=")
                                    .plus(t?.fileName.urlEncode()),
                                t?.thumbnailCid ?: t?.fileCid,
                                0,
                                GetwaySignUtil.commonDurationHours
                            ), t?.thumbnailCid
                                ?: t?.fileCid
                        )
                    )
                    .placeholder(R.mipmap.ic_gallery_pic_error)
                    .error(R.mipmap.ic_gallery_pic_error)
                    .into(v)
            }

            3 -> {
                Glide.with(v)
                    .load(
                        SelfGlideUrl(
                            GetwaySignUtil.getUrl(
                                AppConfig.ipfsGateway
                                    .plus("/ipfs/")
                                    .plus(
                                        t?.thumbnailCid
                                            ?: t?.fileCid
                                    )
                                    .plus("?filename=")
                                    .plus(t?.fileName.urlEncode()),
                                t?.thumbnailCid ?: t?.fileCid,
                                0,
                                GetwaySignUtil.commonDurationHours
                            ), t?.thumbnailCid
                                ?: t?.fileCid
                        )
                    )
                    .placeholder(R.mipmap.ic_gallery_video_error)
                    .error(R.mipmap.ic_gallery_video_error)
                    .into(v)
            }
        }
    }



    /**
     * Only loads on first display; groups already in mData are kept.
     */
    override fun lazyLoad() {
        if (mData.size <= 0)
            mSuperRefreshManager?.autoRefresh()
    }

    /**
     * Marks every item in mData, then reports the total as both the item count and the selected
     * count. Groups of 3 and 4 items give chooseChange(7, 7).
     */
    override fun chooseAll() {
        mData.forEach { t ->
            t.itemList.forEach { tt ->
                tt.isChecked = true
            }
        }
        sortList()
        var i = 0
        mData.forEach { t ->
            i += t.itemList.size
        }

        (activity as? GalleryActivity)?.chooseChange(i, i)
    }

    /**
     * Clears flags in both choosedCache and mData, then reports the full item total with zero
     * selected.
     */
    override fun chooseNone() {
        for (index in 0 until choosedCache.size) {
            val album = choosedCache[index]
            album.itemList.forEach { file ->
                file.isChecked = false
            }
        }
        for (index in 0 until mData.size) {
            val album = mData[index]
            album.itemList.forEach { file ->
                file.isChecked = false
            }
        }
        sortList()
        var i = 0
        mData.forEach { t ->
            i += t.itemList.size
        }

        (activity as? GalleryActivity)?.chooseChange(i, 0)
    }

    /**
     * The arguments are ignored; both counts are rebuilt by scanning every item in mData.
     */
    override fun onItemCheckChange(albumBean: AlbumBean?, status: Boolean) {
        var total = 0
        var selectedCount = 0
        mData.forEach { t ->
            t.itemList.forEach { tt ->
                if(tt.isChecked) {
                    selectedCount ++
                }
                total ++
            }
        }
        (activity as? GalleryActivity)?.chooseChange(total, selectedCount
        )
    }

    /**
     * The bottom bar is hidden and the activity notified even when not in choose mode. The return
     * value is true only if choose mode was active.
     */
    override fun cancelChoose(): Boolean {
        val llCloudGallery = requireView().findViewById<ConstraintLayout>(R.id.ll_cloud_gallery)
        llCloudGallery?.gone()

            (activity as? GalleryActivity)?.cancelChoose()

        if (!chooseMode) {
            return false
        }
        // Captured before the reset below, so the method returns the mode it started in.
        val chooseMode = this.chooseMode
        // 遍历之前选择的item全部置负,因为是修改的cache 所以在原list体现
        for (index in 0 until choosedCache.size) {
            val album = choosedCache[index]
            album.itemList.forEach { file ->
                file.isChecked = false
            }
        }
        choosedCache.clear()
        this.chooseMode = false
        mData.forEach { t ->
            t.itemList.forEach { tt ->
                tt.chooseMode = false
            }
        }
        sortList()
        return chooseMode
    }

    /**
     * Shows the action bar and flags every item as selectable; mAdapter must already exist or the
     * !! throws.
     */
    override fun enterChoose() {
        val llCloudGallery = requireView().findViewById<ConstraintLayout>(R.id.ll_cloud_gallery)
        llCloudGallery.visible()
            (activity as? GalleryActivity)?.enterChoose()
        this.chooseMode = true
        mData.forEach { t ->
            t.itemList.forEach { tt ->
                tt.chooseMode = true
            }
        }
        (mAdapter!!).notifyDataSetChanged()
    }

    /**
     * No date-header decoration is added to the list.
     */
    override fun buildDecoration(): ITaDecoration? {
        return null
    }

    //aria下载完成
    @Download.onTaskComplete
    fun taskComplete(task: DownloadTask) {
        // Only extend fields containing "{" are treated as JSON. FileEntity is tried first. If
        // that parse throws, the field is read as an AlbumBean, which is what downloadList stores.
        // Either way a TransferRecord is saved with status 2 and the current time.
        task.entity.str?.apply {
            if (contains("{")) {
                try {
                    val fromJson = task.entity.str?.fromJson<FileEntity>()
                    fromJson?.apply {
                        AppDatabase.getInstance().transferDao().insert(
                            TransferRecord(
                                null,
                                fileName,
                                fileCid,
                                GlobalSetting.userId,
                                localFilePath,
                                fileSize,
                                fileType,
                                System.currentTimeMillis(),
                                2
                            )
                        )
                    }
                } catch (ex: Exception) {
                    try {
                        val fromJson = task.entity.str?.fromJson<AlbumBean>()
                        fromJson?.apply {
                            LogUtils.json(this)
                            AppDatabase.getInstance().transferDao().insert(
                                TransferRecord(
                                    null,
                                    fileName,
                                    fileCid,
                                    GlobalSetting.userId,
                                    path,
                                    fileSize,
                                    fileType,
                                    System.currentTimeMillis(),
                                    2
                                )
                            )
                        }
                    } catch (ex: Exception) {

                    }
                }
                // Posted whenever the field looked like JSON, even if both parses failed and
                // nothing was saved.
                EventBus.getDefault().post(DownloadSuccessEvent())
            }
        }

        // Runs for every completed task, including ones without a JSON extend field, and passes
        // the saved file to FilesUtil.updatePhotoMedia.
        FilesUtil.updatePhotoMedia(
            File(
                task.entity.filePath
            ), baseActivity
        )
        LogUtils.error(
            "下载完成: " + task.entity.realUrl + "    " + task.entity.filePath
        )
    }
}
