/*
 * Backs the cloud-disk screens by connecting them to a local IPFS node and, through the
 * repository, to the upload, gallery, comment, distribution and digital-collection services. It
 * also scans local folders into album items and moves chat data between phones. Most methods wrap
 * one repository request in quickLaunch and publish the answer to a MutableLiveData field the
 * screens observe, or to callbacks the caller passes in. Node reads and the migration methods run
 * inside runInBackground instead. Two pieces of state outlive a single call: cloudAllGalleryData,
 * which gathers cloud pages across getCloudGalleryDataList calls, and mCheckStates, the selection
 * that getKeyByValue and getSelectedNum read.
 */
package com.lannerio.clouddisk.viewmodel

import android.util.SparseBooleanArray
import androidx.lifecycle.MutableLiveData
import com.luck.picture.lib.tools.MediaUtils
import com.lannerio.album.AlbumBean
import com.lannerio.album.FileUtils
import com.lannerio.album.TimeBean
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.MD5
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.MsgDatabase
import com.lannerio.clouddisk.database.entity.ChatMsg
import com.lannerio.clouddisk.database.entity.ChatRecord
import com.lannerio.framework.core.BaseApp
import com.lannerio.clouddisk.entity.CloudGalleryEntry
import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.clouddisk.entity.GalleryCountEntity
import com.lannerio.clouddisk.entity.IpfsAddResEntity
import com.lannerio.clouddisk.entity.IpfsDistributeEntity
import com.lannerio.clouddisk.entity.UploadCheckEntity
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.entity.UploadExtraEntry
import com.lannerio.framework.core.entity.HttpStatus
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.clouddisk.model.IPFSRepository
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.uploadmanager.FileUploadManager
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Calendar
import java.util.Date
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import com.lannerio.clouddisk.entity.DynamicEntity
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.ipfs.IPFS
import com.lannerio.clouddisk.ipfs.IPFSUtils
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

class IpfsViewModel : BaseViewModel<IPFSRepository>() {

    /**
     * Receives the whole non-hidden photo and video list from getAllGalleryDataList, or an empty
     * list when that scan fails.
     */
    var localAlbumListLiveData = MutableLiveData<List<AlbumBean>>()

    val uploadSuccess = MutableLiveData<IpfsAddResEntity>()
    val cloudGalleryData = MutableLiveData<List<AlbumBean>>()
    val cloudCount = MutableLiveData<Int>()
    /**
     * Plain list, not LiveData: it keeps every page loaded since the last fresh load, so the photo
     * and video counters cover all pages rather than only the latest.
     */
    val cloudAllGalleryData = arrayListOf<AlbumBean>()
    var cloudGalleryCount = MutableLiveData<GalleryCountEntity>()
    /**
     * Maps an item key to its checked state. SparseBooleanArray keeps its keys sorted, so both
     * helpers below walk the keys in ascending order.
     */
    var mCheckStates = SparseBooleanArray()
    val galleryTrashData = MutableLiveData<List<CloudGalleryEntry>>()
    var commentSuccess = MutableLiveData<CommentEntry>() // 发表评论成功
    var commentReplySuccess = MutableLiveData<CommentEntry>() // 发表回复评论评论成功
    var commentListData = MutableLiveData<List<CommentEntry>>() // 评论列表
    var commentChildListData = MutableLiveData<List<CommentEntry>>() // 回复评论列表
    var localGalleryList = MutableLiveData<List<AlbumBean>>() // 本地的图片列表
    var addDistributeFilesSuccess = MutableLiveData<String>() // 添加分配文件成功
    var addIpfsDistributeSuccess = MutableLiveData<String>() // 创建分配任务成功
    var ipfsDistributeListData = MutableLiveData<List<IpfsDistributeEntity>>() // 分配任务列表
    var deleteIpfsDistributeData = MutableLiveData<String>() // 删除分配任务
    val initIPFSSuccess = MutableLiveData<IPFS>() // the started node
    val findProvidersSuccess = MutableLiveData<List<String>>() // peers holding a cid (view/box BoxFragment)
    val catFromIpfsCloudLiveData = MutableLiveData<HttpResponse<ArrayList<FileEntity>>>() // shared files read from a cid
    val catFromIpfsArticleLiveData = MutableLiveData<HttpResponse<DynamicEntity>>() // shared article read from a cid

    /** Starts the node off the main thread and hands it on through initIPFSSuccess. */
    fun initIPFS(context: Context) {
        // Creating and starting the node happens off the main thread. The node is handed on only
        // through this LiveData and is not stored in IPFSUtils.ipfs here.
        runInBackground({
            val ipfs = IPFS(context)
            ipfs.start()
            initIPFSSuccess.postValue(ipfs)
        })
    }

