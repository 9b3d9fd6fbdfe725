/*
 * Exposes the community board's server calls to screens: each public method sends one request
 * through the inherited repository and reports the result on its own MutableLiveData field, which
 * screens observe. Most methods follow the same path. They print the params map, then call
 * quickLaunch with a request block that calls the matching CommonHttpRepository method. An
 * onSuccess step then posts one of four things: the server result, the data list unwrapped from a
 * paging or result wrapper, a fixed true, or a value the caller passed in, such as a list position
 * or a comment id. Results are delivered with postValue, so they reach observers on the main
 * thread, and if several posts arrive before it runs, only the last is seen. Three list methods
 * share bbsListLiveData, and articleDetail also starts an updateArticleNotice request of its own.
 */
package com.lannerio.clouddisk.viewmodel

import androidx.lifecycle.MutableLiveData
import com.lannerio.clouddisk.entity.BBSBannerEntity
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.BBSOrderEntity
import com.lannerio.clouddisk.entity.BlackListUserEntity
import com.lannerio.clouddisk.entity.CategoryEntity
import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.clouddisk.entity.CommentNoticeEntity
import com.lannerio.clouddisk.entity.CommentNoticeListEntity
import com.lannerio.clouddisk.entity.PayOrderEntity
import com.lannerio.clouddisk.entity.PushDataEntity
import com.lannerio.clouddisk.entity.ReportStatusEntity
import com.lannerio.clouddisk.entity.ReportTypeEntity
import com.lannerio.clouddisk.entity.RequestStatusEntity
import com.lannerio.clouddisk.entity.ResourceConfigEntity
import com.lannerio.clouddisk.entity.TagEntity
import com.lannerio.clouddisk.entity.TagResEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.entity.ViolationTypeEntity
import com.lannerio.clouddisk.model.CommonHttpRepository
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.BaseResEntity
import com.lannerio.framework.core.ext.printJson
import com.lannerio.kernel.config.GlobalSetting

/**
 * The repository comes from BaseViewModel, typed here to CommonHttpRepository. No method in this
 * class registers anything for a failed request. A field is updated only on success, so after a
 * failure it keeps whatever it last held.
 */
class BBSViewModel : BaseViewModel<CommonHttpRepository>() {

    var payType: Int = 0

    /**
     * 发布内容
     */
    val publishArticleLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 提交意见反馈
     */
    val submitFeedbackLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 反馈列表
     */
    val feedbackListLiveData: MutableLiveData<List<BBSEntity>> = MutableLiveData()

    /**
     * 用户搜索
     */
    val userSearchLiveData: MutableLiveData<List<UserEntity>> = MutableLiveData()

    /**
     * 发现banner
     */
    val bbsBannerByCategoryLiveData: MutableLiveData<List<BBSBannerEntity>> = MutableLiveData()

    /**
     * 单条第三方广告
     */
    val singleBannerInArticleLiveData: MutableLiveData<BBSBannerEntity> = MutableLiveData()

    /**
     * 资源配置
     */
    val resourceConfigLiveData: MutableLiveData<ResourceConfigEntity> = MutableLiveData()

    /**
     * 我的文章列表
     */
    val myArticleListLiveData: MutableLiveData<List<BBSEntity>> = MutableLiveData()

    /**
     * 举报内容的状态
     */
    val getReportStatusLiveData: MutableLiveData<ReportStatusEntity> = MutableLiveData()

    /**
     * 文章详情
     */
    val articleDetailLiveData: MutableLiveData<BBSEntity> = MutableLiveData()

    /**
     * 评论详情
     */
    val commentDetailLiveData: MutableLiveData<CommentEntry> = MutableLiveData()

    /**
     * 文章列表
     */
    val articleListLiveData: MutableLiveData<List<BBSEntity>> = MutableLiveData()

    /**
     * 添加黑名单
     */
    val addBlockLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 举报原因列表
     */
    val reportTypeLiveData: MutableLiveData<ReportTypeEntity> = MutableLiveData()

    /**
     * 网警--违规类型
     */
    val getViolationTypesLiveData: MutableLiveData<List<ViolationTypeEntity>> = MutableLiveData()

    /**
     * 注销账号
     */
    val cancelAccountLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 删除内容
     */
    val deleteArticleLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 我的主页：内容核心数据统计
     */
    val articleStatsLiveData: MutableLiveData<Int> = MutableLiveData()

    /**
     * 版块列表
     */
    val bbsCategoryListLiveData: MutableLiveData<List<CategoryEntity>> = MutableLiveData()

