/*
 * Posts the received RequestStatusEntity itself to reportLiveData, whereas OpIncreaseSuccess posts
 * only its data field.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.RequestStatusEntity

internal class ReportSuccess(val viewModel: BBSViewModel) : (RequestStatusEntity?) -> Unit {
    override fun invoke(entity: RequestStatusEntity?) {
        viewModel.reportLiveData.postValue(entity)
    }
}
