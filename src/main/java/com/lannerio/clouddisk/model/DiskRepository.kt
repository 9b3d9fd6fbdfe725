/*
 * Gathers the disk feature's data calls in one class that keeps no state of its own. The first
 * four methods read and write transfer records through the local database's transfer DAO. Every
 * other method hands its parameter map to an ApiService call and returns the HttpResponse it gets
 * back; each such call has the same name as the method, except deleteAll. No method catches
 * exceptions, so database or network failures reach the caller, and no method switches coroutine
 * dispatcher itself. The transfer methods scope rows to a user in three different ways: by
 * GlobalSetting, by a caller-given id, or not at all.
 */
package com.lannerio.clouddisk.model

import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.TransferRecord
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FileStatsEntity
import com.lannerio.clouddisk.entity.SearchHotEntity
import com.lannerio.clouddisk.entity.ShareEntity
import com.lannerio.clouddisk.entity.ShareResultEntity
import com.lannerio.disk.entity.CollectionCategoriesStatEntity
import com.lannerio.disk.entity.FileSuffixEntity
import com.lannerio.disk.entity.ShareDetailEntity
import com.lannerio.disk.entity.TypeCategoriesStatEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.kernel.config.GlobalSetting

/**
 * The class has no fields or constructor parameters, so any two instances behave the same. Each
 * call looks up AppDatabase.instance or ServiceFactory.getApiService() afresh rather than holding
 * a reference.
 */
class DiskRepository {
    /**
     * The user filter is read from GlobalSetting.userId at call time. If that value changes
     * between calls, the same type yields a different list. Elements are typed nullable, as the
     * DAO returns them.
     */
    suspend fun transferList(type: Int): List<TransferRecord?> {
        return AppDatabase.instance.transferDao().getAllList(GlobalSetting.userId, type)
    }

    /**
     * Unlike transferList, the user id comes from the caller rather than GlobalSetting. The rows
     * cleared are those of whichever user id is passed in.
     */
    suspend fun deleteByTransferType(transferType: Int, userId: String) {
        AppDatabase.instance.transferDao().deleteByTransferType(transferType, userId)
    }

    /**
     * Filters only by row id and transfer type, with no user condition. The nullable id reaches
     * the DAO as is, so the DAO's query decides what a null id matches.
     */
    suspend fun deleteByTransferTypeAndId(id: Int?, transferType: Int) {
        AppDatabase.instance.transferDao().deleteByTransferTypeAndId(id, transferType)
    }

    /**
     * Returns the Long from the DAO's insert unchanged. Nothing here stamps the current user onto
     * the item, so whatever user value transferList later filters on must already be set by the
     * caller.
     */
    suspend fun transferAdd(item: TransferRecord): Long {
        return AppDatabase.instance.transferDao().insert(item)
    }

    /**
     * From here on each method is a pass-through: the map is sent unchanged and the HttpResponse
     * is returned without looking at its code or data. Callers must judge success from the
     * response themselves.
     */
    suspend fun editFileDesc(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().editFileDesc(params)
    }

    suspend fun userFile(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().userFile(params)
    }

    suspend fun addFile(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().addFile(params)
    }

    suspend fun cloudFileRename(params: Map<String, Any?>): HttpResponse<Any?>{
        return ServiceFactory.getApiService().cloudFileRename(params)
    }

    /**
     * Calls ApiService.fileLogicDel. This is the only method here whose ApiService call has a
     * different name, so look for fileLogicDel when tracing the request.
     */
    suspend fun deleteAll(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().fileLogicDel(params)
    }

    suspend fun moveFile(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().moveFile(params)
    }

    suspend fun saveShareFiles(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().saveShareFiles(params)
    }

    suspend fun copyFile(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().copyFile(params)
    }

    suspend fun addFolder(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().addFolder(params)
    }

    /**
     * fileList and folderList wrap their results in BasePaging, while fileList2 and folderList2
     * below return a bare list. Pick the variant whose response shape the caller expects.
     */
    suspend fun fileList(params: Map<String, Any?>): HttpResponse<BasePaging<FileEntity>?> {
        return ServiceFactory.getApiService().fileList(params)
    }

    suspend fun folderList(params: Map<String, Any?>): HttpResponse<BasePaging<FileEntity>?> {
        return ServiceFactory.getApiService().folderList(params)
    }

    suspend fun fileList2(params: Map<String, Any?>): HttpResponse<List<FileEntity>?> {
        return ServiceFactory.getApiService().fileList2(params)
    }

    suspend fun folderList2(params: Map<String, Any?>): HttpResponse<List<FileEntity>?> {
        return ServiceFactory.getApiService().folderList2(params)
    }

    /**
     * fileCategory and fileCategory2 share the same parameter and return types and differ only in
     * the ApiService call they reach.
     */
    suspend fun fileCategory(params: Map<String, Any?>): HttpResponse<List<FileEntity>?> {
        return ServiceFactory.getApiService().fileCategory(params)
    }

    suspend fun fileCategory2(params: Map<String, Any?>): HttpResponse<List<FileEntity>?>{
        return ServiceFactory.getApiService().fileCategory2(params)
    }

    suspend fun cloudSearch(params: Map<String, Any?>): HttpResponse<List<FileEntity>?> {
        return ServiceFactory.getApiService().cloudSearch(params)
    }

