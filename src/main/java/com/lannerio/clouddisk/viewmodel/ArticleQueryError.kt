/*
 * Failure callback declared as a singleton object; it only prints the error's stack trace and
 * posts nothing to the view model.
 */
package com.lannerio.clouddisk.viewmodel

/**
 * 详情请求失败回调
 */
object ArticleQueryError : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        error.printStackTrace()
    }
}
