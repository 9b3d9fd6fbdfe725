/*
 * Collects ApiService calls for upload checks and shards, IPFS adds, the gallery and its trash,
 * comments, distribution, and digital collection orders, with no state of its own. Most methods
 * take a parameter map and return an HttpResponse. Three upload methods also take a url that the
 * caller picks per call. The two ipfsAdd methods send a prepared okhttp3 RequestBody and return
 * the entity with no wrapper. Methods that call typed() recast the response to their own declared
 * type, while the methods after typed() take their types from ApiService; none catches failures.
 */
package com.lannerio.clouddisk.model

import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.entity.CloudGalleryEntry
import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.clouddisk.entity.IpfsAddResEntity
import com.lannerio.clouddisk.entity.IpfsDistributeEntity
import com.lannerio.clouddisk.entity.UploadCheckEntity
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.framework.core.entity.HttpResponse

import okhttp3.RequestBody

class IPFSRepository {
    /**
     * typed() is an unchecked cast, and type arguments are erased at runtime, so the cast itself
     * never throws. If the chosen type is wrong, a ClassCastException appears only later, when the
     * caller reads the data, here as UploadCheckEntity.
     */
    suspend fun uploadCheck(params: Map<String, Any?>): HttpResponse<UploadCheckEntity> {
        return ServiceFactory.getApiService().uploadCheck(params).typed()
    }

    /**
     * The caller supplies the target url on every call. This class neither derives nor checks it,
     * and it forwards the same params map alongside it.
     */
    suspend fun uploadInit(url: String,params: Map<String, Any?>): HttpResponse<UploadChunkEntry?> {
        return ServiceFactory.getApiService().uploadInit(url,params)
    }

    /**
     * Returns the same UploadChunkEntry type as uploadInit. Nothing here ties a finish call to an
     * earlier init, so matching the two rests on what the caller puts in params.
     */
    suspend fun uploadFinish(url: String,params: Map<String, Any?>): HttpResponse<UploadChunkEntry?> {
        return ServiceFactory.getApiService().uploadFinish(url,params)
    }

    suspend fun uploadDeleteShard(url: String,params: Map<String, Any?>): HttpResponse<Any?> {
        return ServiceFactory.getApiService().uploadDeleteShard(url,params)
    }

    /**
     * The result is a MutableList via typed(), so callers may change it in place; its elements can
     * be null.
     */
    suspend fun uploadResult(params: Map<String, Any?>): HttpResponse<MutableList<UploadChunkEntry?>> {
        return ServiceFactory.getApiService().uploadResult(params).typed()
    }

    /**
     * Unlike uploadInit, this takes no url, so the address is whatever ApiService fixes for
     * digitalUploadInit.
     */
    suspend fun digitalUploadInit(params: Map<String, Any?>): HttpResponse<UploadChunkEntry?> {
        return ServiceFactory.getApiService().digitalUploadInit(params)
    }

    /**
     * There is no HttpResponse code to inspect, so callers can only examine the returned entity
     * itself, for example testing it for null.
     */
    suspend fun ipfsAdd(file: RequestBody): IpfsAddResEntity? {
        return ServiceFactory.getApiService().ipfsAdd(file)
    }

    /** Adds a text to the local node (the 5001 API); the entity comes back without a wrapper. */
    suspend fun ipfsAddString(body: RequestBody): IpfsAddResEntity? {
        return ServiceFactory.getApiService().ipfsAddString(body)
    }

    /**
     * albumPost, galleryTrash, galleryDelete and galleryRecover all expose their data as String
     * through typed(). How that string is interpreted is left to the caller.
     */
    suspend fun albumPost(params: Map<String, Any?>): HttpResponse<String> {
        return ServiceFactory.getApiService().albumPost(params).typed()
    }

    suspend fun albumAll(params: Map<String, Any?>): HttpResponse<MutableList<CloudGalleryEntry?>> {
        return ServiceFactory.getApiService().albumAll(params).typed()
    }

    suspend fun galleryTrash(params: Map<String, Any?>): HttpResponse<String> {
        return ServiceFactory.getApiService().galleryTrash(params).typed()
    }

    suspend fun galleryTrashAll(params: Map<String, Any?>): HttpResponse<MutableList<CloudGalleryEntry?>> {
        return ServiceFactory.getApiService().galleryTrashAll(params).typed()
    }

    suspend fun galleryDelete(params: Map<String, Any?>): HttpResponse<String> {
        return ServiceFactory.getApiService().galleryDelete(params).typed()
    }

