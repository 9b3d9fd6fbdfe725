/*
 * Signals a finished feedback submission by posting true; the result value is ignored.
 */
package com.lannerio.clouddisk.viewmodel

private class AddFeedbackCallback(private val model: DynamicViewModel) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        model.addFeedbackLiveData.postValue(true)
    }
}
