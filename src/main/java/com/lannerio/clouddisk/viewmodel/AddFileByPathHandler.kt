/*
 * Posts true to the add-by-path signal, ignoring whatever argument it receives.
 */
package com.lannerio.clouddisk.viewmodel

class AddFileByPathHandler(private val model: DiskViewModel){
  operator fun invoke(any: Any?) {
        model.addFileByPathLiveData.postValue(true)
    }
}
