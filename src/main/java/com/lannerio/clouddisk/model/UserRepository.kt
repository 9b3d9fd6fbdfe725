/*
 * Wraps the user, article and chat calls of ApiServiceIpfs. Each method serialises its input with
 * toJson and awaits the suspending service call. Most methods then parse the returned JSON string
 * with Gson into an HttpResponse typed for that call. Some calls also pass the IPFS node from
 * IPFSUtils, and registration also passes the repository path. The class keeps no fields, so calls
 * share no state here and need no set order.
 */
package com.lannerio.clouddisk.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.api.ApiServiceIpfs
import com.lannerio.clouddisk.entity.DynamicEntity
import com.lannerio.clouddisk.entity.LoginEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.ipfs.IPFSUtils
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.toJson
import com.lannerio.kernel.config.GlobalSetting

class UserRepository {

    suspend fun login(
        params: java.util.HashMap<String, Any>
    ): HttpResponse<LoginEntity> {

        val resultJson = ApiServiceIpfs.instance.userLogin(params.toJson())

        val mGson = Gson()
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson builds
        // LoginEntity for the data instead of a generic map, which type erasure would otherwise
        // give.
        val objectType = object : TypeToken<HttpResponse<LoginEntity>>() {}.type
        return mGson.fromJson(resultJson, objectType)

    }

    suspend fun register(params: Map<String, Any?>): HttpResponse<LoginEntity> {

        val resultJson =
            ApiServiceIpfs.instance.userRegister(
                IPFSUtils.ipfs?.node,
                params.toJson(),
                IPFSUtils.getRepoPath() + "/"
            )

        val mGson = Gson()
        val objectType = object : TypeToken<HttpResponse<LoginEntity>>() {}.type
        return mGson.fromJson(resultJson, objectType)

    }

    suspend fun userLoginOut(params: Map<String, Any?>): HttpResponse<Any> {

        val resultJson =
            ApiServiceIpfs.instance.userLoginOut(params.toJson())

        val mGson = Gson()
        // With Any as the argument, Gson fills the data with its default structures (maps, lists,
        // doubles) rather than a typed entity.
        val objectType = object : TypeToken<HttpResponse<Any>>() {}.type
        return mGson.fromJson(resultJson, objectType)

    }

    suspend fun getUserInfo(params: Map<String, Any?>): HttpResponse<UserEntity> {
        val resultJson =
            ApiServiceIpfs.instance.userQuery(params.toJson())

        val mGson = Gson()
        val objectType = object : TypeToken<HttpResponse<UserEntity>>() {}.type
        return mGson.fromJson(resultJson, objectType)
    }

    /**
     * The whole entity is serialised as the request body rather than a parameter map.
     */
    suspend fun userUpdate(params: UserEntity): HttpResponse<UserEntity> {
        val resultJson =
            ApiServiceIpfs.instance.userUpdate(
                IPFSUtils.ipfs?.node,
                params.toJson()
            )

        val mGson = Gson()
        val objectType = object : TypeToken<HttpResponse<UserEntity>>() {}.type
        return mGson.fromJson(resultJson, objectType)
    }

    suspend fun articleAboutMe(params: Map<String, Any?>): HttpResponse<List<DynamicEntity>> {
        val resultJson =
            ApiServiceIpfs.instance.articleAboutMe(params.toJson())

        val mGson = Gson()
        val objectType = object : TypeToken<HttpResponse<List<DynamicEntity>>>() {}.type
        return mGson.fromJson(resultJson, objectType)
    }

    suspend fun articleList(params: Map<String, Any?>): HttpResponse<List<DynamicEntity>> {
        val resultJson =
            ApiServiceIpfs.instance.articleList(params.toJson())

        val mGson = Gson()
        val objectType = object : TypeToken<HttpResponse<List<DynamicEntity>>>() {}.type
        return mGson.fromJson(resultJson, objectType)
    }

    suspend fun articleListUser(params: Map<String, Any?>): HttpResponse<List<DynamicEntity>> {
        val resultJson =
            ApiServiceIpfs.instance.articleListUser(params.toJson())

        val mGson = Gson()
        val objectType = object : TypeToken<HttpResponse<List<DynamicEntity>>>() {}.type
        return mGson.fromJson(resultJson, objectType)
    }

    /**
     * Nothing is parsed or returned. Failures surface only as exceptions to the caller. The token
     * is read from GlobalSetting at the moment of the call.
     */
    @Throws(Exception::class)
    suspend fun chatListenMsgUpdateUser() {
        ApiServiceIpfs.instance.chatListenMsgUpdateUser(
            IPFSUtils.ipfs?.node,
            GlobalSetting.token
        )
    }

    @Throws(Exception::class)
    suspend fun chatUsersUpdate(params: List<UserEntity>) {
        // The full list goes out in one request and the result is discarded.
        ApiServiceIpfs.instance.chatUsersUpdate(params.toJson())
    }
}
