/*
 * Fetches chat prompt suggestions from the repository and publishes the list through LiveData for
 * the screen to observe.
 */
package com.lannerio.clouddisk.view.aichat.viewmodel

import androidx.lifecycle.MutableLiveData
import com.lannerio.clouddisk.entity.AiChatRecomendEntity
import com.lannerio.clouddisk.model.CommonHttpRepository
import com.lannerio.framework.core.base.BaseViewModel

class AiChatRecomendViewModel:BaseViewModel<CommonHttpRepository>() {

    /**
     * Written with postValue, so it can be updated off the main thread.
     */
    var recomendListLiveData= MutableLiveData<List<AiChatRecomendEntity>>()

    fun recomendList(){
        // The map stays empty, so chatPrompts is called with no parameters.
        val params=HashMap<String,Any?>()
        quickLaunch {
            request{
                repository.chatPrompts(params)
            }
            onSuccess {
                recomendListLiveData.postValue(it)
            }
        }
    }


}
