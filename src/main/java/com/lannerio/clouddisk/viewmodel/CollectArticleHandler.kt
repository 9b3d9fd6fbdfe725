/*
 * Builds a callback that posts the captured position to collectArticleLiveData and ignores the
 * result it receives.
 */
package com.lannerio.clouddisk.viewmodel

fun BBSViewModel.collectArticleHandler(position:Int): (Any?) -> Unit = {
    collectArticleLiveData.postValue(position)
}
