/*
 * Sets up a framework Execute block for one gallery recover call. The success and failure handlers
 * wrap the caller's two callbacks, and the request block runs the view model's recover request
 * with the stored params.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.model.IPFSRepository
import com.lannerio.framework.core.base.BaseViewModel

internal class GalleryRecoverQuickLaunch(private val sucListener: ((String?) -> Unit),
                                private val errorListener: ((Throwable) -> Unit),private val viewModel: IpfsViewModel,private val params:HashMap<String,Any?>) :
    (BaseViewModel<IPFSRepository>.Execute<String>) -> Unit {
    override fun invoke(execute: BaseViewModel<IPFSRepository>.Execute<String>) {
        execute.onSuccess(GalleryRecoverSuccess(sucListener))
        execute.onException(GalleryRecoverErrorListener(errorListener))
        // The stored params map goes through to the repository as it is.
        execute.request {
            viewModel.galleryRecoverRequest(params)
        }
    }
}