    suspend fun fileSearch(params: Map<String, Any?>): HttpResponse<List<FileEntity>?> {
        return ServiceFactory.getApiService().fileSearch(params)
    }

    suspend fun removeAccessRecord(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().removeAccessRecord(params)
    }

    suspend fun cleanAccessRecord(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().cleanAccessRecord(params)
    }

    suspend fun resourceShare(params: Map<String, Any?>): HttpResponse<ShareEntity?> {
        return ServiceFactory.getApiService().resourceShare(params)
    }

    suspend fun saveFileShare(params: Map<String, Any?>): HttpResponse<ShareEntity?> {
        return ServiceFactory.getApiService().saveFileShare(params)
    }

    suspend fun getFileShare(params: Map<String, Any?>): HttpResponse<ShareResultEntity?> {
        return ServiceFactory.getApiService().getFileShare(params)
    }

    suspend fun recoverDelete(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().recoverDelete(params)
    }

    suspend fun confirmDelete(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().confirmDelete(params)
    }

    suspend fun cancelCollect(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().cancelCollect(params)
    }

    /**
     * Unlike the other list calls here, deleteList and collectList declare their list type
     * argument as non-null. The type is taken from ApiService; this layer adds no null check of
     * its own.
     */
    suspend fun deleteList(params: Map<String, Any?>): HttpResponse<List<FileEntity>> {
        return ServiceFactory.getApiService().deleteList(params)
    }

    suspend fun collectList(params: Map<String, Any?>): HttpResponse<List<FileEntity>> {
        return ServiceFactory.getApiService().collectList(params)
    }

    suspend fun fileCollect(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().fileCollect(params)
    }

    suspend fun fileCancelCollect(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().fileCancelCollect(params)
    }

    suspend fun addFileByPath(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().addFileByPath(params)
    }

    suspend fun hotKeywords(params: Map<String, Any?>): HttpResponse<List<SearchHotEntity>?>{
        return ServiceFactory.getApiService().hotKeywords(params)
    }

    suspend fun saveSnapShotFiles(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().saveSnapShotFiles(params)
    }

    suspend fun fileStats(params: Map<String, Any?>): HttpResponse<FileStatsEntity?>{
        return ServiceFactory.getApiService().fileStats(params)
    }

    suspend fun accessFileList(params: Map<String, Any?>): HttpResponse<BasePaging<FileEntity>?>{
        return ServiceFactory.getApiService().accessFileList(params)
    }

    suspend fun collectionCategoryStat(params: Map<String, Any?>): HttpResponse<CollectionCategoriesStatEntity?>{
        return ServiceFactory.getApiService().collectionCategoryStat(params)
    }

    suspend fun collectionFolderList(params: Map<String, Any?>): HttpResponse<BasePaging<FileEntity>?> {
        return ServiceFactory.getApiService().collectionFolderList(params)
    }

    suspend fun collectionSunffixFiles(params: Map<String, Any?>): HttpResponse<BasePaging<FileEntity>?> {
        return ServiceFactory.getApiService().collectionSunffixFiles(params)
    }

    /**
     * Returns paged FileSuffixEntity rather than files, the same shape as categorySuffixes.
     * suffixFiles and collectionSunffixFiles are the calls that return paged FileEntity.
     */
    suspend fun collectionSunffixStat(params: Map<String, Any?>): HttpResponse<BasePaging<FileSuffixEntity>?> {
        return ServiceFactory.getApiService().collectionSunffixStat(params)
    }

    suspend fun categoryStat(params: Map<String, Any?>): HttpResponse<TypeCategoriesStatEntity?> {
        return ServiceFactory.getApiService().categoryStat(params)
    }

    suspend fun suffixFiles(params: Map<String, Any?>): HttpResponse<BasePaging<FileEntity>?> {
        return ServiceFactory.getApiService().suffixFiles(params)
    }

    suspend fun categorySuffixes(params: Map<String, Any?>): HttpResponse<BasePaging<FileSuffixEntity>?>{
        return ServiceFactory.getApiService().categorySuffixes(params)
    }

    suspend fun fileDetail(params: Map<String, Any?>): HttpResponse<FileEntity?> {
        return ServiceFactory.getApiService().fileDetail(params)
    }

    /**
     * moveToTrash, trashFiles, recoverDelete and confirmDelete each reach their own ApiService
     * call; the repository keeps no link or ordering between them.
     */
    suspend fun moveToTrash(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().moveToTrash(params)
    }

    suspend fun trashFiles(params: Map<String, Any?>): HttpResponse<BasePaging<FileEntity>?> {
        return ServiceFactory.getApiService().trashFiles(params)
    }

    suspend fun addAccessNum(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().addAccessNum(params)
    }

    suspend fun deleteShare(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().deleteShare(params)
    }

    suspend fun resumeShare(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().resumeShare(params)
    }

    suspend fun stopShare(params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().stopShare(params)
    }

    /**
     * Share calls return three different types: ShareEntity from resourceShare and saveFileShare,
     * ShareResultEntity from getFileShare, and paged ShareDetailEntity here.
     */
    suspend fun myShareList(params: Map<String, Any?>): HttpResponse<BasePaging<ShareDetailEntity>?> {
        return ServiceFactory.getApiService().myShareList(params)
    }
}
