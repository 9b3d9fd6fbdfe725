/*
 * Posts true on success; the passed value is never read.
 */
package com.lannerio.clouddisk.viewmodel

class ConfirmDeleteSuccessHandler(private val model: DiskViewModel){
  operator fun invoke(any: Any?) {
        model.confirmDeleteLiveData.postValue(true)
    }
}
