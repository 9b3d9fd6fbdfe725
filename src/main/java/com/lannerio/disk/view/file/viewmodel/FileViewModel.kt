/*
 * Keeps the state of the file screens and starts their server calls. Folder browsing is a stack of
 * FileEntity in navigableList, whose top's id is mirrored in searchParentId: addNavigation pushes,
 * jumpToNavigation cuts back to an entry and backToNavigation pops. Every call method opens a
 * quickLaunch block with a request lambda and a success handler constructed with this view model,
 * so a screen only issues calls and observes the LiveData fields. Some calls first strip null
 * parameters with present(); the others send the map as given.
 */
package com.lannerio.disk.view.file.viewmodel

import android.util.SparseBooleanArray
import androidx.lifecycle.MutableLiveData
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.entity.TransferRecord
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.ShareEntity
import com.lannerio.clouddisk.entity.ShareResultEntity
import com.lannerio.clouddisk.entity.enumeration.SortFlagEnum
import com.lannerio.clouddisk.entity.enumeration.SortTypeEnum
import com.lannerio.clouddisk.model.DiskRepository
import com.lannerio.disk.entity.ShareDetailEntity
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.framework.core.ext.getString

/**
 * The cloud disk's file screens: the folder being browsed (a navigation stack from the root "0"), sort and
 * selection state, and the file calls. Each call is a request piece of this package and a callback piece that
 * posts into one of the LiveData below.
 */
class FileViewModel : BaseViewModel<DiskRepository>() {

    /** sortFlag sent with list calls: one of [SortFlagEnum]'s values. */
    var sortFlag = SortFlagEnum.TIME.value

    /** sortType sent with list calls: one of [SortTypeEnum]'s values. */
    var sortMethod = SortTypeEnum.DESC.value

    /** 0 list, 1 grid. */
    var showStyle = 0

    /** <adapter position, checked> */
    var mCheckStates = SparseBooleanArray()

    /** The folder being listed; "0" is the root. */
    var searchParentId = "0"

    /** 1 normal, 2 batch edit. */
    var selectModel = 1

    /** The file type listed instead of a folder, -1 for none. */
    var searchType = -1

    val searchKeyLiveData = MutableLiveData<String>()

    /** The folders from the root down to the one being listed. */
    val navigableList = mutableListOf<FileEntity>()

    /** Positions checked true (positions unchecked again stay in [mCheckStates] as false). */
    val selectedNum: Int
        get() = (0 until mCheckStates.size()).count { mCheckStates.valueAt(it) }

    /** The root goes in first when the stack is empty; the item becomes the folder listed. */
    fun addNavigation(item: FileEntity): List<FileEntity> {
        // The root is seeded only when the stack is empty, so repeated calls push folders onto one
        // root: empty, then A, then B gives [root, A, B].
        if (navigableList.isEmpty()) navigableList.add(FileEntity(id = "0", fileName = getString(R.string.text_my_disk)))
        navigableList.add(item)
        // An item with a null id makes the root folder the one listed, though the item stays on
        // the stack.
        searchParentId = item.id ?: "0"
        return navigableList
    }

    /** As [addNavigation], the root entry (put in first when the stack is empty) named by [rootName]. */
    fun addNavigation(item: FileEntity, rootName: Int): List<FileEntity> {
        // Once this root is in, the delegated call finds the stack non-empty and adds no second
        // root.
        if (navigableList.isEmpty()) navigableList.add(FileEntity(id = "0", fileName = getString(rootName)))
        return addNavigation(item)
    }

    /** Records a finished transfer in the local database. */
    fun transferAdd(item: TransferRecord) {
        // Runs the repository write in the background and posts nothing, so callers learn no
        // result.
        runInBackground({ repository.transferAdd(item) })
    }

    /** Back to a folder of the stack: the ones after it are dropped, it stays on top and becomes the folder listed. */
    fun jumpToNavigation(item: FileEntity): List<FileEntity> {
        // Set before the lookup, so the listed folder changes even when the item is not on the
        // stack and the stack stays as it was.
        searchParentId = item.id ?: "0"
        val index = navigableList.indexOf(item)
        // indexOf matches by equals. From [root, A, B], jumping to A clears from index 2 and
        // leaves [root, A]. Jumping to the root leaves [root], unlike backToNavigation, which
        // empties the stack.
        if (index >= 0) navigableList.subList(index + 1, navigableList.size).clear()
        return navigableList
    }

