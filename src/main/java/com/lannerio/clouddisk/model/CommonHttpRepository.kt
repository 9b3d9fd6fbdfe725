/*
 * Gathers the app's remote calls behind one class. Nearly every suspend method hands its parameter
 * map, or a small map built from its arguments, to a call on ServiceFactory.apiService and returns
 * that call's result untouched, so errors and threading are whatever the service layer does.
 * Article ("dynamic") calls instead go through a private DynamicRepository, and the group-chat and
 * online-user calls pass AppConfig.groupHttpUrl to the service as an extra first argument. A few
 * overloads read shared state when called: the no-argument logout decodes the stored user JSON
 * from GlobalSetting with Gson for its id and sends GlobalSetting.token with it, and the single-id
 * black-status lookup adds GlobalSetting.userId.
 */
package com.lannerio.clouddisk.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.kernel.config.GlobalSetting

/**
 * Apart from the DynamicRepository it creates, each instance keeps no state of its own, so its
 * methods can be called in any order. Any sequencing a flow needs, such as creating an order
 * before paying and confirming it, is left to callers and the server.
 */
class CommonHttpRepository {

    // Wallet and points
    suspend fun balance(params: Map<String, Any?>) =
        ServiceFactory.apiService.balance(params)

    /**
     * Like the wallet calls around it, this passes the caller's map through unchanged. No keys are
     * added, checked or defaulted here, so the caller must supply whatever paging or filter fields
     * the endpoint expects.
     */
    suspend fun billList(params: Map<String, Any?>) =
        ServiceFactory.apiService.billList(params)

    /**
     * Points (integral) bills come from their own service call, separate from the wallet bill list
     * above, though both take the same untyped map.
     */
    suspend fun integralBillList(params: Map<String, Any?>) =
        ServiceFactory.apiService.integralBillList(params)

    /**
     * Forwards the map unchanged; the points config comes back in whatever form
     * apiService.getIntegralConfig returns it.
     */
    suspend fun getIntegralConfig(params: Map<String, Any?>) =
        ServiceFactory.apiService.getIntegralConfig(params)

    /**
     * Forwards the map unchanged to the payment platform call.
     */
    suspend fun paymentPlatform(params: Map<String, Any?>) =
        ServiceFactory.apiService.paymentPlatform(params)

    /**
     * This class does not tie the points order calls together. The create, pay and confirm methods
     * below are separate pass-throughs, and any order id the later calls need must be carried by
     * the caller from one response into the next map.
     */
    suspend fun createIntegralOrder(params: Map<String, Any?>) =
        ServiceFactory.apiService.createIntegralOrder(params)

    /**
     * The pay step for points orders. Nothing here checks that a create call came first.
     */
    suspend fun payIntegralOrder(params: Map<String, Any?>) =
        ServiceFactory.apiService.payIntegralOrder(params)

    /**
     * The confirm step for points orders, forwarded unchanged.
     */
    suspend fun confirmPayIntegralOrder(params: Map<String, Any?>) =
        ServiceFactory.apiService.confirmPayIntegralOrder(params)

    /**
     * Points transfer parameters go through untouched, with no amount or recipient checks in this
     * class.
     */
    suspend fun integralTransfer(params: Map<String, Any?>) =
        ServiceFactory.apiService.integralTransfer(params)

    /**
     * The pay-password calls from here down are plain forwards. Verification, creation and the
     * code-based update are separate service calls.
     */
    suspend fun verifyPayPassword(params: Map<String, Any?>) =
        ServiceFactory.apiService.verifyPayPassword(params)

    /**
     * Forwards the map unchanged to create a pay password.
     */
    suspend fun createPayPassword(params: Map<String, Any?>) =
        ServiceFactory.apiService.createPayPassword(params)

    /**
     * Updates the pay password using a verification code. The code itself comes from the two calls
     * that follow, which the caller must run first.
     */
    suspend fun updatePayPasswordByCode(params: Map<String, Any?>) =
        ServiceFactory.apiService.updatePayPasswordByCode(params)

    /**
     * Requests the verification code for a pay-password change.
     */
    suspend fun updatePpwVerifyCode(params: Map<String, Any?>) =
        ServiceFactory.apiService.updatePpwVerifyCode(params)

    /**
     * Checks that code with the server. This class does not keep the code or its result.
     */
    suspend fun verifyUpdatePpwVerifyCode(params: Map<String, Any?>) =
        ServiceFactory.apiService.verifyUpdatePpwVerifyCode(params)

    /**
     * Takes no parameters; the service call has a fixed signature with no map.
     */
    suspend fun nftOderConfig() =
        ServiceFactory.apiService.nftOderConfig()

    // 保存shareId
    suspend fun saveShare(params: Map<String, Any?>) =
        ServiceFactory.apiService.saveShare(params)

