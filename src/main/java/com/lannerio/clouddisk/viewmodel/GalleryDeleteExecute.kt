/*
 * Configures one gallery-delete request on a BaseViewModel Execute: it wraps the listeners as
 * success and error handlers and supplies galleryDeleteRequest as the request.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.model.IPFSRepository
import com.lannerio.framework.core.base.BaseViewModel

/**
 * execute
 */
internal class GalleryDeleteExecute(
    private val sucListener: (String?) -> Unit,
    private val errorListener: (Throwable) -> Unit,
    private val viewModel: IpfsViewModel,
    private val params: HashMap<String, Any>
) : (BaseViewModel<IPFSRepository>.Execute<String>) -> Unit {
    override fun invoke(it: BaseViewModel<IPFSRepository>.Execute<String>) {
        it.onSuccess(GalleryDeleteSuccess(sucListener))
        it.onException(GalleryDeleteError(errorListener))
        // The lambda is only handed over here, so the repository call runs when Execute invokes
        // it.
        it.request { galleryDeleteRequest(viewModel, params) }
    }
}
