/*
 * Declares the Retrofit contract for every backend call the app makes, and Retrofit builds the
 * implementation at runtime from these annotations. Paths that start with a slash resolve against
 * the root named by the BaseUrl annotation. Methods with an absolute address in their annotation
 * or a Url argument ignore that root, and the group chat methods splice a root passed in by the
 * caller into the path. Most methods are suspend functions that send a body map through the
 * installed converter and read back the framework's HttpResponse envelope with a typed payload; a
 * few return raw Call objects for form, query, multipart and streamed traffic. The interface holds
 * no state, and nothing here enforces any order between calls, such as creating an order before
 * paying it.
 */
package com.lannerio.clouddisk.api

import com.cyrelio.wallet.entity.ConfirmPayIntegralOrderEntity
import com.cyrelio.wallet.entity.IntegralConfigEntity
import com.cyrelio.wallet.entity.IntegralOrderEntity
import com.lannerio.clouddisk.entity.AdminIndexEntity
import com.lannerio.clouddisk.entity.AiChatEntity
import com.lannerio.clouddisk.entity.AiChatListEntity
import com.lannerio.clouddisk.entity.AiChatRecomendEntity
import com.lannerio.clouddisk.entity.BBSBannerEntity
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.BBSOrderEntity
import com.lannerio.clouddisk.entity.BillEntity
import com.lannerio.clouddisk.entity.BillResEntity
import com.lannerio.clouddisk.entity.BlackListUserEntity
import com.lannerio.clouddisk.entity.BlackStatusEntity
import com.lannerio.clouddisk.entity.CaptchaEntity
import com.lannerio.clouddisk.entity.CategoryEntity
import com.lannerio.clouddisk.entity.ChatMessageEntity
import com.lannerio.clouddisk.entity.ChatRecordEntity
import com.lannerio.clouddisk.entity.CloudGalleryEntry
import com.lannerio.clouddisk.entity.CommentEntity
import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.clouddisk.entity.CommentNoticeListEntity
import com.lannerio.clouddisk.entity.ConfigEntity
import com.lannerio.clouddisk.entity.ContactsHistoryEntity
import com.lannerio.clouddisk.entity.EncryptionKeyEntity
import com.lannerio.clouddisk.entity.FileCallbacksEntity
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FileStatsEntity
import com.lannerio.clouddisk.entity.FollowsEntity
import com.lannerio.clouddisk.entity.GroupResEntity
import com.lannerio.clouddisk.entity.InteractMessageEntity
import com.lannerio.clouddisk.entity.InviteEntity
import com.lannerio.clouddisk.entity.IpfsAddResEntity
import com.lannerio.clouddisk.entity.IpfsDistributeEntity
import com.lannerio.clouddisk.entity.LikeEntity
import com.lannerio.clouddisk.entity.MarketingBindEntity
import com.lannerio.clouddisk.entity.MemberOrderEntity
import com.lannerio.clouddisk.entity.MessageUnreadNumEntity
import com.lannerio.clouddisk.entity.MyGroupEntity
import com.lannerio.clouddisk.entity.NewGroupChatEntity
import com.lannerio.clouddisk.entity.NftConfigEntity
import com.lannerio.clouddisk.entity.NoticeEntity
import com.lannerio.clouddisk.entity.OfflineDownloadEntity
import com.lannerio.clouddisk.entity.OnlineUserEntity
import com.lannerio.clouddisk.entity.PayMemberChannelEntity
import com.lannerio.clouddisk.entity.PayOrderEntity
import com.lannerio.clouddisk.entity.PaymentSupportEntity
import com.lannerio.clouddisk.entity.PcLoginScanEntity
import com.lannerio.clouddisk.entity.PluginDetailEntity
import com.lannerio.clouddisk.entity.PrizePage
import com.lannerio.clouddisk.entity.PunishStatusEntity
import com.lannerio.clouddisk.entity.ReportStatusEntity
import com.lannerio.clouddisk.entity.ReportTypeEntity
import com.lannerio.clouddisk.entity.RequestStatusEntity
import com.lannerio.clouddisk.entity.ResouceEntity
import com.lannerio.clouddisk.entity.ResourceConfigEntity
import com.lannerio.clouddisk.entity.SearchHotEntity
import com.lannerio.clouddisk.entity.SeedEntity
import com.lannerio.clouddisk.entity.ShareEntity
import com.lannerio.clouddisk.entity.ShareResultEntity
import com.lannerio.clouddisk.entity.SumFileSizeEntity
import com.lannerio.clouddisk.entity.SystemMessageEntity
import com.lannerio.clouddisk.entity.TagEntity
import com.lannerio.clouddisk.entity.TagResEntity
import com.lannerio.clouddisk.entity.UploadCheckEntity
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.entity.UsedSizeEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.entity.VersionEntity
import com.lannerio.clouddisk.entity.ViolationTypeEntity
import com.lannerio.clouddisk.event.BalanceEntity
import com.lannerio.disk.entity.CollectionCategoriesStatEntity
import com.lannerio.disk.entity.FileSuffixEntity
import com.lannerio.disk.entity.ShareDetailEntity
import com.lannerio.disk.entity.TypeCategoriesStatEntity
import com.lannerio.framework.core.annotation.BaseUrl
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.BaseRowsPaging
import com.lannerio.framework.core.entity.BaseTasksPaging
import com.lannerio.framework.core.entity.BaseResEntity
import com.lannerio.framework.core.entity.HttpResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Holds two server roots, one under baseUrl and one under debugBaseUrl; whatever reads this
 * annotation picks between them. The relative paths below begin with a slash, so under Retrofit's
 * resolution they keep only the scheme and host of the chosen root and replace any path it has.
 * Methods that carry an absolute address use that address whichever root is picked.
 */
@BaseUrl(
    baseUrl = "https://productapi.clouddisk.example/",
    debugBaseUrl = "https://cloudapi.clouddisk.example/"
)
/**
 * Retrofit creates a proxy for this interface, so every method needs exactly one HTTP verb
 * annotation and a path, given either in the annotation or through a Url parameter. A method
 * without both fails when Retrofit parses it.
 */
interface ApiService {

    /**
     * Sends a body map to an address chosen at call time, for endpoints that have no dedicated
     * method below; the caller picks the payload type at each call site.
     */
    @POST
    suspend fun <T> post(
        @Url url: String,
        @Body params: HashMap<String, Any?>,
    ): HttpResponse<T?>

