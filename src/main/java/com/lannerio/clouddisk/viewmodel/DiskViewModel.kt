/*
 * A view model for the cloud disk screens. It keeps the screen's UI state: the sort order, the
 * list or grid style, the checkbox states for batch edit, and a breadcrumb stack of opened folders
 * whose top sets searchParentId. Each network action logs its params, runs one repository call
 * inside quickLaunch/request, and only its success block posts to that action's own
 * MutableLiveData, which the screen observes. Transfer-record actions instead run the repository
 * call through runInBackground and then post a flag. Because every result goes through postValue,
 * it arrives on the main thread later, not when the method returns.
 */
package com.lannerio.clouddisk.viewmodel

import android.util.SparseBooleanArray
import androidx.lifecycle.MutableLiveData
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.entity.TransferRecord
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FileStatsEntity
import com.lannerio.clouddisk.entity.SearchHotEntity
import com.lannerio.clouddisk.entity.ShareEntity
import com.lannerio.clouddisk.entity.ShareResultEntity
import com.lannerio.clouddisk.entity.enumeration.SortFlagEnum
import com.lannerio.clouddisk.entity.enumeration.SortTypeEnum
import com.lannerio.clouddisk.model.DiskRepository
import com.lannerio.clouddisk.utils.Constants
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.coroutine.runInBackground
import java.util.Calendar

class DiskViewModel : BaseViewModel<DiskRepository>() {

    /**
     * 0 降序，1 升序
     */
    var sortMethod = 0

    /**
     * 1 列表，2 瀑布流
     */
    var showStyle = 1

    // The disk menu's file type filter (a Constants.FileType) and sort field
    private var fileType = Constants.FileType.ALL
    /**
     * Starts at TIME. Nothing in this class changes sortFlag or fileType after they are set here.
     */
    private var sortFlag = SortFlagEnum.TIME

    fun getFileType() = fileType

    fun getSortFlag() = sortFlag

    /**
     * Any sortMethod other than 1 maps to DESC, so a value outside 0 and 1 sorts descending
     * instead of failing.
     */
    fun getSortMethod() = if (sortMethod == 1) SortTypeEnum.ASC else SortTypeEnum.DESC

    /**
     * Only showStyle 2 gives GRID; every other value, the default 1 included, gives LIST.
     */
    fun getViewType() = if (showStyle == 2) Constants.ViewTypeEnum.GRID else Constants.ViewTypeEnum.LIST

    /**
     * <adapter中的position,checkbox状态>
     */
    var mCheckStates = SparseBooleanArray()

    /**
     * The id of the folder being shown, where "0" is the root entry that addNavigation puts at the
     * bottom of the stack. addNavigation and jumpToNavigation both write it, so it follows the top
     * of navigableList.
     */
    var searchParentId = "0"

    // 1 普通，2 批量编辑
    var selectModel = 1

    // 详情参数
    var searchType = mutableListOf<Int>()

    /**
     * Built with linkedMapOf, so iteration follows insertion order, which matches the order of a
     * breadcrumb path.
     */
    val naviMap = linkedMapOf<String, String>()

    // 导航 parentId的map
    val naviParentIdMap = linkedMapOf<String, String>()

    // 导航 栈 列表
    val navigableList = mutableListOf<FileEntity>()

    /**
     * Pushes an opened folder onto the breadcrumb stack and returns the list itself, not a copy.
     * On the first push a root entry with id "0" and the my-disk title is added under it. For
     * example, on an empty stack, pushing A gives [root, A] and searchParentId becomes A's id, or
     * "0" if A's id is null. The same item pushed twice is stored twice, and jumpToNavigation then
     * finds only the first copy.
     */
    fun addNavigation(item: FileEntity): List<FileEntity>{
        // 导航栈为空时先放入根目录
        if(navigableList.isEmpty()) navigableList.add(FileEntity(
            id = "0",
            fileName = getString(R.string.text_my_disk)
        ))
        navigableList.add(item)
        searchParentId = item.id ?: "0"
        return navigableList
    }

    fun jumpToNavigation(item: FileEntity): List<FileEntity> {
        // Set before the lookup, so an item that is not on the stack still changes the folder that
        // is queried, while the list stays as it was.
        searchParentId = item.id ?: "0"
        val findIndex = navigableList.indexOf(item)
        // Removes every entry after the chosen one, so item stays on top of the stack. indexOf
        // matches by FileEntity equality. E.g. for [root, A, B, C], jumping to B leaves
        // [root, A, B] while searchParentId becomes B's id.
        if (findIndex >= 0) navigableList.subList(findIndex + 1, navigableList.size).clear()
        return navigableList
    }

