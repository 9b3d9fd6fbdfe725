/*
 * Posts the non-null list of likes it receives to receiveLikesListLiveData without changing it.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.LikeEntity

internal class ReceiveLikesListPost(
        private val viewModel: UserViewModel
) : (List<LikeEntity>) -> Unit {

    override fun invoke(list: List<LikeEntity>) {
        viewModel.receiveLikesListLiveData.postValue(list)
    }
}
