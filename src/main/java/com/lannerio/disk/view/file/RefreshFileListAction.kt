/*
 * Zero-argument callback that asks the fragment to load its file list again.
 */
package com.lannerio.disk.view.file

internal class RefreshFileListAction(private val fragment: DiskFileFragment) : () -> Unit {
    override fun invoke() {
        fragment.getFileList()
    }
}