    // 分享接口
    suspend fun getShare(sid: String) =
        ServiceFactory.apiService.getShare(sid)

    // 一键登录手机号列表
    suspend fun bindPhoneList() =
        ServiceFactory.apiService.bindPhoneList()

    // 检测更新
    suspend fun checkUpdate() =
        ServiceFactory.apiService.checkUpdate()

    // 获取手机验证码
    suspend fun loginVerifyCode(params: Map<String, Any?>) =
        ServiceFactory.apiService.loginVerifyCode(params)

    // 登陆方式：手机号登录
    suspend fun phoneLogin(params: Map<String, Any?>) =
        ServiceFactory.apiService.phoneLogin(params)

    // 登陆方式：密码登录
    suspend fun login(params: Map<String, Any?>) =
        ServiceFactory.apiService.userLogin(params)

    // UserViewModel's form: the token alone, sent under "token"
    suspend fun login(token: String) = login(hashMapOf("token" to token))

    // 获取共享密钥
    suspend fun encryptionKey(params: Map<String, Any?>) =
        ServiceFactory.apiService.encryptionKey(params)

    /**
     * Overload of encryptionKey that wraps the token under the "token" key. A String argument
     * resolves here and a Map resolves to the general form, so callers with extra fields must use
     * the map version.
     */
    suspend fun encryptionKey(token: String) = encryptionKey(hashMapOf("token" to token))

    // 注册接口
    suspend fun register(params: Map<String, Any?>) =
        ServiceFactory.apiService.userRegister(params)

    //  获取图片验证码
    suspend fun getImageCaptcha(params: Map<String, Any?>) =
        ServiceFactory.apiService.getImageCaptcha(params)

    // 注销账号
    suspend fun cancellationAccount(params: Map<String, Any?>) =
        ServiceFactory.apiService.cancellationAccount(params)

    // 退出登陆
    suspend fun userLoginOut(params: Map<String, Any?>) =
        ServiceFactory.apiService.userLoginOut(params)

    // The stored user's id and the current token end that session
    suspend fun userLoginOut() = userLoginOut(hashMapOf(
        "id" to Gson().fromJson<UserEntity>(GlobalSetting.getUser(), object : TypeToken<UserEntity>() {}.type).id,
        "token" to GlobalSetting.token
    ))

    //  获取个人用户信息
    suspend fun getUserInfo(params: Map<String, Any?>) =
        ServiceFactory.apiService.userQuery(params)

    /**
     * Puts userId under the "userId" key and calls the map form, which is sent through
     * apiService.userQuery. A null userId is still stored in the map as a null value rather than
     * left out.
     */
    suspend fun getUserInfo(userId: String?) = getUserInfo(hashMapOf("userId" to userId))

    // 编辑用户信息
    suspend fun userUpdate(params: UserEntity) =
        ServiceFactory.apiService.userUpdate(params)

    // 接收点赞的列表
    suspend fun receiveLikesList(params: Map<String, Any?>) =
        ServiceFactory.apiService.receiveLikesList(params)

    /**
     * Forwards the map unchanged to the user list call.
     */
    suspend fun userList(params: Map<String, Any?>) =
        ServiceFactory.apiService.userList(params)

    // 获取举报状态
    suspend fun report(params: Map<String, Any?>) =
        ServiceFactory.apiService.report(params)

    // 举报信息
    suspend fun addReport(params: Map<String, Any?>) =
        ServiceFactory.apiService.addReport(params)

    // 提交意见反馈
    suspend fun addFeedback(params: Map<String, Any?>) =
        ServiceFactory.apiService.addFeedback(params)

    // 获取举报类型
    suspend fun getReportType() =
        ServiceFactory.apiService.getReportType()

    // 用户查找
    suspend fun userSelect(params: Map<String, Any?>) =
        ServiceFactory.apiService.userSelect(params)

    /**
     * Wraps the Int under "type" and reuses the map overload. The value is boxed into the Any?
     * map, so for example 2 reaches the service as the map entry type=2.
     */
    suspend fun userSelect(type: Int) = userSelect(hashMapOf("type" to type))

    // 动态 (dynamics): kept by the IPFS node, see DynamicRepository
    private val dynamicRepository = DynamicRepository()

    /**
     * The article (dynamic) calls from here down go to dynamicRepository and not apiService. Their
     * results are whatever DynamicRepository returns, which need not match the apiService-backed
     * calls.
     */
    suspend fun articleAdd(params: Map<String, Any?>) = dynamicRepository.articleAdd(params)

    /**
     * Category lookup for dynamics, delegated with the map unchanged.
     */
    suspend fun articleCategory(params: Map<String, Any?>) = dynamicRepository.articleCategory(params)

    /**
     * The public name differs from the delegate's: articleLike forwards to
     * dynamicRepository.articleGiveLike.
     */
    suspend fun articleLike(params: Map<String, Any?>) = dynamicRepository.articleGiveLike(params)

