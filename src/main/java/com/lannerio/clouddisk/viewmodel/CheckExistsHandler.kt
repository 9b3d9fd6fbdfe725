/*
 * Builds a callback that posts pushData to checkExistsLiveData when the result is true, and posts
 * null when it is false or null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.PushDataEntity

fun BBSViewModel.checkExistsHandler(pushData:PushDataEntity) :(Boolean?) ->Unit ={
    if (it==true){
        checkExistsLiveData.postValue(pushData)
    }else{
        checkExistsLiveData.postValue(null)
    }
}
