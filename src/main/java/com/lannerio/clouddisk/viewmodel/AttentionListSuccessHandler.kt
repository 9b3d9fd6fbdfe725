/*
 * Success callback that posts only the data of a BasePaging result to attentionListLiveData; a
 * null paging posts null rather than an empty list.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.FollowsEntity
import com.lannerio.framework.core.entity.BasePaging

internal class AttentionListSuccessHandler (private val viewModel: UserViewModel): (BasePaging<FollowsEntity>?) -> Unit {
    override fun invoke(paging: BasePaging<FollowsEntity>?) {
        viewModel.attentionListLiveData.postValue(paging?.data)
    }
}
