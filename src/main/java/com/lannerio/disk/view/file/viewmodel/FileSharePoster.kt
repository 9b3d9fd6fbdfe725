/*
 * Callback posting a share result, null included, to the owner's share live data.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.clouddisk.entity.ShareResultEntity

internal class FileSharePoster(private val owner: FileViewModel) : (ShareResultEntity?) -> Unit {
    override fun invoke(response: ShareResultEntity?) {
        owner.getFileShareLiveData.postValue(response)
    }
}
