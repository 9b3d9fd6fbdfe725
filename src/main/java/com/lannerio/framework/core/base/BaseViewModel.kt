/*
 * Gives each ViewModel a lazily built repository of type M, two LiveData channels for errors and
 * completion, and coroutine helpers that run requests on the main dispatcher. Failures go through
 * tryCatch, which posts an HttpStatus with code 500 before any caller callback runs. quickLaunch
 * builds an Execute, whose builder lambda sets callbacks and then calls request or
 * requestOriginal. Execute falls back on the sendError and sendFinish overloads when callbacks are
 * left unset.
 */
package com.lannerio.framework.core.base

import android.text.TextUtils
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lannerio.framework.R
import com.lannerio.framework.core.common.Clazz
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.entity.HttpStatus
import com.lannerio.framework.core.ext.getString
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import retrofit2.HttpException

open class BaseViewModel<M> : ViewModel(), LifecycleObserver {

    /**
     * Built on first access by calling newInstance() on the class returned from Clazz.getClass for
     * this ViewModel, so that class needs a no-argument constructor.
     */
    val repository by lazy {
        Clazz.getClass<M>(this).newInstance()
    }
    // UserViewModel reads the repository under this name.
    val mRepo: M get() = repository

    /**
     * Receives values through postValue, so the sendError overloads can be called from any thread.
     */
    val errorLiveData = MutableLiveData<HttpStatus>()
    val finishedLiveData = MutableLiveData<Boolean>()

    /**
     * 表示[tryBlock]和[catchBlock]也就是协程体会在一个协程域中，
     * 该作用域会继承外部协程的[coroutineContext]，并[coroutineScope]会等待
     * 协程体以及所有子协程执行完成，同时该函数会挂起当前协程。
     */
    private suspend fun tryCatch(
        tryBlock: suspend CoroutineScope.() -> Unit,
        catchBlock: suspend CoroutineScope.(Throwable) -> Unit,
        finallyBlock: suspend CoroutineScope.() -> Unit,
        handleCancellationExceptionManually: Boolean = false
    ) {
        coroutineScope {
            try {
                tryBlock()
            } catch (e: Throwable) {

                // launchUI passes true, so cancellation of its jobs also reaches sendError and the
                // error callback instead of being rethrown.
                if (e is CancellationException && !handleCancellationExceptionManually) {
                    //未要求手动处理时，重新抛出CancellationException
                    e.printStackTrace()
                    throw e
                } else {
                    // Runs before catchBlock, so errorLiveData gets this generic status even when
                    // the caller also reports the failure.
                    sendError(HttpStatus(500, e.message ?: ""))
                    catchBlock(e)
                }
            } finally {
                finallyBlock()
            }
        }
    }

