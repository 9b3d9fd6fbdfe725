/*
 * Reads device contacts and exchanges contact backups with the server, publishing each result
 * through one of three LiveData fields that a screen observes. saveContactsBackup and
 * getContactsHistory hand a repository call to quickLaunch and post a value only from its
 * onSuccess block. getAllContacts reads contacts on a background thread. Every value is set with
 * postValue, so posting from background work is allowed.
 */
package com.lannerio.clouddisk.viewmodel

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.lannerio.clouddisk.entity.ContactsHistoryEntity
import com.lannerio.clouddisk.model.CommonHttpRepository
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.entity.ContactsEntity
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.framework.core.utils.PhoneUtil

/**
 *Desc: 联系人备份
 */
class ContactsViewModel : BaseViewModel<CommonHttpRepository>() {

    /**
     * Only true is ever posted here, and only after the backup request succeeds.
     */
    val saveContactsBackupLiveData = MutableLiveData<Boolean>()

    val contactsHistoryLiveData = MutableLiveData<List<ContactsHistoryEntity>>()

    var contactListLiveData: MutableLiveData<List<ContactsEntity>> = MutableLiveData()

    fun saveContactsBackup(params: Map<String, Any?>) {
        // The params are logged first, then passed unchanged to the repository.
        printJson(params, "请求参数")
        this.quickLaunch {
            request {
                repository.saveContactsBackup(params)
            }
            onSuccess {
                saveContactsBackupLiveData.postValue(true)
            }
        }
    }

    fun getContactsHistory() {
        this.quickLaunch {
            request {
                repository.getContactsHistory()
            }
            onSuccess {
                contactsHistoryLiveData.postValue(it)
            }
        }
    }

    fun getAllContacts(activity: FragmentActivity?) {
        runInBackground {
            // A null activity posts nothing, so observers keep their previous list.
            if (activity != null) {
                var allContacts = PhoneUtil.getAllContacts(activity)
                // Contacts without a name are left out
                contactListLiveData.postValue(allContacts?.filter {
                    !TextUtils.isEmpty(it.name)
                })
            }
        }
    }

}