    suspend fun galleryRecover(params: Map<String, Any?>): HttpResponse<String> {
        return ServiceFactory.getApiService().galleryRecover(params).typed()
    }

    /**
     * Both comment list calls return a MutableList of nullable CommentEntry via typed().
     * postComment and postCommentReply below return their ApiService type directly, without a
     * cast.
     */
    suspend fun getCommentChildList(params: Map<String, Any?>): HttpResponse<MutableList<CommentEntry?>> {
        return ServiceFactory.getApiService().getCommentChildList(params).typed()
    }

    suspend fun getCommentList(params: Map<String, Any?>): HttpResponse<MutableList<CommentEntry?>> {
        return ServiceFactory.getApiService().getCommentList(params).typed()
    }

    suspend fun postComment(params: Map<String, Any?>): HttpResponse<CommentEntry?> {
        return ServiceFactory.getApiService().postComment(params)
    }

    suspend fun postCommentReply(params:  Map<String, Any?>): HttpResponse<CommentEntry?> {
        return ServiceFactory.getApiService().postCommentReply(params)
    }

    /**
     * addDistributeFiles and addIpfsDistribute reach separate ApiService calls but both present
     * their data as String through typed().
     */
    suspend fun addDistributeFiles(params: Map<String, Any?>): HttpResponse<String> {
        return ServiceFactory.getApiService().addDistributeFiles(params).typed()
    }

    suspend fun addIpfsDistribute(params: Map<String, Any?>): HttpResponse<String> {
        return ServiceFactory.getApiService().addIpfsDistribute(params).typed()
    }

    /**
     * The list comes back mutable with nullable IpfsDistributeEntity elements.
     * deleteIpfsDistribute below likewise casts its data to String.
     */
    suspend fun ipfsDistributeList(params: Map<String, Any?>): HttpResponse<MutableList<IpfsDistributeEntity?>> {
        return ServiceFactory.getApiService().ipfsDistributeList(params).typed()
    }
    suspend fun deleteIpfsDistribute(params: Map<String, Any?>): HttpResponse<String> {
        return ServiceFactory.getApiService().deleteIpfsDistribute(params).typed()
    }

    /** ApiService declares these answers' data nullable or read-only; only the declared type argument differs. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> HttpResponse<*>.typed(): HttpResponse<T> = this as HttpResponse<T>

    // Digital collections (nft)
    suspend fun buildNft(params: Map<String, Any?>) =
        ServiceFactory.getApiService().buildNft(params)

    /**
     * Like buildNft above, this method and those after it declare no return type, so each returns
     * exactly what ApiService declares. Changing an ApiService signature changes theirs too and
     * can break callers with no edit in this class.
     */
    suspend fun payBuildOrder(params: Map<String, Any?>) =
        ServiceFactory.getApiService().payBuildOrder(params)

    suspend fun confirmPayBuildOrder(params: Map<String, Any?>) =
        ServiceFactory.getApiService().confirmPayBuildOrder(params)

    suspend fun checkBuildOrderStatus(params: Map<String, Any?>) =
        ServiceFactory.getApiService().checkBuildOrderStatus(params)

    suspend fun myBuildArtworkList(params: Map<String, Any?>) =
        ServiceFactory.getApiService().myBuildArtworkList(params)

    suspend fun myCollectArtworkList(params: Map<String, Any?>) =
        ServiceFactory.getApiService().myCollectArtworkList(params)

    suspend fun myProductList(params: Map<String, Any?>) =
        ServiceFactory.getApiService().myProductList(params)

    suspend fun publishNft(params: Map<String, Any?>) =
        ServiceFactory.getApiService().publishNft(params)

    suspend fun onshelfProduct(params: Map<String, Any?>) =
        ServiceFactory.getApiService().onshelfProduct(params)

    suspend fun getMineDigitalOrderList(params: Map<String, Any?>) =
        ServiceFactory.getApiService().getMineDigitalOrderList(params)

    suspend fun cancelProductOrder(params: Map<String, Any?>) =
        ServiceFactory.getApiService().cancelProductOrder(params)

    suspend fun deleteProductOrder(params: Map<String, Any?>) =
        ServiceFactory.getApiService().deleteProductOrder(params)

    suspend fun digitalCategoryList(params: Map<String, Any?>) =
        ServiceFactory.getApiService().digitalCategoryList(params)

    /**
     * This is the only call in the class that sends no parameters at all.
     */
    suspend fun nftOderConfig() =
        ServiceFactory.getApiService().nftOderConfig()

    suspend fun cancelPublishNft(params: Map<String, Any?>) =
        ServiceFactory.getApiService().cancelPublishNft(params)

}
