/*
 * Joins two list results into one Boolean signal. Each setter stores its list and posts a value
 * that is true on every second call, counted across both setters.
 */
package com.lannerio.disk.view.home.upload

import androidx.lifecycle.MediatorLiveData
import com.arialyy.aria.core.common.AbsEntity

class DownloadLiveData : MediatorLiveData<Boolean>() {
    var finishRequestCount = 0

    //准备下载列表
    var downloadingList: List<AbsEntity>? = null

    //下载完成列表
    var downloadFinishList: List<AbsEntity>? = null

    /**
     * 准备下载列表
     */
    fun addDownloadingListSource(
        downloadingList: List<AbsEntity>?
    ) {
        this.downloadingList = downloadingList // 设置准备下载列表
        // Walking through: the first call makes the count 1 and posts false, the second makes it 2
        // and posts true, the third posts false. Two calls to the same setter also give true.
        postValue(++finishRequestCount % 2 == 0) // 每访问两次为true
    }

    /**
     * 下载完成列表
     */
    fun addDownloadFinishListSource(
        downloadFinishList: List<AbsEntity>?
    ) {
        this.downloadFinishList = downloadFinishList
        postValue(++finishRequestCount % 2 == 0)
    }
}
