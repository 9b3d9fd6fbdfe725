/*
 * Wraps one server reply and routes it. execute and executeRsp pass a success to the success
 * callback and send any other code through onFail. onFail first posts an EventBus event for code
 * 401 or 403 so that subscribers anywhere in the app can react. It then calls fail with an
 * HttpStatus whose message is never null.
 */
package com.lannerio.framework.core.entity

import com.lannerio.framework.core.event.AccountBannedEvent
import com.lannerio.framework.core.event.TokenFiredEvent
import org.greenrobot.eventbus.EventBus

/**
 * The server's reply envelope: {"code": .., "message": .., "data": ..}. 200 is success.
 * [count]: the total a list answer carries beside its data (UpdateCloudCount reads it).
 */
data class HttpResponse<out T>(val code: Int = 0, val message: String? = null, val data: T? = null, val count: Int = 0) {
    companion object {
        const val CODE_SUCCESS = 200
        /** The token is no longer valid: every open screen offers to sign in again. */
        const val CODE_TOKEN_EXPIRED = 401
        /** The account is banned: the message says why. */
        const val CODE_ACCOUNT_BANNED = 403
    }

    /**
     * Only 200 counts as success, so a 201 or a 204 goes to onFail.
     */
    fun isSuccess() = code == CODE_SUCCESS

    /**
     * Success hands on the data (a success without data is not handed on); any other code goes to
     * [fail], after the token-expiry or ban event where the code is one of those.
     */
    fun execute(success: ((T) -> Unit)?, fail: ((HttpStatus) -> Unit)?) {
        if (isSuccess()) {
            // When code 200 comes with null data, neither success nor fail runs.
            data?.let { success?.invoke(it) }
        } else {
            onFail(fail)
        }
    }

    /** As [execute], but success receives the whole response. */
    fun executeRsp(success: ((HttpResponse<T>) -> Unit)?, fail: ((HttpStatus) -> Unit)?) {
        if (isSuccess()) {
            success?.invoke(this)
        } else {
            onFail(fail)
        }
    }

    private fun onFail(fail: ((HttpStatus) -> Unit)?) {
        // Other codes post no event but still reach fail, so a 500 becomes HttpStatus(500,
        // message).
        when (code) {
            CODE_TOKEN_EXPIRED -> EventBus.getDefault().post(TokenFiredEvent())
            CODE_ACCOUNT_BANNED -> EventBus.getDefault().post(AccountBannedEvent(message ?: ""))
        }
        fail?.invoke(HttpStatus(code, message ?: ""))
    }
}
