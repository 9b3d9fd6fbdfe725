/*
 * Posts the report type list, possibly null, to getReportTypeLiveData through postValue.
 */
package com.lannerio.clouddisk.viewmodel

fun DynamicViewModel.postReportType(list: List<String>?) {
    getReportTypeLiveData.postValue(list)
}