    /**
     * Cancelling a like is exposed as unLikeAdd but calls dynamicRepository.articleCancelLike.
     */
    suspend fun unLikeAdd(params: Map<String, Any?>) = dynamicRepository.articleCancelLike(params)

    /**
     * Records a play on a dynamic through the repository.
     */
    suspend fun articlePlayAdd(params: Map<String, Any?>) = dynamicRepository.articlePlayAdd(params)

    /**
     * Records a share on a dynamic through the repository.
     */
    suspend fun articleShareAdd(params: Map<String, Any?>) = dynamicRepository.articleShareAdd(params)

    /**
     * Queries dynamics with the caller's filter map, unchanged.
     */
    suspend fun articleQuery(params: Map<String, Any?>) = dynamicRepository.articleQuery(params)

    /**
     * Search uses its own repository method, separate from query and recommend.
     */
    suspend fun articleSearch(params: Map<String, Any?>) = dynamicRepository.articleSearch(params)

    /**
     * Recommendations for dynamics, delegated unchanged.
     */
    suspend fun articleRecommend(params: Map<String, Any?>) = dynamicRepository.articleRecommend(params)

    // Comments on dynamics
    suspend fun addComment(params: Map<String, Any?>) =
        ServiceFactory.apiService.addComment(params)

    /**
     * Comments on dynamics go straight to apiService even though the dynamics themselves go
     * through dynamicRepository. This deleteComment is a different service call from delComment
     * further down.
     */
    suspend fun deleteComment(params: Map<String, Any?>) =
        ServiceFactory.apiService.deleteComment(params)

    /**
     * Looks up comments with the given map.
     */
    suspend fun findComment(params: Map<String, Any?>) =
        ServiceFactory.apiService.findComment(params)

    /**
     * Lists comments with the given map.
     */
    suspend fun commentList(params: Map<String, Any?>) =
        ServiceFactory.apiService.commentList(params)

    /**
     * Fetches only the first-level comments, through a separate service call from commentList.
     */
    suspend fun findLv1Comment(params: Map<String, Any?>) =
        ServiceFactory.apiService.findLv1Comment(params)

    // 添加关注
    suspend fun attention(params: Map<String, Any?>) =
        ServiceFactory.apiService.attention(params)

    // 取消关注
    suspend fun cancelAttention(params: Map<String, Any?>) =
        ServiceFactory.apiService.cancelAttention(params)

    // 关注未读数量
    suspend fun attentionUnreads(params: HashMap<String, Any?> = HashMap()) =
        ServiceFactory.apiService.attentionUnreads(params)

    // 获取关注列表
    suspend fun attentionList(params: Map<String, Any?>) =
        ServiceFactory.apiService.attentionList(params)

    // 获取粉丝列表
    suspend fun attentionUsers(params: Map<String, Any?>) =
        ServiceFactory.apiService.attentionUsers(params)

    // 有米推广
    suspend fun youmiPromotion(params: Map<String, Any?>) =
        ServiceFactory.apiService.youmiPromotion(params)

    // 扫码登录认证
    suspend fun pcLoginAuth(params: Map<String, Any?>) =
        ServiceFactory.apiService.pcLoginAuth(params)

    /**
     * The three QR-login overloads below each wrap a nullable uuid under the same "uuid" key. A
     * null uuid is still sent as a map entry with a null value.
     */
    suspend fun pcLoginAuth(uuid: String?) = pcLoginAuth(hashMapOf("uuid" to uuid))

    // 取消登录
    suspend fun pcLoginCancel(params: Map<String, Any?>) =
        ServiceFactory.apiService.pcLoginCancel(params)

    /**
     * Cancel form of the QR login, built the same way as the auth form.
     */
    suspend fun pcLoginCancel(uuid: String?) = pcLoginCancel(hashMapOf("uuid" to uuid))

    // 扫码
    suspend fun pcLoginScan(params: Map<String, Any?>) =
        ServiceFactory.apiService.pcLoginScan(params)

    /**
     * Scan form of the QR login, using the same "uuid" key as the other two.
     */
    suspend fun pcLoginScan(uuid: String?) = pcLoginScan(hashMapOf("uuid" to uuid))

    /**
     * Forwards the map unchanged to the marketing bind call.
     */
    suspend fun marketingBind(params: Map<String, Any?>) =
        ServiceFactory.apiService.marketingBind(params)

    /**
     * Builds a three-entry map (uuid, umid, qrId) and calls the map form. Every key is present
     * even when its value is null.
     */
    suspend fun marketingBind(uuid: String?, umid: String?, qrId: String?) =
        marketingBind(hashMapOf("uuid" to uuid, "umid" to umid, "qrId" to qrId))

    // 获取默认头像
    suspend fun defaultAvatars() =
        ServiceFactory.apiService.defaultAvatars()

