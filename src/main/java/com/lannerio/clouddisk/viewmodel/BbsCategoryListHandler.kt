/*
 * Forwards the data list from a category page to bbsCategoryListLiveData, posting null when the
 * page itself is null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.CategoryEntity
import com.lannerio.framework.core.entity.BasePaging

class BbsCategoryListHandler(private val viewModel: BBSViewModel) :
    (BasePaging<CategoryEntity>?) -> Unit {

    override fun invoke(paging: BasePaging<CategoryEntity>?) {
        viewModel.bbsCategoryListLiveData.postValue(paging?.data)
    }
}
