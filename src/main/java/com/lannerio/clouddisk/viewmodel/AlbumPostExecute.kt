/*
 * Configures one request on a BaseViewModel Execute: it wraps the two listeners as success and
 * error handlers, then supplies the album-post call as the request.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.model.IPFSRepository
import com.lannerio.framework.core.base.BaseViewModel

/**
 * execute
 */
internal class AlbumPostExecute(
    private val sucListener: (String?) -> Unit,
    private val errorListener: (Throwable) -> Unit,
    private val viewModel: IpfsViewModel,
    private val params: HashMap<String, Any>
) : (BaseViewModel<IPFSRepository>.Execute<String>) -> Unit {
    override fun invoke(it: BaseViewModel<IPFSRepository>.Execute<String>) {
        it.onSuccess(AlbumPostSuccess(sucListener))
        it.onException(AlbumPostError(errorListener))
        // The lambda is only handed over here, so albumPostRequest runs when Execute invokes it.
        it.request { albumPostRequest(viewModel, params) }
    }
}
