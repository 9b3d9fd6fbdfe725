package com.lannerio.clouddisk.view.resource


internal class PathUploadTask(
        private val fragment: PublishBBSFragment,
        private val path: String?
) : () -> kotlin.Unit {
    override fun invoke() {
        // The path is read here at upload start and read again later in the result callback.
        // A picked item without any path is not uploaded.
        val path = path ?: return
        fragment.upload(path, PathUploadResult(path, fragment), IgnorePathUploadCode)
    }
}
