/*
 * Posts a received entity list unchanged to the view model's myArticleListLiveData; a null list is
 * posted as is.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSEntity

class MyArticleListCallback(private val viewModel: BBSViewModel) :
    (List<BBSEntity>?) -> Unit {
    override fun invoke(entityList: List<BBSEntity>?) {
        viewModel.myArticleListLiveData.postValue(entityList)
    }
}
