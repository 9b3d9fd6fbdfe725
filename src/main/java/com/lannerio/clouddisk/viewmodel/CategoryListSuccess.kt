/*
 * Success callback that posts each received NFTCategoryEntity list into the view model's
 * categoryListLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.NFTCategoryEntity

class CategoryListSuccess(private val model: NFTViewModel) : (List<NFTCategoryEntity>) -> Unit {
    override fun invoke(entity: List<NFTCategoryEntity>) {
        model.categoryListLiveData.postValue(entity)
    }
}