    /**
     * 获取排序方式
     */
    fun getSortMethodStr(): String {
        // Mirrors getSortMethod for the request string. 0 gives "desc", 1 gives "asc", and any
        // other value falls back to "desc".
        return when (sortMethod) {
            0 -> {
                "desc"
            }
            1 -> {
                "asc"
            }

            else -> "desc"
        }

    }

    /**
     * 根据值来查找对应的key值
     */
    fun getKeyByValue(value: Boolean): Int {
        // Scans the entries in index order, which for SparseBooleanArray means ascending adapter
        // positions. It returns the first position whose state equals value, or -1 if there is
        // none or the array is empty. For example, with {2:false, 5:true}, asking for true returns
        // 5 and asking for false returns 2.
        if (mCheckStates.size() > 0) {
            (0 until mCheckStates.size()).forEach {
                val key: Int = mCheckStates.keyAt(it)
                val value2: Boolean = mCheckStates.valueAt(it)
                if (value == value2) {
                    return key
                }
            }
        }
        return -1
    }

    /**
     * Counts only entries that are true. Positions can be stored as false instead of being
     * removed, so size() alone would count them too; with {1:true, 3:false, 4:true} the result is
     * 2. An empty array gives 0.
     */
    fun getSelectedNum(): Int {
        var trueCount = 0
        if (mCheckStates.size() > 0) {
            (0 until mCheckStates.size()).forEach {
                val value = mCheckStates.valueAt(it)
                if (value) trueCount++
            }
        }
        return trueCount
    }


    fun userFile(params: Map<String, Any?>) {
        params.printJson("请求参数")
        quickLaunch {
            request {
                repository.userFile(params)
            }
            onSuccessRsp {
                // The time of the success, so each success is a new value.
                userFileSuccess.postValue(Calendar.getInstance().timeInMillis)
            }
        }
    }

    /**
     * Holds the time of the last successful userFile call in epoch milliseconds. Observers should
     * treat a change as an event and not read meaning into the number.
     */
    val userFileSuccess = MutableLiveData<Long>()

    fun addFile(params: Map<String, Any?>) {
        params.printJson("请求参数")
        quickLaunch {
            request {
                repository.addFile(params)
            }
            onSuccessRsp {
                // The time of the success, so each success is a new value.
                addFileSuccess.postValue(Calendar.getInstance().timeInMillis)
            }
        }
    }

    val addFileSuccess = MutableLiveData<Long>()

    fun addFolder(params: Map<String, Any?>) {
        params.printJson("请求参数")
        quickLaunch {
            request {
                repository.addFolder(params)
            }
            onSuccessRsp {
                // Posts true on success. No code in this class resets it to false, so it only ever
                // holds true.
                addFolderSuccess.postValue(true)
            }
        }
    }

    val addFolderSuccess = MutableLiveData<Boolean>()

    fun rename(params: Map<String, Any?>) {
        params.printJson("请求参数")
        quickLaunch {
            request {
                repository.cloudFileRename(params)
            }
            onSuccessRsp {
                renameSuccess.postValue(true)
            }
        }
    }

    val renameSuccess = MutableLiveData<Boolean>()

    fun fileList(params: Map<String, Any?>) = Unit
    /**
     * Shared by fileCategory, fileCategory2 and cloudSearch. Whichever request finishes last sets
     * the list, and the observer cannot tell which request produced it.
     */
    val cloudFileListLiveData = MutableLiveData<List<FileEntity>>()

    fun fileCategory(params: Map<String, Any?>) {
        params.printJson("请求参数")
        quickLaunch {
            request {
                repository.fileCategory(params)
            }
            onSuccess {
                cloudFileListLiveData.postValue(it)
            }
        }
    }

    fun fileCategory2(params: Map<String, Any?>) {
        params.printJson("请求参数")
        quickLaunch {
            request {
                repository.fileCategory2(params)
            }
            onSuccess {
                cloudFileListLiveData.postValue(it)
            }
        }
    }

    val fileStatsLiveData = MutableLiveData<FileStatsEntity>()

    fun fileStats(id: String?) {
        quickLaunch {
            request {
                // Sends a map with the single key "id". A null id is passed on as a null value and
                // not dropped.
                repository.fileStats(hashMapOf("id" to id))
            }
            onSuccess {
                fileStatsLiveData.postValue(it)
            }
        }
    }


    fun folderList(params: Map<String, Any?>) = Unit

    fun cloudSearch(params: Map<String, Any?>) {
        params.printJson("请求参数")
        quickLaunch {
            request {
                repository.cloudSearch(params)
            }
            onSuccess {
                cloudFileListLiveData.postValue(it)
            }
        }
    }

