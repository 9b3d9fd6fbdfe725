/*
 * Runs seed and video searches and seed downloads through the repository, then passes the results
 * to observers through LiveData. Each public method starts a quickLaunch block whose request calls
 * the repository and whose onSuccess posts to the matching field.
 */
package com.lannerio.clouddisk.view.resource

import androidx.lifecycle.MutableLiveData
import com.lannerio.clouddisk.entity.ResouceEntity
import com.lannerio.clouddisk.entity.SeedEntity
import com.lannerio.clouddisk.model.CommonHttpRepository
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.entity.BaseRowsPaging

class ResourceViewModel : BaseViewModel<CommonHttpRepository>() {

    val seedsSearchLiveData = MutableLiveData<List<SeedEntity>>()
    val videosSearchLiveData = MutableLiveData<List<ResouceEntity>>()

    fun seedsSearch(params: HashMap<String, Any>) {
        quickLaunch<BaseRowsPaging<SeedEntity>> {
            request {
                repository.seedsSearch(params)
            }
            onSuccess {
                // The success value is nullable, so observers may receive null instead of a list.
                // Only the rows list is forwarded.
                seedsSearchLiveData.postValue(it?.rows)
            }
        }
    }

    fun videosSearch(params: HashMap<String, Any>) {
        quickLaunch<BaseRowsPaging<ResouceEntity>> {
            request {
                repository.videosSearch(params)
            }
            onSuccess {
                // Null handling here matches seedsSearch.
                videosSearchLiveData.postValue(it?.rows)
            }
        }
    }

    val downloadSeedLiveData = MutableLiveData<String>()

    fun downloadSeed(params: HashMap<String, Any>) {
        quickLaunch<Any> {
            request {
                repository.downloadSeed(params)
            }
            onSuccess {
                // Posts a fixed value whatever the response holds, so observers learn only that
                // the request succeeded.
                downloadSeedLiveData.postValue("")
            }
        }
    }

}
