/*
 * Sends report, feedback, config and report-type requests through the repository and publishes the
 * results to LiveData fields for observers. Each method wraps one repository call in quickLaunch
 * and posts to its matching field in onSuccess.
 */
package com.lannerio.clouddisk.viewmodel

import androidx.lifecycle.MutableLiveData
import com.lannerio.clouddisk.entity.ConfigEntity
import com.lannerio.clouddisk.model.CommonHttpRepository
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.ext.printJson

class CommonViewModel : BaseViewModel<CommonHttpRepository>() {

    /**
     * Only ever set to true as a success signal, so the addReport response itself is not kept.
     */
    val addReportLiveData = MutableLiveData<Boolean>()
    val addFeedbackLiveData = MutableLiveData<Boolean>()
    val configLiveData = MutableLiveData<ConfigEntity>()
    val getReportTypeLiveData = MutableLiveData<List<String>>()

    /**
     * The params map goes to the repository unchanged after printJson.
     */
    fun addReport(params: Map<String, Any?>) {
        params.printJson("请求参数")
        quickLaunch {
            request {
                repository.addReport(params)
            }
            onSuccess {
                addReportLiveData.postValue(true)
            }
        }
    }

    fun addFeedback(params: Map<String, Any?>) {
        params.printJson("请求参数")
        quickLaunch {
            request {
                repository.addFeedback(params)
            }
            onSuccess {
                addFeedbackLiveData.postValue(true)
            }
        }
    }

    fun config() {
        quickLaunch {
            request {
                // The body is fixed: the apps "dct" and "cloud" and the platform "android".
                repository.config(
                    hashMapOf(
                        "apps" to listOf("dct", "cloud"),
                        "platform" to "android"
                    )
                )
            }
            // postValue, unlike setValue, may be called from a background thread.
            onSuccess { configLiveData.postValue(it) }
        }
    }

    fun getReportType() {
        quickLaunch {
            request {
                repository.getReportType()
            }
            onSuccess { getReportTypeLiveData.postValue(it) }
        }
    }
}
