/*
 * Sends the app's user-facing server requests and publishes their results. These cover login,
 * profile, follows, phone binding, block and allow lists, online users, membership payment and log
 * upload. Each public method opens a quickLaunch block: its request lambda calls the
 * CommonHttpRepository in mRepo, or for two article lists another source, and its onSuccess lambda
 * stores the outcome in one matching LiveData field. Several methods publish something other than
 * the response body: a list position the caller passed in, a constant true, a value taken from the
 * request params, or the entity that was sent. Call inputs come from arguments and from
 * GlobalSetting values such as the token, the stored user JSON and the user id.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DynamicEntity
import com.lannerio.clouddisk.model.UserRepository
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.MD5
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.database.MsgDatabase
import com.lannerio.clouddisk.entity.BlackListUserEntity
import com.lannerio.clouddisk.entity.BlackStatusEntity
import com.lannerio.clouddisk.entity.EncryptionKeyEntity
import com.lannerio.clouddisk.entity.FollowsEntity
import com.lannerio.clouddisk.entity.InviteEntity
import com.lannerio.clouddisk.entity.LikeEntity
import com.lannerio.clouddisk.entity.MarketingBindEntity
import com.lannerio.clouddisk.entity.MemberOrderEntity
import com.lannerio.clouddisk.entity.NoticeEntity
import com.lannerio.clouddisk.entity.OnlineUserEntity
import com.lannerio.clouddisk.entity.PayMemberChannelEntity
import com.lannerio.clouddisk.entity.PayOrderEntity
import com.lannerio.clouddisk.entity.PcLoginScanEntity
import com.lannerio.clouddisk.entity.PunishStatusEntity
import com.lannerio.clouddisk.entity.UsedSizeEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.entity.VersionEntity
import com.lannerio.clouddisk.interceptor.Preference
import com.lannerio.clouddisk.model.CommonHttpRepository
import com.lannerio.clouddisk.utils.SingleLiveEvent
import com.lannerio.framework.core.BaseApp
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.BaseResEntity
import com.lannerio.framework.core.ext.getVersion
import com.lannerio.framework.core.ext.printError
import com.lannerio.framework.core.ext.printJson
import com.lannerio.kernel.config.GlobalSetting
import com.umeng.commonsdk.UMConfigure

class UserViewModel : BaseViewModel<CommonHttpRepository>() {

    var payType = 0

    /**
     * Every read and write of key goes through the Preference delegate, using the fixed key name
     * and default passed to it here.
     */
    var key: String by Preference("sp_sign_keycom.lannerio.clouddisk.release", "")

    /**
     * The holders below are assigned only inside onSuccess lambdas, one holder per request method,
     * so a request that never reaches onSuccess leaves its holder's previous value in place.
     */
    val loginSuccessLiveData   = SingleLiveEvent<UserEntity>()
    val encryptionKeyLiveData   = SingleLiveEvent<String>()
    val usedSpaceSizeLiveData   = MutableLiveData<UsedSizeEntity>()
    val pcLoginAuthSuccessLiveData   = SingleLiveEvent<PcLoginScanEntity>()
    val marketingBindSuccessLiveData   = SingleLiveEvent<MarketingBindEntity>()
    val pcLoginCancelSuccessLiveData   = SingleLiveEvent<PcLoginScanEntity>()
    val pcLoginScanSuccessLiveData   = SingleLiveEvent<String>()
    val checkUpdateLiveData   = MutableLiveData<VersionEntity>()
    val registerSuccessLiveData   = MutableLiveData<UserEntity>()
    val cancellationAccountSuccessLiveData   = MutableLiveData<Boolean>()
    val userInfoLiveData   = MutableLiveData<UserEntity>()
    val userUpdateLiveData   = MutableLiveData<UserEntity>()
    val logoutLiveData   = MutableLiveData<Boolean>()
    val receiveLikesListLiveData   = MutableLiveData<List<LikeEntity>>()
    val userListLiveData   = MutableLiveData<List<UserEntity>>()
    val attentionListLiveData   = MutableLiveData<List<FollowsEntity>>()
    val attentionUserListLiveData   = MutableLiveData<List<UserEntity>>()
    val attentionLiveData   = MutableLiveData<Int>()
    val cancelAttentionLiveData   = MutableLiveData<Int>()
    val sendVerifyCodeLiveData   = MutableLiveData<Boolean>()
    val rebindPhoneVerifyCodeLiveData  = MutableLiveData<Int>()
    val verifyRebindPhoneVerifyCodeLiveData   = MutableLiveData<Boolean>()
    val faceIdAuthenticationLiveData   = MutableLiveData<Boolean>()
    val rebindUserPhoneLiveData   = MutableLiveData<Boolean>()
    val bindPhoneLiveData   = MutableLiveData<Boolean>()
    val unbindPhoneLiveData   = MutableLiveData<Boolean>()
    val setInviterLiveData   = MutableLiveData<Boolean>()
    val inviteInfoLiveData   = MutableLiveData<InviteEntity>()
    val bindPhoneListLiveData   = MutableLiveData<List<String>>()
    val defaultAvatarsLiveData   = MutableLiveData<List<String>>()
    val noticeListLiveData   = MutableLiveData<List<NoticeEntity>>()
    val addBlacklistLiveData   = MutableLiveData<Any>()
    val addWhitelistsLiveData   = MutableLiveData<Any>()
    val deleteBlacklistsLiveData   = MutableLiveData<Int>()
    val deleteWhitelistsLiveData   = MutableLiveData<Int>()
    val updateBlackWhiteListLiveData   = MutableLiveData<Any>()
    val getUsersLiveData   = MutableLiveData<List<UserEntity>>()
    val getPunishStatusLiveData   = MutableLiveData<PunishStatusEntity>()
    val whitelistsLiveData   = MutableLiveData<List<BlackListUserEntity>>()
    val blacklistsLiveData   = MutableLiveData<List<BlackListUserEntity>>()
    val blackWhitelistStatusLiveData   = MutableLiveData<Any>()
    val getArticleBlackStatusLiveData   = MutableLiveData<Int>()
    val blackStatusLiveData   = MutableLiveData<Int>()
    val onlineUsersLiveData   = MutableLiveData<OnlineUserEntity>()
    val getOnlineUserListLiveData   = MutableLiveData<List<UserEntity>>()
    val payMemberChannelsLiveData   = MutableLiveData<List<PayMemberChannelEntity>>()
    val buyMemberOrderStatusLiveData   = MutableLiveData<MemberOrderEntity>()
    val buyMemberLiveData   = MutableLiveData<PayOrderEntity>()

    /** The articles a user published (the node's article list of userId). */
    val articleIPublishedLiveData = MutableLiveData<List<com.lannerio.clouddisk.entity.DynamicEntity>>()

    /**
     * Builds the call by hand instead of going through mRepo. The params map is serialised to a
     * JSON string with Gson and passed to ApiServiceIpfs.articleListUser, and that call's result
     * is parsed back into HttpResponse<List<DynamicEntity>>; for example, mapOf("userId" to "42")
     * is sent as {"userId":"42"}.
     */
    fun articleIPublished(params: Map<String, Any?>) {
        quickLaunch<List<com.lannerio.clouddisk.entity.DynamicEntity>> {
            request {
                // The anonymous TypeToken subclass keeps the full generic type at runtime; a plain
                // class literal would lose the List<DynamicEntity> element type to erasure.
                Gson().fromJson<com.lannerio.framework.core.entity.HttpResponse<List<com.lannerio.clouddisk.entity.DynamicEntity>>>(
                    com.lannerio.clouddisk.api.ApiServiceIpfs.instance.articleListUser(Gson().toJson(params)),
                    object : TypeToken<com.lannerio.framework.core.entity.HttpResponse<List<com.lannerio.clouddisk.entity.DynamicEntity>>>() {}.type
                )
            }
            onSuccess { articleIPublishedLiveData.value = it }
        }
    }

    /**
     * The default is read from GlobalSetting.token each time the function is called without an
     * argument, so a token updated after construction is still picked up.
     */
    fun login(param:String = GlobalSetting.token) {
        quickLaunch<UserEntity> {
            request { mRepo.login(param) }
            onSuccess { loginSuccessLiveData.value = it }
        }
    }

    fun encryptionKey(param:String = GlobalSetting.token) {
        quickLaunch<EncryptionKeyEntity> {
            request { mRepo.encryptionKey(param) }
            // Only the Key field of the response is published; a null response publishes null.
            onSuccess { encryptionKeyLiveData.value = it?.Key }
        }
    }

    fun usedSpaceSize() {
        quickLaunch<UsedSizeEntity> {
            request { mRepo.usedSpaceSize() }
            onSuccess { usedSpaceSizeLiveData.value = it }
        }
    }

    fun pcLoginAuth(uuid:String) {
        quickLaunch<PcLoginScanEntity> {
            request { mRepo.pcLoginAuth(uuid) }
            onSuccess { pcLoginAuthSuccessLiveData.value = it }
        }
    }

    /**
     * uuid is nullable and is forwarded unchanged, so a missing uuid reaches the repository as
     * null rather than stopping the call.
     */
    fun marketingBind(uuid:String?, umid:String, qrId:String) {
        quickLaunch<MarketingBindEntity> {
            request { mRepo.marketingBind(uuid, umid, qrId) }
            onSuccess { marketingBindSuccessLiveData.value = it }
        }
    }

    fun pcLoginCancel(uuid:String) {
        quickLaunch<PcLoginScanEntity> {
            request { mRepo.pcLoginCancel(uuid) }
            onSuccess { pcLoginCancelSuccessLiveData.value = it }
        }
    }

    fun pcLoginScan(uuid:String) {
        quickLaunch<PcLoginScanEntity> {
            request { mRepo.pcLoginScan(uuid) }
            // Publishes the uuid that was passed in, not the PcLoginScanEntity from the server, so
            // observers learn which code succeeded.
            onSuccess { pcLoginScanSuccessLiveData.value = uuid }
        }
    }

    fun checkUpdate() {
        quickLaunch<VersionEntity> {
            request { mRepo.checkUpdate() }
            onSuccess { checkUpdateLiveData.value = it }
        }
    }

    /**
     * With no argument the request is sent with an empty, newly created map.
     */
    fun register(params : Map<String, Any?> = HashMap()) {
        quickLaunch<UserEntity> {
            request { mRepo.register(params) }
            onSuccess { registerSuccessLiveData.value = it }
        }
    }

    fun cancellationAccount(params : Map<String, Any?> = HashMap()) {
        quickLaunch<Any> {
            request { mRepo.cancellationAccount(params) }
            // The response body is ignored; success is reported as the constant true.
            onSuccess { cancellationAccountSuccessLiveData.value = true }
        }
    }

    fun youmiPromotion() {
        // The same device id value is sent twice, under both the deviceId and the imei keys.
        val imei = GlobalSetting.deviceId
        val umId =  UMConfigure.getUMIDString(BaseApp.context)
        // The sign is computed from a fixed constant alone and does not depend on the device id,
        // umId or any other parameter.
        val sign = MD5.toMD5("YOUR_SIGN_SECRET")
        val params:HashMap<String, Any> = hashMapOf()
        params["deviceId"] = imei
        params["imei"] = imei
        params["umId"] = umId
        params["sign"] = sign.toString()
        printJson(params, "youmiPromotion")
        // failures of this report are ignored
        quickLaunch<Any> {
            onFail { }
            onException { }
            request { mRepo.youmiPromotion(params) }
            onSuccess { }
        }
    }

    /**
     * The default is evaluated on each call that omits userId: GlobalSetting.user is parsed as
     * UserEntity JSON and its id is used, so with no argument the current stored user is
     * requested.
     */
    fun getUserInfo(userId: String? = Gson().fromJson<UserEntity>(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type).id) {
        quickLaunch<UserEntity> {
            request { mRepo.getUserInfo(userId) }
            onSuccess { userInfoLiveData.value = it }
        }
    }

    fun userUpdate(userEntity: UserEntity) {
        // Writes the current token into the caller's own entity before sending it, so the object
        // the caller holds is changed as well.
        userEntity.token = GlobalSetting.token
        quickLaunch<UserEntity> {
            request { mRepo.userUpdate(userEntity) }
            // Publishes the entity that was sent, token included, rather than any UserEntity
            // returned by the server.
            onSuccess { userUpdateLiveData.value = userEntity }
        }
    }

    fun userLoginOut() {
        quickLaunch<Any> {
            request { mRepo.userLoginOut() }
            onSuccess { logoutLiveData.value = true }
        }
    }

    fun receiveLikesList(params: Map<String, Any?>) {
        quickLaunch<List<LikeEntity>> {
            request { mRepo.receiveLikesList(params) }
            onSuccess { receiveLikesListLiveData.value = it }
        }
    }

    fun userList(params: Map<String, Any?>) {
        quickLaunch<List<UserEntity>> {
            request { mRepo.userList(params) }
            onSuccess { userListLiveData.value = it }
        }
    }

    fun attentionList(params: Map<String, Any?>) {
        quickLaunch<BasePaging<FollowsEntity>> {
            request { mRepo.attentionList(params) }
            // Only the data list inside the paging wrapper is published; if the wrapper is null,
            // null is published.
            onSuccess { attentionListLiveData.value = it?.data }
        }
    }

    fun attentionUsers(params: Map<String, Any?>) {
        quickLaunch<List<UserEntity>> {
            request { mRepo.attentionUsers(params) }
            onSuccess { attentionUserListLiveData.value = it }
        }
    }

    /**
     * The position is only echoed back so the caller can update one row. For example,
     * attention(params, 3) publishes 3 after success, while the default of -1 publishes -1,
     * meaning no row.
     */
    fun attention(params: Map<String, Any?>, position: Int = -1) {
        quickLaunch<Any> {
            request { mRepo.attention(params) }
            onSuccess { attentionLiveData.value = position }
        }
    }

    /**
     * Mirrors attention: publishes the caller's position, or -1 by default, once the unfollow
     * request succeeds.
     */
    fun cancelAttention(params: Map<String, Any?>, position: Int = -1) {
        quickLaunch<Any> {
            request { mRepo.cancelAttention(params) }
            onSuccess { cancelAttentionLiveData.value = position }
        }
    }

    fun sendVerifyCode(params: Map<String, Any?>) {
        quickLaunch<Any> {
            request { mRepo.sendVerifyCode(params) }
            onSuccess { sendVerifyCodeLiveData.value = true }
        }
    }

    fun rebindPhoneVerifyCode(params: Map<String, Any?>) {
        quickLaunch<Any> {
            request { mRepo.rebindPhoneVerifyCode(params) }
            // Publishes params["type"] only when it is an Int. If the key is missing or holds
            // another type, such as the String "1" or a Long, the safe cast yields null and null
            // is published.
            onSuccess { rebindPhoneVerifyCodeLiveData.value = params["type"] as? Int }
        }
    }

    fun verifyRebindPhoneVerifyCode(params: Map<String, Any?>) {
        quickLaunch<Any> {
            request { mRepo.verifyRebindPhoneVerifyCode(params) }
            onSuccess { verifyRebindPhoneVerifyCodeLiveData.value = true }
        }
    }

    fun faceIdAuthentication(params: Map<String, Any?>) {
        quickLaunch<Any> {
            request { mRepo.faceIdAuthentication(params) }
            onSuccess { faceIdAuthenticationLiveData.value = true }
        }
    }

    fun rebindUserPhone(params: Map<String, Any?>) {
        quickLaunch<Any> {
            request { mRepo.rebindUserPhone(params) }
            onSuccess { rebindUserPhoneLiveData.value = true }
        }
    }

    fun bindPhone(params: Map<String, Any?>) {
        quickLaunch<Any> {
            request { mRepo.bindPhone(params) }
            onSuccess { bindPhoneLiveData.value = true }
        }
    }

    fun unbindPhone(params: Map<String, Any?>) {
        quickLaunch<Any> {
            request { mRepo.unbindPhone(params) }
            onSuccess { unbindPhoneLiveData.value = true }
        }
    }

    fun setInviter(params: Map<String, Any?>) {
        quickLaunch<Any> {
            request { mRepo.setInviter(params) }
            onSuccess { setInviterLiveData.value = true }
        }
    }

    fun inviteInfo(params: Map<String, Any?> = hashMapOf()) {
        quickLaunch<InviteEntity> {
            request { mRepo.inviteInfo(params) }
            onSuccess { inviteInfoLiveData.value = it }
        }
    }

    fun bindPhoneList() {
        quickLaunch<List<String>> {
            request { mRepo.bindPhoneList() }
            onSuccess { bindPhoneListLiveData.value = it }
        }
    }

    fun defaultAvatars() {
        quickLaunch<List<String>> {
            request { mRepo.defaultAvatars() }
            onSuccess { defaultAvatarsLiveData.value = it }
        }
    }

    fun noticeList() {
        quickLaunch<List<NoticeEntity>> {
            request { mRepo.noticeList() }
            onSuccess { noticeListLiveData.value = it }
        }
    }

    fun addBlacklist(params: Map<String, Any?>) {
        quickLaunch<Any> {
            request { mRepo.addBlacklist(params) }
            onSuccess { addBlacklistLiveData.value = it }
        }
    }

    fun addWhitelists(params: Map<String, Any?>) {
        quickLaunch<Any> {
            request { mRepo.addWhitelists(params) }
            onSuccess { addWhitelistsLiveData.value = it }
        }
    }

    /**
     * As with the follow calls, the list position passed in is published instead of the response,
     * here for removing a blacklist row.
     */
    fun deleteBlacklists(params: Map<String, Any?>, position: Int) {
        quickLaunch<Any> {
            request { mRepo.deleteBlacklists(params) }
            onSuccess { deleteBlacklistsLiveData.value = position }
        }
    }

    /**
     * Same pattern for the whitelist: the caller's position is published after a successful
     * delete.
     */
    fun deleteWhitelists(params: Map<String, Any?>, position: Int) {
        quickLaunch<Any> {
            request { mRepo.deleteWhitelists(params) }
            onSuccess { deleteWhitelistsLiveData.value = position }
        }
    }

    fun updateBlackWhiteList(params: Map<String, Any?>) {
        quickLaunch<Any> {
            request { mRepo.updateBlackWhiteList(params) }
            onSuccess { updateBlackWhiteListLiveData.value = it }
        }
    }

    fun getUsers(params: Map<String, Any?>) {
        quickLaunch<BasePaging<UserEntity>> {
            request { mRepo.getUsers(params) }
            // The paging wrapper is unwrapped to its data list before publishing, so page metadata
            // is not passed on.
            onSuccess { getUsersLiveData.value = it?.data }
        }
    }

    fun getPunishStatus(params: Map<String, Any?>) {
        quickLaunch<PunishStatusEntity> {
            request { mRepo.getPunishStatus(params) }
            onSuccess { getPunishStatusLiveData.value = it }
        }
    }

    fun whitelists() {
        quickLaunch<BaseResEntity<BlackListUserEntity>> {
            request { mRepo.whitelists() }
            // Only the data of the BaseResEntity wrapper reaches whitelistsLiveData; blacklists
            // below does the same for its own holder.
            onSuccess { whitelistsLiveData.value = it?.data }
        }
    }

    fun blacklists() {
        quickLaunch<BaseResEntity<BlackListUserEntity>> {
            request { mRepo.blacklists() }
            onSuccess { blacklistsLiveData.value = it?.data }
        }
    }

    /**
     * Unlike the other methods, success is handled by a BlackWhitelistStatusCallback object built
     * with this ViewModel instead of an inline lambda.
     */
    fun blackWhitelistStatus() {
        quickLaunch<BlackStatusEntity> {
            request { mRepo.blackWhitelistStatus() }
            // the status itself, as the screen compares it (BlackWhitelistStatusCallback)
            onSuccess(BlackWhitelistStatusCallback(this@UserViewModel))
        }
    }

    fun getArticleBlackStatus(refuseUserId:String) {
        quickLaunch<BlackStatusEntity> {
            request { mRepo.getArticleBlackStatus(refuseUserId) }
            // Publishes just the status field of BlackStatusEntity; a null response publishes
            // null.
            onSuccess { getArticleBlackStatusLiveData.value = it?.status }
        }
    }

    fun blackStatus(refuseUserId:String) {
        quickLaunch<BlackStatusEntity> {
            request { mRepo.blackStatus(refuseUserId) }
            // Same response shape and status extraction as getArticleBlackStatus, but through the
            // repository's blackStatus call.
            onSuccess { blackStatusLiveData.value = it?.status }
        }
    }

    val articleAboutMeLiveData = MutableLiveData<List<DynamicEntity>>()

    /** The posts the user liked (view/me LikeListFragment). */
    fun articleAboutMe(params: Map<String, Any?>) {
        quickLaunch<List<DynamicEntity>> {
            // Uses a new UserRepository instance on each call instead of mRepo, so this list comes
            // from a different repository than the rest of the class.
            request { UserRepository().articleAboutMe(params) }
            onSuccess { articleAboutMeLiveData.value = it }
        }
    }

    fun onlineUsers() {
        quickLaunch<OnlineUserEntity> {
            request { mRepo.onlineUsers() }
            onSuccess { onlineUsersLiveData.value = it }
        }
    }

    fun getOnlineUserList() {
        quickLaunch<List<UserEntity>> {
            request { mRepo.getOnlineUserList() }
            onSuccess { getOnlineUserListLiveData.value = it }
        }
    }

    fun payMemberChannels(params: Map<String, Any?> = HashMap()) {
        quickLaunch<List<PayMemberChannelEntity>> {
            request { mRepo.payMemberChannels(params) }
            onSuccess { payMemberChannelsLiveData.value = it }
        }
    }

    fun buyMemberOrderStatus(params: Map<String, Any?>) {
        quickLaunch<MemberOrderEntity> {
            // params must be a HashMap at runtime; the unchecked cast throws ClassCastException
            // for other Map types, such as the LinkedHashMap that mapOf returns. The request
            // object is given this ViewModel as well as the params and then invoked.
            request { BuyMemberOrderStatusRequest(this@UserViewModel, params as HashMap<String, Any>)() }
            // The response is handed to a BuyMemberOrderStatusCallback, which is constructed with
            // this ViewModel, instead of being written to a holder here.
            onSuccess { BuyMemberOrderStatusCallback(this@UserViewModel)(it) }
        }
    }

    fun buyMember(params: Map<String, Any?>) {
        quickLaunch<PayOrderEntity> {
            // Same HashMap precondition as buyMemberOrderStatus: any other Map implementation
            // makes the cast throw before the request starts.
            request { BuyMemberRequest(this@UserViewModel, params as HashMap<String, Any>)() }
            // Like the order-status call, the PayOrderEntity result is routed through a callback
            // object that is given this ViewModel.
            onSuccess { BuyMemberCallback(this@UserViewModel)(it) }
        }
    }

    fun uploadLog() {
        // The database read runs directly in this function, before and outside quickLaunch, so it
        // happens on whatever thread calls uploadLog.
        val event = MsgDatabase.instance.privateChatLogDao().getShowTime()
        // With no events stored, an error is logged and no request is made.
        if (event.isEmpty()) {
            ("上报日志为空").printError()
            return
        }
        val params = HashMap<String, Any>()
        // The whole list returned by getShowTime is sent under events, together with the platform,
        // the user id and the app version from getVersion.
        params["events"] = event
        params["platform"] = "android"
        params["uid"] = GlobalSetting.userId
        params["version"] = getVersion(App.context)
        quickLaunch<Any> {
            request { mRepo.uploadLog(params) }
            // The success handler is empty, so a completed upload updates no LiveData.
            onSuccess { }
        }
    }

}