    // 获取联系人备份记录
    suspend fun getContactsHistory() =
        ServiceFactory.apiService.getContactsHistory()

    // 备份联系人
    suspend fun saveContactsBackup(params: Map<String, Any?>) =
        ServiceFactory.apiService.saveContactsBackup(params)


    // 获取验证码
    suspend fun sendVerifyCode(params: Map<String, Any?>) =
        ServiceFactory.apiService.sendVerifyCode(params)


    // 绑定手机
    suspend fun bindPhone(params: Map<String, Any?>) =
        ServiceFactory.apiService.bindPhone(params)


    // 解绑手机
    suspend fun unbindPhone(params: Map<String, Any?>) =
        ServiceFactory.apiService.unbindPhone(params)


    // 邀请信息
    suspend fun inviteInfo(params: Map<String, Any?>) =
        ServiceFactory.apiService.inviteInfo(params)

    /**
     * Sets the inviter by passing the caller's map through, with no checks here.
     */
    suspend fun setInviter(params: Map<String, Any?>) =
        ServiceFactory.apiService.setInviter(params)


    /**
     * Forwards the map unchanged to the used-space call.
     */
    suspend fun usedSpaceSize(params: Map<String, Any?>) =
        ServiceFactory.apiService.usedSpaceSize(params)

    /**
     * Calls the map form with an empty HashMap, so the request carries no parameters of its own.
     */
    suspend fun usedSpaceSize() = usedSpaceSize(HashMap())


    // 发表文档
    suspend fun publishArticle(params: Map<String, Any?>) =
        ServiceFactory.apiService.publishArticle(params)


    /**
     * Lists the user's own articles with the caller's map.
     */
    suspend fun myArticleList(params: Map<String, Any?>) =
        ServiceFactory.apiService.myArticleList(params)


    /**
     * Lists articles in general; this is a separate service call from myArticleList and
     * getArticleList.
     */
    suspend fun articleList(params: Map<String, Any?>) =
        ServiceFactory.apiService.articleList(params)


    /**
     * Adds a block through its own service call, separate from the combined report-or-block call
     * below.
     */
    suspend fun addBlock(params: Map<String, Any?>) =
        ServiceFactory.apiService.addBlock(params)


    /**
     * A single call covers both reporting and blocking. Which action is taken depends on the
     * fields the caller puts in the map.
     */
    suspend fun addReportOrBlock(params: Map<String, Any?>) =
        ServiceFactory.apiService.addReportOrBlock(params)

    //  获取举报类型
    suspend fun reportType(params: Map<String, Any?>) =
        ServiceFactory.apiService.reportType(params)

    // 获取用户举报类型
    suspend fun getViolationTypes(params: Map<String, Any?>) =
        ServiceFactory.apiService.getViolationTypes(params)

    // 注销账号
    suspend fun cancelAccount(params: Map<String, Any?>) =
        ServiceFactory.apiService.cancelAccount(params)

    // 删除文章
    suspend fun deleteArticle(params: Map<String, Any?>) =
        ServiceFactory.apiService.deleteArticle(params)


    //  文章详情
    suspend fun articleDetail(params: Map<String, Any?>) =
        ServiceFactory.apiService.articleDetail(params)

    /**
     * Article statistics come from their own call, separate from articleDetail.
     */
    suspend fun articleStats(params: Map<String, Any?>) =
        ServiceFactory.apiService.articleStats(params)


    /**
     * Forwards the map unchanged to the comment detail call.
     */
    suspend fun commentDetail(params: Map<String, Any?>) =
        ServiceFactory.apiService.commentDetail(params)


    /**
     * First step of rebinding a phone: request a verification code.
     */
    suspend fun rebindPhoneVerifyCode(params: Map<String, Any?>) =
        ServiceFactory.apiService.rebindPhoneVerifyCode(params)


    /**
     * Checks the rebind code; its result is not kept here.
     */
    suspend fun verifyRebindPhoneVerifyCode(params: Map<String, Any?>) =
        ServiceFactory.apiService.verifyRebindPhoneVerifyCode(params)


    /**
     * Face authentication parameters go through unchanged.
     */
    suspend fun faceIdAuthentication(params: Map<String, Any?>) =
        ServiceFactory.apiService.faceIdAuthentication(params)


    /**
     * The rebind itself, with nothing here checking that the verification steps above have run.
     */
    suspend fun rebindUserPhone(params: Map<String, Any?>) =
        ServiceFactory.apiService.rebindUserPhone(params)


    // 礼品记录
    suspend fun giftRecords(params: Map<String, Any?>) =
        ServiceFactory.apiService.giftRecords(params)


    /**
     * Exchanges a gift by forwarding the map; gift records are fetched by the call just above.
     */
    suspend fun giftExchange(params: Map<String, Any?>) =
        ServiceFactory.apiService.giftExchange(params)


