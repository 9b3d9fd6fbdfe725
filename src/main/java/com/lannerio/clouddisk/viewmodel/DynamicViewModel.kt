/*
 * Sends article, like, comment, report and feedback requests through the repository and publishes
 * the results to the MutableLiveData fields that views observe. Most methods build or take a
 * parameter map, log it with printJson, then run the repository call inside quickLaunch and set
 * one LiveData in the success handler. Several methods echo a caller-supplied list position back
 * with the result, so an adapter can update just that row. The LiveData fields are the only state,
 * and calls need no fixed order.
 */
package com.lannerio.clouddisk.viewmodel

import androidx.lifecycle.MutableLiveData

import com.lannerio.clouddisk.entity.CommentEntity
import com.lannerio.clouddisk.entity.DynamicEntity
import com.lannerio.clouddisk.model.CommonHttpRepository
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.coroutine.runOnUI
import com.lannerio.kernel.config.GlobalSetting

class DynamicViewModel : BaseViewModel<CommonHttpRepository>() {

    val articleAddSuccess = MutableLiveData<Long>()
    val articleList = MutableLiveData<List<DynamicEntity>>()
    /**
     * Holds the list position and the like state that was just sent, true for like and false for
     * unlike.
     */
    val articleLikeSuccess = MutableLiveData<Pair<Int, Boolean>>()
    val articlePlayAddeSuccess = MutableLiveData<Int>()
    val articleShareAddSuccess = MutableLiveData<Int>()
    val articleDetail = MutableLiveData<DynamicEntity>()
    val articleSearchLiveData = MutableLiveData<List<DynamicEntity>>()
    val articleRecommendLiveData = MutableLiveData<List<DynamicEntity>>()
    /**
     * Holds the comment position passed to addComment, paired with the CommentEntity the server
     * returns.
     */
    val addCommentLiveData = MutableLiveData<Pair<Int, CommentEntity>>()
    val deleteCommentLiveData = MutableLiveData<Pair<Int, Int>>()//first 是一级评论的下标 second 子评论的下标
    /**
     * Holds the caller's position paired with the full page of comments, paging data included.
     */
    val findCommentLiveData = MutableLiveData<Pair<Int, BasePaging<CommentEntity>>>()
    /**
     * Holds only the data list of a page; commentList drops the rest of BasePaging before posting.
     */
    val commentListLiveData = MutableLiveData<List<CommentEntity>>()
    /**
     * Unlike commentListLiveData, this gets the whole BasePaging page.
     */
    val findLv1CommentLiveData = MutableLiveData<BasePaging<CommentEntity>>()
    val addReportLiveData = MutableLiveData<Boolean>()
    val addFeedbackLiveData = MutableLiveData<Boolean>()
    val getReportTypeLiveData = MutableLiveData<List<String>>()

    /**
     * 用户行为
     */
    fun userSelect(type: Int) {
        // The success handler is empty, so this call changes no LiveData and the response goes
        // unused here.
        quickLaunch<Any> {
            request {
                repository.userSelect(type)
            }
            onSuccessRsp {
            }
        }
    }

    /**
     * 添加文章
     */
    fun articleAdd(params: HashMap<String, Any?>,id: Long) {
        printJson(params, "请求参数")
        quickLaunch<Any> {
            request {
                repository.articleAdd(params)
            }
            // Each callback gets the id so the outcome can be matched to the item being posted.
            // The success callback also gets this ViewModel, which lets it reach the LiveData
            // fields.
            onSuccess(ArticleAddSuccessCallback(this@DynamicViewModel, id))
            onFail(ArticleAddStatusCallback(id))
            onException(ArticleAddErrorCallback(id))
        }
    }

    /**
     * 文章分类
     */
    fun articleCategory(accesstoryType: Int,pageNum:Int) {
        // The page size is fixed at 20, the same as in articleSearch and articleRecommend. The
        // caller's pageNum picks the page, and accesstoryType picks the category.
        val param=HashMap<String,Any>().apply {
            put("pageSize",20)
            put("pageNum",pageNum)
            put("accesstoryType",accesstoryType)
        }
        printJson(param, "请求参数")
        quickLaunch<List<DynamicEntity>> {
            request {
                repository.articleCategory(param)
            }
            onSuccess {
                articleList.value=it
            }
        }
    }

    /**
     * 文章点赞
     */
    fun articleLike(position: Int,id: String?,isLike:Boolean) {
        // The id may be null and is still put into the map. The token comes from GlobalSetting at
        // call time, so it reflects whatever session is current then.
        val param=HashMap<String,Any?>().apply {
            put("id",id)
            put("token", GlobalSetting.token)
        }
        printJson(param, "请求参数")
        quickLaunch<Any> {
            // The flag is the state after the tap, as every caller passes it: false sends an unlike
            // and true a like; the LiveData gets that state with the list position so the view can
            // update that row.
            if(!isLike){
                request {
                    repository.unLikeAdd(param)
                }
                // This LiveData is set right after the request block rather than in an onSuccess
                // handler, so it is written inside the same launch.
                articleLikeSuccess.value= Pair(position,false)
            }else{
                request {
                    repository.articleLike(param)
                }
                articleLikeSuccess.value= Pair(position,true)
            }
        }
    }

