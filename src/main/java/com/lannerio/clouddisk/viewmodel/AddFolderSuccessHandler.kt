/*
 * Posts true after a folder is added; the response argument is never read.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class AddFolderSuccessHandler(private val model: DiskViewModel){
  operator fun invoke(it: HttpResponse<*>) {
        model.addFolderSuccess.postValue(true)
    }
}
