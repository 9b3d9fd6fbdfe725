/*
 * Deferred task that uploads the path in the shared holder, reading that path only when the task
 * runs.
 */
package com.lannerio.clouddisk.view.resource

import kotlin.jvm.internal.Ref

internal class UploadPathTask(
    private val fragment: QuestionFeedbackFragment,
    private val path: Ref.ObjectRef<String?>
) : () -> Unit {
    override fun invoke() {
        fragment.upload(path.element, OnPathPhotoUploaded(path, fragment), IgnorePathUploadProgress)
    }
}
