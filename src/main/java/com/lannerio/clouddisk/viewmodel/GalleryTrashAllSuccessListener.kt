/*
 * Stores a received gallery list, or null, straight into the view model's galleryTrashData holder
 * by assigning its value.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.CloudGalleryEntry

internal class GalleryTrashAllSuccessListener(private val viewModel: IpfsViewModel) :
    (List<CloudGalleryEntry>?) -> Unit {
    override fun invoke(galleryList: List<CloudGalleryEntry>?) {
        viewModel.galleryTrashData.value = galleryList

    }
}