    // 私信聊天
    // 私信发送
    suspend fun sendChat(params: Map<String, Any?>) =
        ServiceFactory.apiService.sendChat(params)

    // 私信聊天记录
    suspend fun chatInfo(userId: String, pageNum: Int, pageSize: Int = 20) =
        ServiceFactory.apiService.chatInfo(userId, pageSize, pageNum)

    // 未读消息
    suspend fun unreadChat(userId: String) =
        ServiceFactory.apiService.unreadChat(userId)

    // 对话列表
    suspend fun chatList() =
        ServiceFactory.apiService.chatList()


    // 消息提示
    // 互动消息
    suspend fun interactMessageList() =
        ServiceFactory.apiService.interactMessageList()


    /**
     * Takes no parameters; returns the unread count as apiService reports it.
     */
    suspend fun messageUnreadNum() =
        ServiceFactory.apiService.messageUnreadNum()


    /**
     * Fetches the system message list, with no parameters.
     */
    suspend fun systemMessageList() =
        ServiceFactory.apiService.systemMessageList()


    /**
     * System notices come from a separate call from system messages.
     */
    suspend fun systemNoticeList() =
        ServiceFactory.apiService.systemNoticeList()


    /**
     * Deletes a conversation. Deleting only its messages uses the next method.
     */
    suspend fun deleteChat(params: Map<String, Any?>) =
        ServiceFactory.apiService.deleteChat(params)


    /**
     * Deletes chat messages, a separate call from deleting the whole chat.
     */
    suspend fun deleteChatMessages(params: Map<String, Any?>) =
        ServiceFactory.apiService.deleteChatMessages(params)


    /**
     * Forwards the map unchanged to the config call.
     */
    suspend fun config(params: Map<String, Any?>) =
        ServiceFactory.apiService.config(params)


    /**
     * Fetches the notice list, with no parameters.
     */
    suspend fun noticeList() =
        ServiceFactory.apiService.noticeList()


    // 社区版块
    // 获取文档分类
    suspend fun bbsCategoryList() =
        ServiceFactory.apiService.bbsCategoryList()


    // 最新评论和通知数
    suspend fun newCommentNotice(params: Map<String, Any?>) =
        ServiceFactory.apiService.newCommentNotice(params)


    /**
     * Updates article notices by forwarding the caller's map.
     */
    suspend fun updateArticleNotice(params: Map<String, Any?>) =
        ServiceFactory.apiService.updateArticleNotice(params)


    /**
     * Lists forum posts with the caller's map.
     */
    suspend fun bbsList(params: Map<String, Any?>) =
        ServiceFactory.apiService.bbsList(params)


    /**
     * Another article list endpoint, distinct from articleList and bbsList.
     */
    suspend fun getArticleList(params: Map<String, Any?>) =
        ServiceFactory.apiService.getArticleList(params)


    // 帖子搜索
    suspend fun bbsArticleList(params: Map<String, Any?>) =
        ServiceFactory.apiService.bbsArticleList(params)

    //    浏览量加1
    suspend fun opIncrease(params: Map<String, Any?>) =
        ServiceFactory.apiService.opIncrease(params)

    //    增加点赞量
    suspend fun bbsLike(params: Map<String, Any?>) =
        ServiceFactory.apiService.bbsLike(params)

    //    取消点赞
    suspend fun bbsLikeCancel(params: Map<String, Any?>) =
        ServiceFactory.apiService.bbsLikeCancel(params)

    //    根据标签查找文章
    suspend fun listBySingleTag(params: Map<String, Any?>) =
        ServiceFactory.apiService.listBySingleTag(params)


    /**
     * Article reports use their own call, separate from addReport and addReportOrBlock.
     */
    suspend fun articleReport(params: Map<String, Any?>) =
        ServiceFactory.apiService.articleReport(params)


    /**
     * Resource orders follow the same create, pay and confirm split as the points orders. Each
     * step is an independent pass-through, and ids are carried between them by the caller.
     */
    suspend fun createResourceOrder(params: Map<String, Any?>) =
        ServiceFactory.apiService.createResourceOrder(params)


    /**
     * Pay step for resource orders.
     */
    suspend fun payResourceOrder(params: Map<String, Any?>) =
        ServiceFactory.apiService.payResourceOrder(params)


    /**
     * Confirm step for resource orders, forwarded unchanged.
     */
    suspend fun confirmPayOrder(params: Map<String, Any?>) =
        ServiceFactory.apiService.confirmPayOrder(params)


    /**
     * Reward orders are split into create, pay and confirm in the same way, again with no state
     * held between the steps.
     */
    suspend fun createRewardOrder(params: Map<String, Any?>) =
        ServiceFactory.apiService.createRewardOrder(params)


    /**
     * Pay step for reward orders.
     */
    suspend fun payRewardOrder(params: Map<String, Any?>) =
        ServiceFactory.apiService.payRewardOrder(params)


