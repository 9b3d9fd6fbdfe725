/*
 * Shows the photos and videos found in the DCIM, Download, Pictures and Camera folders (each
 * folder and its direct subfolders), grouped by date, once storage read permission is granted. It
 * also marks which items are already in the cloud and lets the user select items and upload them.
 * Loading is started by refresh or permission grant through the view model, and the result comes
 * back through two LiveData observers. Those observers merge the cloud flags and call
 * generateData, which groups the items off the main thread and replaces mData. Selection is held
 * in isChooseMode, choosedCache and each item's isChecked flag, and item counts are reported to
 * the hosting GalleryActivity.
 */
package com.lannerio.clouddisk.ui.gallery

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lannerio.album.AlbumFragment
import com.lannerio.album.AlbumBean
import com.lannerio.album.ITaDecoration
import com.lannerio.album.TimeBean
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.entity.GalleryCountEntity
import com.lannerio.clouddisk.event.AlbumBackupSuccess
import com.lannerio.clouddisk.event.HiddenBottomBarEvent
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visibility
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.uploadmanager.FileUploadManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LocalGalleryFragment : AlbumFragment() {

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle; all state is built later in
         * initView and the observers.
         */
        fun newInstance(): LocalGalleryFragment {
            val args = Bundle()
            val fragment = LocalGalleryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Injected through the BindViewModel annotation; it is lateinit, so refresh, requestPermission
     * and initObserver must not run before the binding happens.
     */
    @BindViewModel
    lateinit var mLocalGalleryViewModel: IpfsViewModel

    /**
     * The single permission checked by every isGranted call and requested by requestPermission.
     */
    private val permissions = arrayOf(Permission.READ_EXTERNAL_STORAGE)
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_local_gallery
        ba.mAddBackButton = false
        ba.mHasTitle = false
    }

    override fun initVariable() {
        isChooseMode = false
    }

    override fun initView(view: View) {
        super.initView(view)
        // Lets the user grant the permission by hand from the system settings page when the
        // request was denied.
        requireView().findViewById<TextView>(R.id.tv_request_permission).onClick {
            gotoAppDetailIntent()
        }

        requireView().findViewById<TextView>(R.id.tvUpload).onClick {
            // The guard looks at choosedCache, but the records are built from the isChecked flags
            // in mData.
            if (choosedCache.size <= 0) {
                showToast(getString(R.string.text_gallery_select_content))
            } else {
                val recordList = ArrayList<UploadRecord>()
                mData.forEach {
                    // Checked items that are already uploaded are skipped, so re-selecting
                    // backed-up files creates no duplicate records.
                    val filter = it.itemList.filter { !it.isUpload && it.isChecked }

                    filter.forEach {
                        val uploadRecord = UploadRecord()
                        uploadRecord.localFilePath = it.path
                        uploadRecord.fileCreatedAt = it.fileCreatedAt

                        uploadRecord.uploadState = 1

                        uploadRecord.fileType = FilesUtil.getFileType(uploadRecord.localFilePath)
                        uploadRecord.userId = GlobalSetting.userId

                        // images (type 2) use upload type 1, everything else type 2
                        uploadRecord.uploadType = if (uploadRecord.fileType == 2) 1 else 2
                        // Wall-clock milliseconds, taken per record, so records in one batch can
                        // differ slightly.
                        uploadRecord.startUploadTime = System.currentTimeMillis()
                        uploadRecord.fileHash = it.fileHash
                        recordList.add(uploadRecord)
                    }
                }
                upload(recordList)

                // Clears the checks and leaves choose mode once the batch has been handed over.
                cancelChoose()
            }
        }
        // The request is asynchronous. The autoRefresh below runs only if permission was already
        // held; a later grant loads through onGranted instead.
        requestPermission()
        if (XXPermissions.isGranted(context, permissions)) {
            mSuperRefreshManager?.autoRefresh()
        }
    }

    /**
     * Each record is first written to the database with insertOrReplace and then passed to
     * FileUploadManager. The listener callbacks do nothing here, so this fragment learns of
     * finished uploads only through onMessageEvent.
     */
    fun upload(uploadRecordList: List<UploadRecord>) {
        uploadRecordList.forEach {
            AppDatabase.getInstance().uploadDao().insertOrReplace(it)
            FileUploadManager.getInstance().uploadFile(it, object : UploadListener<UploadRecord> {
                override fun error(e: Exception?) {}
                override fun progress(progress: Int) {}
                override fun retryALlError(e: Exception?) {}
                override fun uploadSuccess(t: UploadRecord?) {}
                override fun speed(speed: Double) {}
            }, {}, null, it.uploadType)
        }

    }

    /**
     * Marks every item whose path equals the uploaded record's localFilePath as uploaded. The
     * comparison is an exact string match. The list is re-sorted so the change is shown.
     */
    @Subscribe
    fun onMessageEvent(event: AlbumBackupSuccess) {
        event.data?.let { t ->
            mData.forEach {
                it.itemList.forEach {
                    if (it.path == t.localFilePath) {
                        it.isUpload = true
                    }
                }
            }
            sortList()
        }
    }

    private fun gotoAppDetailIntent() {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        // Builds a package: URI for this app so the settings screen opens on its detail page.
        val uri = Uri.parse("package:${context?.packageName}")
        intent.data = uri
        startActivity(intent)
    }

    /**
     * Runs again after returning from settings, so the layout follows any permission change made
     * there. autoRefresh is triggered only while nothing is loaded yet, so existing data is not
     * reloaded on every resume.
     */
    override fun onResume() {
        super.onResume()
        checkPermission()
        if (XXPermissions.isGranted(context, permissions) && mData.size <= 0) {
            mSuperRefreshManager?.autoRefresh()
        }
    }

    /**
     * Shows the permission prompt layout or the refresh list, never both.
     */
    private fun checkPermission() {
        if (XXPermissions.isGranted(context, permissions)) {
            requireView().findViewById<ConstraintLayout>(R.id.no_permission_layout).visibility(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility(true)
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.no_permission_layout).visibility(true)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility(false)
        }
    }

    /**
     * With permission, the load result arrives later through localAlbumListLiveData. Without it,
     * the refresh indicator is stopped and permission is asked again. Either way the current
     * selection is cancelled.
     */
    override fun refresh() {
        if (XXPermissions.isGranted(context, permissions))
            mLocalGalleryViewModel.getAllGalleryDataList(buildAlbumSrc())
        else {
            mSuperRefreshManager?.finish()
            requestPermission()
        }
        cancelChoose()
    }

    /**
     * When every requested permission is granted, data is loaded directly, without the refresh
     * indicator. On a partial grant or denial, only the layout is switched.
     */
    private fun requestPermission() {
        XXPermissions.with(this)
                .permission(permissions)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                        checkPermission()
                        if (all) {
                            mLocalGalleryViewModel.getAllGalleryDataList(buildAlbumSrc())
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                        checkPermission()
                    }
                })
    }

    /**
     * Every root is scanned to depth 2. For example DCIM and DCIM/Camera are included but
     * DCIM/Camera/2020 is not. A root that does not exist adds nothing.
     */
    private fun buildAlbumSrc(): List<File> {
        val fileList = mutableListOf<File>()
        if (XXPermissions.isGranted(context, permissions)) {
            fileList.addAll(getAllDir(Environment.getExternalStorageDirectory().absolutePath + "/DCIM", 2))
            fileList.addAll(getAllDir(Environment.getExternalStorageDirectory().absolutePath + "/Download", 2))
            fileList.addAll(getAllDir(Environment.getExternalStorageDirectory().absolutePath + "/Pictures", 2))
            fileList.addAll(getAllDir(Environment.getExternalStorageDirectory().absolutePath + "/Camera", 2))
        }
        return fileList
    }

    /**
     * Returns the directory itself plus its subdirectories down to deep levels; plain files are
     * never added because isDirectory is false for them. Tracing deep=2 on DCIM: DCIM is added,
     * then each child is visited with deep=1 and added if it is a visible directory, and their
     * children get deep=0 and return empty. A null listFiles keeps only the directory itself.
     */
    private fun getAllDir(path: String, deep: Int): List<File> {
        val list = mutableListOf<File>()

        File(path).let { dir ->
            if (dir.isDirectory && deep > 0 && !dir.isHidden) {
                list.add(dir)
                dir.listFiles()?.forEach {
                    list.addAll(getAllDir(it.absolutePath, deep - 1))
                }
            }
        }

        return list
    }

    /**
     * Both observers run the same merge, so whichever of the local or cloud data arrives last
     * decides the flags. The cloud observer does nothing until a local list exists.
     */
    override fun initObserver() {
        super.initObserver()
        //图库基础数据加载完成时
        mLocalGalleryViewModel.cloudGalleryData.observe(this) {
            mLocalGalleryViewModel.localAlbumListLiveData.value?.let { localList ->
                val cloudList = mLocalGalleryViewModel.cloudGalleryData.value
                // Flags are recomputed only when both lists are non-empty; otherwise each item
                // keeps its current isUpload value. When they are recomputed, an item whose
                // identifier has no cloud match is set back to false.
                if (localList.isNotEmpty() && Lists.isNotEmpty(cloudList)) {
                    localList.forEach {
                        it.isUpload = Lists.isNotEmpty(cloudList?.filter { cloud -> cloud.identifier == it.identifier })
                    }
                }
                generateData(localList)
            }
        }
        // This is the load result, so the refresh indicator started by refresh or autoRefresh is
        // stopped here.
        mLocalGalleryViewModel.localAlbumListLiveData.observe(this) { list: List<AlbumBean>? ->
            mSuperRefreshManager?.finish()
            //标记已上传的文件
            mLocalGalleryViewModel.localAlbumListLiveData.value?.let { localList ->
                val cloudList = mLocalGalleryViewModel.cloudGalleryData.value
                if (localList.isNotEmpty() && Lists.isNotEmpty(cloudList)) {
                    localList.forEach {
                        it.isUpload = Lists.isNotEmpty(cloudList?.filter { cloud -> cloud.identifier == it.identifier })
                    }
                }
                generateData(localList)
            }
        }
    }

    /**
     * First posts the image count (fileType 2) and video count (fileType 3); other types are
     * counted in neither. The items are then grouped into one TimeBean per date in order of first
     * appearance. For dates A, B, A the result is [A: items 1 and 3, B: item 2], which sortList
     * then orders. Buckets merge only when TimeBean's equals treats beans with the same date as
     * equal, because indexOf is used to find them.
     */
    fun generateData(tmpDataList: List<AlbumBean>) {
        val image = tmpDataList.filter { it.fileType == 2 }
        val video = tmpDataList.filter { it.fileType == 3 }
        EventBus.getDefault().post(GalleryCountEntity(image.size, video.size))
        Observable.fromIterable(tmpDataList)
                .collect({ ArrayList<TimeBean>() },
                        { groups, album ->
                            groups?.let { list ->
                                album?.let {
                                    TimeBean().also { it.date = album.date }.let { time ->
                                        val pos = list.indexOf(time)
                                        if (pos >= 0) list[pos]?.itemList?.add(album) else list.add(time.apply {
                                            itemList.add(album)
                                        })
                                    }
                                }
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { list, _ ->
                    if (!list.isNullOrEmpty()) {
                        // mData is replaced only when grouping produced at least one bucket.
                        mData.clear()
                        mData.addAll(list)
                        sortList()
                    }
                    mSuperRefreshManager?.setEmptyVisibility(list.isNullOrEmpty())
                    // Load-more is always off; the whole gallery comes from one scan and loadMore
                    // does nothing.
                    mSuperRefreshManager?.setEnableLoadMore(false)
                }
    }

    /**
     * No item decoration is added to the list.
     */
    override fun buildDecoration(): ITaDecoration? {
        return null
    }

    override fun _loadCover(t: AlbumBean?, v: ImageView?) {
    }

    override fun _loadImage(t: AlbumBean?, v: ImageView?) {
    }

    override fun loadMore() {}


    override fun obtainFile(file: File): Boolean {
        // The suffix match is case-sensitive, so "a.jpg" is accepted while "a.JPG" and "a.png" are
        // not.
        return file.name.endsWith(".mp4") || file.name.endsWith(".jpg")
    }

    override fun fileProviderName(): String {
        return "com.lannerio.clouddisk.release.album.provider"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_upload_cloud -> {
            }
        }
    }

    override fun start2Preview(data: ArrayList<AlbumBean>, pos: Int) {
        // Previews need a context, so nothing opens while the fragment is detached.
        context?.let { MyPreviewActivity.start(it, data, pos, false) }
    }

    override fun _loadthumb(t: AlbumBean?, v: ImageView?) {
        // Images and videos load the same way and differ only in their error placeholder.
        // thumbnail(0.1f) first shows a copy at one tenth of the size, and any other type leaves
        // the view untouched.
        when (t?.fileType) {
            2 -> {
                Glide.with(v!!).load(t?.path)
                        .apply(buildOptions()).thumbnail(0.1f)
                        .error(R.mipmap.ic_gallery_pic_error)
                        .into(v)
            }
            3 -> {
                Glide.with(v!!).load(t?.path)
                        .apply(buildOptions()).thumbnail(0.1f)
                        .error(R.mipmap.ic_gallery_video_error)
                        .into(v)
            }
            else -> {

            }
        }
    }

    override fun onItemCheckChange(albumBean: AlbumBean?, status: Boolean) {
        // totalCount is the number of items across all buckets and choose is the number of checked
        // ones. Both are recounted from mData on every change.
        var totalCount = 0
        var choose = 0
        mData.forEach {
            it.itemList.forEach {
                if (it.isChecked) choose++
                totalCount++
            }
        }
        (activity as? GalleryActivity)?.chooseChange(totalCount, choose)
    }

    /**
     * Same condition as onResume, so a page that already has data is not reloaded when shown
     * again.
     */
    override fun lazyLoad() {
        if (XXPermissions.isGranted(context, permissions) && mData.size <= 0) {
            mSuperRefreshManager?.autoRefresh()
        }
    }


    /**
     * The bottom bar is hidden and the activity is notified even when choose mode is off. In that
     * case false is returned and the checks are left as they are.
     */
    override fun cancelChoose(): Boolean {
        requireView().findViewById<LinearLayout>(R.id.ll_local_gallery)?.visibility(false)
        (activity as? GalleryActivity)?.cancelChoose()
        if (!isChooseMode) return false
        //"取消选择更新"
        EventBus.getDefault().post(HiddenBottomBarEvent(true))
        // Captured before isChooseMode is reset below; past the early return it is always true.
        val result = isChooseMode
        choosedCache?.let {
            it.forEach {
                it.itemList.forEach {
                    it.isChecked = false
                }
            }
        }
        choosedCache?.clear()
        isChooseMode = false
        // Every item, not only checked ones, leaves choose mode so the adapter stops showing
        // checkboxes after sortList.
        mData?.forEachIndexed { _, timeBean ->
            timeBean.itemList.forEachIndexed { _, item ->
                item.setChooseMode(false)
            }
        }
        sortList()
        return result
    }

    /**
     * Checks every item in mData and reports total as both counts; choosedCache is not changed
     * here.
     */
    override fun chooseAll() {
        var totalCount = 0
        mData.forEach {
            totalCount += it.itemList.size
            it.itemList.forEach {
                it.isChecked = true
            }
        }
        sortList()
        (activity as? GalleryActivity)?.chooseChange(totalCount, totalCount)
    }

    /**
     * Clears the checks both in choosedCache and in every mData item, then reports zero chosen out
     * of the full total.
     */
    override fun chooseNone() {
        choosedCache?.let {
            it.forEach {
                it.itemList.forEach {
                    it.isChecked = false
                }
            }
        }

        choosedCache?.clear()
        var totalCount = 0
        mData.forEach {
            totalCount += it.itemList.size
            it.itemList.forEach {
                it.isChecked = false
            }
        }

        sortList()
        (activity as? GalleryActivity)?.chooseChange(totalCount, 0)
    }

    /**
     * Shows the upload bar, switches every item to choose mode and redraws the whole list.
     * mAdapter!! throws if it is called before the adapter exists.
     */
    override fun enterChoose() {
        requireView().findViewById<LinearLayout>(R.id.ll_local_gallery)?.visibility(true)
        (activity as? GalleryActivity)?.enterChoose()
        //"开始选择更新"
        isChooseMode = true
        mData.forEachIndexed { _, timeBean ->
            timeBean.itemList.forEachIndexed { _, item ->
                item.setChooseMode(true)
            }
        }
        mAdapter!!.notifyDataSetChanged()
    }

}
