/*
 * Unwraps a feedback page and posts only its data to feedbackListLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.framework.core.entity.BasePaging

internal class FeedbackListResultHandler(private val viewModel: BBSViewModel) : (BasePaging<BBSEntity>?) -> Unit {

    override fun invoke(paging: BasePaging<BBSEntity>?) {
        // A null page is still posted, as null, instead of being skipped.
        viewModel.feedbackListLiveData.postValue(paging?.data)
    }
}