    /**
     * 文章列表
     */
    val bbsListLiveData: MutableLiveData<List<BBSEntity>> = MutableLiveData()

    /**
     * 评论消息提醒
     */
    val commentNoticeLiveData: MutableLiveData<List<CommentNoticeEntity>> = MutableLiveData()

    /**
     * 移除文章通知
     */
    val updateArticleNoticeLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 后台标签列表
     */
    val bbsTagsListLiveData: MutableLiveData<List<TagEntity>> = MutableLiveData()

    /**
     * 文章浏览次数 op_increase
     */
    val opIncreaseLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 点赞
     */
    val bbsLikeLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * This carries the list position given to bbsLike, so the screen can update that row.
     */
    val bbsLikeSuccessLiveData: MutableLiveData<Int> = MutableLiveData()

    /**
     * 取消点赞
     */
    val bbsLikeCancelLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * This carries the list position given to bbsLikeCancel.
     */
    val bbsLikeCancelSuccessLiveData: MutableLiveData<Int> = MutableLiveData()

    /**
     * 标签下文章列表
     */
    val listBySingleTagLiveData: MutableLiveData<TagResEntity<BBSEntity>> = MutableLiveData()

    /**
     * 文章举报
     */
    val articleReportLiveData: MutableLiveData<RequestStatusEntity> = MutableLiveData()

    /**
     * 举报
     */
    val reportLiveData: MutableLiveData<RequestStatusEntity> = MutableLiveData()

    /**
     * 新建标签
     */
    val bbsCreateTagLiveData: MutableLiveData<TagEntity> = MutableLiveData()

    /**
     * 资源付费
     * */
    val createResourceOrderLiveData: MutableLiveData<BBSOrderEntity> = MutableLiveData()

    /**
     * 支付资源订单
     */
    val payResourceOrderLiveData: MutableLiveData<PayOrderEntity> = MutableLiveData()
    /**
     * Filled by confirmPayOrder with the order entity the server returns. This class never chains
     * createResourceOrder, payResourceOrder and confirmPayOrder itself. The caller must build each
     * step's params from the value observed on the previous field.
     */
    val confirmPayOrderLiveData: MutableLiveData<BBSOrderEntity> = MutableLiveData()

    /**
     * 创建打赏订单
     */
    val createRewardOrderLiveData: MutableLiveData<BBSOrderEntity> = MutableLiveData()

    /**
     * 支付打赏订单
     */
    val payRewardOrderLiveData: MutableLiveData<PayOrderEntity> = MutableLiveData()
    /**
     * Filled by confirmPayRewardOrder. It has the same BBSOrderEntity type as
     * confirmPayOrderLiveData but is a separate field, so a reward payment never triggers
     * observers of a resource payment or the other way round.
     */
    val confirmPayRewardOrderLiveData: MutableLiveData<BBSOrderEntity> = MutableLiveData()

    /**
     * 取消收藏文章
     */
    val cancelCollectArticleLiveData: MutableLiveData<Int> = MutableLiveData()

    /**
     * 收藏文章
     */
    val collectArticleLiveData: MutableLiveData<Int> = MutableLiveData()

    /**
     * 删除评论
     */
    val delCommentLiveData: MutableLiveData<Long> = MutableLiveData()

    /**
     * 评论和文章是否在
     */
    val checkExistsLiveData: MutableLiveData<PushDataEntity> = MutableLiveData()

    /**
     * 获取收藏文章列表
     */
    val collectArticleListLiveData: MutableLiveData<List<BBSEntity>> = MutableLiveData()

    /**
     * 获取屏蔽的资源用户列表
     */
    val resBlackListLiveData: MutableLiveData<List<BlackListUserEntity>> = MutableLiveData()

    /**
     * 解屏被屏蔽用户
     */
    val removeResBlackListsLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 新增屏蔽用户
     */
    val addResBlackListsLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 社区 - 发布内容
     */
    fun publishArticle(params: HashMap<String, Any?>){
        // The params are printed under the label 请求参数 before the request is sent. The same line
        // opens most methods below; the banner, config, like, report, tag, order, collect and
        // blacklist calls skip it.
        printJson(params,"请求参数")
        // The type is Any because the response body is never read. Observers learn only that
        // publishing succeeded; nothing about the created article is posted.
        quickLaunch<Any> {
            request { repository.publishArticle(params) }
            onSuccess { publishArticleLiveData.postValue(true) }
        }
    }

