/*
 * Builds an observer that receives the name of a changed view option and re-reads the matching
 * value from the fragment's view model: layout style, type filter and sort, or selection mode. A
 * name that matches no branch does nothing.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.lannerio.apk.utils.Lists
import com.lannerio.framework.core.ext.putInt
import com.lannerio.framework.core.ext.sp
import com.lannerio.kernel.config.GlobalSetting

private fun CloudDiskFragmentViewOptionObserver(fragment: CloudDiskFragment): (String) -> Unit {
    return {
        // Observers receive only the option name; the values themselves are always read from
        // mViewModel at the moment of the call.
        when (it) {
            "showStyle" -> {
                // showStyle value 1 means grid layout; every other value falls back to list
                // layout.
                if (fragment.mViewModel.showStyle == 1) {
                    // The layout is switched first and the same showStyle is then saved under
                    // KEY_SHOW_STYLE, so the stored number always matches the style just applied,
                    // for example 1 for grid.
                    fragment.showStyleGrid()
                } else {
                    fragment.showStyleList()
                }

                //存储本地
                fragment.sp().putInt("KEY_SHOW_STYLE", fragment.mViewModel.showStyle)
            }
            "searchType", "sort" -> {
                //文件展示时按筛选条件展示
                if (Lists.isEmpty(fragment.mViewModel.searchType)) {
                    // With no type filter set, the normal folder listing is reloaded instead.
                    fragment.getFolderList()
                } else {
                    // The type filter and the sort options are sent together, so a sort change
                    // keeps any active filter.
                    fragment.mViewModel.fileCategory2(
                        hashMapOf(
                            "token" to GlobalSetting.getToken(),
                            "fileType" to fragment.mViewModel.searchType,
                            "sortType" to fragment.mViewModel.sortType.value,
                            "sortMethod" to fragment.mViewModel.sortMethodStr
                        )
                    )
                }
            }
            "selectModel" -> {
                // Only selectModel 2 shows the control bar; every other value hides it.
                if (fragment.mViewModel.selectModel == 2) {
                    fragment.showControlView()
                } else {
                    fragment.hiddenControlView()
                }
            }
        }
    }
}