    fun fileSearch(params: Map<String, Any?>) {
        params.printJson("请求参数")
        quickLaunch {
            request {
                repository.fileSearch(params)
            }
            onSuccess {
                fileSearchListLiveData.postValue(it)
            }
        }
    }

    /**
     * Kept apart from cloudFileListLiveData, so fileSearch results do not replace the list that
     * fileCategory, fileCategory2 and cloudSearch post.
     */
    val fileSearchListLiveData = MutableLiveData<List<FileEntity>>()

    fun deleteAll(params: Map<String, Any?>) {
        params.printJson("请求参数")
        quickLaunch {
            request {
                repository.deleteAll(params)
            }
            onSuccessRsp {
                deleteAllSuccess.postValue(true)
            }
        }
    }

    val deleteAllSuccess = MutableLiveData<Boolean>()

    fun moveFile(params: Map<String, Any?>) {
        params.printJson("请求参数")
        quickLaunch {
            request {
                repository.moveFile(params)
            }
            onSuccessRsp {
                moveFileSuccess.postValue(true)
            }
        }
    }

    val moveFileSuccess = MutableLiveData<Boolean>()

    fun copyFile(params: Map<String, Any?>) {
        params.printJson("请求参数")
        quickLaunch {
            request {
                repository.copyFile(params)
            }
            onSuccessRsp {
                copyFileSuccess.postValue(true)
            }
        }
    }

    val copyFileSuccess = MutableLiveData<Boolean>()


    fun saveShareFiles(params: Map<String, Any?>) {
        params.printJson("请求参数")
        quickLaunch {
            request {
                repository.saveShareFiles(params)
            }
            onSuccessRsp {
                saveShareFilesSuccess.postValue(true)
            }
        }
    }

    val saveShareFilesSuccess = MutableLiveData<Boolean>()


    // 快照文件保存
    fun saveSnapShotFiles(params: Map<String, Any?>) {
        params.printJson("请求参数")
        quickLaunch {
            request {
                repository.saveSnapShotFiles(params)
            }
            onSuccessRsp {
                saveSnapshotShareFilesSuccess.postValue(true)
            }
        }
    }

    val saveSnapshotShareFilesSuccess = MutableLiveData<Boolean>()


    val transferDelSuccess = MutableLiveData<Boolean>()

    val transferDelByIdSuccess = MutableLiveData<Boolean>()

    val transferAddSuccess = MutableLiveData<Boolean>()

    val transferListLiveData = MutableLiveData<List<TransferRecord>>()


    /**
     * 转存文件删除
     * @param transferType Int 0,上传文件 1，云盘转存 2,转存分享文件
     * @param userId String
     */
    fun transferDel(transferType: Int, userId: String) {
        // Works on local transfer records rather than the network, so it uses runInBackground and
        // not quickLaunch. The flag is posted only after the delete call returns without throwing,
        // and postValue is needed because this block runs off the main thread.
        runInBackground({
            repository.deleteByTransferType(transferType, userId)
            transferDelSuccess.postValue(true)
        })
    }


    /**
     * 转存文件删除
     * @param id Int?
     * @param transferType Int 0,上传文件 1，云盘转存 2,转存分享文件
     */
    fun transferDelById(id: Int?, transferType: Int) {
        runInBackground({
            // A null id is handed to the repository as it is; this method does not check it.
            repository.deleteByTransferTypeAndId(id, transferType)
            transferDelByIdSuccess.postValue(true)
        })
    }


    /**
     * 转存文件上传
     * @param item TransferRecord
     */
    fun transferAdd(item: TransferRecord) {
        runInBackground({
            repository.transferAdd(item)
            transferAddSuccess.postValue(true)
        })
    }


    /**
     * 转存文件列表
     * @param type Int
     */
    fun transferList(type: Int) {
       runInBackground({
           val data = repository.transferList(type)
           // Drops null records, so observers receive a List<TransferRecord> with non-null
           // elements, which may be empty.
           transferListLiveData.postValue(data.filterNotNull())
       })
    }


    /**
     * 分享文件列表
     */
    fun fileList2(params: Map<String, Any?>) {
        params.printJson("请求参数")
        quickLaunch {
            request {
                repository.fileList2(params)
            }
            onSuccessRsp {
                // Reads the data field of the whole response, and a null data becomes an empty
                // list. The observer therefore gets a list it can show as empty instead of no
                // update at all.
                fileListLiveData.postValue(it.data ?: emptyList())
            }
        }
    }

    val fileListLiveData = MutableLiveData<List<FileEntity>>()

    /**
     * 分享文件夹列表
     */
    fun folderList2(params: Map<String, Any?>) {
        params.printJson("请求参数")
        quickLaunch {
            request {
                repository.folderList2(params)
            }
            onSuccessRsp {
                // Handles null data like fileList2, but posts to folderListLiveData so the folder
                // and file lists update on their own.
                folderListLiveData.postValue(it.data ?: emptyList())
            }
        }
    }

