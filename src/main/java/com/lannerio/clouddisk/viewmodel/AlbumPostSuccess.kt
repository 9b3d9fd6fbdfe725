/*
 * Success callback that forwards the possibly null result straight to the listener.
 */
package com.lannerio.clouddisk.viewmodel

/**
 * 请求结果
 */
internal class AlbumPostSuccess(private val sucListener: (String?) -> Unit) : (String?) -> Unit {
    override fun invoke(data: String?) = sucListener(data)
}
