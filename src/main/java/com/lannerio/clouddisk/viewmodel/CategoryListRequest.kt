/*
 * Suspend callable that forwards its stored params map to the repository's categoryList and
 * returns the resulting HTTP response as is.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.NFTCategoryEntity
import com.lannerio.framework.core.entity.HttpResponse

class CategoryListRequest(
    private val model: NFTViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke(): HttpResponse<List<NFTCategoryEntity>> =
        model.repository.categoryList(params)
}