    /** Reads the shared file list stored under [cid] (a JSON array of files). */
    fun catFromIpfsCloud(cid: String) {
        runInBackground({
            // IPFSUtils.ipfs must already hold a node, because the !! throws on null. The second
            // block of this call posts code 500 with the throwable's message.
            val json = String(IPFSUtils.ipfs!!.newRequest("cat").withArgument(cid).send())
            // The TypeToken keeps the generic element type, so Gson builds FileEntity items rather
            // than plain maps.
            val list = Gson().fromJson<ArrayList<FileEntity>>(json, object : TypeToken<ArrayList<FileEntity>>() {}.type)
            catFromIpfsCloudLiveData.postValue(HttpResponse(HttpResponse.CODE_SUCCESS, null, list))
        }, { catFromIpfsCloudLiveData.postValue(HttpResponse(500, it.message, null)) })
    }

    /** Reads the shared article stored under [cid] (a JSON object). */
    fun catFromIpfsArticle(cid: String) {
        runInBackground({
            // The same cat request as catFromIpfsCloud, but the text is parsed as one object
            // instead of an array.
            val json = String(IPFSUtils.ipfs!!.newRequest("cat").withArgument(cid).send())
            catFromIpfsArticleLiveData.postValue(HttpResponse(HttpResponse.CODE_SUCCESS, null, Gson().fromJson(json, DynamicEntity::class.java)))
        }, { catFromIpfsArticleLiveData.postValue(HttpResponse(500, it.message, null)) })
    }

    val videoCompressProgress = MutableLiveData<Float>() // 0..1
    val videoCompressSuccess = MutableLiveData<String>() // the video to upload

    /**
     * Prepares a picked video for upload. No video compressor is part of this build, so the
     * original file is handed on as it is, at full progress.
     */
    fun videoCompress(context: Context, path: String?) {
        // A null or empty path posts nothing, so observers of both fields below see no update.
        if (path.isNullOrEmpty()) return
        videoCompressProgress.postValue(1f)
        videoCompressSuccess.postValue(path)
    }

    /**
     * Takes the first frame of the video at [path] as a JPEG, adds it to IPFS and hands the
     * answer (its cid) to [success].
     */
    fun getVideoFrameFileCid(path: String, success: (IpfsAddResEntity) -> Unit) {
        quickLaunch<IpfsAddResEntity> {
            requestOriginal {
                // The retriever is released in finally, so it is freed even when setDataSource
                // throws. getFrameAtTime(0) asks for the frame at time zero.
                val retriever = MediaMetadataRetriever()
                val frame = try {
                    retriever.setDataSource(path)
                    retriever.getFrameAtTime(0)
                } finally {
                    retriever.release()
                }
                // The JPEG sits next to the video with a suffixed name. For example, /x/clip.mp4
                // gives /x/clip_frame.jpg, which overwrites any earlier file of that name.
                val file = File(File(path).parentFile, File(path).nameWithoutExtension + "_frame.jpg")
                // When no frame could be read, frame is null and nothing is compressed, so the
                // file stays empty but is still added below. Quality 80 is on the 0 to 100 JPEG
                // scale.
                file.outputStream().use { frame?.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                repository.ipfsAdd(
                    MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.name, RequestBody.create("image/jpeg".toMediaTypeOrNull(), file))
                        .build()
                )
            }
            // The result is passed to success only after its type is checked, so any other result
            // type reaches no callback.
            onSuccess { if (it is IpfsAddResEntity) success(it) }
        }
    }


    @Throws(UnsupportedEncodingException::class)
    fun upload(file: File) {
        // The multipart body is built before quickLaunch, so reading the file into the part
        // happens when the body is sent, not here.
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
        // The file name is URL-encoded as UTF-8; for example "my photo.jpg" becomes "my+photo.jpg"
        // in the form part. The declared exception comes from URLEncoder.encode.
        requestBody.addFormDataPart(
            "file",
            URLEncoder.encode(file.name, "UTF-8"), RequestBody.create(
                "*/*".toMediaTypeOrNull(), file
            )
        )
        quickLaunch {
            requestOriginal {
                repository.ipfsAdd(
                    requestBody.build()
                )
            }
            onSuccess {
                if (it is IpfsAddResEntity) {
                    // Every upload posts to this one LiveData, so an observer cannot tell which
                    // file a given answer belongs to.
                    uploadSuccess.postValue(it)
                }
            }
        }
    }

    /**
     * Shared by every ipfsAddString call; msgType on each value tells observers which kind of
     * message the text was added for.
     */
    val ipfsAddStringSuccess = MutableLiveData<IpfsAddResEntity>() // a text added to the node, with the msgType it was added for

    /** Adds [content] to the local IPFS node as a file; the result carries [msgType] back to the observer. */
    fun ipfsAddString(content: String, msgType: Int) {
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", "file", RequestBody.create("text/plain".toMediaTypeOrNull(), content))
        quickLaunch<IpfsAddResEntity> {
            requestOriginal {
                repository.ipfsAddString(requestBody.build())
            }
            onSuccess {
                // Stamping msgType onto the answer object is how the caller's message kind travels
                // back through the shared LiveData.
                it.msgType = msgType
                ipfsAddStringSuccess.postValue(it)
            }
        }
    }


