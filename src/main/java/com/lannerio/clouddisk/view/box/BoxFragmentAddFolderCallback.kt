/*
 * Handles a name entered for a new folder: it hides the keyboard after 200 ms, shows progress and
 * asks the view model to add the folder under searchParentId with the global token.
 */
package com.lannerio.clouddisk.view.box

import com.lannerio.framework.core.ext.keybord.hideKeyboard
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting

internal class BoxFragmentAddFolderCallback(
    private val fragment: BoxFragment
) : (String) -> Unit {
    override fun invoke(it: String) {
        fragment.postDelay(200) {
            fragment.hideKeyboard()
        }
        LogUtils.error("searchParentId is String:" + fragment.searchParentId is String)

        fragment.showProgress()
        fragment.mViewModel.addFolder(hashMapOf(
            "fileName" to it,
            "parentId" to fragment.searchParentId,
            "token" to GlobalSetting.token
        ))
    }
}
