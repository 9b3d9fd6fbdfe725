/*
 * Success callback that ignores the response and posts the position captured at construction to
 * attentionLiveData.
 */
package com.lannerio.clouddisk.viewmodel

internal class AttentionSuccessHandler (private val viewModel: UserViewModel,private val position:Int): (Any?) -> Unit {
    override fun invoke(data: Any?) {
        viewModel.attentionLiveData.postValue(position)
    }
}
