package com.lannerio.disk.view.file.viewmodel

import androidx.lifecycle.MediatorLiveData
import com.lannerio.clouddisk.entity.FileEntity

class FileLiveData : MediatorLiveData<Boolean>() {
    /**
     * Counts finished requests from both sources; an even count means both have reported, e.g.
     * files then folders gives 2, so true is posted.
     */
    var finishRequestCount = 0
    var files: List<FileEntity>? = null
    var folders: List<FileEntity>? = null

    // Posts true once both the files and the folders requests have finished
    fun addFilesSource(source: List<FileEntity>?) {
        files = source
        // Posts false after the first request finishes and true after the second, whichever order
        // they arrive in.
        postValue(++finishRequestCount % 2 == 0)
    }

    fun addFoledersSource(source: List<FileEntity>?) {
        folders = source
        postValue(++finishRequestCount % 2 == 0)
    }
}