    /**
     * Confirm step for reward orders, forwarded unchanged.
     */
    suspend fun confirmPayRewardOrder(params: Map<String, Any?>) =
        ServiceFactory.apiService.confirmPayRewardOrder(params)


    /**
     * Fetches the forum tag list, with no parameters.
     */
    suspend fun bbsTagsList() =
        ServiceFactory.apiService.bbsTagsList()


    /**
     * Fetches the resource config, with no parameters.
     */
    suspend fun resourceConfig() =
        ServiceFactory.apiService.resourceConfig()


    /**
     * Creates a forum tag from the caller's map.
     */
    suspend fun bbsCreateTag(params: Map<String, Any?>) =
        ServiceFactory.apiService.bbsCreateTag(params)


    /**
     * Removes an article from the user's collection.
     */
    suspend fun cancelCollectArticle(params: Map<String, Any?>) =
        ServiceFactory.apiService.cancelCollectArticle(params)


    /**
     * Adds an article to the user's collection.
     */
    suspend fun collectArticle(params: Map<String, Any?>) =
        ServiceFactory.apiService.collectArticle(params)


    /**
     * Lists the collected articles.
     */
    suspend fun collectArticleList(params: Map<String, Any?>) =
        ServiceFactory.apiService.collectArticleList(params)


    /**
     * A separate service call from deleteComment above, though it also takes a plain map.
     */
    suspend fun delComment(params: Map<String, Any?>) =
        ServiceFactory.apiService.delComment(params)


    /**
     * Forwards the existence check unchanged.
     */
    suspend fun checkExists(params: Map<String, Any?>) =
        ServiceFactory.apiService.checkExists(params)


    // 黑白名单
    suspend fun addBlacklist(params: Map<String, Any?>) =
        ServiceFactory.apiService.addBlacklist(params)


    /**
     * Adds to the whitelist; adding to the blacklist uses the call just above.
     */
    suspend fun addWhitelists(params: Map<String, Any?>) =
        ServiceFactory.apiService.addWhitelists(params)


    /**
     * Removes blacklist entries.
     */
    suspend fun deleteBlacklists(params: Map<String, Any?>) =
        ServiceFactory.apiService.deleteBlacklists(params)


    /**
     * Removes whitelist entries.
     */
    suspend fun deleteWhitelists(params: Map<String, Any?>) =
        ServiceFactory.apiService.deleteWhitelists(params)


    /**
     * Updates black and white list settings through one call.
     */
    suspend fun updateBlackWhiteList(params: Map<String, Any?>) =
        ServiceFactory.apiService.updateBlackWhiteList(params)


    // 获取用户列表
    suspend fun getUsers(params: Map<String, Any?>) =
        ServiceFactory.apiService.getUsers(params)


    /**
     * Report status lookup, a separate call from report.
     */
    suspend fun getReportStatus(params: Map<String, Any?>) =
        ServiceFactory.apiService.getReportStatus(params)


    // 查询该页面的轮播图
    suspend fun bbsBannerByCategory(params: Map<String, Any?>) =
        ServiceFactory.apiService.bbsBannerByCategory(params)


    /**
     * Fetches the single banner shown inside an article, as opposed to the per-category banners
     * above.
     */
    suspend fun getSingleBannerInArticle(params: Map<String, Any?>) =
        ServiceFactory.apiService.getSingleBannerInArticle(params)


    /**
     * Forwards the map unchanged to the punishment status call.
     */
    suspend fun getPunishStatus(params: Map<String, Any?>) =
        ServiceFactory.apiService.getPunishStatus(params)


    //  获取白名单
    suspend fun whitelists() =
        ServiceFactory.apiService.whitelists()


    //    获取黑名单
    suspend fun blacklists() =
        ServiceFactory.apiService.blacklists()


    //    获取黑白名单状态
    suspend fun blackWhitelistStatus() =
        ServiceFactory.apiService.blackWhitelistStatus()


    //    查询用户是否在黑名单
    suspend fun blackStatus(refuseUserId: String) =
        ServiceFactory.apiService.blackStatus(refuseUserId)


    //    查询文章之间的黑白名单状态
    suspend fun getArticleBlackStatus(params: Map<String, Any?>) =
        ServiceFactory.apiService.getArticleBlackStatus(params)

    /**
     * Builds the map from the other user's id plus GlobalSetting.userId, read when this runs, so
     * the result is for whichever user is signed in at that moment.
     */
    suspend fun getArticleBlackStatus(refuseUserId: String) =
        getArticleBlackStatus(hashMapOf("refuseUserId" to refuseUserId, "userId" to GlobalSetting.userId))


    //    搜索用户
    suspend fun userSearch(params: Map<String, Any?>) =
        ServiceFactory.apiService.userSearch(params)


    //    获取反馈列表
    suspend fun feedbackList(params: Map<String, Any?>) =
        ServiceFactory.apiService.feedbackList(params)