    /** One folder up: the last folder is dropped; returns the folder now listed, null at the root. */
    fun backToNavigation(): FileEntity? {
        // From [root, A, B] this drops B, lists A and returns A.
        if (navigableList.isNotEmpty()) navigableList.removeAt(navigableList.size - 1)
        val current = navigableList.lastOrNull()
        // back at the root, the stack holds only the root entry: it goes too
        if (current == null || current.id == "0") navigableList.clear()
        // After the clear, current still holds the root entry, so that entry is returned and
        // searchParentId becomes "0": [root, A] returns the root entry and leaves the stack empty.
        // Null comes back only when the stack held one entry or none.
        searchParentId = current?.id ?: "0"
        return current
    }

    /**
     * Unlike the other fields this is a FileLiveData, from which getFiles takes a request number
     * before starting its two requests.
     */
    val filesLiveData = FileLiveData()
    val folderListLiveData = MutableLiveData<BasePaging<FileEntity>>()
    val cloudFileListLiveData = MutableLiveData<List<FileEntity>>()
    val addFolderSuccess = MutableLiveData<Boolean>()
    val addFileSuccess = MutableLiveData<Long>()
    val userFileSuccess = MutableLiveData<Long>()
    val renameSuccess = MutableLiveData<Boolean>()
    val moveToTrashLiveData = MutableLiveData<Boolean>()
    val trashFilesLiveData = MutableLiveData<List<FileEntity>?>()
    val recoverDeleteLiveData = MutableLiveData<Boolean>()
    val confirmDeleteLiveData = MutableLiveData<Boolean>()
    val deleteAllSuccess = MutableLiveData<Boolean>()
    val moveFileSuccess = MutableLiveData<Boolean>()
    val copyFileSuccess = MutableLiveData<Boolean>()
    val fileDetailLiveData = MutableLiveData<FileEntity?>()
    val editFileDescLiveData = MutableLiveData<Boolean>()
    val fileCollectLiveData = MutableLiveData<Boolean>()
    val fileCancelCollectLiveData = MutableLiveData<Boolean>()
    val addAccessNumLiveData = MutableLiveData<Boolean>()
    val accessFileListLiveData = MutableLiveData<List<FileEntity>?>()
    val removeAccessRecordLiveData = MutableLiveData<Int>()
    val cleanAccessRecordLiveData = MutableLiveData<Int>()
    val saveFileShareLiveData = MutableLiveData<Pair<ShareEntity?, String>>()
    val getFileShareLiveData = MutableLiveData<ShareResultEntity?>()
    val saveShareFilesSuccess = MutableLiveData<Boolean>()
    val saveSnapshotShareFilesSuccess = MutableLiveData<Boolean>()
    val myShareListLiveData = MutableLiveData<BasePaging<ShareDetailEntity>?>()
    val stopShareLiveData = MutableLiveData<Int>()
    val resumeShareLiveData = MutableLiveData<Int>()
    val deleteShareLiveData = MutableLiveData<Int>()
    val videoWidthAndHeightAndVideoTimesLiveData = MutableLiveData<Triple<Float, Float, Float>>()

    /** The folders and the files of a folder: [filesLiveData] turns true once both have come. */
    fun getFiles(params: HashMap<String, Any?>) {
        // Both requests start at once and neither waits for the other. Each poster gets the same
        // number from startRequests, tying both answers to this call.
        val number = filesLiveData.startRequests()
        quickLaunch<BasePaging<FileEntity>?> {
            // Folders and files go out with the same filtered parameters, so a key set to null is
            // left out of both.
            request { fetchFolders(params.present()) }
            onSuccessRsp(FoldersPoster(this@FileViewModel, number))
        }
        quickLaunch<BasePaging<FileEntity>?> {
            request { fetchFileList(params.present()) }
            onSuccessRsp(FileListPoster(this@FileViewModel, number))
        }
    }

    fun folderList(params: HashMap<String, Any?>) {
        quickLaunch<BasePaging<FileEntity>?> {
            request { fetchFolderList(params.present()) }
            onSuccessRsp(FolderListPoster(this@FileViewModel))
        }
    }

    fun fileCategory(params: HashMap<String, Any?>) {
        quickLaunch<List<FileEntity>?> {
            // FileCategoryRequest is built with the view model and the raw params, then invoked at
            // once through its invoke operator.
            request { FileCategoryRequest(this@FileViewModel, params)() }
            // Registered with onSuccess rather than onSuccessRsp, as are recoverDelete,
            // confirmDelete, the two collect calls, saveFileShare and getFileShare.
            onSuccess(FileCategorySuccess(this@FileViewModel))
        }
    }

