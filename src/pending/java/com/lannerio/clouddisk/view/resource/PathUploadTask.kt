package com.lannerio.clouddisk.view.resource

import kotlin.jvm.internal.Ref

internal class PathUploadTask(
        private val fragment: PublishBBSFragment,
        private val path: Ref.ObjectRef<String>
) : () -> kotlin.Unit {
    override fun invoke() {
        // The path is read here at upload start and read again later in the result callback.
        fragment.upload(path.element, PathUploadResult(path, fragment), IgnorePathUploadCode)
    }
}
