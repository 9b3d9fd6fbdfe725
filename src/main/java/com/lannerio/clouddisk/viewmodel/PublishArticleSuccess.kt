/*
 * Posts true to publishArticleLiveData whatever entity arrives, including null.
 */
package com.lannerio.clouddisk.viewmodel

internal class PublishArticleSuccess(val viewModel: BBSViewModel) : (Any?) -> Unit {
    override fun invoke(entity: Any?) {
        viewModel.publishArticleLiveData.postValue(true)
    }
}