    /**
     * Form-encoded PUT: each map entry becomes one form field in the body. JvmSuppressWildcards
     * stops Kotlin from declaring the value type as a wildcard, which Retrofit refuses to read as
     * a parameter type. The same annotation appears on every map parameter in this interface for
     * that reason.
     */
    @FormUrlEncoded
    @PUT
    fun put(@Url url: String, @FieldMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    /**
     * Sends a prebuilt RequestBody unchanged, so the caller sets its content type and encoding.
     * The returned Call does nothing until it is executed or enqueued.
     */
    @PUT
    fun putRaw(@Url url: String, @Body body: RequestBody): Call<String>

    /**
     * POST counterpart of putRaw: the body goes out exactly as built, and the reply is typed as a
     * String.
     */
    @POST
    fun postRaw(@Url url: String, @Body body: RequestBody): Call<String>

    /**
     * DELETE sends its arguments as query parameters rather than a body; for example, a map
     * holding id to 7 appends id=7 to the address.
     */
    @DELETE
    fun delete(
        @Url url: String,
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>
    ): Call<String>


    /**
     * Form-encoded POST that shares its name with the suspend post above; its entries go out as
     * form fields, not through the body converter, and its result is an unstarted Call.
     */
    @FormUrlEncoded
    @POST
    fun post(
        @Url url: String,
        @FieldMap params: Map<String, @JvmSuppressWildcards Any>
    ): Call<String>


    /**
     * Plain GET whose map entries become query parameters, returning an unstarted Call with the
     * reply typed as a String.
     */
    @GET
    fun get(
        @Url url: String,
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>
    ): Call<String>

    /**
     * Streaming stops Retrofit from buffering the whole reply in memory, so large files can be
     * read piece by piece. The caller must read and close the ResponseBody, or the connection
     * stays held.
     */
    @GET
    @Streaming
    fun download(
        @Url url: String,
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>
    ): Call<ResponseBody>

    /**
     * Multipart POST with one prebuilt part. The Part annotation has no name, so the
     * MultipartBody.Part must already carry its own form name, file name and content type.
     */
    @Multipart
    @POST
    fun upload(@Url url: String, @Part file: MultipartBody.Part): Call<String>


    //////////////////////////////////////////////////////////////////////
    //config
    @POST("/config-center/v1/config")
    suspend fun config(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<ConfigEntity>

    //////////////////////////////////////////////////////////////////////
    //ipfs

    @POST("http://127.0.0.1:5001/api/v0/add?stream-channels=true&progress=false&cid-version=1")
    suspend fun ipfsAddString(
        @Body requestBody: RequestBody
    ): IpfsAddResEntity

    /**
     * Unlike ipfsAddString, which targets the loopback interface, this goes to a fixed remote
     * host. Both add calls fix their options in the query string of the annotation, so callers
     * can't change them per request.
     */
    @POST("http://bsserver03.clouddisk.example:9094/add?stream-channels=true&progress=false&cid-version=1")
    suspend fun ipfsAdd(
        @Body requestBody: RequestBody
    ): IpfsAddResEntity

    /**
     * Shares the name config with the config-center call above; Kotlin picks this overload for a
     * RequestBody and the other for a map. It posts to the loopback interface, so it only gets a
     * reply when a matching node runs on the same device.
     */
    @POST("http://127.0.0.1:5001/api/v0/config")
    suspend fun config(
        @Body requestBody: RequestBody
    ): IpfsAddResEntity

    /**
     * Returns Any, so the reply keeps whatever shape the converter gives an untyped target, and
     * callers must inspect it themselves.
     */
    @POST("http://127.0.0.1:5001/api/v0/swarm/connect")
    suspend fun swarmConnect(@Body params: Map<String, @JvmSuppressWildcards Any?>): Any

    //////////////////////////////////////////////////////////////////////
    //user

    @POST("/cmsprovider/v2.5/user/login")
    suspend fun userLogin(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<UserEntity?>

    /**
     * Logout has no typed payload; callers only have the HttpResponse envelope to check whether it
     * worked.
     */
    @POST("/cmsprovider/v2.5/user/logout")
    suspend fun userLoginOut(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Same body-map style as userLogin, returning the user or null inside the envelope.
     */
    @POST("/cmsprovider/v2.5/user/query")
    suspend fun userQuery(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<UserEntity?>

    /**
     * The only user call whose body is a typed UserEntity instead of a map, so the converter
     * serializes that object's fields. It also uses the v1 path while the nearby user calls use
     * v2.5.
     */
    @POST("/cmsprovider/v1/user/update")
    suspend fun userUpdate(@Body params: UserEntity): HttpResponse<UserEntity?>

    @POST("/cmsprovider/v2.5/user/register")
    suspend fun userRegister(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<UserEntity?>

    /**
     * The payload is a nullable list, so callers must handle both null and empty as no match.
     */
    @POST("/cmsprovider/v2.5/user/search")
    suspend fun userSearch(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<UserEntity>?>

    /**
     * Defaults to an empty map, so callers that omit the argument still send a body built from no
     * entries.
     */
    @POST("/cmsprovider/v2.5/user/active")
    suspend fun onlineUsers(@Body params: Map<String, @JvmSuppressWildcards Any?> = hashMapOf()): HttpResponse<OnlineUserEntity?>

    @POST("/cmsprovider/v2.2/user/phoneLogin")
    suspend fun phoneLogin(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<UserEntity?>


    /**
     * v1 listing that sits beside the v2.5 search; its list is declared non-null inside the
     * envelope.
     */
    @POST("/cmsprovider/v1/user/list")
    suspend fun userList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<UserEntity>>


    /**
     * Defaults to an empty map like onlineUsers, and returns the totals as one SumFileSizeEntity.
     */
    @POST("/cmsprovider/v1/SumFileSize")
    suspend fun getSumFileSize(@Body params: Map<String, @JvmSuppressWildcards Any?> = hashMapOf()): HttpResponse<SumFileSizeEntity>

    @POST("/cmsprovider/v1/youmi/register")
    suspend fun youmiPromotion(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>


    /**
     * Wraps the types in the framework's BaseResEntity container rather than a bare list, so
     * callers unwrap one more level.
     */
    @POST("/cmsprovider/v2.4/cloud-resources/get-violation-types")
    suspend fun getViolationTypes(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BaseResEntity<ViolationTypeEntity>>

    /**
     * Both this call and opIncrease below return a non-null RequestStatusEntity inside the
     * envelope, unlike the nullable payloads of most neighbours.
     */
    @POST("/cmsprovider/v2.4/cloud-resources/article-report")
    suspend fun articleReport(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<RequestStatusEntity>

    @POST("/cmsprovider/v2.4/cloud-resources/opIncrease")
    suspend fun opIncrease(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<RequestStatusEntity>

    /**
     * Returns a list of plain strings built from the body map the caller sends.
     */
    @POST("/cmsprovider/v1/FindProviders")
    suspend fun findProviders(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<String>>

    @POST("/cmsprovider/v1/stat/userFile")
    suspend fun userFile(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/cmsprovider/v1/stat/userSelect")
    suspend fun userSelect(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Requests an SMS code for phone login; this call returns no typed payload, so callers can
     * only read success from the envelope.
     */
    @POST("/cmsprovider/v2.2/sms/loginVerifyCode")
    suspend fun loginVerifyCode(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Looks up a user by the phone number in the body and returns null inside the envelope when
     * none is found.
     */
    @POST("/cmsprovider/v2.3/user/getUserByPhone")
    suspend fun getUserByPhone(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<UserEntity?>

    @POST("/cmsprovider/v2.3/user/faceIdAuthentication")
    suspend fun faceIdAuthentication(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * The pay password calls from here to updatePayPasswordByCode are separate requests; any state
     * between them, such as a code already checked, is kept by the caller or the server, not here.
     */
    @POST("/cmsprovider/v2.3/user/createPayPassword")
    suspend fun createPayPassword(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/cmsprovider/v2.3/sms/updatePpwVerifyCode")
    suspend fun updatePpwVerifyCode(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Only this verification step returns a typed Boolean; the rebind verification below returns
     * an untyped payload, so there callers read success from the envelope alone.
     */
    @POST("/cmsprovider/v2.3/sms/verifyUpdatePpwVerifyCode")
    suspend fun verifyUpdatePpwVerifyCode(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Boolean?>

    @POST("/cmsprovider/v2.3/user/updatePayPasswordByCode")
    suspend fun updatePayPasswordByCode(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Phone rebinding is split into three endpoints: send a code, verify it, then rebind. Nothing
     * here links them, so callers pass whatever the server needs in each body map.
     */
    @POST("/cmsprovider/v2.3/sms/rebindPhoneVerifyCode")
    suspend fun rebindPhoneVerifyCode(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/cmsprovider/v2.3/sms/verifyRebindPhoneVerifyCode")
    suspend fun verifyRebindPhoneVerifyCode(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/cmsprovider/v2.3/user/rebindUserPhone")
    suspend fun rebindUserPhone(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/cmsprovider/v2.3/companion-star/gift_exchange")
    suspend fun giftExchange(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Returns a PrizePage, or null inside the envelope.
     */
    @POST("/cmsprovider/v2.3/companion-star/gift_records")
    suspend fun giftRecords(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<PrizePage?>

    /**
     * Has no parameters, so Retrofit sends this POST with an empty body.
     */
    @POST("/cmsprovider/v2.3/dct/config")
    suspend fun nftOderConfig(): HttpResponse<NftConfigEntity>

    /**
     * Absolute address, so neither base root applies. The authorization value and both content
     * headers come from the caller at each call, and the single part must carry its own form name
     * because the Part annotation has none.
     */
    @Multipart
    @POST("https://api.nft.storage/upload")
    suspend fun uploadNft(
        @Header("Authorization") authorization: String,
        @Header("accept") accept: String,
        @Header("Content-Type") contentType: String,
        @Part part: MultipartBody.Part
    ): IpfsAddResEntity


    /**
     * Absolute address outside both base roots; returns an UploadChunkEntry like the other upload
     * init calls.
     */
    @POST("https://nftcache.clouddisk.example/v1/file/init")
    suspend fun digitalUploadInit(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<UploadChunkEntry?>

    /**
     * Another parameterless POST, sent with an empty body and returning a non-null list type.
     */
    @POST("/cmsprovider/v2.3/notice/list")
    suspend fun noticeList(): HttpResponse<List<NoticeEntity>>


    /**
     * The upload host is chosen at call time through the Url argument, so the same method can
     * target whichever upload server the caller has.
     */
    @POST
    suspend fun uploadInit(
        @Url url: String,
        @Body params: Map<String, @JvmSuppressWildcards Any?>,
    ): HttpResponse<UploadChunkEntry?>

    /**
     * Shares the Url-argument form and the UploadChunkEntry reply type with uploadInit and
     * uploadSpliceV2.
     */
    @POST
    suspend fun uploadFinish(
        @Url url: String,
        @Body params: Map<String, @JvmSuppressWildcards Any?>,
    ): HttpResponse<UploadChunkEntry?>

    /**
     * Same shape as uploadInit and uploadFinish; only the address passed by the caller and the
     * body map tell the three requests apart.
     */
    @POST
    suspend fun uploadSpliceV2(
        @Url url: String,
        @Body params: Map<String, @JvmSuppressWildcards Any?>,
    ): HttpResponse<UploadChunkEntry?>

    /**
     * Absolute address to the upload host, returning an UploadCheckEntity or null.
     */
    @POST("https://uploadapi.clouddisk.example/v1/file/check")
    suspend fun uploadCheck(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<UploadCheckEntity?>


    // CMS
    //////////////////////////////////////////////////////////////////////
    //cms login
    @POST("/cmsprovider/v2.0/sms/verifyCode")
    suspend fun sendVerifyCode(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Goes to the stats path rather than cmsprovider, but still resolves against the same base
     * root.
     */
    @POST("/stats/v1/log-event")
    suspend fun uploadLog(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Returns a nullable String inside the envelope.
     */
    @POST("/cmsprovider/v2.0/user/setInviter")
    suspend fun setInviter(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<String?>

    /**
     * Returns the invite details as an InviteEntity, or null.
     */
    @POST("/cmsprovider/v2.0/user/inviteInfo")
    suspend fun inviteInfo(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<InviteEntity?>

    /**
     * A v1 path among v2.0 neighbours; the likes come back as a nullable list.
     */
    @POST("/cmsprovider/v1/user/receiveLikes")
    suspend fun receiveLikesList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<LikeEntity>?>

    /**
     * Binding and unbinding phones take body maps; bindPhoneList below defaults to an empty map
     * and returns plain strings.
     */
    @POST("/cmsprovider/v2.0/user/bindPhone")
    suspend fun bindPhone(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/cmsprovider/v2.0/user/bindPhoneList")
    suspend fun bindPhoneList(@Body params: Map<String, @JvmSuppressWildcards Any?> = hashMapOf()): HttpResponse<List<String>>

    @POST("/cmsprovider/v2.0/user/unbindPhone")
    suspend fun unbindPhone(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Defaults to an empty map and returns a nullable list of strings.
     */
    @POST("/cmsprovider/v1.2/user/defaultAvatars")
    suspend fun defaultAvatars(@Body params: Map<String, @JvmSuppressWildcards Any?> = hashMapOf()): HttpResponse<List<String>?>

    /**
     * The default map sends platform=android, so a call with no argument asks about that platform;
     * a caller passing its own map must add the platform key itself.
     */
    @POST("/cmsprovider/v1/version/CurrentVersion")
    suspend fun checkUpdate(@Body params: Map<String, @JvmSuppressWildcards Any?> = hashMapOf("platform" to "android")): HttpResponse<VersionEntity?>

    /**
     * Both this method and cancelAccount below post to the same path, so either name sends the
     * same request.
     */
    @POST("/cmsprovider/v2.1/user/cancelAccount")
    suspend fun cancellationAccount(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Same path and types as cancellationAccount.
     */
    @POST("/cmsprovider/v2.1/user/cancelAccount")
    suspend fun cancelAccount(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/cmsprovider/v1/user/encryption-key ")
    suspend fun encryptionKey(@Body params: Map<String, @JvmSuppressWildcards Any?> = hashMapOf()): HttpResponse<EncryptionKeyEntity?>

    //////////////////////////////////////////////////////////////////////
    //cms cloudgallery
    @POST("/cmsprovider/v2.0/album/all")
    suspend fun albumAll(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<CloudGalleryEntry>>

    /**
     * The album calls here return a nullable String, except the two listing calls, which return
     * non-null lists of CloudGalleryEntry.
     */
    @POST("/cmsprovider/v2.0/album/post")
    suspend fun albumPost(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<String?>

    /**
     * galleryTrash, galleryRecover and galleryDelete each take their targets from the body map.
     */
    @POST("/cmsprovider/v2.0/album/trash")
    suspend fun galleryTrash(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<String?>

    /**
     * Lists the entries under the album trash path as a non-null list.
     */
    @POST("/cmsprovider/v2.0/album/trash/all")
    suspend fun galleryTrashAll(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<CloudGalleryEntry>>

    @POST("/cmsprovider/v2.0/album/trash/recover")
    suspend fun galleryRecover(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<String?>

    @POST("/cmsprovider/v2.0/album/trash/delete")
    suspend fun galleryDelete(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<String?>

    //////////////////////////////////////////////////////////////////////
    @POST("https://uploadapi.clouddisk.example/v1/file/result")
    suspend fun uploadResult(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<UploadChunkEntry>>


    //////////////////////////////////////////////////////////////////////////
    //cms contacts

    @POST("/cmsprovider/v2.0/contacts/post")
    suspend fun saveContactsBackup(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Defaults to an empty map and returns a nullable list of ContactsHistoryEntity.
     */
    @POST("/cmsprovider/v2.0/contacts/all")
    suspend fun getContactsHistory(@Body params: Map<String, @JvmSuppressWildcards Any?> = hashMapOf()): HttpResponse<List<ContactsHistoryEntity>?>

    //////////////////////////////////////////////////////////////////////////
    //cms file

    @POST("/cmsprovider/v2.4/file/stats")
    suspend fun fileStats(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<FileStatsEntity?>

    /**
     * Lists file entries under the file deleteList path as a non-null list.
     */
    @POST("/cmsprovider/v2.0/file/deleteList")
    suspend fun deleteList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<FileEntity>>

    @POST("/cmsprovider/v2.0/file/collectList")
    suspend fun collectList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<FileEntity>>

    /**
     * One of two unfavourite calls: this one posts under the file path, while fileCancelCollect
     * below posts under the cloud path, so they reach different endpoints.
     */
    @POST("/cmsprovider/v2.0/file/cancelCollect")
    suspend fun cancelCollect(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/cmsprovider/v2.0/file/recoverDelete")
    suspend fun recoverDelete(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * recoverDelete and confirmDelete take their targets from the body map and return no typed
     * payload.
     */
    @POST("/cmsprovider/v2.0/file/confirmDelete")
    suspend fun confirmDelete(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Unlike the file calls around it, this goes to the v1 article path.
     */
    @POST("/cmsprovider/v1/article/CancelAttention")
    suspend fun cancelAttention(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/cmsprovider/v2.0/cloud/collect")
    suspend fun fileCollect(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Cloud-path unfavourite call; see cancelCollect above for the file-path one.
     */
    @POST("/cmsprovider/v2.0/cloud/cancelCollect")
    suspend fun fileCancelCollect(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>


    @POST("/cmsprovider/v2.0/cloud/addFileByPath")
    suspend fun addFileByPath(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>


    /**
     * Named with a 2 to stay apart from fileList in the cloud disk section, which uses the
     * cloudfile service and returns BasePaging instead of a bare list.
     */
    @POST("/cmsprovider/v2.0/cloud/fileList")
    suspend fun fileList2(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<FileEntity>?>


    @POST("/cmsprovider/v1.2/cloud/addFolder")
    suspend fun addFolder(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Counterpart of folderList in the cloud disk section; this one returns a bare nullable list
     * from the cmsprovider service.
     */
    @POST("/cmsprovider/v2.0/cloud/folderList")
    suspend fun folderList2(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<FileEntity>?>

    @POST("/cmsprovider/v1.2/cloud/fileRename")
    suspend fun cloudFileRename(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Posts to fileDel; fileLogicDel below is a separate path, and both take the items to remove
     * from the body map.
     */
    @POST("/cmsprovider/v1.2/cloud/fileDel")
    suspend fun deleteAll(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/cmsprovider/v1.2/cloud/fileLogicDel")
    suspend fun fileLogicDel(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * cloudSearch and fileSearch post to the same path with the same types, so either name sends
     * the same request.
     */
    @POST("/cmsprovider/v1.2/cloud/fileLikeSearch")
    suspend fun cloudSearch(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<FileEntity>?>

    /**
     * Same request as cloudSearch.
     */
    @POST("/cmsprovider/v1.2/cloud/fileLikeSearch")
    suspend fun fileSearch(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<FileEntity>?>

    @POST("/cmsprovider/v1.2/cloud/fileCategory")
    suspend fun fileCategory(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<FileEntity>?>

    /**
     * A separate fileCategory2 path with the same nullable list payload as fileCategory.
     */
    @POST("/cmsprovider/v1.2/cloud/fileCategory2")
    suspend fun fileCategory2(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<FileEntity>?>

    @POST("/cmsprovider/v1.2/cloud/addFile")
    suspend fun addFile(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * copyFile and moveFile name their source and target only through the body map.
     */
    @POST("/cmsprovider/v1.2/cloud/fileCopy")
    suspend fun copyFile(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/cmsprovider/v1.2/cloud/fileMove")
    suspend fun moveFile(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Posts to the cloud verifyCode path and returns a ShareResultEntity or null.
     */
    @POST("/cmsprovider/v2.0/cloud/verifyCode")
    suspend fun getFileShare(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<ShareResultEntity?>

    @POST("/cmsprovider/v2.0/cloud/saveShareFiles")
    suspend fun saveShareFiles(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * saveShareFiles and saveSnapShotFiles post to separate paths with the same body-map form and
     * no typed payload.
     */
    @POST("/cmsprovider/v2.0/cloud/saveSnapshotFiles")
    suspend fun saveSnapShotFiles(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Creates a share through the cloud share path and returns a ShareEntity or null.
     */
    @POST("/cmsprovider/v2.0/cloud/share")
    suspend fun saveFileShare(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<ShareEntity?>

    /**
     * The distribute calls from here to ipfsDistributeList use v2.3 file paths; the add and delete
     * calls return a nullable String, and the list call returns IpfsDistributeEntity items.
     */
    @POST("/cmsprovider/v2.3/file/addDistributeFiles")
    suspend fun addDistributeFiles(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<String?>

    @POST("/cmsprovider/v2.3/file/addIpfsDistribute")
    suspend fun addIpfsDistribute(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<String?>

    @POST("/cmsprovider/v2.3/file/deleteIpfsDistribute")
    suspend fun deleteIpfsDistribute(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<String?>

    @POST("/cmsprovider/v2.3/file/ipfsDistributeList")
    suspend fun ipfsDistributeList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<IpfsDistributeEntity>?>

    /**
     * The integral calls use their own service prefix, and their config, order and confirm types
     * come from a separate wallet entity package.
     */
    @POST("/integral/v1/get-integral-config")
    suspend fun getIntegralConfig(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<IntegralConfigEntity?>

    /**
     * Returns an IntegralOrderEntity. The interface imposes no order between this call,
     * payIntegralOrder and confirmPayIntegralOrder.
     */
    @POST("/integral/v1/create-integral-order")
    suspend fun createIntegralOrder(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<IntegralOrderEntity?>


    @POST("/integral/v1/confirm-pay-integral-order")
    suspend fun confirmPayIntegralOrder(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<ConfirmPayIntegralOrderEntity?>


    /**
     * Returns the shared PayOrderEntity, the same type the reward, resource, member and product
     * pay calls return.
     */
    @POST("/integral/v1/pay-integral-order")
    suspend fun payIntegralOrder(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<PayOrderEntity?>


    /**
     * Transfer has no typed payload; callers read the result from the envelope only.
     */
    @POST("/integral/v1/transfer")
    suspend fun integralTransfer(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    //统计
    @POST("/cloudfile/v1/access")
    suspend fun addAccessNum(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Lists articles as a nullable list of BBSEntity; myArticleList below has the same shape under
     * a my prefix.
     */
    @POST("/cmsprovider/v2.1/discuss/articleListForApp")
    suspend fun articleList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<BBSEntity>?>


    /**
     * GET without parameters; contentManager and homepage both return an AdminIndexEntity from
     * different paths.
     */
    @GET("/cmsprovider/v2.4/cloud-resources/admin-index")
    suspend fun contentManager(): HttpResponse<AdminIndexEntity?>


    @GET("/cmsprovider/v2.4/cloud-resources/homepage")
    suspend fun homepage(): HttpResponse<AdminIndexEntity?>

    @POST("/cmsprovider/v2.1/discuss/my/articleListForApp")
    suspend fun myArticleList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<BBSEntity>?>

    /**
     * Returns BasePaging of FollowsEntity, while attentionUsers below returns a bare list of
     * users.
     */
    @POST("/cmsprovider/v1.2/user/attentionList")
    suspend fun attentionList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<FollowsEntity>?>

    @POST("/cmsprovider/v1.3/user/attentionUsers")
    suspend fun attentionUsers(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<UserEntity>?>


    /**
     * attentionUnreads and articleStats both return a bare nullable Int inside the envelope.
     */
    @POST("/cmsprovider/v1/user/attentionUnreads")
    suspend fun attentionUnreads(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Int?>

    @POST("/cmsprovider/v2.1/user/articleStats")
    suspend fun articleStats(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Int?>

    /**
     * Defaults to an empty map and returns the report types as plain strings.
     */
    @POST("/cmsprovider/v1/article/TipOffsType")
    suspend fun getReportType(@Body params: Map<String, @JvmSuppressWildcards Any?> = hashMapOf()): HttpResponse<List<String>?>

    /**
     * The default map sends t=article, so a caller reporting something else must pass a map with
     * its own t value.
     */
    @POST("/cmsprovider/v2.1/discuss/reportType")
    suspend fun reportType(@Body params: Map<String, @JvmSuppressWildcards Any?> = hashMapOf("t" to "article")): HttpResponse<ReportTypeEntity?>

    @POST("/cmsprovider/v1/article/TipOffs")
    suspend fun addReport(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Posts to the getSingleById path and returns a single BBSEntity or null.
     */
    @POST("/cmsprovider/v2.4/cloud-resources/getSingleById")
    suspend fun articleDetail(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BBSEntity?>

    @POST("/cmsprovider/v1/article/Attention")
    suspend fun attention(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    // Comments on dynamics (view/home)
    @POST("/cmsprovider/v1/comment/Add")
    suspend fun addComment(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<CommentEntity?>

    /**
     * The v1 comment calls return CommentEntity, while the v2.1 discuss comment calls below return
     * CommentEntry.
     */
    @POST("/cmsprovider/v1/comment/Delete")
    suspend fun deleteComment(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * findComment, commentList and findLv1Comment all return BasePaging of CommentEntity, each
     * from its own path.
     */
    @POST("/cmsprovider/v1/comment/Find")
    suspend fun findComment(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<CommentEntity>?>

    @POST("/cmsprovider/v1/comment/List")
    suspend fun commentList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<CommentEntity>?>

    @POST("/cmsprovider/v1/comment/FindLv1")
    suspend fun findLv1Comment(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<CommentEntity>?>

    /**
     * deleteArticle, addBlock and addReportOrBlock take their targets from the body map and return
     * no typed payload.
     */
    @POST("/cmsprovider/v2.1/discuss/deleteArticle")
    suspend fun deleteArticle(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/cmsprovider/v2.1/discuss/addBlock")
    suspend fun addBlock(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/cmsprovider/v2.1/discuss/addReportOrBlock")
    suspend fun addReportOrBlock(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * postComment and postCommentReply post to the same path, so any difference between a comment
     * and a reply must come from the body map.
     */
    @POST("/cmsprovider/v2.1/discuss/addComment")
    suspend fun postComment(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<CommentEntry?>

    @POST("/cmsprovider/v2.1/discuss/hotKeywords")
    suspend fun hotKeywords(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<SearchHotEntity>?>

    /**
     * Returns a nullable Boolean, so callers must treat null apart from true and false.
     */
    @POST("/cmsprovider/v2.1/discuss/comment/checkExists")
    suspend fun checkExists(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Boolean?>

    /**
     * Same path and types as postComment.
     */
    @POST("/cmsprovider/v2.1/discuss/addComment")
    suspend fun postCommentReply(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<CommentEntry?>

    @POST("/cmsprovider/v2.1/discuss/delComment")
    suspend fun delComment(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * getCommentList and getCommentChildList post to the same path; which list the server returns
     * depends only on the body map.
     */
    @POST("/cmsprovider/v2.1/discuss/commentListForApp")
    suspend fun getCommentList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<CommentEntry>?>

    /**
     * Returns one CommentEntry or null.
     */
    @POST("/cmsprovider/v2.1/discuss/commentDetail")
    suspend fun commentDetail(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<CommentEntry?>

    /**
     * Same request as getCommentList.
     */
    @POST("/cmsprovider/v2.1/discuss/commentListForApp")
    suspend fun getCommentChildList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<CommentEntry>?>

    /**
     * v2.5 add-file call with no typed payload.
     */
    @POST("/cmsprovider/v2.5/cloud/add-file")
    suspend fun uploadAddFileV2(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Returns the used space as a UsedSizeEntity or null.
     */
    @POST("/cmsprovider/v2.0/user/usedSpace")
    suspend fun usedSpaceSize(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<UsedSizeEntity?>

    @POST("/cmsprovider/v2.1/discuss/publishArticle")
    suspend fun publishArticle(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    //文件上传回调
    @POST("http://uploadapi2.clouddisk.example:18090/v2/file/callbacks")
    suspend fun uploadCallbacksV2(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<FileCallbacksEntity>?>

    /**
     * Absolute address on the second upload host, so it ignores both base roots like the other V2
     * upload calls nearby.
     */
    @POST("http://uploadapi2.clouddisk.example:18090/v2/file/delete")
    suspend fun uploadDeleteV2(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    //1 文件上传
    @POST("http://uploadapi2.clouddisk.example:18090/v2/file/init")
    suspend fun uploadInitV2(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<UploadChunkEntry?>


    /**
     * Takes the address at call time, so the caller picks the upload host whose shards are
     * removed.
     */
    @POST
    suspend fun uploadDeleteShard(
        @Url url: String,
        @Body params: Map<String, @JvmSuppressWildcards Any?>,
    ): HttpResponse<Any?>

    //2 分片上传
    @POST("http://uploadapi2.clouddisk.example:18090/v2/file/results")
    suspend fun uploadResultsV2(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<UploadChunkEntry>?>

    /**
     * createTag and bbsCreateTag below post to the same path with the same types.
     */
    @POST("/cmsprovider/v2.4/cloud-resources/create-tag")
    suspend fun createTag(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<TagEntity?>


    /**
     * The offline download task calls carry an absolute address, so they go to the host written
     * here whichever base root is picked.
     */
    @POST("https://productapi.clouddisk.example/api/v1/task/add")
    suspend fun offlineDownloadAdd(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Returns tasks wrapped in BaseTasksPaging, a different paging container from BasePaging.
     */
    @POST("https://productapi.clouddisk.example/api/v1/task/list")
    suspend fun offlineDownloadList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BaseTasksPaging<OfflineDownloadEntity>?>

    @POST("https://productapi.clouddisk.example/api/v1/task/remove")
    suspend fun removeOfflineDownload(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * removeOfflineDownload and retryOfflineDownload name their tasks only through the body map.
     */
    @POST("https://productapi.clouddisk.example/api/v1/task/retry")
    suspend fun retryOfflineDownload(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Returns BasePaging of BBSEntity; collectArticle and cancelCollectArticle below take the
     * article from the body map.
     */
    @POST("/cmsprovider/v2.4/cloud-resources/collect-article-list")
    suspend fun collectArticleList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<BBSEntity>?>


    @POST("/cmsprovider/v2.4/cloud-resources/collect-article")
    suspend fun collectArticle(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>


    @POST("/cmsprovider/v2.4/cloud-resources/cancel-collect-article")
    suspend fun cancelCollectArticle(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    //////////////////////////////////////////////////////////////////////
    // ARTICLE -bbs

    @GET("/cmsprovider/v2.4/cloud-resources/article-list")
    suspend fun bbsArticleList(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<BBSEntity>?>

    /**
     * GET without parameters, so no paging values are sent; the page returned is the server's
     * choice. bbsTagsList below has the same form.
     */
    @GET("/cmsprovider/v2.4/cloud-resources/category-list")
    suspend fun bbsCategoryList(): HttpResponse<BasePaging<CategoryEntity>?>

    @GET("/cmsprovider/v2.4/cloud-resources/tag-list")
    suspend fun bbsTagsList(): HttpResponse<BasePaging<TagEntity>?>

    /**
     * POST listing that returns BasePaging of BBSEntity, unlike the GET article list above, which
     * sends its filters as query parameters.
     */
    @POST("/cmsprovider/v2.4/cloud-resources/list")
    suspend fun bbsList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<BBSEntity>?>

    /**
     * Resource orders and reward orders each have create, pay and confirm endpoints: create and
     * confirm return BBSOrderEntity, pay returns PayOrderEntity.
     */
    @POST("/cmsprovider/v2.4/cloud-resources/create-resource-order")
    suspend fun createResourceOrder(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BBSOrderEntity?>

    @POST("/cmsprovider/v2.4/cloud-resources/create-reward-order")
    suspend fun createRewardOrder(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BBSOrderEntity?>

    /**
     * Pays a reward order; the reward confirm call follows below and resource payment comes after
     * it.
     */
    @POST("/cmsprovider/v2.4/cloud-resources/pay-reward-order")
    suspend fun payRewardOrder(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<PayOrderEntity?>

    @POST("/cmsprovider/v2.4/cloud-resources/confirm-pay-reward-order")
    suspend fun confirmPayRewardOrder(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BBSOrderEntity?>

    @POST("/cmsprovider/v2.4/cloud-resources/pay-resource-order")
    suspend fun payResourceOrder(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<PayOrderEntity?>

    /**
     * The resource confirm call uses the confirm-pay-order path, without the word resource that
     * its create and pay paths carry.
     */
    @POST("/cmsprovider/v2.4/cloud-resources/confirm-pay-order")
    suspend fun confirmPayOrder(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BBSOrderEntity?>

    /**
     * bbsLike and bbsLikeCancel both return a nullable RequestStatusEntity.
     */
    @POST("/cmsprovider/v2.4/cloud-resources/like")
    suspend fun bbsLike(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<RequestStatusEntity?>

    @POST("/cmsprovider/v2.4/cloud-resources/cancel-like")
    suspend fun bbsLikeCancel(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<RequestStatusEntity?>


    /**
     * Same path and types as createTag.
     */
    @POST("/cmsprovider/v2.4/cloud-resources/create-tag")
    suspend fun bbsCreateTag(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<TagEntity?>

    /**
     * Returns banners in BasePaging; getSingleBannerInArticle below returns a single banner or
     * null.
     */
    @POST("/cmsprovider/v2.4/banner/cloud-resources/withCategory")
    suspend fun bbsBannerByCategory(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<BBSBannerEntity>?>

    @POST("/cmsprovider/v2.4/banner/cloud-resources/getSingleBannerInArticle")
    suspend fun getSingleBannerInArticle(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BBSBannerEntity?>

    /**
     * getReportStatus and getPunishStatus each return their own status entity, nullable inside the
     * envelope.
     */
    @POST("/cmsprovider/v2.4/cloud-resources/get-report-status")
    suspend fun getReportStatus(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<ReportStatusEntity?>

    @POST("/cmsprovider/v2.4/cloud-resources/get-punish-status")
    suspend fun getPunishStatus(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<PunishStatusEntity?>


    /**
     * Query map whose value type allows null; Retrofit rejects a null value in a query map when
     * the call is made, so callers must leave out keys they have no value for. The same rule holds
     * for every QueryMap parameter here.
     */
    @GET("/cmsprovider/v2.4/cloud-resources/comment-article-list")
    suspend fun commentArticleList(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BaseResEntity<BBSEntity>?>


    /**
     * Returns the articles in TagResEntity, a different container from the BaseResEntity of the
     * two list calls below.
     */
    @POST("/cmsprovider/v2.4/cloud-resources/listBySingleTag")
    suspend fun listBySingleTag(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<TagResEntity<BBSEntity>?>

    /**
     * bbsLikeList and downloadList share path style and payload type, BaseResEntity of BBSEntity.
     */
    @POST("/cmsprovider/v2.4/cloud-resources/like-list")
    suspend fun bbsLikeList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BaseResEntity<BBSEntity>?>

    @POST("/cmsprovider/v2.4/cloud-resources/download-list")
    suspend fun downloadList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BaseResEntity<BBSEntity>?>

    /**
     * Unlike articleReport, which uses the article-report path, this posts to report; both return
     * a non-null RequestStatusEntity.
     */
    @POST("/cmsprovider/v2.4/cloud-resources/report")
    suspend fun report(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<RequestStatusEntity>


    // ARTICLE - SEEDS
    @POST("/cloud-resource/v1/seeds")
    suspend fun seedsSearch(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BaseRowsPaging<SeedEntity>?>


    /**
     * Returns BaseRowsPaging, the rows paging container also used by seedsSearch.
     */
    @POST("/cloud-resource/v1/videos")
    suspend fun videosSearch(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BaseRowsPaging<ResouceEntity>?>

    // ARTICLE - Download
    @POST("/cloud-resource/v1/seed/download")
    suspend fun downloadSeed(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    // ARTICLE -配置
    @GET("/cmsprovider/v2.4/cloud-resources/resource-config")
    suspend fun resourceConfig(): HttpResponse<ResourceConfigEntity?>


    //////////////////////////////////////////////////////////////////////
    // MAIL

    // 消息管理
    @POST("/cloud-resource/v1/update-article-notice")
    suspend fun updateArticleNotice(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Returns CommentNoticeListEntity or null.
     */
    @POST("/cloud-resource/v1/new-comment-notices")
    suspend fun newCommentNotice(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<CommentNoticeListEntity?>

    /**
     * Returns BasePaging of BBSEntity from the cloud-resource service rather than cmsprovider.
     */
    @POST("/cloud-resource/v1/articles")
    suspend fun getArticleList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<BBSEntity>?>

    /**
     * The cloud-resource blacklist calls from here to resBlackList are separate from the
     * message-center ones further down; this group returns BasePaging for its list.
     */
    @POST("/cloud-resource/v1/get-article-black-status")
    suspend fun getArticleBlackStatus(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BlackStatusEntity?>

    @POST("/cloud-resource/v1/add-blacklist")
    suspend fun addResBlackLists(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/cloud-resource/v1/remove-blacklist")
    suspend fun removeResBlackLists(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Lists blocked users as BasePaging of BlackListUserEntity.
     */
    @POST("/cloud-resource/v1/blacklists")
    suspend fun resBlackList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<BlackListUserEntity>?>

    //////////////////////////////////////////////////////////////////////
    @GET("/message-center/mail/v1/customer-service-users")
    suspend fun customerServiceUsers(): HttpResponse<BasePaging<UserEntity>?>

    /**
     * The parameterless GETs in this block send no paging values; the page returned is the
     * server's choice.
     */
    @GET("/message-center/mail/v1/customer-service-chats")
    suspend fun customerServiceChats(): HttpResponse<BasePaging<ChatRecordEntity>?>

    @GET("/message-center/mail/v1/interact-messages")
    suspend fun interactMessageList(): HttpResponse<BasePaging<InteractMessageEntity>?>

    /**
     * systemMessageList and systemNoticeList read different paths but both return BasePaging of
     * SystemMessageEntity.
     */
    @GET("/message-center/mail/v1/sys-messages-notices")
    suspend fun systemMessageList(): HttpResponse<BasePaging<SystemMessageEntity>?>

    @GET("/message-center/mail/v1/get-sys-notices")
    suspend fun systemNoticeList(): HttpResponse<BasePaging<SystemMessageEntity>?>

    /**
     * Returns the unread counts as one MessageUnreadNumEntity.
     */
    @GET("/message-center/mail/v1/statistics-unread")
    suspend fun messageUnreadNum(): HttpResponse<MessageUnreadNumEntity?>

    /**
     * The AI chatList further down shares this name but takes a body map and posts to an absolute
     * address; Kotlin chooses by the parameters.
     */
    @GET("/message-center/mail/v1/chats")
    suspend fun chatList(): HttpResponse<BasePaging<ChatRecordEntity>?>

    /**
     * sendChat and deleteChat take their whole payload from the body map.
     */
    @POST("/message-center/mail/v1/send-chat")
    suspend fun sendChat(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/message-center/mail/v1/delete-chat")
    suspend fun deleteChat(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Each argument becomes its own query parameter, for example userId u1, pageSize 20 and
     * pageNum 1 give userId=u1&pageSize=20&pageNum=1.
     */
    @GET("/message-center/mail/v1/chat-infos")
    suspend fun chatInfo(
        @Query("userId") userId: String,
        @Query("pageSize") pageSize: Int,
        @Query("pageNum") pageNum: Int
    ): HttpResponse<BasePaging<ChatMessageEntity>?>

    /**
     * Reads the unread messages for one user passed as the userId query parameter.
     */
    @GET("/message-center/mail/v1/unread-chats")
    suspend fun unreadChat(@Query("userId") userId: String): HttpResponse<BasePaging<ChatMessageEntity>?>

    /**
     * Query map version of a user lookup; null values are not allowed, as noted at
     * commentArticleList.
     */
    @GET("/message-center/mail/v1/get-users")
    suspend fun getUsers(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<UserEntity>?>

    /**
     * Posts the messages to remove through the body map.
     */
    @POST("/message-center/mail/v1/delete-chat-infos")
    suspend fun deleteChatMessages(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * The message-center black and white list calls from here to blackStatus return their lists as
     * BaseResEntity rather than BasePaging.
     */
    @GET("/message-center/mail/v1/blackWhitelist-status")
    suspend fun blackWhitelistStatus(): HttpResponse<BlackStatusEntity?>

    @POST("/message-center/mail/v1/update-blackWhitelist")
    suspend fun updateBlackWhiteList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * blacklists and whitelists take no parameters and return BaseResEntity of
     * BlackListUserEntity.
     */
    @GET("/message-center/mail/v1/blacklists")
    suspend fun blacklists(): HttpResponse<BaseResEntity<BlackListUserEntity>?>

    @GET("/message-center/mail/v1/whitelists")
    suspend fun whitelists(): HttpResponse<BaseResEntity<BlackListUserEntity>?>

    /**
     * The add and delete calls for both lists take their targets from the body map and return no
     * typed payload.
     */
    @POST("/message-center/mail/v1/add-whitelists")
    suspend fun addWhitelists(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/message-center/mail/v1/delete-whitelists")
    suspend fun deleteWhitelists(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/message-center/mail/v1/add-blacklist")
    suspend fun addBlacklist(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/message-center/mail/v1/delete-blacklists")
    suspend fun deleteBlacklists(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Asks about one user, sent as the refuseUserId query parameter.
     */
    @GET("/message-center/mail/v1/black-status")
    suspend fun blackStatus(@Query("refuseUserId") refuseUserId: String): HttpResponse<BlackStatusEntity?>

    //////////////////////////////////////////////////////////////////////////
    //CLOUD DISK

    @POST("/cloudfile/v1/files")
    suspend fun fileList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<FileEntity>?>

    /**
     * The cloudfile listing calls here all return BasePaging of FileEntity, unlike the bare lists
     * of the older cmsprovider cloud calls.
     */
    @POST("/cloudfile/v1/suffix-files")
    suspend fun suffixFiles(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<FileEntity>?>

    /**
     * Lists the items under the trash-files path.
     */
    @POST("/cloudfile/v1/trash-files")
    suspend fun trashFiles(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<FileEntity>?>

    @POST("/cloudfile/v1/folders")
    suspend fun folderList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<FileEntity>?>

    /**
     * Returns a single FileEntity or null.
     */
    @POST("/cloudfile/v1/detail")
    suspend fun fileDetail(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<FileEntity?>

    @POST("/cloudfile/v1/edit-file-desc")
    suspend fun editFileDesc(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * moveToTrash takes its targets from the body map; trashFiles above lists the results.
     */
    @POST("/cloudfile/v1/move-to-trash")
    suspend fun moveToTrash(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Returns TypeCategoriesStatEntity, a type from the separate disk entity package.
     */
    @POST("/cloudfile/v1/category-stat")
    suspend fun categoryStat(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<TypeCategoriesStatEntity?>


    /**
     * Returns BasePaging of FileSuffixEntity for the suffix-stat path.
     */
    @POST("/cloudfile/v1/suffix-stat")
    suspend fun categorySuffixes(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<FileSuffixEntity>?>

    /**
     * cleanAccessRecord, accessFileList and removeAccessRecord share the access-record paths; only
     * accessFileList returns a list.
     */
    @POST("/cloudfile/v1/clean-access-record")
    suspend fun cleanAccessRecord(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/cloudfile/v1/access-file-list")
    suspend fun accessFileList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<FileEntity>?>


    @POST("/cloudfile/v1/remove-access-record")
    suspend fun removeAccessRecord(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    //已收藏
    @POST("/cloudfile/v1/coll-category-stat")
    suspend fun collectionCategoryStat(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<CollectionCategoriesStatEntity?>

    /**
     * The coll paths mirror the category, folder and suffix calls above for the favourites view,
     * with the same payload types.
     */
    @POST("/cloudfile/v1/coll-folder-list")
    suspend fun collectionFolderList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<FileEntity>?>


    /**
     * Returns BasePaging of FileSuffixEntity.
     */
    @POST("/cloudfile/v1/coll-suffix-stat")
    suspend fun collectionSunffixStat(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<FileSuffixEntity>?>


    /**
     * Returns BasePaging of FileEntity.
     */
    @POST("/cloudfile/v1/coll-suffix-files")
    suspend fun collectionSunffixFiles(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<FileEntity>?>


    // WALLET
    @GET("/wallet/wallet/v1/balance")
    suspend fun balance(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BalanceEntity>

    /**
     * billList sends its filters as query parameters and returns BillResEntity, while
     * integralBillList below returns BasePaging of BillEntity.
     */
    @GET("/wallet/wallet/v1/bills")
    suspend fun billList(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BillResEntity?>

    /**
     * withdraw and verifyPayPassword post to separate wallet paths; verifyPayPassword uses the
     * password-withdraw path.
     */
    @POST("/wallet/wallet/v1/withdraw")
    suspend fun withdraw(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/wallet/wallet/v1/password-withdraw")
    suspend fun verifyPayPassword(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Query map call; null values are not allowed, as with the other QueryMap parameters.
     */
    @GET("/wallet/wallet/v1/integral-bills")
    suspend fun integralBillList(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<BillEntity>?>

    /**
     * Returns MarketingBindEntity or null.
     */
    @POST("/cmsprovider/v1.2/marketing/bind")
    suspend fun marketingBind(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<MarketingBindEntity?>


    //ai agent
    @POST("https://chatapi.clouddisk.example/api/v1/chat/list")
    suspend fun chatList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<AiChatListEntity>?>

    /**
     * The AI chat calls from chatList to chatClear carry an absolute address, so they ignore both
     * base roots.
     */
    @POST("https://chatapi.clouddisk.example/api/v1/chat/messages")
    suspend fun chatMessages(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<AiChatEntity>?>

    @POST("https://chatapi.clouddisk.example/api/v1/chat/prompts")
    suspend fun chatPrompts(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<AiChatRecomendEntity>?>

    @POST("https://chatapi.clouddisk.example/api/v1/chat/delete")
    suspend fun chatDelete(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Defaults to an empty map.
     */
    @POST("https://chatapi.clouddisk.example/api/v1/chat/clear")
    suspend fun chatClear(@Body params: Map<String, @JvmSuppressWildcards Any?> = hashMapOf()): HttpResponse<Any?>

    /**
     * Unlike the AI chat calls above, the four streaming calls use relative paths and resolve
     * against the BaseUrl root. Streaming keeps the reply unbuffered, so the caller reads the
     * ResponseBody as it arrives and must close it.
     */
    @Streaming
    @POST("/api/v1/chat/stream/new2")
    fun newMessage(@Body params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBody>

    /**
     * Same streamed form as newMessage, under the audio path.
     */
    @Streaming
    @POST("/api/v1/chat/audio/stream/new2")
    fun newAudioMessage(@Body params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBody>

    /**
     * Streamed reply like newMessage; the caller executes or enqueues the Call and reads the body
     * incrementally.
     */
    @Streaming
    @POST("/api/v1/chat/stream/ask2")
    fun sendMessage(@Body params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBody>

    /**
     * Audio counterpart of sendMessage with the same streamed reply handling.
     */
    @Streaming
    @POST("/api/v1/chat/audio/stream/ask2")
    fun sendAudioMessage(@Body params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBody>

    /**
     * The url argument is inserted without encoding in front of the fixed path, so it must end
     * with a slash; for example, a url of base/ gives base/chat/v1.0/p2p/getOnlineDevice. Every
     * group chat call below works the same way.
     */
    @POST("{url}chat/v1.0/p2p/getOnlineDevice")
    suspend fun getOnlineDevice(
        @Path(value = "url", encoded = true) url: String,
        @Body params: Map<String, @JvmSuppressWildcards Any?>
    ): HttpResponse<List<String>?>

    //获取群聊列表
    @POST("{url}chat/v1.0/groupchat/getJoinedGroupInfo")
    suspend fun getJoinedGroupInfo(
        @Path(value = "url", encoded = true) url: String,
        @Body params: Map<String, @JvmSuppressWildcards Any?>
    ): HttpResponse<List<MyGroupEntity>?>

    //创建群聊
    @POST("{url}chat/v1.0/groupchat/newGroupchat")
    suspend fun newGroupChat(
        @Path(value = "url", encoded = true) url: String,
        @Body params: Map<String, @JvmSuppressWildcards Any?> = HashMap()
    ): HttpResponse<NewGroupChatEntity?>

    //修改群名称
    @POST("{url}chat/v1.0/groupchat/updateGroupName")
    suspend fun updateGroupName(
        @Path(value = "url", encoded = true) url: String,
        @Body params: Map<String, @JvmSuppressWildcards Any?> = HashMap()
    ): HttpResponse<Any?>

    //删除群中成员
    @POST("{url}chat/v1.0/groupchat/deleteUser")
    suspend fun deleteUser(
        @Path(value = "url", encoded = true) url: String,
        @Body params: Map<String, @JvmSuppressWildcards Any?> = HashMap()
    ): HttpResponse<Any?>

    //退出群聊
    @POST("{url}chat/v1.0/groupchat/quitYourself")
    suspend fun quitYourself(
        @Path(value = "url", encoded = true) url: String,
        @Body params: Map<String, @JvmSuppressWildcards Any?> = HashMap()
    ): HttpResponse<Any?>

    //群添加成员
    @POST("{url}chat/v1.0/groupchat/addUser")
    suspend fun addUser(
        @Path(value = "url", encoded = true) url: String,
        @Body params: Map<String, @JvmSuppressWildcards Any?> = HashMap()
    ): HttpResponse<Any?>

    //查询群关联列表
    @POST("{url}chat/v1.0/groupchat/getGroup")
    suspend fun getGroup(
        @Path(value = "url", encoded = true) url: String,
        @Body params: Map<String, @JvmSuppressWildcards Any?> = HashMap()
    ): HttpResponse<List<GroupResEntity>?>


    /**
     * Unlike its neighbours, this one has no default body, so callers must always pass a map.
     */
    @POST("{url}chat/v1.0/groupchat/getOnlineUserMap")
    suspend fun getOnlineUserMap(
        @Path(value = "url", encoded = true) url: String,
        @Body params: Map<String, @JvmSuppressWildcards Any?>
    ): HttpResponse<OnlineUserEntity?>

    /**
     * Defaults to an empty HashMap and returns the online users as a nullable list.
     */
    @POST("{url}chat/v1.0/groupchat/getOnlineUserList")
    suspend fun getOnlineUserList(
        @Path(value = "url", encoded = true) url: String,
        @Body params: Map<String, @JvmSuppressWildcards Any?> = HashMap()
    ): HttpResponse<List<UserEntity>?>

    /**
     * The scan, auth and cancel calls all return a PcLoginScanEntity and name the session only
     * through the body map.
     */
    @POST("/cmsprovider/v1.2/sclogin/scan")
    suspend fun pcLoginScan(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<PcLoginScanEntity?>

    /**
     * Posts to the auth path.
     */
    @POST("/cmsprovider/v1.2/sclogin/auth")
    suspend fun pcLoginAuth(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<PcLoginScanEntity?>

    /**
     * Posts to the cancel path.
     */
    @POST("/cmsprovider/v1.2/sclogin/cancel")
    suspend fun pcLoginCancel(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<PcLoginScanEntity?>

    /**
     * Returns a non-null String inside the envelope.
     */
    @POST("/cmsprovider/v1.2/user/share")
    suspend fun saveShare(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<String>


    /**
     * Same path as saveShare but a GET, reading the share by the sid query parameter; for example,
     * sid abc gives ?sid=abc.
     */
    @GET("/cmsprovider/v1.2/user/share")
    suspend fun getShare(@Query("sid") sid: String): HttpResponse<String?>


    //RESOURCE - PLUGIN
    @POST("/plugin-center/v1/plugins")
    suspend fun getAllPluginList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<PluginDetailEntity>?>

    // FILE -已分享
    @POST("/cloudfile/v1/my-shares")
    suspend fun myShareList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<ShareDetailEntity>?>


    //FILE -分享
    @POST("/cmsprovider/v2.4/cloud-resources/share")
    suspend fun resourceShare(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<ShareEntity?>

    /**
     * resumeShare, stopShare and deleteShare take the share from the body map and return no typed
     * payload.
     */
    @POST("/cloudfile/v1/resume-share")
    suspend fun resumeShare(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>


    /**
     * Posts to the stop-share path.
     */
    @POST("/cloudfile/v1/stop-share")
    suspend fun stopShare(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>


    /**
     * Posts to the delete-share path.
     */
    @POST("/cloudfile/v1/delete-share")
    suspend fun deleteShare(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>


    /**
     * Returns the captcha as a CaptchaEntity or null.
     */
    @POST("/cmsprovider/v2.5/user/captcha")
    suspend fun getImageCaptcha(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<CaptchaEntity?>


    /**
     * Returns the shared PayOrderEntity; buyMemberOrderStatus below reads the order back as a
     * MemberOrderEntity.
     */
    @POST("/cmsprovider/v2.5/members/buy_members")
    suspend fun buyMember(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<PayOrderEntity?>


    /**
     * Returns MemberOrderEntity or null.
     */
    @POST("/cmsprovider/v2.5/members/order_status")
    suspend fun buyMemberOrderStatus(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<MemberOrderEntity?>


    /**
     * Returns the payment channels as a nullable list of PayMemberChannelEntity.
     */
    @POST("/cmsprovider/v2.5/members/pay_channels")
    suspend fun payMemberChannels(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<PayMemberChannelEntity>?>


    /**
     * Reads feedback entries into BasePaging of BBSEntity, the same type the forum lists use.
     */
    @POST("/cmsprovider/v2.5/feedback/list")
    suspend fun feedbackList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<BasePaging<BBSEntity>?>


    /**
     * submitFeedback uses the v2.5 feedback path and addFeedback below the v1 one; both take a
     * body map.
     */
    @POST("/cmsprovider/v2.5/feedback/submit")
    suspend fun submitFeedback(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>


    /**
     * Posts to the v1 AddFeedback path.
     */
    @POST("/cmsprovider/v1/feedback/AddFeedback")
    suspend fun addFeedback(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>


    //系统
    @POST("/cmsprovider/v2.5/dwallet/payment-platform")
    suspend fun paymentPlatform(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<PaymentSupportEntity?>


    // WALLET
    @POST("/cmsprovider/v2.5/dwallet/nft/transfer")
    suspend fun transfer(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>


    // offline chat messages: kept by the chat server for a peer that is not online
    @POST("https://chatapi.clouddisk.example/api/v1/chat/offline/delete")
    suspend fun deleteOffline(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Absolute address like the other offline chat calls; returns a nullable list of
     * OffileMessageEntity.
     */
    @POST("https://chatapi.clouddisk.example/api/v1/chat/offline/download")
    suspend fun downloadOffline(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<com.lannerio.clouddisk.entity.OffileMessageEntity>?>

    /**
     * Takes a typed MessageEntity body instead of a map, so the converter serializes that object's
     * fields.
     */
    @POST("https://chatapi.clouddisk.example/api/v1/chat/offline/upload")
    suspend fun uploadOffline(@Body params: com.lannerio.clouddisk.entity.MessageEntity): HttpResponse<Any?>

    // NFT market (nft): paths under the dct prefix of nftOderConfig
    @POST("/cmsprovider/v2.3/dct/category/list")
    suspend fun categoryList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<com.lannerio.clouddisk.entity.NFTCategoryEntity>>

    /**
     * The digital collection calls from here to the end use fully qualified entity types from the
     * clouddisk entity package instead of imports.
     */
    @POST("/cmsprovider/v2.3/dct/order/confirmPay")
    suspend fun confirmPay(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<com.lannerio.clouddisk.entity.ComfirmPayEntity>

    /**
     * nftSearchHotTop and otherList both return non-null lists of DigitalCollectionEntry.
     */
    @POST("/cmsprovider/v2.3/dct/search/hotTop")
    suspend fun nftSearchHotTop(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<com.lannerio.clouddisk.entity.DigitalCollectionEntry>>

    @POST("/cmsprovider/v2.3/dct/product/otherList")
    suspend fun otherList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<com.lannerio.clouddisk.entity.DigitalCollectionEntry>>

    /**
     * uploadPayProof and hotSearchAdd return no typed payload.
     */
    @POST("/cmsprovider/v2.3/dct/order/uploadPayProof")
    suspend fun uploadPayProof(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/cmsprovider/v2.3/dct/search/hotAdd")
    suspend fun hotSearchAdd(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Returns the updated DigitalCollectionEntry.
     */
    @POST("/cmsprovider/v2.3/dct/product/cancelPublish")
    suspend fun cancelPublishNft(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<com.lannerio.clouddisk.entity.DigitalCollectionEntry>

    /**
     * navigateList and bannerList return non-null lists of their own entity types.
     */
    @POST("/cmsprovider/v2.3/dct/navigate/list")
    suspend fun navigateList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<com.lannerio.clouddisk.entity.NftNavigateEntity>>

    @POST("/cmsprovider/v2.3/dct/banner/list")
    suspend fun bannerList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<com.lannerio.clouddisk.entity.BannerEntity>>

    /**
     * productList returns a list of DigitalCollectionEntry, and productDetail below a single one.
     */
    @POST("/cmsprovider/v2.3/dct/product/list")
    suspend fun productList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<com.lannerio.clouddisk.entity.DigitalCollectionEntry>>

    @POST("/cmsprovider/v2.3/dct/product/detail")
    suspend fun productDetail(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<com.lannerio.clouddisk.entity.DigitalCollectionEntry>

    /**
     * buildArtworkDetail and collectArtworkDetail use separate artwork paths but the same
     * DigitalCollectionEntry type.
     */
    @POST("/cmsprovider/v2.3/dct/artwork/buildDetail")
    suspend fun buildArtworkDetail(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<com.lannerio.clouddisk.entity.DigitalCollectionEntry>

    @POST("/cmsprovider/v2.3/dct/artwork/collectDetail")
    suspend fun collectArtworkDetail(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<com.lannerio.clouddisk.entity.DigitalCollectionEntry>

    /**
     * Product orders have create, confirmPay and pay endpoints; create and confirm return
     * DigitalCollectionOrderEntry, pay returns PayOrderEntity, and the interface imposes no order.
     */
    @POST("/cmsprovider/v2.3/dct/productOrder/create")
    suspend fun createProductOrder(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<com.lannerio.clouddisk.entity.DigitalCollectionOrderEntry>

    @POST("/cmsprovider/v2.3/dct/productOrder/confirmPay")
    suspend fun confirmPayProductOrder(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<com.lannerio.clouddisk.entity.DigitalCollectionOrderEntry>

    @POST("/cmsprovider/v2.3/dct/productOrder/pay")
    suspend fun payProductOrder(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<com.lannerio.clouddisk.entity.PayOrderEntity>

    /**
     * Returns one DigitalCollectionOrderEntry.
     */
    @POST("/cmsprovider/v2.3/dct/productOrder/detail")
    suspend fun productOrderDetail(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<com.lannerio.clouddisk.entity.DigitalCollectionOrderEntry>

    // Digital collections (nft): casting, my works and orders, under the dct prefix
    @POST("/cmsprovider/v2.3/dct/artwork/build")
    suspend fun buildNft(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<com.lannerio.clouddisk.entity.DigitalCollectionCastOrderEntry>

    /**
     * Pays a build order created by buildNft and returns the shared PayOrderEntity.
     */
    @POST("/cmsprovider/v2.3/dct/artwork/payBuildOrder")
    suspend fun payBuildOrder(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<com.lannerio.clouddisk.entity.PayOrderEntity>

    /**
     * Returns DigitalCollectionConfirmPayOrderEntry, a different type from the product order
     * confirm call.
     */
    @POST("/cmsprovider/v2.3/dct/artwork/confirmPayBuildOrder")
    suspend fun confirmPayBuildOrder(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<com.lannerio.clouddisk.entity.DigitalCollectionConfirmPayOrderEntry>

    /**
     * Returns DigitalCollectionCheckCastEntry.
     */
    @POST("/cmsprovider/v2.3/dct/artwork/checkBuildOrder")
    suspend fun checkBuildOrderStatus(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<com.lannerio.clouddisk.entity.DigitalCollectionCheckCastEntry>

    /**
     * myBuildArtworkList, myCollectArtworkList and myProductList each return a non-null list of
     * DigitalCollectionEntry from their own path.
     */
    @POST("/cmsprovider/v2.3/dct/artwork/myBuildList")
    suspend fun myBuildArtworkList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<com.lannerio.clouddisk.entity.DigitalCollectionEntry>>

    @POST("/cmsprovider/v2.3/dct/artwork/myCollectList")
    suspend fun myCollectArtworkList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<com.lannerio.clouddisk.entity.DigitalCollectionEntry>>

    @POST("/cmsprovider/v2.3/dct/product/myList")
    suspend fun myProductList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<com.lannerio.clouddisk.entity.DigitalCollectionEntry>>

    /**
     * publishNft and onshelfProduct take the product from the body map and return no typed
     * payload.
     */
    @POST("/cmsprovider/v2.3/dct/product/publish")
    suspend fun publishNft(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/cmsprovider/v2.3/dct/product/onshelf")
    suspend fun onshelfProduct(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Returns the user's product orders as a non-null list.
     */
    @POST("/cmsprovider/v2.3/dct/productOrder/myList")
    suspend fun getMineDigitalOrderList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<com.lannerio.clouddisk.entity.DigitalCollectionOrderEntry>>

    /**
     * cancelProductOrder and deleteProductOrder post to separate paths with no typed payload.
     */
    @POST("/cmsprovider/v2.3/dct/productOrder/cancel")
    suspend fun cancelProductOrder(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    @POST("/cmsprovider/v2.3/dct/productOrder/delete")
    suspend fun deleteProductOrder(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<Any?>

    /**
     * Posts to the same category path as categoryList but asks the converter for DigitalTypeEntry
     * items, so the same reply is read into a different entity type.
     */
    @POST("/cmsprovider/v2.3/dct/category/list")
    suspend fun digitalCategoryList(@Body params: Map<String, @JvmSuppressWildcards Any?>): HttpResponse<List<com.lannerio.clouddisk.entity.DigitalTypeEntry>>

}