    /**
     * 社区 - 提交意见反馈
     */
    fun submitFeedback(params: HashMap<String, Any?>){
        printJson(params,"请求参数")
        quickLaunch<Any> {
            request { repository.submitFeedback(params) }
            onSuccess { submitFeedbackLiveData.postValue(true) }
        }
    }

    /**
     * 社区 - 反馈列表
     */
    fun feedbackList(params: HashMap<String, Any?>){
        printJson(params,"请求参数")
        quickLaunch<BasePaging<BBSEntity>> {
            request { repository.feedbackList(params) }
            // Only the page's data list is posted, not the BasePaging wrapper. If the body is
            // null, the field receives null, so observers must accept a null list.
            onSuccess { feedbackListLiveData.postValue(it?.data) }
        }
    }

    /**
     * 用户搜索
     */
    fun userSearch(params: HashMap<String, Any?>){
        printJson(params,"请求参数")
        quickLaunch<List<UserEntity>> {
            request { repository.userSearch(params) }
            onSuccess { userSearchLiveData.postValue(it) }
        }
    }

    /**
     * 发现banner
     */
    fun bbsBannerByCategory(params: HashMap<String, Any?>){
        // Unlike most methods here, the banner params are not printed before the request.
        quickLaunch<BasePaging<BBSBannerEntity>> {
            request { repository.bbsBannerByCategory(params) }
            onSuccess { bbsBannerByCategoryLiveData.postValue(it?.data) }
        }
    }

    /**
     * 单条第三方广告
     */
    fun getSingleBannerInArticle(params: HashMap<String, Any?>){
        quickLaunch<BBSBannerEntity> {
            request { repository.getSingleBannerInArticle(params) }
            onSuccess { singleBannerInArticleLiveData.postValue(it) }
        }
    }

    /**
     * 资源配置
     */
    fun resourceConfig(){
        // Takes no params; the whole config entity is posted as the server returns it.
        quickLaunch<ResourceConfigEntity> {
            request { repository.resourceConfig() }
            onSuccess { resourceConfigLiveData.postValue(it) }
        }
    }

    /**
     * 我的文章列表
     */
    fun myArticleList(params: HashMap<String, Any?>){
        printJson(params,"请求参数")
        quickLaunch<List<BBSEntity>> {
            request { repository.myArticleList(params) }
            // The repository already returns a plain list for this call, so it is posted without
            // unwrapping.
            onSuccess { myArticleListLiveData.postValue(it) }
        }
    }

    /**
     * 举报内容的状态
     * articleId  int]文章ID
    commentId   int]评论ID
    messageId   int]私聊消息ID
    refuseUserId    string]黑名单用户ID
     */
    fun getReportStatus(articleId: Int = 0, commentId: Int = 0, messageId: Int = 0, refuseUserId: String? = null){
        quickLaunch<ReportStatusEntity> {
            // All four keys are always sent, whichever arguments the caller named. For example,
            // getReportStatus(commentId = 7) sends articleId 0, commentId 7, messageId 0 and
            // refuseUserId null.
            request { repository.getReportStatus(hashMapOf<String, Any?>("articleId" to articleId, "commentId" to commentId, "messageId" to messageId, "refuseUserId" to refuseUserId)) }
            onSuccess { getReportStatusLiveData.postValue(it) }
        }
    }

    /**
     * 文章详情
     */
    fun articleDetail(params: HashMap<String, Any?>, pushData: PushDataEntity? = null, categoryId: String? = null, position: Int = -1) {
        printJson(params,"请求参数")
        // This branch runs only when params holds an id mapped to a non-null value.
        // HashMap.getOrDefault returns a stored null as null, so a map of {id: null} skips the
        // branch. The containsKey check means the 0 fallback is never reached.
        if (params.containsKey("id") && (params.getOrDefault("id", 0) != null)) {
            // For params of {id: 42} this builds {articleId: 42, userId:
            // GlobalSetting.getUserId()}, renaming the key to the one the notice update sends.
            val updateParams: HashMap<String, Any?> = hashMapOf("articleId" to params.getOrDefault("id", 0), "userId" to GlobalSetting.getUserId())
            // This starts its own request before the detail request is launched. The two run
            // independently, so the notice update may finish before or after the detail arrives.
            // Either way its success goes to updateArticleNoticeLiveData.
            updateArticleNotice(updateParams)
        }
        quickLaunch<BBSEntity> {
            request { repository.articleDetail(params) }
            // Success goes to ArticleDetailHandler, built with pushData, categoryId, position and
            // this view model, instead of a lambda. This method itself posts nothing. When the
            // caller gives no position, it defaults to -1.
            onSuccess(ArticleDetailHandler(pushData, categoryId, position, this@BBSViewModel))
        }
    }