    //    添加反馈
    suspend fun submitFeedback(params: Map<String, Any?>) =
        ServiceFactory.apiService.submitFeedback(params)


    //    获取所有客服用户
    suspend fun customerServiceUsers() =
        ServiceFactory.apiService.customerServiceUsers()


    //    获取客服聊天列表
    suspend fun customerServiceChats() =
        ServiceFactory.apiService.customerServiceChats()


    // 刷新在线用户
    suspend fun onlineUsers() =
        ServiceFactory.apiService.getOnlineUserMap(AppConfig.groupHttpUrl, HashMap())


    // 获取在线用户列表
    suspend fun getOnlineUserList() =
        ServiceFactory.apiService.getOnlineUserList(AppConfig.groupHttpUrl,
            hashMapOf<String, Any?>("pageNum" to 1, "pageSize" to Int.MAX_VALUE))


    // 获取加入的群信息(我的群)
    suspend fun getJoinedGroupInfo(params: Map<String, Any?>) =
        ServiceFactory.apiService.getJoinedGroupInfo(AppConfig.groupHttpUrl, params)


    // 新建群聊
    suspend fun newGroupChat(params: Map<String, Any?>) =
        ServiceFactory.apiService.newGroupChat(AppConfig.groupHttpUrl, params)


    // 退出群聊
    suspend fun quitYourself(params: Map<String, Any?>) =
        ServiceFactory.apiService.quitYourself(AppConfig.groupHttpUrl, params)


    /**
     * Like the other group calls, this passes AppConfig.groupHttpUrl first, so group requests go
     * to that configured address and not to the service's usual base.
     */
    suspend fun getGroup(params: Map<String, Any?>) =
        ServiceFactory.apiService.getGroup(AppConfig.groupHttpUrl, params)


    // 踢人接口
    suspend fun deleteUser(params: Map<String, Any?>) =
        ServiceFactory.apiService.deleteUser(AppConfig.groupHttpUrl, params)


    // 邀请人加入接口
    suspend fun addUser(params: Map<String, Any?>) =
        ServiceFactory.apiService.addUser(AppConfig.groupHttpUrl, params)


    // 修改群聊名称
    suspend fun updateGroupName(params: Map<String, Any?>) =
        ServiceFactory.apiService.updateGroupName(AppConfig.groupHttpUrl, params)


    // 查询在线设备

    suspend fun getOnlineDevice(params: Map<String, Any?>) =
        ServiceFactory.apiService.getOnlineDevice(AppConfig.groupHttpUrl, params)


    /**
     * Fetches the resource blacklist with the caller's map.
     */
    suspend fun resBlackList(params: Map<String, Any?>) =
        ServiceFactory.apiService.resBlackList(params)


    /**
     * Removes entries from the resource blacklist.
     */
    suspend fun removeResBlackLists(params: Map<String, Any?>) =
        ServiceFactory.apiService.removeResBlackLists(params)


    /**
     * Adds entries to the resource blacklist.
     */
    suspend fun addResBlackLists(params: Map<String, Any?>) =
        ServiceFactory.apiService.addResBlackLists(params)


    /**
     * Lists all plugins, forwarding the map unchanged.
     */
    suspend fun getAllPluginList(params: Map<String, Any?>) =
        ServiceFactory.apiService.getAllPluginList(params)


    /**
     * Uploads a log with whatever fields the caller put in the map.
     */
    suspend fun uploadLog(params: Map<String, Any?>) =
        ServiceFactory.apiService.uploadLog(params)


    /**
     * Membership payment channels come from their own call.
     */
    suspend fun payMemberChannels(params: Map<String, Any?>) =
        ServiceFactory.apiService.payMemberChannels(params)


    /**
     * Order status is a separate call. Any polling after buyMember is up to the caller.
     */
    suspend fun buyMemberOrderStatus(params: Map<String, Any?>) =
        ServiceFactory.apiService.buyMemberOrderStatus(params)


    /**
     * Places the membership purchase by forwarding the map.
     */
    suspend fun buyMember(params: Map<String, Any?>) =
        ServiceFactory.apiService.buyMember(params)


    //智能助手
    suspend fun chatPrompts(params: HashMap<String, Any?> = HashMap()) =
        ServiceFactory.apiService.chatPrompts(params)


    /**
     * Map overload of chatList for the assistant. The no-argument chatList above is a different
     * service call used for private-message conversations.
     */
    suspend fun chatList(params: Map<String, Any?>) =
        ServiceFactory.apiService.chatList(params)


    /**
     * Fetches assistant chat messages with the caller's map.
     */
    suspend fun chatMessages(params: Map<String, Any?>) =
        ServiceFactory.apiService.chatMessages(params)


    /**
     * Deletes an assistant chat.
     */
    suspend fun chatDelete(params: Map<String, Any?>) =
        ServiceFactory.apiService.chatDelete(params)


