/*
 * Builds a callback that posts the captured position to cancelCollectArticleLiveData and ignores
 * the result it receives.
 */
package com.lannerio.clouddisk.viewmodel

fun BBSViewModel.cancelCollectArticleHandler(position:Int): (Any?) -> Unit = {
    cancelCollectArticleLiveData.postValue(position)
}