    /**
     * 相册上传
     */
    fun albumPost(
        params: Map<String, Any?>,
        sucListener: (String) -> Unit,
        errorListener: (Throwable) -> Unit
    ) {
        // Both outcomes go to the callers' listeners instead of LiveData; a success that is not a
        // String reaches neither listener.
        quickLaunch {
            request {
                repository.albumPost(params)
            }
            onSuccess {
                if (it is String) {
                    sucListener.invoke(it)
                }
            }
            onException {
                errorListener.invoke(it)
            }
        }
    }

    /**
     * 获取云相册列表
     */
    fun getCloudGalleryDataList(params: Map<String, Any?>, flag: Boolean) {
        // onSuccessRsp receives the whole response, and the page entries are read from its data
        // field.
        quickLaunch<MutableList<CloudGalleryEntry?>> {
            onSuccessRsp {
                val data = it.data
                // With flag false this is a fresh load, so the accumulated list is cleared; with
                // flag true earlier pages are kept.
                if (!flag) {
                    cloudAllGalleryData.clear()
                }
                // The page's photos and videos as album items, for the cloud page and its counters.
                val page = data.orEmpty().filterNotNull().filter { e -> obtainCloudgalleryFile(e) }.map { e -> toAlbumBean(e) }
                cloudAllGalleryData.addAll(page)
                // The counters cover the accumulated list. For example, a first page of 3 photos
                // and 1 video, followed by a flag-true page of 2 photos, gives photo count 5 and
                // video count 1.
                cloudGalleryCount.postValue(GalleryCountEntity(cloudAllGalleryData.count { b -> b.fileType == 2 }, cloudAllGalleryData.count { b -> b.fileType == 3 }))
                // Only the new page is posted, so observers append it themselves when paging.
                cloudGalleryData.postValue(page)
                // This counts the raw entries, including the nulls and non-media entries filtered
                // out above, so in the 10-entry example cloudCount is 10 while the page holds 8
                // items.
                cloudCount.postValue(
                    if (data.isNullOrEmpty())
                        0
                    else
                        data.size
                )
            }
            request {
                repository.albumAll(params)
            }
        }

    }

