/*
 * Shows the update dialog from arguments that showFragment stores in the fragment's Bundle.
 * Confirming registers a MessageReceiver on the host activity for DownloadService's action and
 * then starts that service with the download url and apk name; declining calls onCancel. A forced
 * update has no cancel button.
 */
package com.lannerio.updata

import android.app.Dialog
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.lannerio.apk.receiver.MessageReceiver
import com.lannerio.apk.service.DownloadService
import com.lannerio.clouddisk.R

/**
 * The new-version dialog: shows the release notes; "update" downloads the APK with the apk
 * module's DownloadService, whose progress, failure and install steps the MessageReceiver
 * (registered on the activity) shows. A forced update can't be dismissed.
 */
class UpdateFragment : DialogFragment() {

    /** Called when the user declines the update. */
    var onCancel: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val force = args.getBoolean(KEY_FORCE)
        // With isCancelable false, back presses and outside touches don't close the dialog, so a
        // forced dialog closes only through confirm.
        isCancelable = !force
        val builder = AlertDialog.Builder(requireContext())
            .setMessage(args.getString(KEY_CONTENT))
            .setPositiveButton(R.string.text_confirm) { _, _ -> startDownload(args) }
        if (!force) {
            builder.setNegativeButton(R.string.text_cancel) { _, _ -> onCancel?.invoke() }
        }
        return builder.create()
    }

    private fun startDownload(args: Bundle) {
        // Once the fragment is detached the activity is null and the click does nothing.
        val activity = activity ?: return
        // Registered before startService so the receiver is already listening for the service's
        // action.
        activity.registerReceiver(MessageReceiver(), IntentFilter(DownloadService.DOWNLOAD_SERVICE_ACTION))
        activity.startService(
            Intent(activity, DownloadService::class.java)
                .putExtra(DownloadService.DOWNLOAD_URL, args.getString(KEY_URL))
                .putExtra(DownloadService.DOWNLOAD_TAG, DownloadService.TAG_APK)
                .putExtra(DownloadService.DOWNLOAD_FILE_TYPE, args.getString(KEY_APK_NAME))
        )
    }

    companion object {
        const val TAG = "UpdateFragment"
        private const val KEY_FORCE = "force"
        private const val KEY_URL = "url"
        private const val KEY_APK_NAME = "apk_name"
        private const val KEY_CONTENT = "content"
        private const val KEY_PACKAGE = "package_name"

        fun showFragment(
            activity: FragmentActivity?,
            isForce: Boolean,
            url: String?,
            apkName: String,
            content: String?,
            packageName: String,
            onCancel: (() -> Unit)?
        ) {
            // With a null activity nothing is shown and onCancel is never stored.
            val manager = activity?.supportFragmentManager ?: return
            val fragment = UpdateFragment()
            fragment.arguments = Bundle().apply {
                putBoolean(KEY_FORCE, isForce)
                putString(KEY_URL, url)
                putString(KEY_APK_NAME, apkName)
                putString(KEY_CONTENT, content)
                putString(KEY_PACKAGE, packageName)
            }
            fragment.onCancel = onCancel
            // Shown under TAG, the tag callers can use to find it in the fragment manager.
            fragment.show(manager, TAG)
        }
    }
}