    /**
     * 评论详情
     */
    fun commentDetail(params: HashMap<String, Any?>){
        printJson(params,"请求参数")
        quickLaunch<CommentEntry> {
            request { repository.commentDetail(params) }
            onSuccess { commentDetailLiveData.postValue(it) }
        }
    }

    /**
     * 文章列表
     */
    fun articleList(params: HashMap<String, Any?>){
        printJson(params,"请求参数")
        quickLaunch<List<BBSEntity>> {
            request { repository.articleList(params) }
            onSuccess { articleListLiveData.postValue(it) }
        }
    }

    /**
     * 添加黑名单
     */
    fun addBlock(params: HashMap<String, Any?>){
        printJson(params,"请求参数")
        quickLaunch<Any> {
            request { repository.addBlock(params) }
            onSuccess { addBlockLiveData.postValue(true) }
        }
    }

    /**
     * 举报原因列表
     */
    fun reportType(params: HashMap<String, Any?>){
        printJson(params,"请求参数")
        quickLaunch<ReportTypeEntity> {
            request { repository.reportType(params) }
            onSuccess { reportTypeLiveData.postValue(it) }
        }
    }

    /**
     * 网警--违规类型
     */
    fun getViolationTypes(params: HashMap<String, Any?>){
        printJson(params,"请求参数")
        quickLaunch<BaseResEntity<ViolationTypeEntity>> {
            request { repository.getViolationTypes(params) }
            // Here the wrapper is BaseResEntity rather than BasePaging. Its data list is posted,
            // or null if the body is null.
            onSuccess { getViolationTypesLiveData.postValue(it?.data) }
        }
    }

    /**
     * 注销账号
     */
    fun cancelAccount(params: HashMap<String, Any?>){
        printJson(params,"请求参数")
        quickLaunch<Any> {
            request { repository.cancelAccount(params) }
            // Posts true only after the server accepts the request. Nothing in this class clears
            // any local user state, so whatever follows a cancelled account is up to the observer.
            onSuccess { cancelAccountLiveData.postValue(true) }
        }
    }

    /**
     * 删除内容
     */
    fun deleteArticle(params: HashMap<String, Any?>){
        printJson(params,"请求参数")
        quickLaunch<Any> {
            request { repository.deleteArticle(params) }
            onSuccess { deleteArticleLiveData.postValue(true) }
        }
    }

    /**
     * 我的主页：内容核心数据统计
     */
    fun articleStats(params: HashMap<String, Any?>){
        printJson(params,"请求参数")
        quickLaunch<Int> {
            request { repository.articleStats(params) }
            onSuccess { articleStatsLiveData.postValue(it) }
        }
    }

    /**
     * 版块列表
     */
    fun bbsCategoryList(){
        quickLaunch<BasePaging<CategoryEntity>> {
            request { repository.bbsCategoryList() }
            onSuccess { bbsCategoryListLiveData.postValue(it?.data) }
        }
    }

    /**
     * 文章列表
     */
    fun bbsList(params: HashMap<String, Any?>){
        printJson(params,"请求参数")
        quickLaunch<BasePaging<BBSEntity>> {
            request { repository.bbsList(params) }
            // bbsList, getArticleList and bbsArticleList all post to this one field. Observers
            // cannot tell which request a page came from, and if two of these run at once, the
            // later success is what they keep.
            onSuccess { bbsListLiveData.postValue(it?.data) }
        }
    }

    /**
     * 评论消息
     */
    fun newCommentNotice(params: HashMap<String, Any?>){
        printJson(params,"请求参数")
        quickLaunch<CommentNoticeListEntity> {
            request { repository.newCommentNotice(params) }
            // Only the commentNotices list is taken from the returned entity; a null body posts
            // null.
            onSuccess { commentNoticeLiveData.postValue(it?.commentNotices) }
        }
    }

    /**
     * 移除文章通知
     */
    fun updateArticleNotice(params: HashMap<String, Any?>){
        printJson(params,"请求参数")
        quickLaunch<Any> {
            request { repository.updateArticleNotice(params) }
            // Posts true on success. When articleDetail triggers this, it fires once for every
            // detail request whose params carry a non-null id.
            onSuccess { updateArticleNoticeLiveData.postValue(true) }
        }
    }

