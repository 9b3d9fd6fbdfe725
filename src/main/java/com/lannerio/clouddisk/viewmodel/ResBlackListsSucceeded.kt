/*
 * Success callback that ignores the response data and posts true once the blacklist addition
 * succeeds.
 */
package com.lannerio.clouddisk.viewmodel

internal class ResBlackListsSucceeded(private val model: BBSViewModel) : (Any?) -> Unit {
    override fun invoke(data: Any?) = model.addResBlackListsLiveData.postValue(true)
}
