/*
 * Signals a submitted feedback by posting true; the result argument is not read, even when null.
 */
package com.lannerio.clouddisk.viewmodel

internal fun postSubmitFeedbackResult(model: BBSViewModel, result: Any?) {
    model.submitFeedbackLiveData.postValue(true)
}
