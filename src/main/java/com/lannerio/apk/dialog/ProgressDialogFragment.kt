/*
 * Shows a download's progress in a dialog that the back key and outside taps cannot close. update
 * stores the numbers and draws them once the view exists. Until then, onViewCreated draws whatever
 * was stored, so calls made before the dialog is on screen are not lost.
 */
package com.lannerio.apk.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R

/**
 * A download's progress: a bar and "percent  downloaded/total". It cannot be cancelled; whoever
 * shows it dismisses it when the download ends.
 */
class ProgressDialogFragment : DialogFragment() {

    private var progress = 0
    private var downloadSize = 0L
    private var totalSize = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.apk_dialog_progress, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showProgress()
    }

    fun show(activity: FragmentActivity) {
        // A second show while the dialog is already added is ignored.
        if (!isAdded) {
            show(activity.supportFragmentManager, TAG)
        }
    }

    fun update(progress: Int, downloadSize: Long, totalSize: Long) {
        this.progress = progress
        this.downloadSize = downloadSize
        this.totalSize = totalSize
        showProgress()
    }

    private fun showProgress() {
        val root = view ?: return
        root.findViewById<ProgressBar>(R.id.pb_download)?.progress = progress
        // At 50 percent of a 1 MB file this reads "50%  512.00KB/1.00MB".
        root.findViewById<TextView>(R.id.tv_download_progress)?.text =
            "$progress%  ${FilesUtil.formatFileSize(downloadSize)}/${FilesUtil.formatFileSize(totalSize)}"
    }

    override fun dismiss() {
        if (isAdded) {
            // Allowing state loss lets the dialog close after the activity has saved its state,
            // where a plain dismiss would throw. When the dialog is not added, this does nothing.
            super.dismissAllowingStateLoss()
        }
    }

    companion object {
        const val TAG = "ProgressDialogFragment"
    }
}
