/*
 * On click, opens the cloud file selection dialog, but only while the fragment has no file chosen.
 */
package com.lannerio.clouddisk.view.resource

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.lannerio.clouddisk.ui.resource.SelectCloudFileDialog

/**
 *显示选择云盘文件弹窗
 */
internal class ShowSelectCloudFile(
    private val fragment: QuestionFeedbackFragment
) : (ConstraintLayout) -> Unit {
    override fun invoke(p1: ConstraintLayout) {
        // A non-null file makes the click do nothing.
        if (fragment.file == null) {
            // The cast throws if baseActivity is not a FragmentActivity.
            SelectCloudFileDialog.newInstance().show(fragment.baseActivity as FragmentActivity)
        }
    }
}