    /**
     * 扫描本地的图片和视频，生成相册列表
     */
    fun getAllGalleryDataList(list: List<File>) {
        // An empty folder list returns at once, so neither LiveData nor FileUploadManager gets an
        // update.
        if (list.isEmpty()) return
        // One Calendar is reused for every file in the map step. This works because the map runs
        // one file at a time and reads the value before the next file resets it.
        val instance = Calendar.getInstance()
        var tmpAlbumBeanList = arrayListOf<AlbumBean>()
        Observable.fromIterable(list)
            .flatMapIterable {
                // Only the direct children of each folder are taken. listFiles returns null for a
                // path that is not a readable directory, and that case contributes nothing.
                it.listFiles()?.toList() ?: arrayListOf()
            }
            .filter {
                obtainFile(it)
            }
            .map { file ->
                val date = FileUtils.parseDate(file) ?: Date()
                // Truncating to local midnight gives every file of one day the same date, and that
                // date is the grouping key used in collect. A file without a parsed date counts as
                // taken now.
                instance.setTime(date)
                instance[Calendar.HOUR_OF_DAY] = 0
                instance[Calendar.MINUTE] = 0
                instance[Calendar.SECOND] = 0
                instance[Calendar.MILLISECOND] = 0
                val albumBean = AlbumBean()
                // Each item's id is the clock reading at the moment the file is mapped.
                albumBean.id = System.currentTimeMillis()
                albumBean.date = instance.time.time
                albumBean.path = file.absolutePath
                albumBean.isUpload = false
                albumBean.fileName = file.name
                albumBean.fileSize = file.length()
                albumBean.fileCreatedAt = instance.time.time
                albumBean.fileType = FilesUtil.getFileType(file.name)
                albumBean.identifier = file.absolutePath

                // A row already in the upload table supplies the hash and dimensions, which saves
                // reading the file again.
                val dbFile =
                    AppDatabase.getInstance().uploadDao().queryBackupingFile(albumBean.path)
                if (dbFile != null) {
                    albumBean.width = dbFile.width
                    albumBean.height = dbFile.height
                    albumBean.fileHash = dbFile.fileHash
                }

                // Without a stored row, the file is hashed and measured: type 3 through the video
                // size lookup, type 2 through the image size lookup, and anything else as 0 by 0.
                if (dbFile == null) {
                    albumBean.fileHash = MD5.getFileSHA1(File(file.absolutePath))
                    val size = if (FilesUtil.getFileType(albumBean.fileName) == 3) {
                        com.lannerio.clouddisk.utils.FileUtils.getVideoSizeForUrl(albumBean.identifier)
                    } else if (FilesUtil.getFileType(albumBean.fileName) == 2) {
                        MediaUtils.getImageSizeForUrl(albumBean.identifier)
                    } else intArrayOf(0, 0)
                    // The size arrays hold width first, then height; both are stored as strings.
                    albumBean.width = size[0].toString()
                    albumBean.height = size[1].toString()
                }
                // Hidden files still pass through the grouping in collect but are left out of the
                // list that is posted.
                if (!File(file.absolutePath).isHidden) {
                    tmpAlbumBeanList.add(albumBean)
                }
                albumBean
            }
            .collect(
                { arrayListOf<TimeBean>() },
                { albumList, albumBean ->
                    albumList?.let {
                        albumBean?.let { album ->
                            val timeBean = TimeBean()
                            timeBean.date = albumBean.date
                            // indexOf looks for a group equal to the new TimeBean, which carries
                            // only the date. A match gets the item; otherwise the new group is
                            // added holding it.
                            val index = it.indexOf(timeBean)
                            if (index >= 0) {
                                val existingTimeBean = it[index] as TimeBean?
                                existingTimeBean?.itemList?.let { photoEntries ->
                                    photoEntries.add(album)
                                }
                            } else {
                                timeBean.itemList.add(album)
                                it.add(timeBean)
                            }
                        }
                    }
                }
            )
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ albumList, error ->
                if (albumList != null) {
                    // On success, the flat list (not the grouped TimeBeans) goes both to the
                    // LiveData and to the upload manager as the local gallery.
                    localAlbumListLiveData.postValue(tmpAlbumBeanList)
                    FileUploadManager.getInstance().setLocalGalleryData(tmpAlbumBeanList)
                } else {
                    // When the stream fails, albumList is null, and an empty list is sent to both
                    // places so neither keeps a stale gallery.
                    FileUploadManager.getInstance().setLocalGalleryData(arrayListOf())
                    localAlbumListLiveData.postValue(arrayListOf())
                }
            })
    }

    /** A cloud entry as an album item: its time in ms (sent in seconds), grouped under its day. */
    private fun toAlbumBean(e: CloudGalleryEntry) = AlbumBean().apply {
        // fileCreatedAt arrives in seconds. For example, 90000 becomes 90,000,000 ms, and in a UTC
        // time zone the day start is 86,400,000, one day after the epoch.
        val day = Calendar.getInstance()
        day.timeInMillis = e.fileCreatedAt * 1000
        day[Calendar.HOUR_OF_DAY] = 0
        day[Calendar.MINUTE] = 0
        day[Calendar.SECOND] = 0
        day[Calendar.MILLISECOND] = 0
        id = e.id
        date = day.timeInMillis
        fileCreatedAt = e.fileCreatedAt * 1000
        fileHash = e.fileHash
        fileName = e.fileName
        fileSize = e.fileSize
        fileType = e.fileType
        fileCid = e.fileCid
        thumbnailCid = e.thumbnailCid
        coverCid = e.coverCid
        identifier = e.identifier
        // Items built from cloud entries are marked as uploaded, while items from local scans are
        // set to false.
        isUpload = true
    }

    /**
     * Keeps only types 2 and 3, which are the photos and videos the album screens show.
     */
    fun obtainCloudgalleryFile(file: CloudGalleryEntry) = file.fileType == 2 || file.fileType == 3

    /**
     * A null file passes a null name to FilesUtil.getFileType, so what happens then depends on
     * that helper.
     */
    fun obtainFile(file: File?) =
        FilesUtil.getFileType(file?.name) == 2 || FilesUtil.getFileType(file?.name) == 3


    /**
     * 移动到垃圾桶
     */
    fun galleryTrash(
        params: Map<String, Any?>,
        sucListener: (String) -> Unit,
        errorListener: (Throwable) -> Unit
    ) {
        // Same shape as albumPost: a String success goes to sucListener, and a thrown error goes
        // to errorListener.
        quickLaunch {
            request {
                repository.galleryTrash(params)
            }
            onSuccess {
                if (it is String) {
                    sucListener.invoke(it)
                }
            }
            onException {
                errorListener.invoke(it)
            }
        }
    }

    /**
     * 从垃圾桶恢复
     */
    fun galleryRecover(
        params: Map<String, Any?>,
        sucListener: (String) -> Unit,
        errorListener: (Throwable) -> Unit
    ) {
        // A String success goes to sucListener and a thrown error to errorListener; a non-String
        // success reaches neither.
        quickLaunch {
            request {
                repository.galleryRecover(params)
            }
            onSuccess {
                if (it is String) {
                    sucListener.invoke(it)
                }
            }
            onException {
                errorListener.invoke(it)
            }
        }
    }

    /**
     * 删除云相册里的文件，彻底删除
     */
    fun galleryDelete(
        params: Map<String, Any?>,
        sucListener: (String) -> Unit,
        errorListener: (Throwable) -> Unit
    ) {
        // Reports through the caller's listeners only; no LiveData of this class changes.
        quickLaunch {
            request {
                repository.galleryDelete(params)
            }
            onSuccess {
                if (it is String) {
                    sucListener.invoke(it)
                }
            }
            onException {
                errorListener.invoke(it)
            }
        }
    }

    /**
     * 获取第一个选中状态等于参数的选项的键
     * @param selected
     * 选中状态
     * @return
     * 键，没有时返回 -1
     */
    fun getKeyByValue(selected: Boolean): Int {
        // Returns the smallest key whose state equals selected. For example, with {3: false, 7:
        // true}, asking for true returns 7 and asking for false returns 3.
        val size = mCheckStates.size()
        if (size > 0) {
            var i = 0
            while (i < size) {
                val key = mCheckStates.keyAt(i)
                val value = mCheckStates.valueAt(i)
                if (selected == value) {
                    return key
                }
                i++
            }
        }
        return -1
    }

    /**
     * 获取被选中项的总数
     * @return
     * 总数
     */
    fun getSelectedNum(): Int {
        // Counts the true entries only. For example, {1: true, 4: false, 9: true} gives 2; keys
        // stored as false do not count.
        var selectedNum = 0
        val size = mCheckStates.size()
        if (size > 0) {
            var i = 0
            while (i < size) {
                mCheckStates.keyAt(i)
                val value = mCheckStates.valueAt(i)
                if (value) {
                    selectedNum++
                }
                i++
            }
        }
        return selectedNum
    }

    fun galleryTrashAll(params: Map<String, Any?>) {
        quickLaunch {
            onSuccess {
                // Only the outer List type is checked at runtime; the element type in the cast is
                // not.
                if (it is List<*>) {
                    galleryTrashData.postValue(it as List<CloudGalleryEntry>)
                }
            }
            request {
                repository.galleryTrashAll(params)
            }
        }
    }

    /**
     * 发表评论接口
     */
    fun postComment(params: Map<String, Any?>) {
        // A CommentEntry answer goes to commentSuccess; other answers are not posted.
        quickLaunch {
            request {
                repository.postComment(params)
            }
            onSuccess {
                if (it is CommentEntry) {
                    commentSuccess.postValue(it)
                }
            }
        }
    }

    /**
     * 发表回复评论接口
     */
    fun postCommentReply(params: Map<String, Any?>) {
        // Posts to commentReplySuccess, which is kept apart from top-level comments so the two
        // screens do not mix.
        quickLaunch {
            request {
                repository.postCommentReply(params)
            }
            onSuccess {
                if (it is CommentEntry) {
                    commentReplySuccess.postValue(it)
                }
            }
        }
    }

    /**
     * 获取评论列表
     */
    fun getCommentList(params: Map<String, Any?>) {
        // As in galleryTrashAll, only the List type is checked before the elements are cast to
        // CommentEntry.
        quickLaunch {
            request {
                repository.getCommentList(params)
            }
            onSuccess {
                if (it is List<*>) {
                    commentListData.postValue(it as MutableList<CommentEntry>)
                }
            }
        }
    }

    /**
     * 获取回复评论列表
     */
    fun getChildCommentList(params: Map<String, Any?>) {
        // Feeds commentChildListData, the reply list kept apart from commentListData.
        quickLaunch {
            request {
                repository.getCommentChildList(params)
            }
            onSuccess {
                if (it is List<*>) {
                    commentChildListData.postValue(it as MutableList<CommentEntry>)
                }
            }
        }
    }


    /**
     * 获取本地图片列表
     */
    fun getGalleryDataList(list: List<File>) {
        // Unlike getAllGalleryDataList, this skips the hash, size and database lookups and keeps
        // only type 2 files.
        if (list.isEmpty()) return
        val instance = Calendar.getInstance()
        var tmpAlbumBeanList = arrayListOf<AlbumBean>()
        Observable.fromIterable(list)
            .flatMapIterable {
                it.listFiles()?.toList() ?: arrayListOf()
            }
            .filter {
                obtainFile(it)
            }
            .map { file ->
                val date = FileUtils.parseDate(file) ?: Date()
                instance.setTime(date)
                instance[Calendar.HOUR_OF_DAY] = 0
                instance[Calendar.MINUTE] = 0
                instance[Calendar.SECOND] = 0
                instance[Calendar.MILLISECOND] = 0
                val albumBean = AlbumBean()
                albumBean.id = System.currentTimeMillis()
                albumBean.date = instance.time.time
                albumBean.path = file.absolutePath
                albumBean.isUpload = false
                albumBean.fileName = file.name
                albumBean.fileSize = file.length()
                albumBean.fileCreatedAt = instance.time.time
                albumBean.fileType = FilesUtil.getFileType(file.name)
                albumBean.identifier = file.absolutePath
                // Only type 2 files that are non-empty and not hidden are collected. Other files
                // pass through the stream without being kept.
                if (albumBean.fileType == 2) {
                    if (File(albumBean.path).length() > 0 && !File(albumBean.path).isHidden) {
                        tmpAlbumBeanList.add(albumBean)
                    }
                }
                albumBean
            }
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe { albumList ->
                // 本地所有的图片
                localGalleryList.postValue(tmpAlbumBeanList)
            }
    }

    /**
     * action0 runs right after the LiveData is posted, and only when the answer is a String.
     */
    fun addDistributeFiles(params: Map<String, Any?>, action0: (() -> Unit) = { }) {
        quickLaunch {
            request {
                repository.addDistributeFiles(params)
            }
            onSuccess {
                if (it is String) {
                    addDistributeFilesSuccess.postValue(it)
                    action0.invoke()
                }
            }
        }
    }

    /**
     * Posts the String answer to addIpfsDistributeSuccess; other answer types are not posted.
     */
    fun addIpfsDistribute(params: Map<String, Any?>) {
        quickLaunch {
            request {
                repository.addIpfsDistribute(params)
            }
            onSuccess {
                if (it is String) {
                    addIpfsDistributeSuccess.postValue(it)
                }
            }
        }
    }

    fun ipfsDistributeList(params: Map<String, Any?>) {

    }

    /**
     * The answer is posted without a type check, whatever the repository returns.
     */
    fun deleteIpfsDistribute(params: Map<String, Any?>) {
        quickLaunch {
            request {
                repository.deleteIpfsDistribute(params)
            }
            onSuccess {
                deleteIpfsDistributeData.postValue(it)
            }
        }
    }

    /**
     * Asks the upload service whether a file with this hash is stored already (fileCid set) or,
     * if not, which node (nodeEp) takes it; the extra entry goes back with the answer.
     */
    fun uploadCheck(
        path: String,
        fileHash: String,
        uploadExtraEntry: UploadExtraEntry?,
        successListener: (UploadCheckEntity?, UploadExtraEntry?) -> Unit,
        errorListener: (Any?) -> Unit
    ) {
        // Both a failed status and a thrown error go to errorListener. On success,
        // uploadExtraEntry is handed back unchanged with the answer.
        quickLaunch<UploadCheckEntity> {
            onSuccess { successListener(it, uploadExtraEntry) }
            onFail { errorListener(it) }
            onException { errorListener(it) }
            request {
                // The name and size come from the file at path when the request is built; a
                // missing file gives a length of 0.
                repository.uploadCheck(hashMapOf(
                    "fileHash" to fileHash,
                    "fileName" to File(path).name,
                    "fileSize" to File(path).length(),
                    "accessToken" to GlobalSetting.token
                ))
            }
        }
    }

    /**
     * Starts an upload on the node [host] (the digital-collection cache when [digitalFlag]); the
     * answer names the upload endpoint, chunk size and the chunks stored already.
     */
    fun uploadInit(
        host: String,
        path: String,
        fileHash: String,
        uploadExtraEntry: UploadExtraEntry?,
        successListener: (UploadChunkEntry?, UploadExtraEntry?) -> Unit,
        failListener: (Any?) -> Unit,
        errorListener: (Throwable) -> Unit,
        digitalFlag: Boolean
    ) {
        // The parameters are built before launch, so the file size is the one at call time.
        val params = hashMapOf<String, Any?>(
            "fileHash" to fileHash,
            "fileName" to File(path).name,
            "fileSize" to File(path).length(),
            "accessToken" to GlobalSetting.token
        )
        quickLaunch<UploadChunkEntry> {
            onSuccess { successListener(it, uploadExtraEntry) }
            onFail { failListener(it) }
            onException { errorListener(it) }
            request {
                // With digitalFlag set, host is not used, and the request goes to the
                // digital-collection init instead of host plus /v1/file/init.
                if (digitalFlag) repository.digitalUploadInit(params)
                else repository.uploadInit("$host/v1/file/init", params)
            }
        }
    }

    /**
     * Asks the node at [url] to finish an uploaded file; a stored file comes back with its cids.
     */
    fun uploadFinish(
        url: String,
        params: Map<String, Any?>,
        uploadExtraEntry: UploadExtraEntry?,
        successListener: (UploadChunkEntry?, UploadExtraEntry?) -> Unit,
        failListener: (HttpStatus) -> Unit,
        errorListener: (Throwable) -> Unit
    ) {
        // A failed status goes to failListener and a thrown error to errorListener; a success
        // returns the caller's extra entry with the answer.
        quickLaunch<UploadChunkEntry> {
            onSuccess { successListener(it, uploadExtraEntry) }
            onFail { failListener(it) }
            onException { errorListener(it) }
            // The fixed path is appended to url, so url must not end with a slash or the path gets
            // a doubled slash.
            request { repository.uploadFinish("$url/v1/file/finish", params) }
        }
    }

    /**
     * Distribution results of the given file hashes.
     */
    fun uploadResult(
        params: Map<String, Any?>,
        successListener: (List<UploadChunkEntry>?) -> Unit,
        failListener: (HttpStatus) -> Unit,
        errorListener: (Throwable) -> Unit
    ) {
        quickLaunch<MutableList<UploadChunkEntry?>> {
            // Null entries are dropped before the list reaches successListener; a null answer
            // passes on as null.
            onSuccess { successListener(it?.filterNotNull()) }
            onFail { failListener(it) }
            onException { errorListener(it) }
            request { repository.uploadResult(params) }
        }
    }

    /**
     * Drops the chunks of an unfinished upload from the node at [url].
     */
    fun uploadDeleteShard(url: String, fileHash: String) {
        // The answer is ignored and no failure handler is set here, so the caller learns nothing
        // about the outcome.
        quickLaunch<Any> {
            onSuccess { }
            request {
                repository.uploadDeleteShard("$url/v1/file/delete", hashMapOf(
                    "fileHash" to fileHash,
                    "accessToken" to GlobalSetting.token
                ))
            }
        }
    }

    // Digital collections (nft): each call publishes its answer to the LiveData the screens observe
    val buildSuccess = MutableLiveData<com.lannerio.clouddisk.entity.DigitalCollectionCastOrderEntry>()
    /**
     * buildSuccess and the fields below each hold the latest answer of the method beside them, so
     * a repeated call replaces the earlier value.
     */
    fun buildNft(params: Map<String, Any?>) {
        quickLaunch<com.lannerio.clouddisk.entity.DigitalCollectionCastOrderEntry> {
            request { repository.buildNft(params) }
            onSuccess { buildSuccess.postValue(it) }
        }
    }

    val payBuildOrder = MutableLiveData<com.lannerio.clouddisk.entity.PayOrderEntity>()
    /**
     * The field shares its name with this method; Kotlin allows this because one is a property and
     * the other a function.
     */
    fun payBuildOrder(params: Map<String, Any?>) {
        quickLaunch<com.lannerio.clouddisk.entity.PayOrderEntity> {
            request { repository.payBuildOrder(params) }
            onSuccess { payBuildOrder.postValue(it) }
        }
    }

    val confirmPayBuildOrder = MutableLiveData<com.lannerio.clouddisk.entity.DigitalCollectionConfirmPayOrderEntry>()
    /**
     * On a failed status, sendError runs first and then the caller's fail callback.
     */
    fun confirmPayBuildOrder(params: Map<String, Any?>, fail: () -> Unit = {}) {
        quickLaunch<com.lannerio.clouddisk.entity.DigitalCollectionConfirmPayOrderEntry> {
            request { repository.confirmPayBuildOrder(params) }
            onSuccess { confirmPayBuildOrder.postValue(it) }
            onFail { sendError(it); fail() }
        }
    }

    val checkBuildOrderStatus = MutableLiveData<com.lannerio.clouddisk.entity.DigitalCollectionCheckCastEntry>()
    /**
     * Each answer is posted to checkBuildOrderStatus; a caller that checks repeatedly sees the
     * latest status there.
     */
    fun checkBuildOrderStatus(params: Map<String, Any?>) {
        quickLaunch<com.lannerio.clouddisk.entity.DigitalCollectionCheckCastEntry> {
            request { repository.checkBuildOrderStatus(params) }
            onSuccess { checkBuildOrderStatus.postValue(it) }
        }
    }

    val myBuildArtworkList = MutableLiveData<List<com.lannerio.clouddisk.entity.DigitalCollectionEntry>>()
    /**
     * The artworks the user built arrive in myBuildArtworkList, kept apart from collected artworks
     * and products.
     */
    fun myBuildArtworkList(params: Map<String, Any?>) {
        quickLaunch<List<com.lannerio.clouddisk.entity.DigitalCollectionEntry>> {
            request { repository.myBuildArtworkList(params) }
            onSuccess { myBuildArtworkList.postValue(it) }
        }
    }

    val myCollectArtworkList = MutableLiveData<List<com.lannerio.clouddisk.entity.DigitalCollectionEntry>>()
    /**
     * Uses the same entry type as myBuildArtworkList but a separate LiveData, so the two lists do
     * not overwrite each other.
     */
    fun myCollectArtworkList(params: Map<String, Any?>) {
        quickLaunch<List<com.lannerio.clouddisk.entity.DigitalCollectionEntry>> {
            request { repository.myCollectArtworkList(params) }
            onSuccess { myCollectArtworkList.postValue(it) }
        }
    }

    val myProductList = MutableLiveData<List<com.lannerio.clouddisk.entity.DigitalCollectionEntry>>()
    /**
     * Posts to myProductList, a third list of DigitalCollectionEntry.
     */
    fun myProductList(params: Map<String, Any?>) {
        quickLaunch<List<com.lannerio.clouddisk.entity.DigitalCollectionEntry>> {
            request { repository.myProductList(params) }
            onSuccess { myProductList.postValue(it) }
        }
    }

    val publishSuccess = MutableLiveData<Any>()
    /**
     * The answer is untyped and is posted as it arrives.
     */
    fun publishNft(params: Map<String, Any?>) {
        quickLaunch<Any> {
            request { repository.publishNft(params) }
            onSuccess { publishSuccess.postValue(it) }
        }
    }

    val onshelfProduct = MutableLiveData<Any>()
    /**
     * Like publishNft, this posts whatever the repository returns.
     */
    fun onshelfProduct(params: Map<String, Any?>) {
        quickLaunch<Any> {
            request { repository.onshelfProduct(params) }
            onSuccess { onshelfProduct.postValue(it) }
        }
    }

    val mineOrderAllList = MutableLiveData<List<com.lannerio.clouddisk.entity.DigitalCollectionOrderEntry>>()
    /**
     * The result field is named mineOrderAllList rather than after this method.
     */
    fun getMineDigitalOrderList(params: Map<String, Any?>) {
        quickLaunch<List<com.lannerio.clouddisk.entity.DigitalCollectionOrderEntry>> {
            request { repository.getMineDigitalOrderList(params) }
            onSuccess { mineOrderAllList.postValue(it) }
        }
    }

    val cancelProductOrder = MutableLiveData<Any>()
    /**
     * Any answer is posted as it arrives to cancelProductOrder.
     */
    fun cancelProductOrder(params: Map<String, Any?>) {
        quickLaunch<Any> {
            request { repository.cancelProductOrder(params) }
            onSuccess { cancelProductOrder.postValue(it) }
        }
    }

    val deleteProductOrder = MutableLiveData<Any>()
    /**
     * Posts the untyped answer to deleteProductOrder.
     */
    fun deleteProductOrder(params: Map<String, Any?>) {
        quickLaunch<Any> {
            request { repository.deleteProductOrder(params) }
            onSuccess { deleteProductOrder.postValue(it) }
        }
    }

    val categoryListSuccess = MutableLiveData<List<com.lannerio.clouddisk.entity.DigitalTypeEntry>>()
    /**
     * Without arguments, an empty HashMap is sent as the parameters.
     */
    fun digitalCategoryList(params: Map<String, Any?> = HashMap()) {
        quickLaunch<List<com.lannerio.clouddisk.entity.DigitalTypeEntry>> {
            request { repository.digitalCategoryList(params) }
            onSuccess { categoryListSuccess.postValue(it) }
        }
    }

    val nftOderConfig = MutableLiveData<com.lannerio.clouddisk.entity.NftConfigEntity>()
    /**
     * Takes no parameters and posts the config answer to nftOderConfig.
     */
    fun nftOderConfig() {
        quickLaunch<com.lannerio.clouddisk.entity.NftConfigEntity> {
            request { repository.nftOderConfig() }
            onSuccess { nftOderConfig.postValue(it) }
        }
    }

    val cancelPublishSuccess = MutableLiveData<com.lannerio.clouddisk.entity.DigitalCollectionEntry>()
    /**
     * The answer is a DigitalCollectionEntry and is posted as it arrives.
     */
    fun cancelPublishNft(params: Map<String, Any?>) {
        quickLaunch<com.lannerio.clouddisk.entity.DigitalCollectionEntry> {
            request { repository.cancelPublishNft(params) }
            onSuccess { cancelPublishSuccess.postValue(it) }
        }
    }

    /**
     * Holds the add answer serialized back to JSON by Gson, not the raw object.
     */
    val syncQueryAllDataLiveData = MutableLiveData<String?>() // the node's add answer for the exported data, null on failure
    val syncDatabaseMigrationLiveData = MutableLiveData<Boolean>() // whether the scanned data came in

    /**
     * Data migration (view/my MigrationQrCodeFragment): the signed-in user's chats and their
     * messages (MsgDatabase) are added to the local node as one JSON text; its add answer is handed on.
     */
    fun syncQueryAllData() {
        runInBackground({
            val dao = MsgDatabase.instance
            // Only the chats of the signed-in user are exported, and a null result from the DAO
            // counts as empty.
            val records = dao.chatRecordDao().getAllList(GlobalSetting.userId) ?: listOf()
            // Messages are gathered chat by chat through each record's roomId, so messages of
            // rooms without a record are not exported.
            val msgs = records.flatMap { dao.chatMsgDao().getAllList(it.roomId) ?: listOf() }
            // The key names must match the field names of MigrationData, because Gson maps fields
            // by name when syncDatabaseMigration reads the text back.
            val json = Gson().toJson(mapOf("chatRecords" to records, "chatMsgs" to msgs))
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "file", RequestBody.create("text/plain".toMediaTypeOrNull(), json)).build()
            // The text is added through the same repository call as ipfsAddString, and that answer
            // is posted as JSON.
            syncQueryAllDataLiveData.postValue(Gson().toJson(repository.ipfsAddString(body)))
        }, { syncQueryAllDataLiveData.postValue(null) })
    }

    /** Reads the data another phone exported under [cid] and adds the chats and messages it lacks. */
    fun syncDatabaseMigration(cid: String) {
        runInBackground({
            // Reuses the shared node when one is set; otherwise it starts one and stores it in
            // IPFSUtils.ipfs, so later reads find it.
            val ipfs = IPFSUtils.ipfs ?: IPFS(BaseApp.context).also { it.start(); IPFSUtils.ipfs = it }
            val data = Gson().fromJson(String(ipfs.newRequest("cat").withArgument(cid).send()), MigrationData::class.java)
            val dao = MsgDatabase.instance
            // The exported id is cleared and myId is set to the current user, so the records are
            // saved under the reading user rather than the exporting one.
            data.chatRecords?.forEach { it.id = null; it.myId = GlobalSetting.userId; dao.chatRecordDao().insertOrUpdate(it) }
            // Messages also lose their exported id before insertOrIgnore.
            data.chatMsgs?.forEach { it.id = null; dao.chatMsgDao().insertOrIgnore(it) }
            // True is posted only after both lists are written; any thrown error posts false
            // instead.
            syncDatabaseMigrationLiveData.postValue(true)
        }, { syncDatabaseMigrationLiveData.postValue(false) })
    }

    /**
     * Gson fills these two fields from the "chatRecords" and "chatMsgs" keys; a missing key leaves
     * a field null, which the forEach calls skip.
     */
    private class MigrationData(val chatRecords: List<ChatRecord>?, val chatMsgs: List<ChatMsg>?)
}
