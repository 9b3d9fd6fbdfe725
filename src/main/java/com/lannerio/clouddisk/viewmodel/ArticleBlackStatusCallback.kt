/*
 * Posts only the status field of a fetched BlackStatusEntity to UserViewModel's LiveData, or null
 * when the entity is null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BlackStatusEntity

internal class ArticleBlackStatusCallback(private val viewModel: UserViewModel) : Function1<BlackStatusEntity?, Unit> {

    override operator fun invoke(entity: BlackStatusEntity?) {
        viewModel.getArticleBlackStatusLiveData.postValue(entity?.status)
    }
}
