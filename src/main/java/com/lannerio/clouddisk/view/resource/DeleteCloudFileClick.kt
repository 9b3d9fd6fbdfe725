/*
 * Click handler that ignores the clicked ImageView and calls the fragment's deleteCloudFile.
 */
package com.lannerio.clouddisk.view.resource

import android.widget.ImageView

/**
 *删除已选择的云盘文件
 */
internal class DeleteCloudFileClick(
    private val fragment: QuestionFeedbackFragment
) : (ImageView) -> Unit {
    override fun invoke(p1: ImageView) {
        fragment.deleteCloudFile()

    }
}
