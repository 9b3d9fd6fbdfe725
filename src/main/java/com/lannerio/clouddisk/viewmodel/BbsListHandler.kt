/*
 * Posts the data list from a BBSEntity page to bbsListLiveData, the same LiveData that
 * BbsArticleListHandler posts to.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.framework.core.entity.BasePaging

class BbsListHandler(private val viewModel: BBSViewModel) :
    (BasePaging<BBSEntity>?) -> Unit {

    override fun invoke(paging: BasePaging<BBSEntity>?) {
        viewModel.bbsListLiveData.postValue(paging?.data)
    }
}
