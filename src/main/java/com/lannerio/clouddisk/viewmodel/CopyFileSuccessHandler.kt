/*
 * Posts true once a copy succeeds; nothing from the response argument is used.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class CopyFileSuccessHandler(private val model: DiskViewModel){
  operator fun invoke(it: HttpResponse<*>) {
        model.copyFileSuccess.postValue(true)
    }
}
