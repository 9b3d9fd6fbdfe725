/*
 * Passes the resource config entity, possibly null, unchanged to the model's
 * resourceConfigLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.ResourceConfigEntity

internal fun postResourceConfig(model: BBSViewModel, entity: ResourceConfigEntity?) {
    model.resourceConfigLiveData.postValue(entity)
}
