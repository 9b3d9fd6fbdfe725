package com.lannerio.framework.core.event

/**
 * A picture was deleted from the cloud gallery; [id] is the deleted item's id.
 */
data class CloudGalleryDeleteEvent(var id: String? = null)
