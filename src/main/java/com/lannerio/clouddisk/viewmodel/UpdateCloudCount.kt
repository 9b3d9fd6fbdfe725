/*
 * When invoked, copies the count field of the response held since construction into the view
 * model's cloudCount holder.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.CloudGalleryEntry
import com.lannerio.framework.core.entity.HttpResponse

internal class UpdateCloudCount(private val viewModel: IpfsViewModel,private val response:HttpResponse<List<CloudGalleryEntry>>) :()->Unit{
    override fun invoke() {
        viewModel.cloudCount.value = response.count
    }

}
