/*
 * Error callback that passes each thrown error straight to the given listener.
 */
package com.lannerio.clouddisk.viewmodel

/**
 * 请求错误
 * */
internal class GalleryDeleteError(private val errorListener: (Throwable) -> Unit) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) = errorListener(it)
}
