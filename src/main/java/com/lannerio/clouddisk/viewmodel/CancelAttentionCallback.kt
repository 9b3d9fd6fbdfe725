/*
 * Callback for unfollowing that reports the position given at construction instead of anything
 * from the server result.
 */
package com.lannerio.clouddisk.viewmodel

/**
 * 取消关注,回调.
 *
 * @property position 位置
 */
internal class CancelAttentionCallback(
    private val viewModel: UserViewModel,
    private val position: Int
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        onResult(result)
    }

    /**
     * The result is ignored; observers of cancelAttentionLiveData learn only which position the
     * unfollow applied to.
     */
    private fun onResult(result: Any?) {
        viewModel.cancelAttentionLiveData.postValue(position)
    }

}
