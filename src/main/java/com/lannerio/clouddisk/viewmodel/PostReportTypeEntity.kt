/*
 * Forwards a report type entity, null included, unchanged to the model's reportTypeLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.ReportTypeEntity

internal fun postReportTypeEntity(model: BBSViewModel, entity: ReportTypeEntity?) {
    model.reportTypeLiveData.postValue(entity)
}
