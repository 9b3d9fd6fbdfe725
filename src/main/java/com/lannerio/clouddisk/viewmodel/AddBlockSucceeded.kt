/*
 * Success callback that ignores the response data and posts true to signal the block was added.
 */
package com.lannerio.clouddisk.viewmodel

internal class AddBlockSucceeded(private val model: BBSViewModel) : (Any?) -> Unit {
    override fun invoke(data: Any?) = model.addBlockLiveData.postValue(true)
}
