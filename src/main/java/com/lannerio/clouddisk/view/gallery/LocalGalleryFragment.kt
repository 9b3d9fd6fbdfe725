/*
 * Shows the photos and videos found in a few shared-storage folders, gated on read-storage
 * permission, and lets the user select items to back up. refresh checks the permission, scans
 * folders two levels deep and passes them to the view model. The shown list is replaced whenever
 * the upload manager's syncDataList emits a non-empty list. enterChoose and cancelChoose switch
 * selection mode: they sync isChooseMode on every item, show or hide the upload bar, notify the
 * parent GalleryFragment and post a HiddenBottomBarEvent. Upload sends the checked,
 * not-yet-uploaded items and flags each file as uploaded when its callback arrives.
 */
package com.lannerio.clouddisk.view.gallery

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.lannerio.album.AlbumBean
import com.lannerio.album.AlbumFragment
import com.lannerio.album.ITaDecoration
import com.lannerio.album.TimeBean
import com.lannerio.album.UploadBaseData
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UploadCallBackEntry
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.event.HiddenBottomBarEvent
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.fileloadmanager.AppUploadManager
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visibility
import com.lannerio.okhttplib.common.listener.UploadListener

import java.io.File

import org.greenrobot.eventbus.EventBus

class LocalGalleryFragment : AlbumFragment() {
    companion object {
        /**
         * Builds the fragment with an empty arguments bundle.
         */
        fun newInstance(): LocalGalleryFragment {
            val args = Bundle()

            val fragment = LocalGalleryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Filled in through the BindViewModel annotation and used here only to load gallery data from
     * the folders built by buildAlbumSrc.
     */
    @BindViewModel
    lateinit var mLocalGalleryViewModel: IpfsViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_local_gallery
        ba.mAddBackButton = false
        ba.mHasTitle = false
    }

    override fun initVariable() {
        // The fragment starts out of selection mode; enterChoose and cancelChoose switch it later.
        isChooseMode = false
    }

    override fun initView(view: View) {
        super.initView(view)
        // 打开本地权限
        view.findViewById<TextView>(R.id.tv_request_permission).onClick {
            gotoAppDetailIntent()
        }

        mSuperRefreshManager?.autoRefresh()


        // 上传
        view.findViewById<TextView>(R.id.tvUpload)?.onClick {

            // The gate is the size of choosedCache, but the items sent are picked from mData by
            // their own flags. For example, three checked items where one is already uploaded
            // produce two UploadBaseData entries.
            if (choosedCache.size > 0) {

                val uploadList = ArrayList<UploadBaseData>()
                mData.forEach { tem ->
                    val itemList = tem.itemList

                    val temList = itemList.filter { albumBean: AlbumBean ->

                        return@filter !albumBean.isUpload && albumBean.isChecked
                    }

                    temList.forEach { temAlbumBean ->
                        val uploadBase = UploadBaseData()

                        uploadBase.path = temAlbumBean.path
                        uploadBase.date = temAlbumBean.fileCreatedAt

                        uploadList.add(uploadBase)
                    }
                }

                // The upload list is complete before cancelChoose runs, which matters because
                // cancelChoose clears isChecked on the cached items.
                upload(uploadList)
                cancelChoose()
            } else {
                showToast(getString(R.string.text_gallery_select_content))
            }
        }
    }

    /**
     * The listener methods do nothing. Progress is shown only through the per-file callback, which
     * marks items by path.
     */
    fun upload(list: List<UploadBaseData>) {
        AppUploadManager.getInstance()?.backupUploadFileList(list,
                object : UploadListener<HttpResponse<UploadChunkEntry>> {
                    override fun uploadSuccess(t: HttpResponse<UploadChunkEntry>?) {
                    }

                    override fun error(e: Exception?) {
                    }

                    override fun progress(prg: Int) {
                    }

                    override fun retryALlError(e: java.lang.Exception?) {
                    }

                    override fun speed(speed: Double) {
                    }
                },
                { entry: UploadCallBackEntry? ->
                    // Mark the matching local items as uploaded
                    entry?.let { tEntity ->
                        val filePath = tEntity.filePath
                        // Every item in every group whose path equals the reported path is marked,
                        // so duplicate paths are all flagged. sortList then runs once per
                        // callback.
                        mData.forEach { temAlbumBeans ->
                            temAlbumBeans.itemList.forEach { temAlbum ->
                                if (temAlbum.path == filePath) {
                                    temAlbum.isUpload = true
                                }
                            }
                        }


                        sortList()
                    }
                },
                null,
                5)
    }

    /**
     * Opens the system details page for this app so the user can grant storage access by hand
     * after a denial.
     */
    private fun gotoAppDetailIntent() {
        // 进入到本App的权限设置页
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.parse("package:" + context?.packageName)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // The permission is checked again on each resume because the user may have changed it in
        // settings. Loading only starts when access is granted and nothing has been loaded yet.
        checkPermission()

        if (XXPermissions.isGranted(context, *permissions) && mData.size <= 0) {
            mSuperRefreshManager?.autoRefresh()
        }
    }

    /**
     * Shows either the no-permission layout or the refresh layout, never both. view!! means this
     * must only run while the fragment's view exists.
     */
    private fun checkPermission() {
        if (XXPermissions.isGranted(context, *permissions)) {
            view!!.findViewById<View>(R.id.no_permission_layout).visibility(false)
            view!!.findViewById<View>(R.id.refreshLayout).visibility(true)
        } else {
            view!!.findViewById<View>(R.id.no_permission_layout).visibility(true)
            view!!.findViewById<View>(R.id.refreshLayout).visibility(false)
        }
    }

    /**
     * With permission it loads data. Without it, it stops the refresh indicator and asks for
     * permission. Either way any selection is cancelled.
     */
    override fun refresh() {
        if (XXPermissions.isGranted(context, *permissions)) {
            mLocalGalleryViewModel.getAllGalleryDataList(buildAlbumSrc())
        } else {
            mSuperRefreshManager?.finish()

            requestPermission()
        }
        cancelChoose()
    }

    /**
     * READ_EXTERNAL_STORAGE is the only permission checked or requested.
     */
    private val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private fun requestPermission() {
        XXPermissions.with(this)
                .permission(*permissions)
                .request(object : OnPermissionCallback {
                    // Any grant updates the layouts, but data loads only when every requested
                    // permission was granted.
                    override fun onGranted(permissions: List<String>, all: Boolean) {
                        checkPermission()
                        if (all) {
                            mLocalGalleryViewModel.getAllGalleryDataList(buildAlbumSrc())
                        }
                    }

                    override fun onDenied(permissions: List<String>, never: Boolean) {
                        checkPermission()
                    }
                })
    }

    /**
     * Returns an empty list without permission. Otherwise each root folder contributes itself plus
     * its direct visible subfolders.
     */
    private fun buildAlbumSrc(): List<File> {
        val targetList = ArrayList<File>()
        if (XXPermissions.isGranted(context, *permissions)) {
            val sdcard = Environment.getExternalStorageDirectory().absolutePath
            targetList.addAll(getAllDir("$sdcard/DCIM", 2))
            targetList.addAll(getAllDir("$sdcard/Download", 2))
            targetList.addAll(getAllDir("$sdcard/Pictures", 2))
            targetList.addAll(getAllDir("$sdcard/Camera", 2))
        }
        return targetList
    }

    /**
     * Depth counts levels including the start folder. With deep 2 on DCIM, DCIM is added and each
     * child is visited with deep 1. A child that is a visible directory is added, and its own
     * children get deep 0 and add nothing. Plain files, hidden folders and paths that do not exist
     * give an empty list, and a null from listFiles is skipped.
     */
    private fun getAllDir(path: String, deep: Int): List<File> {
        val tar = ArrayList<File>()
        if (deep > 0) {
            val file = File(path)
            if (file.isDirectory && !file.isHidden) {
                tar.add(file)
                val allsub = file.listFiles()
                allsub?.forEach { f ->
                    tar.addAll(getAllDir(f.absolutePath, deep - 1))
                }
            }
        }
        return tar
    }

    override fun initObserver() {
        super.initObserver()
        AppUploadManager.getInstance()?.syncDataList?.observe(this, { list: List<TimeBean>? ->
            mSuperRefreshManager?.finish()

            // A null or empty emission keeps the current mData but still shows the empty view.
            // Load more is turned off on every emission.
            if (null != list && list.isNotEmpty()) {
                mData.clear()
                mData.addAll(list)
                sortList()
            }
            mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(list))
            mSuperRefreshManager?.setEnableLoadMore(false)
        })

    }

