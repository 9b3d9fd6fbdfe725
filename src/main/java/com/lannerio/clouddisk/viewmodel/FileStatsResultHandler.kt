/*
 * Used as a function value: each invocation posts the stats result, null included, to
 * fileStatsLiveData for observers.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.FileStatsEntity

internal class FileStatsResultHandler(
        private val viewModel: DiskViewModel
) : (FileStatsEntity?) -> Unit {
    override fun invoke(result: FileStatsEntity?) {
        viewModel.fileStatsLiveData.postValue(result)
    }
}