    /**
     * 文章列表
     */
    fun getArticleList(params: HashMap<String, Any?>){
        printJson(params,"请求参数")
        quickLaunch<BasePaging<BBSEntity>> {
            request { repository.getArticleList(params) }
            // Its callers (the cloud-resource lists) read the page from bbsListLiveData.
            onSuccess { bbsListLiveData.postValue(it?.data) }
        }
    }

    /**
     * 文章列表
     */
    fun bbsArticleList(params: HashMap<String, Any?>){
        printJson(params,"请求参数")
        quickLaunch<BasePaging<BBSEntity>> {
            request { repository.bbsArticleList(params) }
            onSuccess { bbsListLiveData.postValue(it?.data) }
        }
    }

    /**
     * 后台使用标签列表
     */
    fun bbsTagsList(){
        quickLaunch<BasePaging<TagEntity>> {
            request { repository.bbsTagsList() }
            onSuccess { bbsTagsListLiveData.postValue(it?.data) }
        }
    }

    /**
     * 文章浏览次数 op_increase
     */
    fun opIncrease(params: HashMap<String, Any?>) {
        printJson(params,"请求参数")
        quickLaunch<RequestStatusEntity> {
            request { repository.opIncrease(params) }
            // The returned RequestStatusEntity is not passed on. Any successful call posts true,
            // whatever the entity's contents.
            onSuccess { opIncreaseLiveData.postValue(true) }
        }
    }

    /**
     * 点赞
     */
    fun bbsLike(params: HashMap<String, Any?>, position: Int = 0){
        // position defaults to 0 and is handed to BbsLikeHandler together with this view model.
        quickLaunch<RequestStatusEntity> {
            request { repository.bbsLike(params) }
            // The status goes to bbsLikeLiveData (the detail screens), the position to bbsLikeSuccessLiveData (lists).
            onSuccess(BbsLikeHandler(this@BBSViewModel, position))
        }
    }

    /**
     * 取消点赞
     */
    fun bbsLikeCancel(params: HashMap<String, Any?>, position: Int = 0){
        quickLaunch<RequestStatusEntity> {
            request { repository.bbsLikeCancel(params) }
            // Mirrors bbsLike: the cancel handler gets this view model and the position, which
            // also defaults to 0.
            onSuccess(BbsLikeCancelHandler(this@BBSViewModel, position))
        }
    }

    /**
     * 标签下文章列表
     */
    fun listBySingleTag(params: HashMap<String, Any?>){
        quickLaunch<TagResEntity<BBSEntity>> {
            request { repository.listBySingleTag(params) }
            onSuccess { listBySingleTagLiveData.postValue(it) }
        }
    }

    /**
     * 文章举报
     */
    fun articleReport(params: HashMap<String, Any?>) {
        quickLaunch<RequestStatusEntity> {
            request { repository.articleReport(params) }
            // Unlike the Boolean flags, the whole RequestStatusEntity is posted, so observers can
            // read the status the server returned for the report.
            onSuccess { articleReportLiveData.postValue(it) }
        }
    }

    /**
     * 举报
     */
    fun report(params: HashMap<String, Any?>) {
        quickLaunch<RequestStatusEntity> {
            request { repository.report(params) }
            onSuccess { reportLiveData.postValue(it) }
        }
    }

    /**
     * 创建标签
     */
    fun bbsCreateTag(params: HashMap<String, Any?>) {
        quickLaunch<TagEntity> {
            request { repository.bbsCreateTag(params) }
            // The created tag is posted as the server returns it, so observers get the server's
            // TagEntity rather than only the values they sent.
            onSuccess { bbsCreateTagLiveData.postValue(it) }
        }
    }

    /**
     * 资源付费
     * 创建支付资源订单
     */
    fun createResourceOrder(params: HashMap<String, Any?>) {
        quickLaunch<BBSOrderEntity> {
            // First step of the resource purchase. The returned BBSOrderEntity is posted but not
            // kept here, so the caller must take what payResourceOrder needs from the observed
            // value.
            request { repository.createResourceOrder(params) }
            onSuccess { createResourceOrderLiveData.postValue(it) }
        }
    }


    /**
     * 支付资源订单
     */
    fun payResourceOrder(params: HashMap<String, Any?>) {
        quickLaunch<PayOrderEntity> {
            // This step yields a PayOrderEntity, a different type from the BBSOrderEntity of the
            // create and confirm steps.
            request { repository.payResourceOrder(params) }
            onSuccess { payResourceOrderLiveData.postValue(it) }
        }
    }

