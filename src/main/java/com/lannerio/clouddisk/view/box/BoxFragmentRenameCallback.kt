/*
 * Renames a file from entered text via the fragment, showing progress and hiding the selection
 * controls afterwards.
 */
package com.lannerio.clouddisk.view.box

import android.text.TextUtils
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.ext.keybord.hideKeyboard
import com.lannerio.framework.core.ext.postDelay

internal class BoxFragmentRenameCallback(
    private val fragment: BoxFragment,
    private val file: FileEntity
) : (String) -> Unit {
    override fun invoke(it: String) {
        fragment.postDelay(200) {
            fragment.hideKeyboard()
        }
        fragment.showProgress()
        // Entries with isFolder 0 and a non-empty suffix keep it: input "report" with suffix "pdf"
        // becomes "report.pdf"; otherwise the input is used unchanged.
        if (!TextUtils.isEmpty(file.suffix) && file.isFolder == 0) {
            fragment.rename(file, "$it.${file.suffix}")
        } else {
            fragment.rename(file, it)
        }
        fragment.showControlView(false)
    }
}