    fun addFolder(params: HashMap<String, Any?>) {
        quickLaunch<Any?> {
            // addFolder sends params as given, nulls included; only the calls that go through
            // present() drop them.
            request { addFolderRequest(this@FileViewModel, params) }
            onSuccessRsp(AddFolderCallback(this@FileViewModel))
        }
    }

    fun addFile(params: HashMap<String, Any?>) {
        quickLaunch<Any?> {
            request { addFileRequest(this@FileViewModel, params) }
            onSuccessRsp(AddFileCallback(this@FileViewModel))
        }
    }

    fun userFile(params: HashMap<String, Any?>) {
        quickLaunch<Any?> {
            request { userFileRequest(this@FileViewModel, params) }
            onSuccessRsp(UserFileCallback(this@FileViewModel))
        }
    }

    fun rename(params: HashMap<String, Any?>) {
        quickLaunch<Any?> {
            request { renameRequest(this@FileViewModel, params) }
            onSuccessRsp(RenameHandler(this@FileViewModel))
        }
    }

    fun moveToTrash(params: HashMap<String, Any?>) {
        quickLaunch<Any?> {
            request { moveToTrashRequest(this@FileViewModel, params.present()) }
            onSuccessRsp(MoveToTrashHandler(this@FileViewModel))
        }
    }

    fun trashFiles(params: HashMap<String, Any?>) {
        quickLaunch<BasePaging<FileEntity>?> {
            request { trashFilesRequest(this@FileViewModel, params.present()) }
            // Trash listing filters its parameters, while recoverDelete and confirmDelete below
            // send theirs as given.
            onSuccessRsp(TrashFilesCallback(this@FileViewModel))
        }
    }

    fun recoverDelete(params: HashMap<String, Any?>) {
        quickLaunch<Any?> {
            request { recoverDeleteRequest(this@FileViewModel, params) }
            onSuccess(RecoverDeleteHandler(this@FileViewModel))
        }
    }

    fun confirmDelete(params: HashMap<String, Any?>) {
        quickLaunch<Any?> {
            request { confirmDeleteRequest(this@FileViewModel, params) }
            onSuccess(ConfirmDeleteCallback(this@FileViewModel))
        }
    }

    fun deleteAll(params: HashMap<String, Any?>) {
        quickLaunch<Any?> {
            // DeleteAllRequest is built and invoked in one expression, like the other Request
            // classes here, and its params go unfiltered.
            request { DeleteAllRequest(this@FileViewModel, params)() }
            onSuccessRsp(DeleteAllSuccess(this@FileViewModel))
        }
    }

    fun moveFile(params: HashMap<String, Any?>) {
        quickLaunch<Any?> {
            request { moveFileRequest(this@FileViewModel, params) }
            onSuccessRsp(MoveFileSuccessHandler(this@FileViewModel))
        }
    }

    fun copyFile(params: HashMap<String, Any?>) {
        quickLaunch<Any?> {
            request { copyFileRequest(this@FileViewModel, params) }
            onSuccessRsp(CopyFileCallback(this@FileViewModel))
        }
    }

    fun fileDetail(params: HashMap<String, Any?>) {
        quickLaunch<FileEntity?> {
            // The parameters are filtered before FileDetailRequest is built, so the request object
            // never sees a null value.
            request { FileDetailRequest(this@FileViewModel, params.present())() }
            onSuccessRsp(FileDetailSuccess(this@FileViewModel))
        }
    }

    fun editFileDesc(fileId: String?, desc: String) {
        quickLaunch<Any?> {
            // A null fileId is sent as the empty string instead of skipping the call, unlike
            // addAccessNum.
            request { EditFileDescRequest(this@FileViewModel, fileId ?: "", desc)() }
            onSuccessRsp(EditFileDescSuccess(this@FileViewModel))
        }
    }

    fun fileCollect(params: HashMap<String, Any?>) {
        quickLaunch<Any?> {
            request { FileCollectRequest(this@FileViewModel, params)() }
            onSuccess(FileCollectSuccess(this@FileViewModel))
        }
    }

    fun fileCancelCollect(params: HashMap<String, Any?>) {
        quickLaunch<Any?> {
            request { FileCancelCollectRequest(this@FileViewModel, params)() }
            onSuccess(FileCancelCollectSuccess(this@FileViewModel))
        }
    }

