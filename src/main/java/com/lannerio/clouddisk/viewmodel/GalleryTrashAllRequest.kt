/*
 * Returns the repository's galleryTrashAll response for the given params; the entry list's element
 * type allows nulls.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.CloudGalleryEntry
import com.lannerio.framework.core.entity.HttpResponse

internal suspend fun IpfsViewModel.galleryTrashAllRequest(params: HashMap<String, Any?>): HttpResponse<List<CloudGalleryEntry?>> {
    return repository.galleryTrashAll(params)
}
