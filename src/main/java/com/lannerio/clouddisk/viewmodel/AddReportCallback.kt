/*
 * Signals a finished report submission by posting true; the result value is ignored.
 */
package com.lannerio.clouddisk.viewmodel

private class AddReportCallback(private val model: DynamicViewModel) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        model.addReportLiveData.postValue(true)
    }
}