    /**
     * Takes no parameters; clears the assistant chats through a single call.
     */
    suspend fun chatClear() =
        ServiceFactory.apiService.chatClear()


    //下载种子
    suspend fun downloadSeed(params: Map<String, Any?>) =
        ServiceFactory.apiService.downloadSeed(params)


    /**
     * Seed search is forwarded unchanged, separate from downloadSeed above.
     */
    suspend fun seedsSearch(params: Map<String, Any?>) =
        ServiceFactory.apiService.seedsSearch(params)


    /**
     * Searches videos with the caller's map.
     */
    suspend fun videosSearch(params: Map<String, Any?>) =
        ServiceFactory.apiService.videosSearch(params)


    /**
     * Adds an offline download task.
     */
    suspend fun offlineDownloadAdd(params: Map<String, Any?>) =
        ServiceFactory.apiService.offlineDownloadAdd(params)


    /**
     * Lists offline download tasks.
     */
    suspend fun offlineDownloadList(params: Map<String, Any?>) =
        ServiceFactory.apiService.offlineDownloadList(params)


    /**
     * Removes an offline download task.
     */
    suspend fun removeOfflineDownload(params: Map<String, Any?>) =
        ServiceFactory.apiService.removeOfflineDownload(params)


    /**
     * Retries a task; which task is chosen by the fields in the caller's map.
     */
    suspend fun retryOfflineDownload(params: Map<String, Any?>) =
        ServiceFactory.apiService.retryOfflineDownload(params)

    // NFT market (nft)
    suspend fun categoryList(params: Map<String, Any?>) =
        ServiceFactory.apiService.categoryList(params)

    /**
     * A general confirm call, separate from the order-specific confirm methods in this class.
     */
    suspend fun confirmPay(params: Map<String, Any?>) =
        ServiceFactory.apiService.confirmPay(params)

    /**
     * Fetches the top hot searches for the market.
     */
    suspend fun nftSearchHotTop(params: Map<String, Any?>) =
        ServiceFactory.apiService.nftSearchHotTop(params)

    /**
     * Forwards the map unchanged to the other-list call.
     */
    suspend fun otherList(params: Map<String, Any?>) =
        ServiceFactory.apiService.otherList(params)

    /**
     * Uploads payment proof using the caller's map, unchanged.
     */
    suspend fun uploadPayProof(params: Map<String, Any?>) =
        ServiceFactory.apiService.uploadPayProof(params)

    /**
     * Records a hot search entry.
     */
    suspend fun hotSearchAdd(params: Map<String, Any?>) =
        ServiceFactory.apiService.hotSearchAdd(params)

    /**
     * Cancels a published NFT listing.
     */
    suspend fun cancelPublishNft(params: Map<String, Any?>) =
        ServiceFactory.apiService.cancelPublishNft(params)

    /**
     * Fetches navigation entries for the market.
     */
    suspend fun navigateList(params: Map<String, Any?>) =
        ServiceFactory.apiService.navigateList(params)

    /**
     * Fetches market banners.
     */
    suspend fun bannerList(params: Map<String, Any?>) =
        ServiceFactory.apiService.bannerList(params)

    /**
     * Lists products with the caller's filter map.
     */
    suspend fun productList(params: Map<String, Any?>) =
        ServiceFactory.apiService.productList(params)

    /**
     * Fetches one product's detail.
     */
    suspend fun productDetail(params: Map<String, Any?>) =
        ServiceFactory.apiService.productDetail(params)

    /**
     * Artwork detail for the build view, a separate call from the collect view below.
     */
    suspend fun buildArtworkDetail(params: Map<String, Any?>) =
        ServiceFactory.apiService.buildArtworkDetail(params)

    /**
     * Artwork detail for the collect view.
     */
    suspend fun collectArtworkDetail(params: Map<String, Any?>) =
        ServiceFactory.apiService.collectArtworkDetail(params)

    /**
     * Product orders repeat the create, confirm and pay split, with each step a separate
     * pass-through and no state kept between them.
     */
    suspend fun createProductOrder(params: Map<String, Any?>) =
        ServiceFactory.apiService.createProductOrder(params)

    /**
     * Confirm step for product orders; it sits before the pay step here, but this class enforces
     * no order between them.
     */
    suspend fun confirmPayProductOrder(params: Map<String, Any?>) =
        ServiceFactory.apiService.confirmPayProductOrder(params)

    /**
     * Pay step for product orders.
     */
    suspend fun payProductOrder(params: Map<String, Any?>) =
        ServiceFactory.apiService.payProductOrder(params)

    /**
     * Fetches an order's detail, which lets a caller check an order after the steps above.
     */
    suspend fun productOrderDetail(params: Map<String, Any?>) =
        ServiceFactory.apiService.productOrderDetail(params)

}
