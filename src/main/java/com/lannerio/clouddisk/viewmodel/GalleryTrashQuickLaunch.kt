/*
 * Sets up a framework Execute block for one gallery trash call. The success and failure handlers
 * wrap the caller's two callbacks, and the request block runs the view model's trash request with
 * the stored params.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.model.IPFSRepository
import com.lannerio.framework.core.base.BaseViewModel

internal class GalleryTrashQuickLaunch(private val sucListener: ((String?) -> Unit),
                                       private val errorListener: ((Throwable) -> Unit), private val viewModel: IpfsViewModel,private val params:HashMap<String,Any?>) :
    (BaseViewModel<IPFSRepository>.Execute<String>) -> Unit {
    override fun invoke(execute: BaseViewModel<IPFSRepository>.Execute<String>) {
        // On success the String response data, possibly null, reaches sucListener unchanged.
        execute.onSuccess(GalleryTrashSuccessListener(sucListener))
        execute.onException(GalleryTrashErrorListener(errorListener))
        execute.request {
            viewModel.galleryTrashRequest(params)
        }
    }
}
