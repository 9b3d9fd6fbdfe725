/*
 * Builds a callback that posts true to cancelAccountLiveData and ignores the result it receives.
 */
package com.lannerio.clouddisk.viewmodel

fun BBSViewModel.cancelAccountHandler(): (Any?) -> Unit = {
    cancelAccountLiveData.postValue(true)
}