    /**
     * 调用[quickLaunch]方法快速开始请求并获取返回数据
     */
    inner class Execute<R> {
        /**
         * Invoked at once by request and requestOriginal, so onStart only takes effect if it is
         * called before them.
         */
        private var startBlock: (() -> Unit)? = null
        internal var successBlock: ((R) -> Unit)? = null
        internal var successRspBlock: ((HttpResponse<R>) -> Unit)? = null
        internal var failBlock: (HttpStatus) -> Unit = {
            sendError(it)
        }
        private var exceptionBlock: (Throwable) -> Unit = {
            sendError(it)
        }
        /**
         * onFinally replaces this default, so finishedLiveData is then posted only by the
         * sendError paths.
         */
        internal var finallyBlock: (() -> Unit)? = {
            sendFinish()
        }

        /**
         * 请求开始时调用此方法
         */
        fun onStart(block: () -> Unit) {
            startBlock = block
        }

        /**
         * 发送一个请求方法，Success为请求成功时回调，Fail为请求失败回调，Exception为意外
         * 错误回调
         * @param block 请求主体方法
         */
        @Suppress("UNCHECKED_CAST")
        fun request(block: suspend CoroutineScope.() -> HttpResponse<R?>?) {
            //开始请求时现调用onStart
            startBlock?.invoke()

            launchUI({
                val rsp = block() as HttpResponse<R>?
                if (successBlock != null) {
                    rsp?.let {
                        it.execute(successBlock, failBlock)
                        finallyBlock?.invoke()
                        return@launchUI
                    }
                }
                rsp?.let {
                    it.executeRsp(successRspBlock, failBlock)
                }

                finallyBlock?.invoke()
            }, {
                // tryCatch has already posted an HttpStatus, so the default exceptionBlock posts a
                // second error value from getError.
                exceptionBlock(it)
                finallyBlock?.invoke()
            })
        }

        /**
         * 简单的发送一个请求，不检验返回信息，结果不为空时直接回调Success，不会回调Fail
         * @param block 请求主体方法
         */
        fun requestOriginal(block: suspend CoroutineScope.() -> R?) {
            //开始请求时现调用onStart
            startBlock?.invoke()
            launchUI({
                val result = block()
                if (successBlock != null) {
                    // invoke returns Unit, which is non-null, so isSuccess turns true only when
                    // the result itself is non-null. A null result posts the network-error text,
                    // but only when onSuccess was set.
                    var isSuccess = false
                    result?.let {
                        successBlock?.invoke(it)?.let { isSuccess = true }
                    }
                    if (!isSuccess) {
                        sendError(HttpStatus(500, getString(com.lannerio.framework.R.string.text_network_error)))
                    }
                }

                finallyBlock?.invoke()
            }, {
                exceptionBlock(it)
                finallyBlock?.invoke()
            })
        }

        /**
         * 请求成功回调
         * @param block 返回一个data对象，不携带其它请求信息
         */
        fun onSuccess(block: (R) -> Unit) {
            successBlock = block
        }

        /**
         * 请求成功回调
         * @param block 返回一个http对象，携带其它请求信息
         */
        fun onSuccessRsp(block: (HttpResponse<R>) -> Unit) {
            successRspBlock = block
        }

        /**
         * 请求失败回调
         */
        fun onFail(block: (HttpStatus) -> Unit) {
            failBlock = block
        }

        /**
         * 请求发生错误时回调
         */
        fun onException(block: (Throwable) -> Unit) {
            exceptionBlock = block
        }

        /**
         * 请求完成时回调
         */
        fun onFinally(block: () -> Unit) {
            finallyBlock = block
        }
    }

    /**
     * 在viewModelScope中启动协程执行[block]，发生异常时回调[error]
     */
    fun launchUI(
        block: suspend CoroutineScope.() -> Unit,
        error:  ((Throwable) -> Unit)? = null
    ): Job {
        //viewModelScope自带Dispatchers.Main，可以在协程构造器中更新调用者UI
        val job = viewModelScope.launch(Dispatchers.Main) {
            // The error callback runs after tryCatch has posted its 500 status, and the stack
            // trace is then printed.
            tryCatch(
                tryBlock = block,
                catchBlock = {
                    error?.invoke(it)
                    it.printStackTrace()
                },
                finallyBlock = {},
                handleCancellationExceptionManually = true
            )
        }
        return job
    }

    /** [block] given as a trailing lambda; a failure is only printed. */
    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job = launchUI(block, null)

    /**
     * 调用此方法快速启动一个请求
     * @param block 回调一个Execute，操作该Execute以获取执行结果
     */
    fun <R> quickLaunch(block: Execute<R>.() -> Unit) {
        // The builder lambda runs synchronously on the calling thread, so callbacks assigned
        // before request or requestOriginal are in place when those run.
        Execute<R>().block()
    }

    protected fun sendError(status: HttpStatus) {
        // Posts completion before the error, the reverse of the Throwable overload.
        sendFinish()
        errorLiveData.postValue(status)
    }

    fun sendError(t: Throwable) {
        errorLiveData.postValue(getError(t))
        sendFinish()
    }

    fun sendFinish() {
        finishedLiveData.postValue(true)
    }

    fun getError(t: Throwable): HttpStatus {
        // The code is always 500. For an HttpException, a non-empty localizedMessage wins, then
        // Retrofit's message(), then the resource text. For example, an empty localized message
        // and message() "Not Found" give HttpStatus(500, "Not Found").
        return if (t is HttpException) {
            val ex: HttpException = t
            var msg: String? = if (TextUtils.isEmpty(ex.localizedMessage)) {
                ex.message()
            } else {
                ex.localizedMessage
            }

            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.text_network_error)
            }
            HttpStatus(500, msg!!)
        } else {
            HttpStatus(500, getString(R.string.text_network_error))
        }
    }

    fun sendError(msg: String? = null) {
        var message = msg
        // Null and "" both fall back to the resource text, so the non-null assertion below cannot
        // fail.
        if (TextUtils.isEmpty(msg)) {
            message = getString(R.string.text_network_error)
        }
        errorLiveData.postValue(HttpStatus(500, message!!))
        sendFinish()
    }
}