    /**
     * 文章播放
     */
    fun articlePlayAdd(id: String, position: Int) {
        // The position is not sent to the server; it is only echoed back to
        // articlePlayAddeSuccess.
        val param=HashMap<String,Any>().apply {
            put("id",id)
        }
        printJson(param, "请求参数")
        quickLaunch<Any> {
            request {
                repository.articlePlayAdd(param)
            }
            onSuccess {
                articlePlayAddeSuccess.value=position
            }
        }
    }

    /**
     * 分享添加
     */
    fun articleShareAdd(id: String, position: Int) {
        // As in articlePlayAdd, only the id is sent, and the position returns through
        // articleShareAddSuccess.
        val param=HashMap<String,Any>().apply {
            put("id",id)
        }
        printJson(param, "请求参数")
        quickLaunch<Any> {
            request {
                repository.articleShareAdd(param)
            }
            onSuccess {
                articleShareAddSuccess.value=position
            }
        }
    }

    /**
     * 查询
     */
    fun articleQuery(id: String,position: Int) {
        val param=HashMap<String,Any>().apply {
            put("id",id)
        }
        printJson(param, "请求参数")
        // articleDetail gets the returned entity; the position argument goes into neither the
        // request nor the result.
        quickLaunch<DynamicEntity> {
            request {
                repository.articleQuery(param)
            }
            onSuccess {
                articleDetail.value=it
            }
        }
    }

    /**
     * 搜索列表
     */
    fun articleSearch(title: String, pageNum: Int) {
        val param=HashMap<String,Any>().apply {
            put("pageSize",20)
            put("pageNum",pageNum)
            put("title",title)
        }
        printJson(param, "请求参数")
        quickLaunch<List<DynamicEntity>> {
            request {
                repository.articleSearch(param)
            }
            onSuccess {
                articleSearchLiveData.value=it
            }
        }
    }

    /**
     * 查询推荐
     */
    fun articleRecommend(pageNum:Int,lastId:String?) {
        // lastId may be null, and HashMap keeps the null as a real entry. For example, pageNum 1
        // with lastId null sends {pageSize=20, pageNum=1, lastId=null}.
        val param=HashMap<String,Any?>().apply {
            put("pageSize",20)
            put("pageNum",pageNum)
            put("lastId",lastId)
        }
        printJson(param, "请求参数")
        quickLaunch<List<DynamicEntity>> {
            request {
                repository.articleRecommend(param)
            }
            onSuccess {
                articleRecommendLiveData.value=it
            }
        }
    }

    /**
     * 添加评论
     */

    fun addComment(params: HashMap<String, Any?>,commentPosition:Int) {
        printJson(params, "请求参数")
        // The caller builds the whole parameter map; this method only logs it and forwards it.
        quickLaunch<CommentEntity> {
            request {
                repository.addComment(params)
            }
            onSuccess {
                addCommentLiveData.value=Pair(commentPosition,it)
            }
        }
    }

    /**
     * 删除评论
     */

    fun deleteComment(params: HashMap<String, Any>,level1Position:Int,position: Int) {
        printJson(params, "请求参数")
        quickLaunch<Any> {
            request {
                repository.deleteComment(params)
            }
            onSuccess {
                // Both indices are posted back unchanged, so the view removes either a top-level
                // comment or a reply without reloading.
                deleteCommentLiveData.value= Pair(level1Position,position)
            }
        }
    }

    /**
     * 评论查询
     */

    fun findComment(params: HashMap<String, Any?>,position: Int) {
        printJson(params, "请求参数")
        quickLaunch<BasePaging<CommentEntity>> {
            request {
                repository.findComment(params)
            }
            onSuccess {
                // The position lets the view attach this page of replies to the right top-level
                // comment.
                findCommentLiveData.value= Pair(position,it)
            }
        }
    }
    /**
     * 指定用户评论查询
     */

    fun commentList(params: HashMap<String, Any>) {
        printJson(params, "请求参数")
        quickLaunch<BasePaging<CommentEntity>> {
            request {
                repository.commentList(params)
            }
            onSuccess {
                // Only the item list is kept; page counts in BasePaging are not published.
                commentListLiveData.value= it.data
            }
        }
    }

    /**
     * 查询一级评论
     */

    fun findLv1Comment(params: HashMap<String, Any?>) {
        printJson(params, "请求参数")
        quickLaunch<BasePaging<CommentEntity>> {
            request {
                repository.findLv1Comment(params)
            }
            onSuccess {
                findLv1CommentLiveData.value= it
            }
        }
    }

    /**
     * 添加举报
     */
    fun addReport(params: HashMap<String,Any>) {
        printJson(params, "请求参数")
        quickLaunch<Any> {
            request {
                repository.addReport(params)
            }
            onSuccess {
                // The report success LiveData only ever receives true, and nothing here posts
                // false.
                addReportLiveData.value=true
            }
        }
    }

    /**
     * 添加意见
     */
    fun addFeedback(params: HashMap<String,Any>) {
        printJson(params, "请求参数")
        quickLaunch<Any> {
            request {
                repository.addFeedback(params)
            }
            onSuccess {
                // As with addReport, success is the only outcome this LiveData reports.
                addFeedbackLiveData.value=true
            }
        }
    }

    /**
     * 举报分类
     */
    fun getReportType() {
        // This request takes no parameters, so nothing is logged before it is sent.
        quickLaunch<List<String>> {
            request {
                repository.getReportType()
            }
            onSuccess {
                getReportTypeLiveData.value=it
            }
        }
    }

    //查询文章详情
    fun articleQuery(params:HashMap<String,Any?>){
        runOnUI({
            val response= repository.articleQuery(params)
        }) {
        }
    }
}
