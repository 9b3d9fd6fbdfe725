/*
 * Wraps four offline-download repository calls for a view: each method passes its params map to
 * the matching repository call inside quickLaunch, and its onSuccess block posts to one LiveData
 * per operation.
 */
package com.lannerio.clouddisk.view.transfer.magnet

import androidx.lifecycle.MutableLiveData

import com.lannerio.clouddisk.entity.OfflineDownloadEntity
import com.lannerio.clouddisk.model.CommonHttpRepository
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.entity.BaseTasksPaging

import java.util.HashMap

class MagnetViewModel : BaseViewModel<CommonHttpRepository>() {

    val offlineDownloadListLiveData = MutableLiveData<List<OfflineDownloadEntity>>()
    val offlineDownloadAddLiveData = MutableLiveData<String>()
    /**
     * Carries the position the caller passed, not data from the response, so the observer's list
     * must keep the same order until the value arrives.
     */
    val removeOfflineDownloadLiveData = MutableLiveData<Int>()
    val retryOfflineDownloadLiveData = MutableLiveData<Int>()


    fun offlineDownloadList(
        params: HashMap<String, Any?>,
    ) {
        quickLaunch<BaseTasksPaging<OfflineDownloadEntity>> {
            request { repository.offlineDownloadList(params) }
            onSuccess {
                // tasks is read through a safe call, so a null paging body posts null rather than
                // an empty list.
                offlineDownloadListLiveData.postValue(it?.tasks)
            }
        }
    }

    fun offlineDownloadAdd(params: HashMap<String, Any?>) {
        quickLaunch<Any> {
            request { repository.offlineDownloadAdd(params) }
            onSuccess {
                // The response is discarded, and the empty string only signals that the add
                // completed.
                offlineDownloadAddLiveData.postValue("")
            }
        }
    }

    fun removeOfflineDownload(params: HashMap<String, Any?>, position: Int) {
        quickLaunch<Any> {
            request { repository.removeOfflineDownload(params) }
            onSuccess {
                removeOfflineDownloadLiveData.postValue(position)
            }
        }
    }

    fun retryOfflineDownload(params: HashMap<String, Any?>, position: Int) {
        quickLaunch<Any> {
            request { repository.retryOfflineDownload(params) }
            onSuccess {
                retryOfflineDownloadLiveData.postValue(position)
            }
        }
    }
}
