/*
 * Posts the fetched encryption key string to encryptionKeyLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.EncryptionKeyEntity

internal class EncryptionKeyCallback(private val viewModel: UserViewModel) :
    Function1<EncryptionKeyEntity?, Unit> {

    override operator fun invoke(entity: EncryptionKeyEntity?) {
        // A null entity, or a null Key, ends as an empty string rather than null.
        viewModel.encryptionKeyLiveData.postValue(entity?.Key ?: "")
    }
}
