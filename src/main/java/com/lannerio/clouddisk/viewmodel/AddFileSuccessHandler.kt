/*
 * Posts the current time in milliseconds on success, so each repeated success posts a different
 * value.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse
import java.util.Calendar

class AddFileSuccessHandler(private val model: DiskViewModel){
  operator fun invoke(it: HttpResponse<*>) {
        model.addFileSuccess.postValue(Calendar.getInstance().timeInMillis)
    }
}
