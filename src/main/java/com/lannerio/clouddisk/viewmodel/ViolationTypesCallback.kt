/*
 * Unwraps the data of a violation-types response and posts it to getViolationTypesLiveData; a null
 * response posts null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.ViolationTypeEntity
import com.lannerio.framework.core.entity.BaseResEntity

class ViolationTypesCallback(private val viewModel: BBSViewModel) :
    (BaseResEntity<ViolationTypeEntity>?) -> Unit {
    override fun invoke(resEntity: BaseResEntity<ViolationTypeEntity>?) {
        viewModel.getViolationTypesLiveData.postValue(resEntity?.data)
    }
}
