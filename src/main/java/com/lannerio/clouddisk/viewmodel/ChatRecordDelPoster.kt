/*
 * Ignores the delete response and posts the list position it was built with to
 * chatRecordDelLiveData.
 */
package com.lannerio.clouddisk.viewmodel

class ChatRecordDelPoster(
    private val viewModel: SessionViewModel,
    private val position: Int,
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        viewModel.chatRecordDelLiveData.postValue(position)
    }
}
