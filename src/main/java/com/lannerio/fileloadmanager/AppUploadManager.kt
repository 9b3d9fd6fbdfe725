/*
 * Keeps one shared upload manager that merges the local gallery with cloud records, queues gallery
 * items for backup, and drives each file through a hash check, a single or chunked upload, a
 * finish call and an album post, using LoadClient for transfers and IpfsViewModel for server
 * calls. Upload rows live in the galleryUpload table and are mirrored in uploadDataListMap by id.
 * Nearly every change is followed by updateLoadingList, which rebuilds the LiveData lists and
 * counters from that map. Most work runs in runInBackground blocks, and a 20-second timer reports
 * the hashes held in fileHashList.
 */
package com.lannerio.fileloadmanager

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.arialyy.aria.core.upload.UploadEntity
import com.arialyy.aria.util.CommonUtil
import com.lannerio.album.AlbumBean
import com.lannerio.album.TimeBean
import com.lannerio.album.UploadBaseData
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.MD5
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.GalleryCountEntity
import com.lannerio.clouddisk.entity.IpfsDistributeEntity
import com.lannerio.clouddisk.entity.UploadCallBackEntry
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.entity.UploadExtraEntry
import com.lannerio.clouddisk.network.NetworkType
import com.lannerio.clouddisk.utils.RxTimerUtil
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.fileloadmanager.UploadConfig.FILE_UPLOAD_MAX_LENGHT
import com.lannerio.fileloadmanager.UploadConfig.PIC_BACK_SWITCH
import com.lannerio.fileloadmanager.UploadConfig.PIC_BACK_WITH_4G
import com.lannerio.fileloadmanager.UploadConfig.UPLOAD_SP_NAME
import com.lannerio.fileloadmanager.UploadConfig.VIDEO_BACK_SWITCH
import com.lannerio.fileloadmanager.UploadConfig.VIDEO_BACK_WITH_4G
import com.lannerio.fileloadmanager.upload.UploadInfo
import com.lannerio.fileloadmanager.addFileSuccess as addFileSuccessRecord
import com.lannerio.fileloadmanager.backupUploadFile as backupUploadRecord
import com.lannerio.fileloadmanager.cancelUploadByFileName as cancelUploadByFileNameTask
import com.lannerio.fileloadmanager.resumeUploadList as resumeUploadListTask
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.runOnUIThread
import com.lannerio.framework.core.ext.sp
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.utils.NetWorkUtils
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.okhttplib.LoadClient
import com.lannerio.okhttplib.common.listener.FileBlockResponseListener
import com.lannerio.okhttplib.common.listener.ResponseListener
import com.lannerio.okhttplib.common.listener.UploadChunkListener
import com.lannerio.okhttplib.common.listener.UploadListener

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class AppUploadManager {
    companion object{
        @get:JvmName("instanceProperty")
        // nothing else starts it: it gets its view model when first used, as FileUploadManager does
        var instance = AppUploadManager().apply { init(IpfsViewModel()) }
            private set
        fun getInstance():AppUploadManager{
            return instance
        }
    }

    /**
     * Set by init. Every server call in this class goes through it with ?., so while it is null
     * those calls are skipped without any error or callback.
     */
    internal var mViewModel: IpfsViewModel? = null

    //上传中的文件
    var uploadingDataList: MutableLiveData<List<UploadInfo>?> = MutableLiveData()

    //已完成的文件
    var doneDataList: MutableLiveData<List<UploadInfo>?> = MutableLiveData()
    /**
     * Local gallery items grouped into TimeBean buckets by date; syncGallery posts it from a
     * background thread, or posts an empty list when there is no local data.
     */
    var syncDataList: MutableLiveData<List<TimeBean>?> = MutableLiveData()
    /**
     * Holds the last list passed to setLocalGalleryData; syncGallery changes these same AlbumBean
     * objects in place when it copies cloud fields onto them.
     */
    var localGalleryData = ArrayList<AlbumBean>()
    var localGalleryCount = MutableLiveData<GalleryCountEntity>()
    /**
     * Number of status-0 rows with uploadType 3, as counted by updateLoadingList.
     */
    var mFileLoadFailCount = MutableLiveData<Int>()
    var mFileUploadingCount = MutableLiveData<Int>()
    /**
     * Number of status-0 rows counted as backup rows (uploadType 5, or 1 and 2 while their switch
     * is on), as counted by updateLoadingList.
     */
    var mBackLoadFailCount = MutableLiveData<Int>()
    /**
     * Keyed by local path (identifier). setCloudGalleryData rebuilds it from the server list, and
     * syncGallery adds or overwrites entries from database rows whose addCLoud is true.
     */
    var cloudGalleryListMap = HashMap<String, AlbumBean>()
    /**
     * In-memory mirror of upload rows keyed by UploadInfo.id. It is loaded from the database in
     * init and kept in step by hand wherever a row is inserted or deleted, and it is the only
     * source updateLoadingList reads.
     */
    var uploadDataListMap = ConcurrentHashMap<Long, UploadInfo>()

    /**
     * Started by init; it calls uploadResult every 20000 ms for as long as it runs.
     */
    private val rxTimer = RxTimerUtil.newInstance()
    var loading = false

    //自动备份开关
    var picBackUpSwitch = false
    /**
     * Both flags are written by the start and stop routines; the cancel loops in the stop routines
     * read them again and abandon the rest of their pass if backup was switched back on meanwhile.
     */
    var videoBackUpSwitch = false

    //ifps分发成功的fileHash
    var fileHashList = HashMap<String, IpfsDistributeEntity>()

    /**
     * The list is copied, so later changes to the caller's list do not reach localGalleryData;
     * syncGallery then redoes the merge and the date grouping from scratch.
     */
    fun setLocalGalleryData(data: List<AlbumBean>) {
        localGalleryData.clear()
        localGalleryData.addAll(data)
        //本地文件数据更新后触发同步
        syncGallery()
    }

    private fun obtainCloudGalleryFile(file: AlbumBean): Boolean {
        return file.fileType == 2 || file.fileType == 3
    }

    /**
     * Snapshot of the merged items from the last non-empty syncGallery pass. The backup and stop
     * routines scan it for items with isUpload false; an empty local list does not clear it.
     */
    private val syncLocalGalleryData = ArrayList<AlbumBean>()

    private val lastBackupId = AtomicLong(0L)

    /**
     * Returns max(current millis, last id + 1) through a compare-and-set loop, so ids strictly
     * increase even across threads. If the last id is 1000 and the clock still reads 1000, the
     * result is 1001; if the clock reads 1500, it is 1500. A thread that loses the race reads the
     * new value and tries again.
     */
    internal fun nextBackupId(): Long {
        while (true) {
            val last = lastBackupId.get()
            val next = maxOf(System.currentTimeMillis(), last + 1)
            if (lastBackupId.compareAndSet(last, next)) return next
        }
    }

    /**
     * The two counters are locals captured by the background lambda. They are incremented during
     * the merge and read in the subscribe callback, which runs only after the collect has
     * finished.
     */
    private fun syncGallery() {
        var localPicCount = 0
        var localVideoCount = 0
        if (localGalleryData.size > 0) {
            runInBackground {
                val result = ArrayList<AlbumBean>()
                // Only rows with addCLoud true for the current user are read. Each becomes an
                // AlbumBean keyed by its local path, so database rows are added on top of whatever
                // setCloudGalleryData put in the map.
                val allData = AppDatabase.getInstance().galleryUploadDao().queryByAddCloud(true, GlobalSetting.userId)
                allData.forEach { uploadInfo ->
                    val albumBean = AlbumBean().apply {
                        id = uploadInfo.id
                        identifier = uploadInfo.localFilePath
                        fileType = uploadInfo.fileType
                        isUpload = true
                        fileCid = uploadInfo.fileCid
                        thumbnailCid = uploadInfo.thumbnailCid
                        coverCid = uploadInfo.coverCid
                        fileCreatedAt = uploadInfo.fileCreatedAt
                        fileHash = uploadInfo.fileHash
                    }
                    synchronized(cloudGalleryListMap) {
                        cloudGalleryListMap[uploadInfo.localFilePath] = albumBean
                    }
                }
                // fileType 2 counts toward the picture total and 3 toward the video total; other
                // types are still merged and grouped but counted in neither.
                localGalleryData.forEach { albumBean ->
                    when (albumBean.fileType) {
                        2 -> {
                            localPicCount++
                        }
                        3 -> {
                            localVideoCount++
                        }
                        else -> {}
                    }
                    // A local item is treated as uploaded only if its identifier matches a key in
                    // the cloud map. Items without a match keep whatever isUpload and cid values
                    // they already had.
                    val cloudBean = cloudGalleryListMap[albumBean.identifier]
                    if (cloudBean != null) {
                        albumBean.isUpload = true
                        albumBean.fileHash = cloudBean.fileHash
                        albumBean.fileCid = cloudBean.fileCid
                        albumBean.coverCid = cloudBean.coverCid
                        albumBean.thumbnailCid = cloudBean.thumbnailCid
                    }
                    result.add(albumBean)
                }


                LogUtils.debug("dev---time"+ CommonUtil.formatTime(((System.currentTimeMillis()/1000)).toInt()))

                // The snapshot is replaced before the grouping starts, so the backup routines see
                // the new merge even if the Rx pipeline below fails.
                syncLocalGalleryData.clear()
                syncLocalGalleryData.addAll(result)
                // Groups items by date: a probe TimeBean that carries only the date is looked up
                // with indexOf, so matching depends on TimeBean's equals. Buckets appear in the
                // order of the first item with each date, and items keep their list order within a
                // bucket.
                Observable.fromIterable<AlbumBean>(result).collect({ArrayList<TimeBean>()},{ ad, albumBean ->
                    if (ad != null && albumBean != null){
                        val timeBean = TimeBean().apply {
                            date = albumBean.date
                        }
                        val indexOf = ad.indexOf(timeBean)
                        if (indexOf >= 0){
                            ad.get(indexOf)?.itemList?.add(albumBean)
                        }else {
                            timeBean.itemList.add(albumBean)
                            ad.add(timeBean)
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe { albumList, _ ->
                    if (albumList != null) {
                        syncDataList.postValue(albumList)
                        localGalleryCount.postValue(GalleryCountEntity(localPicCount,  localVideoCount))
                    }else{
                        syncDataList.postValue(ArrayList())
                        localGalleryCount.postValue(GalleryCountEntity(0, 0))
                    }
                }
            }
        } else {
            // The empty case posts straight away on the calling thread and does not touch
            // syncLocalGalleryData.
            LogUtils.debug("dev---time"+ CommonUtil.formatTime(((System.currentTimeMillis()/1000)).toInt()))
           syncDataList.postValue(ArrayList())
           localGalleryCount.postValue(GalleryCountEntity(0, 0))
        }
    }

    /**
     * The whole body runs in the background: rebuild the cloud map, merge, rewrite the cloud rows
     * in the database, then merge again. A null identifier or fileSize makes the !! operators
     * throw and ends the block.
     */
    fun setCloudGalleryData(data: List<AlbumBean>) {
        runInBackground {

            // The map rebuild is locked; syncGallery takes the same lock for its writes.
            synchronized(cloudGalleryListMap) {
                cloudGalleryListMap.clear()
                data.forEach {
                    cloudGalleryListMap[it.identifier!!] = it
                }
            }

            // syncGallery launches its own background block and does not wait for the database
            // rewrite below; the second call at the end picks up the rows written here.
            syncGallery()

            // Deletes every row whose addCLoud is true (no user filter is passed) before
            // re-inserting from data. After that, the lookup below can only find a row that is not
            // yet marked as cloud, or nothing.
            AppDatabase.getInstance().galleryUploadDao().deleteByAddCloud(true)
            data.forEach {
                var selectFile =
                    AppDatabase.getInstance().galleryUploadDao()
                        .queryAllBackPicAndVideoByFileNPath(it.identifier!!, GlobalSetting.userId)
                // With no row for this path, a finished row with status 1 and a fresh nextBackupId
                // id is inserted, and the insert result is logged.
                if (selectFile == null) {
                    it.apply {
                        LogUtils.debug(
                            "insert result:" + AppDatabase.getInstance().galleryUploadDao().insert(
                                UploadInfo(
                                    nextBackupId(),
                                    fileHash = fileHash,
                                    localFilePath = identifier,
                                    fileName = fileName ?: "",
                                    status = 1,
                                    finishStatus = true,
                                    addCLoud = true,
                                    coverCid = coverCid,
                                    fileCid = fileCid,
                                    fileSize = fileSize!!,
                                    thumbnailCid = thumbnailCid,
                                    fileCreatedAt = fileCreatedAt,
                                    uploadType = when (fileType) {
                                        // Maps the album fileType to an uploadType: 2 becomes 1
                                        // and 3 becomes 2. Any other fileType also becomes 1.
                                        2 -> {
                                            1
                                        }
                                        3 -> {
                                            2
                                        }
                                        else -> {
                                            1
                                        }
                                    },
                                    userId = GlobalSetting.userId
                                )
                            )
                        )
                    }
                } else if (!selectFile.addCLoud) {
                    // A pending row for the same path is converted in place and keeps its id;
                    // insertOrReplace overwrites it instead of adding a second row.
                    selectFile.addCLoud = true
                    selectFile.finishStatus = true
                    selectFile.status = 1
                    selectFile.fileCid = it.fileCid
                    selectFile.thumbnailCid = it.thumbnailCid
                    selectFile.coverCid = it.coverCid
                    selectFile.localFilePath = it.identifier
                    selectFile.userId = GlobalSetting.userId
                    AppDatabase.getInstance().galleryUploadDao().insertOrReplace(selectFile)
                }
            }
            syncGallery()
        }

    }

    /**
     * Exits at once while the video switch is off. Otherwise it queues each snapshot video with
     * isUpload false, then restarts queued rows only when on Wi-Fi or when VIDEO_BACK_WITH_4G
     * allows it.
     */
    private suspend fun syncGalleryVideoData() {
        val isVideoBackup = sp(UPLOAD_SP_NAME).getBoolean(VIDEO_BACK_SWITCH, false)
        if (!isVideoBackup) {
            return
        }
        val needUploadVideoData = run {
            val result = ArrayList<AlbumBean>()
            syncLocalGalleryData.forEach { albumBean ->
                if (albumBean.isUpload == false && albumBean.fileType == 3) {
                    result.add(albumBean)
                }
            }
            result
        }
        needUploadVideoData.forEach { albumBean ->
            val file = File(albumBean.path)
            // File.length() returns 0 for a missing or unreadable file, so gallery entries whose
            // file is gone are skipped without any error.
            if (file.length() <= 0) {
                return@forEach
            }
            val selectFile =
                AppDatabase.getInstance().galleryUploadDao().queryByFilePathAndUploadType(
                    albumBean.path,
                    2,
                    GlobalSetting.userId
                )
            //备份相册和分发时分片上传过的需要备份的文件,在备份时不去重试备份上传
            val distributeSelectFile =
                AppDatabase.getInstance().galleryUploadDao().queryByFilePathAndUploadType(
                    albumBean.path,
                    5,
                    GlobalSetting.userId
                )
            // A row of uploadType 2 or 5 for the same path in any state blocks a new row, so
            // calling this again does not queue a file twice.
            if (selectFile == null && distributeSelectFile==null) {
                // The id comes from the current millisecond, moved past the last id handed out so
                // that files queued within the same millisecond stay distinct.
                val id = nextBackupId()
                // New rows start at status -1 and are not finished. fileSize!! throws if the album
                // item has no size, which ends the whole pass.
                val uploadInfo = UploadInfo(
                    id,
                    fileHash = albumBean.fileHash ?: "",
                    localFilePath = albumBean.path,
                    fileName = albumBean.fileName ?: "",
                    status = -1,
                    finishStatus = false,
                    addCLoud = false,
                    fileSize = albumBean.fileSize!!,
                    fileCreatedAt = albumBean.fileCreatedAt,
                    uploadType = 2,
                    uploadExtraEntry = UploadExtraEntry(null)
                )
                AppDatabase.getInstance().galleryUploadDao().insert(uploadInfo)
                uploadDataListMap[id] = uploadInfo
            }
        }
        // The list is refreshed before the network check, so newly queued rows show up even when
        // the upload itself is held back for lack of Wi-Fi.
        updateLoadingList()
        if (!NetWorkUtils.isWifiConnected() && !sp(UPLOAD_SP_NAME).getBoolean(
                VIDEO_BACK_WITH_4G,
                false
            )
        ) {
            //不使用流量
            return
        }
        // Restarts every pending uploadType 2 row, then those uploadType 5 rows whose file name
        // FilesUtil classifies as 3.
        uploadFromDataBase(2)
        uploadFromDataBase(5, 3)
    }

    /**
     * Same flow as the video routine, but with fileType 2, uploadType 1, PIC_BACK_WITH_4G and
     * type-5 rows classified as 2. Here updateLoadingList runs only on the branch that skips
     * uploading.
     */
    private suspend fun syncGalleryPicData() {
        val isPicBackup = sp(UPLOAD_SP_NAME).getBoolean(PIC_BACK_SWITCH, false)
        if (!isPicBackup) {
            return
        }

        val needUploadPicData = run {
            val result = ArrayList<AlbumBean>()
            syncLocalGalleryData.forEach { albumBean ->
                if (albumBean.isUpload == false && albumBean.fileType == 2) {
                    result.add(albumBean)
                }
            }
            result
        }
        needUploadPicData.forEach { albumBean ->
            val file = File(albumBean.path)
            if (file.length() <= 0) {
                return@forEach
            }
            val selectFile =
                AppDatabase.getInstance().galleryUploadDao().queryByFilePathAndUploadType(
                    albumBean.path,
                    1,
                    GlobalSetting.userId
                )
            //备份相册和分发时分片上传过的需要备份的文件,在备份时不去重试备份上传
            val distributeSelectFile =
                AppDatabase.getInstance().galleryUploadDao().queryByFilePathAndUploadType(
                    albumBean.path,
                    5,
                    GlobalSetting.userId
                )
            if (selectFile == null && distributeSelectFile==null) {

                val id = nextBackupId()
                val uploadInfo = UploadInfo(
                    id,
                    fileHash = albumBean.fileHash ?: "",
                    localFilePath = albumBean.path,
                    fileName = albumBean.fileName ?: "",
                    status = -1,
                    finishStatus = false,
                    addCLoud = false,
                    fileSize = albumBean.fileSize!!,
                    fileCreatedAt = albumBean.fileCreatedAt,
                    uploadType = 1,
                    uploadExtraEntry = UploadExtraEntry(null)
                )
                AppDatabase.getInstance().galleryUploadDao().insert(uploadInfo)
                uploadDataListMap[id] = uploadInfo
            }
        }
        if (!NetWorkUtils.isWifiConnected() && !sp(UPLOAD_SP_NAME).getBoolean(
                PIC_BACK_WITH_4G,
                false
            )
        ) {
            //不使用流量
            updateLoadingList()
            return
        }
        uploadFromDataBase(1)
        uploadFromDataBase(5, 2)

    }

    /**
     * Each row returned by the query is put back into the map and restarted with its own id as
     * tmpId, a null upload listener and a chunk listener that does nothing.
     */
    private suspend fun uploadFromDataBase(uploadType: Int) {
        val uploadDataList = AppDatabase.getInstance().galleryUploadDao().queryAllLoadingBackByType(uploadType, GlobalSetting.userId)

        uploadDataList.forEach { item ->
            uploadDataListMap[item.id] = item
            backupUploadFile(
                UploadBaseData(
                    item.localFilePath,
                    item.fileCreatedAt,
                    item.fileHash
                ), null,
                UploadChunkListener {
                },
                (item.uploadExtraEntry ?: UploadExtraEntry(null)) as UploadExtraEntry,
                uploadType,
                item.id
            )
        }
    }

    /**
     * The when with one branch is only an equality filter on FilesUtil.getFileType. For example,
     * uploadFromDataBase(5, 2) restarts only type-5 rows whose names are classified as 2.
     */
    private suspend fun uploadFromDataBase(uploadType: Int, fileType: Int) {
            val uploadDataList =
                AppDatabase.getInstance().galleryUploadDao().queryAllLoadingBackByType(uploadType, GlobalSetting.userId)
            val dataList = ArrayList<UploadInfo>()
            uploadDataList.forEach { item ->
                val fileExt = FilesUtil.getFileType(item.fileName)
                when (fileExt) {
                    fileType -> {
                        dataList.add(item)
                    }
                }
            }
            dataList.forEach { item ->
                uploadDataListMap[item.id] = item
                backupUploadFile(
                    UploadBaseData(
                        item.localFilePath,
                        item.fileCreatedAt,
                        item.fileHash
                    ), null,
                    UploadChunkListener {
                    },
                    (item.uploadExtraEntry ?: UploadExtraEntry(null)) as UploadExtraEntry,
                    uploadType,
                    item.id
                )
            }
    }


    /**
     * true starts a picture backup pass and false runs stopPicBack; the else-if test is the same
     * as a plain else.
     */
    fun switchPicBack(status: Boolean) {
        if (status) {
            startPicBack()
        } else if (!status) {
            stopPicBack()
        }
    }

    fun switchVideoBack(status: Boolean) {
        if (status) {
            startVideoBack()
        } else if (!status) {
            stopVideoBack()
        }
    }

    /**
     * The flag is set before the background pass starts. Each call starts a new pass, and the
     * per-path lookups keep a file from being queued twice.
     */
    private fun startPicBack() {
        picBackUpSwitch = true
        runInBackground {
            syncGalleryPicData()
        }

    }

    private fun startVideoBack() {
        videoBackUpSwitch = true
        runInBackground {
            syncGalleryVideoData()
        }
    }

    /**
     * Applies the stored switches: an on switch starts a pass, and an off switch runs the stop
     * routine, which cancels requests and deletes the matching pending rows.
     */
    fun checkBackUpload() {
        switchPicBack(sp(UPLOAD_SP_NAME).getBoolean(PIC_BACK_SWITCH, false))
        switchVideoBack(sp(UPLOAD_SP_NAME).getBoolean(VIDEO_BACK_SWITCH, false))
    }

    /**
     * Works in three passes. It cancels LoadClient requests for snapshot pictures that are not
     * uploaded; drops every uploadType 1 entry and every type-5 entry classified as 2 and not in
     * the cloud from the map and the database; then does the same for type-5 rows read from the
     * database.
     */
    private fun stopPicBack() {
        picBackUpSwitch = false
        runInBackground {
            //取消备份上传请求
            run {
                val needUploadPicData = ArrayList<AlbumBean>()
                syncLocalGalleryData.forEach { albumBean ->
                    if (albumBean.isUpload == false && albumBean.fileType == 2) {
                        needUploadPicData.add(albumBean)
                    }
                }
                needUploadPicData.forEach { item ->
                    LoadClient.getInstance()?.cancel(item.path)
                }
            }
            // Scans a copy of the map values, so the removals below do not change the collection
            // being looped over.
            val uploadDataList = ArrayList(uploadDataListMap.values)
            uploadDataList.apply {
                val removeDataList = ArrayList<UploadInfo>()
                forEach { item ->
                    when (item.uploadType) {
                        1 -> {
                            removeDataList.add(item)
                        }
                        5 -> {
                            val fileType = FilesUtil.getFileType(item.fileName)
                            if (fileType == 2 && !item.addCLoud) {
                                removeDataList.add(item)
                            }
                        }
                        else -> {}
                    }
                }
                if(removeDataList.isNotEmpty()){
                    removeDataList.apply {
                        forEach { uploadInfo ->
                            uploadDataListMap.remove(uploadInfo.id)
                            LoadClient.getInstance()?.cancel(uploadInfo.localFilePath)
                            AppDatabase.getInstance().galleryUploadDao().deleteById(uploadInfo.id)
                        }
                    }
                }
            }
            AppDatabase.getInstance().galleryUploadDao()
                .queryAllLoadingBackByType(5, GlobalSetting.userId).run {
                val removeDataList = ArrayList<UploadInfo>()
                forEach { item ->
                    val fileType = FilesUtil.getFileType(item.fileName)
                    if (fileType == 2 && !item.addCLoud) {
                        removeDataList.add(item)
                    }
                }
                removeDataList.forEach { item ->
                    if(picBackUpSwitch) return@runInBackground
                    LoadClient.getInstance()?.cancel(item.localFilePath)
                    uploadDataListMap.remove(item.id)
                    AppDatabase.getInstance().galleryUploadDao().deleteById(item.id)
                }
            }
            updateLoadingList()
        }
    }

    /**
     * Mirrors stopPicBack for uploadType 2 and file type 3, but clears the map first and cancels
     * the snapshot requests second. Both cancel loops here stop early once videoBackUpSwitch is
     * true again.
     */
    private fun stopVideoBack() {
        videoBackUpSwitch = false
        runInBackground {
            val uploadDataList = ArrayList(uploadDataListMap.values)
            uploadDataList.apply {
                val removeDataList = ArrayList<UploadInfo>()
                forEach { item ->
                    when (item.uploadType) {
                        2 -> {
                            removeDataList.add(item)
                        }
                        5 -> {
                            val fileType = FilesUtil.getFileType(item.fileName)
                            if (fileType == 3 && !item.addCLoud) {
                                removeDataList.add(item)
                            }
                        }
                        else -> {}
                    }
                }
                if(removeDataList.isNotEmpty()){
                    removeDataList.apply {
                        forEach { uploadInfo ->
                            uploadDataListMap.remove(uploadInfo.id)
                            LoadClient.getInstance()?.cancel(uploadInfo.localFilePath)
                            AppDatabase.getInstance().galleryUploadDao().deleteById(uploadInfo.id)
                        }
                    }
                }
            }
            run {
                //取消备份上传请求
                val needUploadPicData = ArrayList<AlbumBean>()
                syncLocalGalleryData.forEach { albumBean ->
                    if (albumBean.isUpload == false && albumBean.fileType == 3) {
                        needUploadPicData.add(albumBean)
                    }
                }
                needUploadPicData.forEach { item ->
                    if(videoBackUpSwitch) return@runInBackground
                    LoadClient.getInstance()?.cancel(item.path)
                }
            }
            AppDatabase.getInstance().galleryUploadDao()
                .queryAllLoadingBackByType(5, GlobalSetting.userId).run {
                val removeDataList = ArrayList<UploadInfo>()
                forEach { item ->
                    val fileType = FilesUtil.getFileType(item.fileName)
                    if (fileType == 3 && !item.addCLoud) {
                        removeDataList.add(item)
                    }
                }
                removeDataList.forEach { item ->
                    if(videoBackUpSwitch) return@runInBackground
                    LoadClient.getInstance()?.cancel(item.localFilePath)
                    uploadDataListMap.remove(item.id)
                    AppDatabase.getInstance().galleryUploadDao().deleteById(item.id)
                }
            }
            updateLoadingList()
        }
    }


    /**
     * Order matters: the running statuses are reset in the database before the rows are loaded
     * into the map, so the map never holds the old running values. The timer closes over the model
     * passed in here, not over the field.
     */
    fun init(mViewModel: IpfsViewModel) {
        this.mViewModel = mViewModel
        runInBackground {
            initFileUploadStatus()
            AppDatabase.getInstance().galleryUploadDao().queryAll(GlobalSetting.userId).forEach { uploadInfo ->
                uploadDataListMap[uploadInfo.id] = uploadInfo
            }
            updateLoadingList()
        }
        // Errors from the timer are ignored, so uploadResult keeps being scheduled every 20000 ms.
        rxTimer.interval(20000L, {
            uploadResult(mViewModel)
        }, {
            //忽略定时器错误
        })
    }

    fun getIpfsViewModel():IpfsViewModel?{
        return mViewModel
    }
    /**
     * Property view of getIpfsViewModel; the JvmName keeps its Java getter from clashing with that
     * method.
     */
    val ipfsViewModel: IpfsViewModel? @JvmName("ipfsViewModelProperty") get() = getIpfsViewModel()

    /**
     * Does nothing while there are no pending hashes. Otherwise it sends every key along with the
     * current token; the results go to the three handler objects.
     */
    private fun uploadResult(mViewModel: IpfsViewModel?) {
        if (fileHashList.isEmpty()) {
            return
        }
        mViewModel?.let {
            val distributeInfo = hashMapOf(
                "fileHashs" to ArrayList(fileHashList.keys),
                "accessToken" to GlobalSetting.token
            )
            val success = UploadResultListHandler(mViewModel,this)

            val failure = HttpStatusCallback

            val error = ThrowableCallback

            mViewModel.uploadResult(distributeInfo, success, failure, error)
        }
    }

    //保存待上报分发结果的文件
    fun addFileHash(list: List<IpfsDistributeEntity>?) {
        fileHashList.clear()
        list?.forEach {
            if (it.hash == null) {
                return@forEach
            }
            fileHashList[it.hash!!] = it
        }
        updateLoadingList()

    }

    /**
     * Sets every row still marked as running for the current user to status 2.
     */
    private suspend fun initFileUploadStatus() {
        //冷启动时重置原有运行中的上传状态
        AppDatabase.getInstance().galleryUploadDao()
            .updateAllRunningFileStatus(2, GlobalSetting.userId)
    }

    /**
     * Status 0 rows go into the loading list and a failure counter: uploadType 3 into
     * innerFailCount, and 5 (or 1 and 2 while their switch is on) into sysFailCount. Status 1 is
     * done. Status 8 counts as done only for uploadType 3, and other types are dropped. Any other
     * status is loading, except 1 and 2 with their switch off.
     */
    fun updateLoadingList() {
        // The lock keeps two refreshes apart; the map itself is concurrent, so the writers that
        // take no lock (for example stopPicBack, uploadFileCheck and init) are safe meanwhile.
        synchronized(uploadDataListMap) {
            val loadingList = ArrayList<UploadInfo>()
            val doneList = ArrayList<UploadInfo>()
            var innerFailCount = 0
            var sysFailCount = 0
            uploadDataListMap.values.forEach {
                when (it.status) {
                    0 -> {
                        when (it.uploadType) {
                            //备份列表里且开关打开
                            1 -> {
                                val picBackFlag =
                                    sp(UPLOAD_SP_NAME).getBoolean(PIC_BACK_SWITCH, false)
                                if (picBackFlag) {
                                    sysFailCount++
                                    loadingList.add(it)
                                }
                            }
                            //备份列表里且开关打开
                            2 -> {
                                val videoBackFlag =
                                    sp(UPLOAD_SP_NAME).getBoolean(VIDEO_BACK_SWITCH, false)
                                if (videoBackFlag) {
                                    sysFailCount++
                                    loadingList.add(it)
                                }
                            }

                            3 -> {
                                innerFailCount++
                                loadingList.add(it)
                            }

                            5 -> {
                                sysFailCount++
                                loadingList.add(it)
                            }
                            else -> {}

                        }

                    }
                    1 -> {
                        doneList.add(it)
                    }
                    8 -> {
                        if (it.uploadType == 3) {
                            doneList.add(it)
                        }
                    }
                    else -> {
                        when (it.uploadType) {
                            //备份列表里且开关打开
                            1 -> {
                                val picBackFlag =
                                    sp(UPLOAD_SP_NAME).getBoolean(PIC_BACK_SWITCH, false)
                                if (picBackFlag) {
                                    loadingList.add(it)
                                }
                            }
                            //备份列表里且开关打开
                            2 -> {
                                val videoBackFlag =
                                    sp(UPLOAD_SP_NAME).getBoolean(VIDEO_BACK_SWITCH, false)
                                if (videoBackFlag) {
                                    loadingList.add(it)
                                }
                            }
                            else ->loadingList.add(it)

                        }
                    }
                }
            }
            // A status-0 backup row is counted both in the list and in sysFailCount. For example,
            // 3 loading rows of which one is a status-0 type-5 row, plus 2 pending hashes, post 3
            // + 1 + 2 = 6.
            mFileUploadingCount.postValue(loadingList.size+sysFailCount+fileHashList.size)

            mFileLoadFailCount.postValue(innerFailCount)
            mBackLoadFailCount.postValue(sysFailCount)

            uploadingDataList.postValue(loadingList)
            doneDataList.postValue(doneList)
        }
    }

    /**
     * Drops LoadClient's record for the path, so the duplicate check in uploadMultiBlockFile no
     * longer finds it.
     */
    private fun removeRequset(filePath: String) {
        LoadClient.getInstance()?.remove(filePath)
    }

    /**
     * Uploads the whole file in one request to $uploadUrl/v1/file/sgupload. Both outcomes clear
     * LoadClient's record first. An error hands everything to sgFileError in the background and
     * then reports a generic Exception to the listener.
     */
    internal fun sgFileUpload(
        uploadUrl: String,
        data: UploadBaseData,
        body: MutableMap<String, String>,
        uploadListener: UploadListener<HttpResponse<UploadChunkEntry>>?,
        uploadChunkListener: UploadChunkListener?,
        uploadExtraEntry: UploadExtraEntry?,
        type: Int,
        id: Long,
        digitalFlag:Boolean=false
    ) {
        LoadClient.getInstance()?.executeSingleFileRequest(
            "$uploadUrl/v1/file/sgupload",
            data.path,
            body,
            SgFileProgressListener(uploadListener,data, id,this),
            object : ResponseListener<HttpResponse<UploadChunkEntry>> {
                override fun error(e: Exception?) {
                    removeRequset(data.path)
                    runInBackground {
                        sgFileError(data,id,uploadUrl,body,uploadListener,
                            uploadChunkListener,uploadExtraEntry,type,digitalFlag)
                    }
                    LogUtils.debug("dev---- upload error:"+e?.message)
                    uploadListener?.error(Exception("上传失败"))
                }

                override fun success(t: HttpResponse<UploadChunkEntry>?) {
                    removeRequset(data.path)
                    // after the start and progress rows, before the listeners hear of it
                    sgFileSuccess(data, id)
                    uploadListener?.uploadSuccess(t)
                    LogUtils.debug("dev---- upload success ${t?.data}")
                    // When the response carries data, finishSuccess runs on this thread. When it
                    // does not, sgFileUploadSuccessCoroutine takes over in the background with the
                    // same arguments.
                    if (t?.data != null) {
                        t.data?.let {
                            finishSuccess(
                                it,
                                uploadChunkListener,
                                uploadExtraEntry,
                                data,
                                type,
                                id,
                                digitalFlag
                            )
                        }
                    } else {
                        removeRequset(data.path)
                        runInBackground {
                            sgFileUploadSuccessCoroutine(
                                data, id, this@AppUploadManager, uploadUrl,
                                body, uploadListener, uploadChunkListener, uploadExtraEntry, type, digitalFlag
                            )
                        }
                    }
                }
            })
    }

    /**
     * Uploads in chunkSize pieces to $uploadUrl/v1/file/chunk. If LoadClient already has a request
     * for this path, it returns at once and none of this caller's listeners is called.
     */
    internal fun uploadMultiBlockFile(
        uploadUrl: String,
        data: UploadBaseData,
        chunkSize: Long,
        uploadListener: UploadListener<HttpResponse<UploadChunkEntry>>?,
        uploadChunkListener: UploadChunkListener?,
        uploadExtraEntry: UploadExtraEntry?,
        type: Int,
        id: Long,
        map:HashMap<String,Any>?=null
    ) {

        val request = LoadClient.getInstance()?.getRequset(data.path)
        if (request != null) {
            //已有相同文件的上传请求
            return
        }
        LoadClient.getInstance()?.executeMultiBlockRequest(
            "$uploadUrl/v1/file/chunk",
            data.fileHash,
            data.path,
            chunkSize,
            null,
            UploadProgressListener(uploadListener,data, id, this,uploadUrl,uploadChunkListener,type,uploadExtraEntry),
            object : FileBlockResponseListener<HttpResponse<UploadChunkEntry>> {
                override fun fileAlreadyUpload(
                    filePath: String,
                    t: HttpResponse<UploadChunkEntry>
                ) {
                }

                // The finish step runs only when the response carries a fileHash; otherwise
                // nothing follows uploadSuccess.
                override fun success(t: HttpResponse<UploadChunkEntry>?) {
                    removeRequset(data.path)
                    uploadListener?.uploadSuccess(t)
                    t?.data?.fileHash?.let { fileHash ->
                        runInBackground {
                            UploadMultiBlockFinishCoroutine(
                                fileHash, this@AppUploadManager,
                                uploadUrl,uploadChunkListener,data,type,id,uploadExtraEntry
                            ).invokeSuspend()
                        }
                    }
                }

                // Clears the request record, lets uploadErrorRetry decide on a retry in the
                // background, and then reports a generic failure to the listener.
                override fun error(e: Exception?) {
                    removeRequset(data.path)
                    runInBackground {
                        uploadErrorRetry(
                            data, id, this@AppUploadManager, uploadUrl, chunkSize,
                            uploadListener, uploadChunkListener, uploadExtraEntry, type
                        )
                    }
                    LogUtils.debug("dev---- upload error:"+e?.message)
                    uploadListener?.error(Exception("上传失败"))
                }
            })
    }

    /**
     * Asks the server to finish the upload for data.fileHash. A result with a non-empty fileCid
     * goes to finishSuccess. Otherwise the row is set to status 8 in the background, and if the
     * extra entry carries a map, a distribution request is submitted with it.
     */
    internal fun uploadFinish(
        uploadUrl: String,
        uploadChunkListener: UploadChunkListener?,
        uploadExtraEntry: UploadExtraEntry?,
        data: UploadBaseData,
        type: Int,
        id: Long,
        map: HashMap<String,Any>?=null
    ) {
        mViewModel?.run {
            uploadFinish(uploadUrl, hashMapOf("fileHash" to data.fileHash, "accessToken" to GlobalSetting.token),
            uploadExtraEntry,{ it, extarEntry ->
                if (it != null && !it.fileCid.isNullOrEmpty()) {
                    finishSuccess(
                        it,
                        uploadChunkListener,
                        extarEntry,
                        data,
                        type,
                        id
                    )
                } else {
                    runInBackground { uploadFinishSetStatus8(data,id) }
                    // apply changes the extra entry's own map and returns it, so the endpoint,
                    // hash and token stay in that map after this call.
                    val addHashMap = extarEntry?.map?.apply {
                        put("endpoint", uploadUrl)
                        put("hash", data.fileHash)
                        put("accessToken", GlobalSetting.token)
                    }
                    if (addHashMap != null) {
                        mViewModel?.addIpfsDistribute(addHashMap)
                    }
                    tryFinish(uploadChunkListener, extarEntry, data, type, id,map)
                }
            }, { uploadFinishOnSuccess(data,id,it) },
                { uploadFinishOnError(data,id,it) } )
        }

    }

    private fun tryFinish(
        uploadChunkListener: UploadChunkListener?,
        uploadExtraEntry: UploadExtraEntry?,
        data: UploadBaseData,
        uploadType: Int,
        uploadId: Long,
        map: HashMap<String,Any>?=null
    ) {
        //暂不处理
    }

    /**
     * Types 1, 2 and 5 fall through to the album post at the end. Type 3 updates the row in the
     * background and calls back only when the size is at most FILE_UPLOAD_MAX_LENGHT. Any other
     * type calls back with empty strings for null fields, or does nothing when there is no
     * listener.
     */
    private fun finishSuccess(
        entry: UploadChunkEntry,
        uploadChunkListener: UploadChunkListener?,
        uploadExtraEntry: UploadExtraEntry?,
        data: UploadBaseData,
        type: Int,
        id: Long,
        digitalFlag:Boolean=false
    ) {
        when (type) {
            1, 2, 5 -> {//需要提交相册记录
            }
            3 -> {
                runInBackground { updateFinishSuccess(this@AppUploadManager,data,entry,id) }
                if (entry.fileSize <= FILE_UPLOAD_MAX_LENGHT) {
                    val callBackEntry = UploadCallBackEntry(
                        id,
                        entry.coverCid,
                        entry.fileCid,
                        entry.fileName,
                        entry.fileSize,
                        entry.thumbnailCid,
                        entry.uploadState,
                        data.path,
                        uploadExtraEntry ?: UploadExtraEntry(null)
                    )
                    uploadChunkListener?.callBack(callBackEntry)
                }
                return
            }
            else -> {
                if (uploadChunkListener == null) {
                    return
                }
                val callBackEntry = UploadCallBackEntry(
                    id,
                    entry.coverCid,
                    entry.fileCid.orEmpty(),
                    entry.fileName.orEmpty(),
                    entry.fileSize,
                    entry.thumbnailCid.orEmpty(),
                    entry.uploadState,
                    data.path,
                    uploadExtraEntry ?: UploadExtraEntry(null)
                )
                uploadChunkListener.callBack(callBackEntry)
                return
            }
        }
        // Only uploadTypes 1, 2 and 5 reach this point; the album record comes from buildPostBody.
        mViewModel?.run {
            albumPost(buildPostBody(entry, data), AlbumPostAddCloudSuccess(type,uploadChunkListener,id,entry,data,uploadExtraEntry,this@AppUploadManager),
                AlbumPostAddCloudError(data,entry,id,this@AppUploadManager))
        }


    }

    /**
     * Calls the top-level addFileSuccess through its import alias. An unqualified call to that
     * name here would resolve to this member and call itself.
     */
    fun addFileSuccess(entry: UploadCallBackEntry) {
        runInBackground { addFileSuccessRecord(entry) }

    }

    //获取未完成添加数据的记录
fun getFileEntryList(){
    // Each row that is not yet in the cloud becomes a callback entry with uploadState fixed at 1.
    // The finished list is handed to UploadEntryListUpdate on the UI thread.
    runInBackground {
        val list =
            AppDatabase.getInstance().galleryUploadDao().queryAllFileNotAddCloud(GlobalSetting.userId).run {
                val result = ArrayList<UploadCallBackEntry>()
                forEach {
                    val callBackEntry = UploadCallBackEntry(
                        it.id,
                        it.coverCid,
                        it.fileCid,
                        it.fileName,
                        it.fileSize,
                        it.thumbnailCid,
                        1,
                        it.localFilePath,
                        (it.uploadExtraEntry ?: UploadExtraEntry(null)) as UploadExtraEntry
                    )
                    result.add(callBackEntry)
                }
                result
            }

        runOnUIThread(UploadEntryListUpdate(this@AppUploadManager, list))
    }
}

    var uploadSuccessEntry=MutableLiveData<UploadCallBackEntry>()
    var uploadEntryList=MutableLiveData<List<UploadCallBackEntry>>()

    /**
     * For file type 3, coverCid falls back to fileCid when it is empty; for type 2 it is always
     * empty; otherwise it is copied as is. thumbnailCid falls back to fileCid. fileCreatedAt turns
     * milliseconds into seconds by integer division, so 12345 becomes 12.
     */
    private fun buildPostBody(
        entry: UploadChunkEntry, data: UploadBaseData
    ): HashMap<String, Any?> {
        val body = HashMap<String, Any?>()
        when {
            FilesUtil.getFileType(entry.fileName) == 3 -> {
                if (entry.coverCid.isNullOrEmpty()) {
                    body["coverCid"] = entry.fileCid
                } else {
                    body["coverCid"] = entry.coverCid
                }
            }

            FilesUtil.getFileType(entry.fileName) == 2 -> {
                body["coverCid"] = ""
            }
            else -> {
                body["coverCid"] = entry.coverCid
            }
        }

        body["fileCid"] = entry.fileCid
        body["fileCreatedAt"] = data.date / 1000

        body["fileHash"] = data.fileHash
        if (entry.thumbnailCid.isNullOrEmpty()) {
            body["thumbnailCid"] = entry.fileCid
        } else {
            body["thumbnailCid"] = entry.thumbnailCid
        }
        body["fileSize"] = entry.fileSize
        body["fileName"] = entry.fileName
        body["identifier"] = data.path
        return body
    }
    /**
     * uploadExtraEntry.map is always replaced by map, so a call without map clears any map the
     * entry already held. The rest is handed to the aliased top-level backupUploadFile in the
     * background, with retryTime and retryCount defaulting to 60000 ms and 10.
     */
    fun backupUploadFile(
        data: UploadBaseData,
        uploadListener: UploadListener<HttpResponse<UploadChunkEntry>>?,
        uploadChunkListener: UploadChunkListener,
        uploadExtraEntry: UploadExtraEntry?,
        type: Int,
        tmpId: Long = -1L,
        retryTime: Long = 60000L,
        retryCount: Int = 10,
        digitalFlag: Boolean = false,
        map: HashMap<String, Any>? = null
    ) {
        uploadExtraEntry?.map=map
        runInBackground {
            backupUploadRecord(data, tmpId, uploadListener, type, this@AppUploadManager,
            uploadChunkListener, uploadExtraEntry, retryTime, retryCount)
        }
    }

    fun backupUploadFileList(
        dataList: List<UploadBaseData>,
        uploadListener: UploadListener<HttpResponse<UploadChunkEntry>>?,
        uploadChunkListener: UploadChunkListener,
        uploadExtraEntry: UploadExtraEntry?,
        type: Int,
        parentId: String = "0",
        dirPath: List<String> = emptyList()
    ) {
        // Any exception thrown by the list upload goes to BackupUploadFileListError instead of
        // reaching the caller.
        runInBackground({
            BackupUploadFileList(dataList,this@AppUploadManager,uploadListener, dirPath,parentId,
            uploadExtraEntry, type, uploadChunkListener).run()},
            BackupUploadFileListError
        )

    }

    /**
     * The hash is tmpFileHash unless that is null or empty, in which case the file's SHA-1 is
     * computed. It is written back into data so the later steps use it. Only uploadTypes 3 and 5
     * get a status-4 row here: inserted in the background and put into the map at once.
     */
    suspend fun uploadFileCheck(
        data: UploadBaseData,
        uploadListener: UploadListener<HttpResponse<UploadChunkEntry>>?,
        uploadChunkListener: UploadChunkListener?,
        uploadExtraEntry: UploadExtraEntry?,
        type: Int,
        id: Long,
        retryTime: Long = 60000L,
        retryCount: Int = 10,
        tmpFileHash: String? = null,
        map:HashMap<String,Any>?
    ) {
        val file = File(data.path)
        val fileHash = if (tmpFileHash.isNullOrEmpty()) {
            MD5.getFileSHA1(file)
        } else {
            tmpFileHash
        }
        data.fileHash=fileHash
        var uploadInfo=  UploadInfo(
              id,
              fileHash = fileHash,
              localFilePath = data.path,
              fileName = file.name,
              status = 4,
              fileSize = file.length(),
              fileCreatedAt = data.date,
              uploadType = type,
              uploadExtraEntry = uploadExtraEntry
          )

        when(type){
            3->{
                runInBackground { uploadFileCheckInsertCoroutine(uploadInfo) }
                uploadDataListMap[uploadInfo.id]=uploadInfo
            }
            5->{
                runInBackground { uploadFileCheckInsertRetryCoroutine(uploadInfo) }
                uploadDataListMap[uploadInfo.id]=uploadInfo
            }
        }

        // A fileCid from the check means the server already has the file, so no transfer happens.
        // Otherwise a non-empty nodeEp starts uploadFileInitCoroutine. A response with neither
        // does nothing more, and check failures go to UploadFileCheckCallback.
        mViewModel?.uploadCheck(
            data.path, fileHash, uploadExtraEntry,
            { uploadCheckEntry, extraEntry ->
                if (!TextUtils.isEmpty(uploadCheckEntry?.fileCid)) {
                    val entry = UploadChunkEntry()
                    entry.fileName = File(data.path).name ?: uploadCheckEntry?.fileName ?: ""
                    entry.fileCid = uploadCheckEntry?.fileCid ?: ""
                    entry.coverCid = uploadCheckEntry?.coverCid ?: ""
                    entry.thumbnailCid = uploadCheckEntry?.thumbnailCid ?: ""
                    entry.fileSize = uploadCheckEntry?.fileSize ?: 0L

                    handleHasUploaded(
                        entry,
                        type,
                        data,
                        uploadChunkListener,
                        id,
                        extraEntry
                    )
                } else {
                    if (!uploadCheckEntry?.nodeEp.isNullOrEmpty()) {
                        runInBackground {
                            uploadFileInitCoroutine(
                                uploadCheckEntry, fileHash, extraEntry, this@AppUploadManager,
                                data, uploadListener, uploadChunkListener, type, id, retryTime, retryCount
                            )
                        }
                    }
                }
            },
            UploadFileCheckCallback(uploadListener, data, id,
                this@AppUploadManager, retryCount, retryTime,uploadChunkListener,uploadExtraEntry,type,fileHash
            )
        )
    }

    /**
     * Returns true only when fileCid is non-empty. Types 1, 2 and 5 post an album record; type 3
     * calls back first and then runs the fid coroutine in the background; any other type only
     * calls back. When it returns false, nothing has been done.
     */
    internal  fun handleHasUploaded(
        entry: UploadChunkEntry,
        type: Int,
        data: UploadBaseData,
        uploadChunkListener: UploadChunkListener?,
        id: Long,
        uploadExtraEntry: UploadExtraEntry?
    ): Boolean {
        if (entry.fileCid.isNotEmpty()) {
            when (type) {
                1, 2, 5 -> {
                    mViewModel?.run {
                        albumPost(buildPostBody(entry, data), HandleHasUploadedSuccessCallback(uploadChunkListener,id,entry,data,uploadExtraEntry,this@AppUploadManager),
                            HandleHasUploadedErrorCallback(data,entry,id, this@AppUploadManager)
                        )
                    }
                }
                3 -> {
                    uploadChunkListener?.callBack(
                        UploadCallBackEntry(
                            id,
                            entry.coverCid,
                            entry.fileCid,
                            entry.fileName,
                            entry.fileSize,
                            entry.thumbnailCid,
                            entry.uploadState,
                            data.path,
                            uploadExtraEntry ?: UploadExtraEntry(null)
                        )
                    )
                    runInBackground { HandleHasUploadedFidCoroutine(data,entry,id,this@AppUploadManager).execute() }
                }
                else -> {
                    uploadChunkListener?.callBack(
                        UploadCallBackEntry(
                            id,
                            entry.coverCid,
                            entry.fileCid,
                            entry.fileName,
                            entry.fileSize,
                            entry.thumbnailCid,
                            entry.uploadState,
                            data.path,
                            uploadExtraEntry ?: UploadExtraEntry(null)
                        )
                    )
                }
            }
            return true
        }
        return false
    }

    /**
     * Returns as soon as the background block is launched; it does not wait for
     * uploadFileInitWork.
     */
    internal suspend fun uploadFileInit(
        data: UploadBaseData,
        uploadListener: UploadListener<HttpResponse<UploadChunkEntry>>?,
        uploadChunkListener: UploadChunkListener?,
        uploadExtraEntry: UploadExtraEntry?,
        type: Int,
        id: Long,
        retryTime: Long = 60000L,
        retryCount: Int = 10,
        host: String? = null,
        tmpFileHash: String? = null,
        digitalFlag: Boolean = false,
        map:HashMap<String,Any>?
    ) {
        runInBackground {
            uploadFileInitWork(
                data, tmpFileHash, uploadExtraEntry, id, type
                , host, digitalFlag,  uploadListener,
                uploadChunkListener, map,retryCount, retryTime
            )
        }
    }

    /**
     * Restarts through the check path with the stored hash as tmpFileHash, so the file is hashed
     * again only when data.fileHash is empty. An extra entry that is not an UploadExtraEntry
     * becomes null.
     */
    internal  fun uploadPauseFile(
        data: UploadBaseData,
        uploadListener: UploadListener<HttpResponse<UploadChunkEntry>>?,
        uploadChunkListener: UploadChunkListener?,
        uploadInfo: UploadInfo?,
        type: Int,
        id: Long
    ) {
        runInBackground {
            uploadFileCheck(
                data, uploadListener, uploadChunkListener,
                uploadInfo?.uploadExtraEntry as? UploadExtraEntry, type,
                id, tmpFileHash = data.fileHash,
                map = ((uploadInfo?.uploadExtraEntry as? UploadExtraEntry)?.map)
            )
        }
    }

    /**
     * Stops the live transfer right away; the row is handled afterwards by cancelUploadByFilePath
     * in the background.
     */
    fun cancelUpload(filePath: String) {
        LoadClient.getInstance()?.cancel(filePath)
        runInBackground { cancelUploadByFilePath(filePath,this@AppUploadManager) }
    }

    /**
     * Calls the top-level function through its alias, because the unaliased name would resolve to
     * this member.
     */
    fun cancelUploadByFileName(fielName: String) {
        runInBackground { cancelUploadByFileNameTask(fielName,this@AppUploadManager) }
    }

    /**
     * Picks uploadType 3 entries whose status is neither 8 nor 1, reading a copy of the map.
     */
    fun pauseAllFileUpload() {
        runInBackground {
            val uploadList = ArrayList(uploadDataListMap.values)
            val pauseList = ArrayList<UploadInfo>()
            for (uploadInfo in uploadList) {
                if (uploadInfo.status != 8 && uploadInfo.status != 1 && uploadInfo.uploadType == 3) {
                    pauseList.add(uploadInfo)
                }
            }
            stopUploadList(pauseList)
        }
    }

    /**
     * Same filter as the next method: uploadTypes 1, 2 and 5, excluding status 8 and 1.
     */
    fun pauseAllBackUpload() {
        runInBackground {
            val uploadList = ArrayList(uploadDataListMap.values)
            val pauseList = ArrayList<UploadInfo>()
            for (uploadInfo in uploadList) {
                if (uploadInfo.status != 8 && uploadInfo.status != 1 &&
                    (uploadInfo.uploadType == 5 || uploadInfo.uploadType == 1 || uploadInfo.uploadType == 2)
                ) {
                    pauseList.add(uploadInfo)
                }
            }
            stopUploadList(pauseList)
        }
    }

    fun resumeAllBackUpload() {
        runInBackground {
            val uploadList = ArrayList(uploadDataListMap.values)
            val resumeList = ArrayList<UploadInfo>()
            for (uploadInfo in uploadList) {
                if (uploadInfo.status != 8 && uploadInfo.status != 1 &&
                    (uploadInfo.uploadType == 5 || uploadInfo.uploadType == 1 || uploadInfo.uploadType == 2)
                ) {
                    resumeList.add(uploadInfo)
                }
            }
            resumeUploadList(resumeList)
        }
    }


    /**
     * Same selection as pauseAllFileUpload, but the entries are resumed.
     */
    fun resumeAllFileUpload() {
        runInBackground {
            val uploadList = ArrayList(uploadDataListMap.values)
            val pauseList = ArrayList<UploadInfo>()
            for (uploadInfo in uploadList) {
                if (uploadInfo.status != 8 && uploadInfo.status != 1 && uploadInfo.uploadType == 3) {
                    pauseList.add(uploadInfo)
                }
            }
            resumeUploadList(pauseList)
        }
    }

    /**
     * Cancels the transfer for the path first, then updates the row in the background through
     * stopUploadCoroutine.
     */
    private fun stopUpload(filePath: String, uploadId: Long) {
        LoadClient.getInstance()?.cancel(filePath)
        runInBackground { stopUploadCoroutine(uploadId,this@AppUploadManager) }
    }

    private fun stopUploadList(list: List<UploadInfo>) {
        runInBackground { stopUploadListCoroutine(list,this@AppUploadManager) }
    }

    /**
     * Any live request for the path is cancelled before the coroutine starts the upload again.
     */
    private fun resumeUpload(filePath: String, uploadId: Long) {
        LoadClient.getInstance()?.cancel(filePath)
        runInBackground { ResumeUploadCoroutine(uploadId,this@AppUploadManager, filePath).execute() }
    }

    private fun resumeUploadList(pauseList: List<UploadInfo>) {
        runInBackground { resumeUploadListTask(pauseList) }
    }


    /**
     * Public entry point that unpacks the UploadEntity's path and id for the private overload.
     */
    fun resumeUpload(entry: UploadEntity) {

        entry.run {
            resumeUpload(this.filePath, this.uploadId)
        }
    }

    fun stopUpload(entry: UploadEntity) {
        entry.run {
            stopUpload(this.filePath, this.uploadId)
        }
    }


    /**
     * Deletes the done rows through the DAO, then drops finished uploadType 3 entries from the map
     * and cancels any request still held for their paths.
     */
    fun clearAllFileUpload() {
        runInBackground {
            AppDatabase.getInstance().galleryUploadDao().deleteAllDoneFileUPload()
            var uploadList = ArrayList(uploadDataListMap.values)
            val removeList = ArrayList<UploadInfo>()
            for (uploadInfo in uploadList) {
                if (uploadInfo.uploadType == 3 &&
                    uploadInfo.status == 1
                ) {
                    removeList.add(uploadInfo)
                }
            }
            for (item in removeList) {
                uploadDataListMap.remove(item.id)
                LoadClient.getInstance()?.cancel(item.localFilePath)
            }
            updateLoadingList()
        }
    }

    /**
     * Uses a different DAO delete from clearAllFileUpload, but the same map filter: finished
     * uploadType 3 entries.
     */
    fun clearAllDistributeFile() {
        runInBackground {
            AppDatabase.getInstance().galleryUploadDao().deleteAllDoneDistributeFileUPload()
            var uploadList = ArrayList(uploadDataListMap.values)
            val removeList = ArrayList<UploadInfo>()
            for (uploadInfo in uploadList) {
                if (uploadInfo.uploadType == 3 &&
                    uploadInfo.status == 1
                ) {
                    removeList.add(uploadInfo)
                }
            }
            for (item in removeList) {
                uploadDataListMap.remove(item.id)
                LoadClient.getInstance()?.cancel(item.localFilePath)
            }
            updateLoadingList()
        }
    }

    /**
     * For every row the query returns, asks the server to delete its shards, cancels the transfer
     * and its requests, and removes the row from both the map and the database.
     */
    fun cancelAllLoadingFileUpload() {
        runInBackground {
            AppDatabase.getInstance().galleryUploadDao().queryAllFileUpload().apply {
                forEach {
                    mViewModel?.uploadDeleteShard(it.uploadUrl, it.fileHash)
                    LoadClient.getInstance()?.cancel(it.localFilePath)
                    LoadClient.getInstance()?.cancelRequests(it.localFilePath)
                    uploadDataListMap.remove(it.id)
                    AppDatabase.getInstance().galleryUploadDao().deleteById(it.id)
                }
            }
            updateLoadingList()
        }
    }
    /**
     * On Wi-Fi, each backup whose switch is on is started. On any other network, each backup whose
     * switch is on starts if its 4G setting allows it and is stopped if not. A switch that is off
     * leaves its backup as it is here.
     */
    fun onNetWorkChange(networkType: NetworkType) {
        when (networkType) {
            NetworkType.NETWORK_WIFI -> {
                if (sp(UPLOAD_SP_NAME).getBoolean(VIDEO_BACK_SWITCH, false)) {
                    startVideoBack()
                }
                if (sp(UPLOAD_SP_NAME).getBoolean(PIC_BACK_SWITCH, false)) {
                    startPicBack()
                }
            }
            else -> {
                if (sp(UPLOAD_SP_NAME).getBoolean(VIDEO_BACK_SWITCH, false)) {
                    if (sp(UPLOAD_SP_NAME).getBoolean(VIDEO_BACK_WITH_4G, false)) {
                        //使用4g
                        startVideoBack()
                    } else {
                        stopVideoBack()
                    }
                }
                if (sp(UPLOAD_SP_NAME).getBoolean(PIC_BACK_SWITCH, false)) {
                    if (sp(UPLOAD_SP_NAME).getBoolean(PIC_BACK_WITH_4G, false)) {
                        //使用4g
                        startPicBack()
                    } else {
                        stopPicBack()
                    }
                }
            }
        }
    }
}
