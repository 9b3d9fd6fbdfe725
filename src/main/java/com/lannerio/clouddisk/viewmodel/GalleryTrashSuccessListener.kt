/*
 * Passes the trash response data, which may be null, straight to the given callback.
 */
package com.lannerio.clouddisk.viewmodel

internal class GalleryTrashSuccessListener(private val sucListener: (String?) -> Unit) :
    (String?) -> Unit {
    override fun invoke(data: String?) {
        sucListener.invoke(data)
    }
}
