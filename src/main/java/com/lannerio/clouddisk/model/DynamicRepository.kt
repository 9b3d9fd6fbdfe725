/*
 * Turns a parameter map into JSON, hands it to the matching ApiServiceIpfs.instance call, and
 * parses the raw reply with Gson into an HttpResponse of the payload type that method declares.
 * The add, cancel-like, give-like, play and share calls also pass the local IPFS node, and the add
 * call passes the repository path too; the other five send only the JSON. No state is kept between
 * calls, so they can run in any order. Every method suspends, so it must be called from a
 * coroutine.
 */
package com.lannerio.clouddisk.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.api.ApiServiceIpfs
import com.lannerio.clouddisk.entity.DynamicEntity
import com.lannerio.clouddisk.ipfs.IPFSUtils
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.toJson
import java.lang.reflect.Type

/**
 * @description: 动态仓库管理
 **/
class DynamicRepository {

    /**
     * 文章保存与更新
     */
    suspend fun articleAdd(params: Map<String, Any?>): HttpResponse<Any> {
        // The safe call passes a null node instead of throwing when IPFSUtils.ipfs is unset. The
        // repo path gets a trailing slash here, so a path of /data/repo reaches the service as
        // /data/repo/.
        var mData = ApiServiceIpfs.instance.articleAdd(
            IPFSUtils.ipfs?.node,
            params.toJson(),
            IPFSUtils.getRepoPath() + "/"
        )
        // The anonymous TypeToken subclass keeps the full generic type at runtime, which Gson
        // needs to build the declared payload type rather than a plain map.
        val newData: Type =
            object : TypeToken<HttpResponse<Any>>() {}.type
        // A new Gson instance is built per call; nothing is cached across methods.
        return Gson().fromJson(mData, newData) as HttpResponse<Any>
    }

    /**
     * 文章分类查询
     */
    suspend fun articleCategory(params: Map<String, Any?>): HttpResponse<List<DynamicEntity>> {
        var mData = ApiServiceIpfs.instance.articleCategory(
            params.toJson()
        )
        val newData: Type =
            object : TypeToken<HttpResponse<List<DynamicEntity>>>() {}.type
        return Gson().fromJson(mData, newData) as HttpResponse<List<DynamicEntity>>
    }

    /**
     * 取消点赞
     */
    suspend fun articleCancelLike(params: Map<String, Any?>): HttpResponse<Any> {
        // Same node-plus-JSON pattern as give-like; only the service endpoint differs.
        var mData = ApiServiceIpfs.instance.articleCancelLike(
            IPFSUtils.ipfs?.node,
            params.toJson()
        )
        val newData: Type =
            object : TypeToken<HttpResponse<Any>>() {}.type
        return Gson().fromJson(mData, newData) as HttpResponse<Any>
    }

    /**
     * 点赞
     */
    suspend fun articleGiveLike(params: Map<String, Any?>): HttpResponse<Any> {
        var mData = ApiServiceIpfs.instance.articleGiveLike(
            IPFSUtils.ipfs?.node,
            params.toJson()
        )
        val newData: Type =
            object : TypeToken<HttpResponse<Any>>() {}.type
        return Gson().fromJson(mData, newData) as HttpResponse<Any>
    }

    /**
     * 播放量加一
     */
    suspend fun articlePlayAdd(params: Map<String, Any?>): HttpResponse<Any> {
        var mData = ApiServiceIpfs.instance.articlePlayAdd(
            IPFSUtils.ipfs?.node,
            params.toJson()
        )
        val newData: Type =
            object : TypeToken<HttpResponse<Any>>() {}.type
        return Gson().fromJson(mData, newData) as HttpResponse<Any>
    }

    /**
     * 查询单个动态
     */
    suspend fun articleQuery(params: Map<String, Any?>): HttpResponse<DynamicEntity> {
        // Single-item lookups need no node, only the serialized parameters.
        var mData = ApiServiceIpfs.instance.articleQuery(
            params.toJson()
        )
        // The token here names a single DynamicEntity, not a list, matching this method's return
        // type.
        val newData: Type =
            object : TypeToken<HttpResponse<DynamicEntity>>() {}.type
        return Gson().fromJson(mData, newData) as HttpResponse<DynamicEntity>
    }

    /**
     * 动态分享增加
     */
    suspend fun articleShareAdd(params: Map<String, Any?>): HttpResponse<Any> {
        var mData = ApiServiceIpfs.instance.articleShareAdd(
            IPFSUtils.ipfs?.node,
            params.toJson()
        )
        val newData: Type =
            object : TypeToken<HttpResponse<Any>>() {}.type
        return Gson().fromJson(mData, newData) as HttpResponse<Any>
    }

    /**
     * 搜索动态
     */
    suspend fun articleSearch(params: Map<String, Any?>): HttpResponse<List<DynamicEntity>> {
        // Search, category and both recommend calls share this exact shape and differ only in the
        // endpoint they call.
        var mData = ApiServiceIpfs.instance.articleSearch(
            params.toJson()
        )
        val newData: Type =
            object : TypeToken<HttpResponse<List<DynamicEntity>>>() {}.type
        return Gson().fromJson(mData, newData) as HttpResponse<List<DynamicEntity>>
    }

    /**
     * 热门推荐
     */
    suspend fun articleRecommend(params: Map<String, Any?>): HttpResponse<List<DynamicEntity>> {
        var mData = ApiServiceIpfs.instance.articleRecommend(
            params.toJson()
        )
        val newData: Type =
            object : TypeToken<HttpResponse<List<DynamicEntity>>>() {}.type
        return Gson().fromJson(mData, newData) as HttpResponse<List<DynamicEntity>>
    }

    /**
     * 限制推荐十条数据,参数为空
     */
    suspend fun articleRecommendLimitTenData(params: Map<String, Any?> = HashMap()): HttpResponse<List<DynamicEntity>> {
        // With the default empty HashMap, callers can invoke this with no arguments and an empty
        // map is still serialized and sent.
        var mData = ApiServiceIpfs.instance.articleRecommendLimitTenData(
            params.toJson()
        )
        val newData: Type =
            object : TypeToken<HttpResponse<List<DynamicEntity>>>() {}.type
        // The result is parsed into a list of DynamicEntity, the same type the category, search
        // and recommend calls return.
        return Gson().fromJson(mData, newData) as HttpResponse<List<DynamicEntity>>
    }
}