    /** Counts one opening of a file. */
    fun addAccessNum(fileId: String?) {
        // Without a file id nothing is sent and no handler runs.
        fileId ?: return
        quickLaunch<Any?> {
            // After the early return fileId is known to be non-null, so it is smart-cast to String
            // here.
            request { addAccessNumRequest(this@FileViewModel, fileId) }
            onSuccessRsp(AddAccessNumCallback(this@FileViewModel))
        }
    }

    fun accessFileList(params: HashMap<String, Any?>) {
        quickLaunch<BasePaging<FileEntity>?> {
            request { accessFileListRequest(this@FileViewModel, params.present()) }
            onSuccessRsp(AccessFileListCallback(this@FileViewModel))
        }
    }

    /** Drops a file from the access records; type 1 recent, 2 most visited, posted back when done. */
    fun removeAccessRecord(fileId: String?, type: Int = 1) {
        quickLaunch<Any?> {
            // listOfNotNull turns a null fileId into an empty list, so the request still goes out.
            request { removeAccessRecordRequest(this@FileViewModel, type, listOfNotNull(fileId)) }
            // The handler is built with the same type that went into the request.
            onSuccessRsp(RemoveAccessRecordHandler(this@FileViewModel, type))
        }
    }

    fun cleanAccessRecord() {
        quickLaunch<Any?> {
            request { cleanAccessRecordRequest(this@FileViewModel) }
            // Clearing the history takes no parameters; the request receives only the view model.
            onSuccessRsp(CleanAccessRecordCallback(this@FileViewModel))
        }
    }

    /** Shares files; the result comes back paired with [type]. */
    fun saveFileShare(params: HashMap<String, Any?>, type: String) {
        quickLaunch<ShareEntity?> {
            request { saveFileShareRequest(this@FileViewModel, params) }
            // The callback is built with the sent params and the caller's type as well as this
            // view model.
            onSuccess(SaveFileShareCallback(this@FileViewModel, params, type))
        }
    }

    fun getFileShare(params: HashMap<String, Any?>) {
        quickLaunch<ShareResultEntity?> {
            // The share lookup sends its params unfiltered.
            request { fetchFileShare(params) }
            onSuccess(FileSharePoster(this@FileViewModel))
        }
    }

    fun saveShareFiles(params: HashMap<String, Any?>) {
        quickLaunch<Any?> {
            request { saveShareFilesRequest(this@FileViewModel, params) }
            onSuccessRsp(SaveShareFilesCallback(this@FileViewModel))
        }
    }

    fun saveSnapShotFiles(params: HashMap<String, Any?>) {
        quickLaunch<Any?> {
            request { saveSnapShotFilesRequest(this@FileViewModel, params) }
            onSuccessRsp(SaveSnapShotFilesCallback(this@FileViewModel))
        }
    }

    fun myShareList(params: HashMap<String, Any?>) {
        quickLaunch<BasePaging<ShareDetailEntity>?> {
            request { myShareListRequest(this@FileViewModel, params.present()) }
            onSuccessRsp(MyShareListHandler(this@FileViewModel))
        }
    }

    fun stopShare(params: HashMap<String, Any?>) {
        quickLaunch<Any?> {
            // Stopping, resuming and deleting a share all filter their parameters before sending.
            request { stopShareRequest(this@FileViewModel, params.present()) }
            onSuccessRsp(StopShareCallback(this@FileViewModel))
        }
    }

    fun resumeShare(params: HashMap<String, Any?>) {
        quickLaunch<Any?> {
            request { resumeShareRequest(this@FileViewModel, params.present()) }
            onSuccessRsp(ResumeShareHandler(this@FileViewModel))
        }
    }

    fun deleteShare(params: HashMap<String, Any?>) {
        quickLaunch<Any?> {
            request { DeleteShareRequest(this@FileViewModel, params.present())() }
            onSuccessRsp(DeleteShareSuccess(this@FileViewModel))
        }
    }

    /** The parameters with a value: the cloudfile calls take no nulls. */
    private fun HashMap<String, Any?>.present(): HashMap<String, Any> {
        // A new map is built, so the caller's map is never changed: {parentId="0", key=null}
        // becomes {parentId="0"}.
        val map = HashMap<String, Any>()
        forEach { (key, value) -> if (value != null) map[key] = value }
        return map
    }
}