    val folderListLiveData = MutableLiveData<List<FileEntity>>()

    /**
     * 分享文件
     */
    fun saveFileShare(params: Map<String, Any?>, type: String) {
        quickLaunch {
            request {
                repository.saveFileShare(params)
            }
            onSuccess {
                // The type is not sent in the request. It is paired with the returned ShareEntity
                // so the observer knows which share action this response answers.
                saveFileShareLiveData.postValue(Pair(it, type))
            }
        }
    }

    val saveFileShareLiveData = MutableLiveData<Pair<ShareEntity, String>>()

    /**
     * 资源分享
     */
    fun resourceShare(params: Map<String, Any?>, type: String) {
        quickLaunch {
            request {
                repository.resourceShare(params)
            }
            onSuccess {
                // Pairs the caller's type with the response in the same way saveFileShare does,
                // but on a separate LiveData, so resource shares and file shares do not overwrite
                // each other.
                resourceShareLiveData.postValue(Pair(it, type))
            }
        }
    }

    val resourceShareLiveData = MutableLiveData<Pair<ShareEntity, String>>()


    /**
     * 获取分享文件
     */
    fun getFileShare(params: Map<String, Any?>) {
        quickLaunch {
            request {
                repository.getFileShare(params)
            }
            onSuccess {
                getFileShareLiveData.postValue(it)
            }
        }
    }

    val getFileShareLiveData = MutableLiveData<ShareResultEntity>()


    fun saveShare(content: String, type: Int) = Unit
    val saveShareLiveData = MutableLiveData<Pair<Int, String>>()
    fun getShare(sid: String, type: String?) = Unit
    val getShareLiveData = MutableLiveData<Pair<String, String>>()

    /**
     * Typed Any because recoverDelete posts whatever the repository returns, so observers must not
     * rely on a specific type.
     */
    val recoverDeleteLiveData = MutableLiveData<Any>()
    fun recoverDelete(params: Map<String, Any?>) {
        quickLaunch {
            request {
                repository.recoverDelete(params)
            }
            onSuccess {
                recoverDeleteLiveData.postValue(it)
            }
        }
    }

    val confirmDeleteLiveData = MutableLiveData<Any>()
    fun confirmDelete(params: Map<String, Any?>) {
        quickLaunch {
            request {
                repository.confirmDelete(params)
            }
            onSuccess {
                confirmDeleteLiveData.postValue(it)
            }
        }
    }

    val deleteListLiveData = MutableLiveData<List<FileEntity>>()
    fun deleteList(params: Map<String, Any?>) {
        quickLaunch {
            request {
                repository.deleteList(params)
            }
            onSuccess {
                deleteListLiveData.postValue(it)
            }
        }
    }

    val collectListLiveData = MutableLiveData<List<FileEntity>>()
    fun collectList(params: Map<String, Any?>) {
        quickLaunch {
            request {
                repository.collectList(params)
            }
            onSuccess {
                collectListLiveData.postValue(it)
            }
        }
    }

    val fileCollectLiveData = MutableLiveData<Boolean>()
    fun fileCollect(params: Map<String, Any?>) {
        quickLaunch {
            request {
                repository.fileCollect(params)
            }
            onSuccess {
                // Posts true on success and ignores the returned data. fileCancelCollect does the
                // same on its own LiveData, so collect and uncollect events can be told apart.
                fileCollectLiveData.postValue(true)
            }
        }
    }

    val fileCancelCollectLiveData = MutableLiveData<Boolean>()
    fun fileCancelCollect(params: Map<String, Any?>) {
        quickLaunch {
            request {
                repository.fileCancelCollect(params)
            }
            onSuccess {
                fileCancelCollectLiveData.postValue(true)
            }
        }
    }

    val addFileByPathLiveData = MutableLiveData<Boolean>()
    fun addFileByPath(params: Map<String, Any?>) {
        quickLaunch {
            request {
                repository.addFileByPath(params)
            }
            onSuccess {
                addFileByPathLiveData.postValue(true)
            }
        }
    }

    val hotKeywordsLiveData = MutableLiveData<List<SearchHotEntity>>()
    /**
     * Callers may leave out params. The default map still carries a keywords entry, so the request
     * keeps the same shape.
     */
    fun hotKeywords(params: Map<String, Any?> = hashMapOf("keywords" to "")) {
        params.printJson("请求参数")
        quickLaunch {
            request {
                repository.hotKeywords(params)
            }
            onSuccess {
                hotKeywordsLiveData.postValue(it)
            }
        }
    }
}