    /**
     * 确认支付订单
     */
    fun confirmPayOrder(params: HashMap<String, Any?>) {
        quickLaunch<BBSOrderEntity> {
            request { repository.confirmPayOrder(params) }
            onSuccess { confirmPayOrderLiveData.postValue(it) }
        }
    }

    /**
     * 创建打赏订单
     */
    fun createRewardOrder(params: HashMap<String, Any?>) {
        quickLaunch<BBSOrderEntity> {
            // Reward orders use their own repository calls and fields, separate from resource
            // orders, but follow the same create, pay and confirm shape.
            request { repository.createRewardOrder(params) }
            onSuccess { createRewardOrderLiveData.postValue(it) }
        }
    }


    /**
     * 支付打赏订单
     */
    fun payRewardOrder(params: HashMap<String, Any?>) {
        quickLaunch<PayOrderEntity> {
            request { repository.payRewardOrder(params) }
            onSuccess { payRewardOrderLiveData.postValue(it) }
        }
    }

    /**
     * 确认支付打赏订单
     */
    fun confirmPayRewardOrder(params: HashMap<String, Any?>) {
        quickLaunch<BBSOrderEntity> {
            request { repository.confirmPayRewardOrder(params) }
            onSuccess { confirmPayRewardOrderLiveData.postValue(it) }
        }
    }

    /**
     * 取消收藏文章
     */
    fun cancelCollectArticle(params: HashMap<String, Any?>, position: Int = 0) {
        quickLaunch<Any> {
            request { repository.cancelCollectArticle(params) }
            // Posts the position passed in, not the server result, so a list can update that one
            // row. If the caller omits the position, row 0 is reported.
            onSuccess { cancelCollectArticleLiveData.postValue(position) }
        }
    }

    /**
     * 收藏文章
     */
    fun collectArticle(params: HashMap<String, Any?>, position: Int = 0) {
        quickLaunch<Any> {
            request { repository.collectArticle(params) }
            // Same as cancelCollectArticle but posts to collectArticleLiveData, so observers can
            // tell adding from removing.
            onSuccess { collectArticleLiveData.postValue(position) }
        }
    }

    /**
     * 删除评论
     */
    fun delComment(commentId: Long) {
        quickLaunch<Any> {
            // The method builds the params map itself, so callers pass only the comment id as a
            // Long.
            request { repository.delComment(hashMapOf<String, Any?>("commentId" to commentId)) }
            // The deleted comment's id is posted back so an observer can find that comment;
            // nothing from the response is used.
            onSuccess { delCommentLiveData.postValue(commentId) }
        }
    }

    /**
     * 评论和文章是否在
     */
    fun checkExists(id: Long, pushData: PushDataEntity? = null) {
        quickLaunch<Boolean> {
            // Only the id is sent. On success the caller's pushData, null by default, is posted
            // instead of the Boolean the request returns.
            request { repository.checkExists(hashMapOf<String, Any?>("id" to id)) }
            onSuccess { checkExistsLiveData.postValue(pushData) }
        }
    }

    /**
     * 获取收藏文章列表
     */
    fun collectArticleList(params: HashMap<String, Any?>) {
        quickLaunch<BasePaging<BBSEntity>> {
            request { repository.collectArticleList(params) }
            // This list is paged like bbsList but kept on its own field, so it never mixes with
            // the shared bbsListLiveData.
            onSuccess { collectArticleListLiveData.postValue(it?.data) }
        }
    }

    /**
     * 获取屏蔽的资源用户列表
     */
    fun resBlackList(params: HashMap<String, Any?>) {
        quickLaunch<BasePaging<BlackListUserEntity>> {
            request { repository.resBlackList(params) }
            // Only the page's data list is posted; a null body posts null.
            onSuccess { resBlackListLiveData.postValue(it?.data) }
        }
    }

    /**
     * 解屏被屏蔽用户
     */
    fun removeResBlackLists(params: HashMap<String, Any?>) {
        quickLaunch<Any> {
            request { repository.removeResBlackLists(params) }
            // Removal and addition post true to separate fields, so a screen can react to each on
            // its own. Neither posts the updated blacklist, so a caller that wants it must call
            // resBlackList again.
            onSuccess { removeResBlackListsLiveData.postValue(true) }
        }
    }

    /**
     * 新增屏蔽用户
     */
    fun addResBlackLists(params: HashMap<String, Any?>) {
        quickLaunch<Any> {
            request { repository.addResBlackLists(params) }
            onSuccess { addResBlackListsLiveData.postValue(true) }
        }
    }
}