    override fun obtainFile(file: File?): Boolean {
        // The match is case-sensitive and suffix-only, so "a.JPG" is rejected. A null file throws
        // because of file!!.
        return file!!.name.endsWith(".mp4") || file.name.endsWith(".jpg")
    }

    override fun start2Preview(data: ArrayList<AlbumBean>?, pos: Int) {
        // Previewing does nothing when the fragment is detached from its context.
        context?.let { MyPreviewActivity.start(it, data, pos, false) }
    }

    override fun _loadImage(t: AlbumBean?, v: ImageView) {

    }

    override fun _loadCover(t: AlbumBean?, v: ImageView) {
    }

    override fun _loadthumb(t: AlbumBean?, v: ImageView) {
        // fileType 2 uses the picture error icon and 3 the video error icon. Any other type loads
        // nothing into the view. thumbnail(0.1f) first shows a request at one tenth of the target
        // size.
        when (t?.fileType) {
            2 -> {
                Glide.with(v)
                        .load(t?.path)
                        .apply(buildOptions())
                        .thumbnail(0.1f)
                        .error(R.mipmap.ic_gallery_pic_error)
                        .into(v)
            }
            3 -> {
                Glide.with(v)
                        .load(t?.path)
                        .apply(buildOptions())
                        .thumbnail(0.1f)
                        .error(R.mipmap.ic_gallery_video_error)
                        .into(v)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_upload_cloud -> {

            }
        }
    }

    override fun loadMore() {

    }

    /**
     * Counts every item and the checked ones across all groups. For example, groups of 3 and 4
     * items with 2 checked give chooseChange(7, 2). The hard cast throws if the parent is not a
     * GalleryFragment.
     */
    override fun onItemCheckChange(albumBean: AlbumBean?, status: Boolean) {
        var totalChoosed = 0
        var currentSelected = 0

        mData.forEach {
            it.itemList.forEach {
                if (it.isChecked) {
                    currentSelected++
                }
                totalChoosed++
            }
        }

        (parentFragment as GalleryFragment).chooseChange(totalChoosed, currentSelected)
    }

    /**
     * Provider authority handed to the album base class.
     */
    override fun fileProviderName(): String {
        return "com.lannerio.clouddisk.release.album.provider"
    }

    override fun buildDecoration(): ITaDecoration? {
        // No item decoration is supplied.
        return  null
    }

    override fun lazyLoad() {
        // Uses the same condition as onResume, so a lazy load starts only with permission and an
        // empty list.
        if (XXPermissions.isGranted(context, *permissions)
                && mData.size <= 0) {
            mSuperRefreshManager?.autoRefresh()
        }
    }

    /**
     * The bar is hidden and the parent notified on every call. The reset happens only in selection
     * mode, and true reports that a selection was actually cancelled. The safe cast here tolerates
     * a parent that is not a GalleryFragment.
     */
    override fun cancelChoose(): Boolean {
        view?.findViewById<LinearLayout>(R.id.ll_local_gallery)?.visibility(false)
        (parentFragment as? GalleryFragment)?.cancelChoose()


        if (isChooseMode) {
            EventBus.getDefault().post(HiddenBottomBarEvent(true))

            choosedCache.forEach { temAlbumBeans ->
                temAlbumBeans.itemList.forEach {
                    it.isChecked = false

                }
            }
            choosedCache.clear()

            isChooseMode = false
            mData.forEach { temAlbumBeans ->
                temAlbumBeans.itemList.forEach {
                    it.isChooseMode = isChooseMode
                }
            }
            sortList()

            return true
        }

        return false
    }

    /**
     * Checks every item, including ones already uploaded, and reports the total as both counts;
     * upload still skips uploaded items.
     */
    override fun chooseAll() {
        var totalCount = 0

        mData.forEach { temAlbumBeans ->
            totalCount += temAlbumBeans.itemList.size
            temAlbumBeans.itemList.forEach {
                it.isChecked = true
            }
        }

        sortList()
        (parentFragment as GalleryFragment).chooseChange(totalCount, totalCount)
    }

    /**
     * Clears the cached items first, then every item in mData, and reports 0 selected out of the
     * full total.
     */
    override fun chooseNone() {
        choosedCache.forEach { temAlbumBeans ->
            temAlbumBeans.itemList.forEach {
                it.isChecked = false
            }
        }

        choosedCache.clear()

        var totalCount = 0
        mData.forEach { temAlbumBeans ->
            totalCount += temAlbumBeans.itemList.size
            temAlbumBeans.itemList.forEach {
                it.isChecked = false
            }
        }

        sortList()
        (parentFragment as GalleryFragment).chooseChange(totalCount, 0)
    }

    /**
     * view!! and mAdapter!! require the view and adapter to exist. The list is redrawn with
     * notifyDataSetChanged instead of sortList, so item order stays the same.
     */
    override fun enterChoose() {
        view!!.findViewById<LinearLayout>(R.id.ll_local_gallery).visibility(true)
        (parentFragment as GalleryFragment).enterChoose()
        isChooseMode = true
        mData.forEach {
            it.itemList.forEach {
                it.isChooseMode = true
            }
        }

        EventBus.getDefault().post(HiddenBottomBarEvent(false))

        mAdapter!!.notifyDataSetChanged()
    }
}
