package com.lannerio.disk.view.file.viewmodel

import androidx.lifecycle.MediatorLiveData
import com.lannerio.clouddisk.entity.FileEntity

class FileLiveData : MediatorLiveData<Boolean>() {
    /**
     * Counts finished requests from both sources; true is posted once each source has reported
     * for the latest pair of requests, e.g. files then folders posts true.
     */
    var finishRequestCount = 0
    private var filesReported = false
    private var foldersReported = false
    /** Number of the latest pair of requests; a report from an earlier pair is dropped. */
    private var requestNumber = 0
    var files: List<FileEntity>? = null
    var folders: List<FileEntity>? = null

    // Posts true once both the files and the folders requests have finished
    fun addFilesSource(source: List<FileEntity>?, number: Int) {
        if (number != requestNumber) return
        files = source
        // Posts false until both requests have finished and true once both have, whichever order
        // they arrive in.
        filesReported = true
        finishRequestCount++
        postBothReported()
    }

    /**
     * A new pair of requests starts: a source that reported alone before (its partner failed)
     * must report again. Returns the number its two reports carry.
     */
    fun startRequests(): Int {
        filesReported = false
        foldersReported = false
        return ++requestNumber
    }

    private fun postBothReported() {
        val bothReported = filesReported && foldersReported
        if (bothReported) {
            filesReported = false
            foldersReported = false
        }
        postValue(bothReported)
    }

    fun addFoledersSource(source: List<FileEntity>?, number: Int) {
        if (number != requestNumber) return
        folders = source
        foldersReported = true
        finishRequestCount++
        postBothReported()
    }
}
