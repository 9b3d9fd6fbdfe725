/*
 * Callback taking Any?, posting true to model.recoverDeleteLiveData on every call.
 */
package com.lannerio.disk.view.file.viewmodel

internal class RecoverDeleteHandler(
    private val model: FileViewModel
) : (Any?) -> Unit {

    override fun invoke(it: Any?){
        model.recoverDeleteLiveData.postValue(true)
    }
}
