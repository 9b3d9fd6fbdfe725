/*
 * Posts true to updateArticleNoticeLiveData whatever the result value is, null included.
 */
package com.lannerio.clouddisk.viewmodel

internal fun postUpdateArticleNoticeResult(model: BBSViewModel, result: Any?) {
    model.updateArticleNoticeLiveData.postValue(true)
}
