/*
 * Publishes a notice list to its LiveData through postValue.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.NoticeEntity

internal inline fun UserViewModel.postNoticeListResult(result: List<NoticeEntity>) {
    noticeListLiveData.postValue(result)
}
