/*
 * Dismiss listener whose onDismiss ignores the closed dialog, so closing it triggers no extra
 * work.
 */
package com.lannerio.clouddisk.view.box

import android.content.DialogInterface
import com.lannerio.framework.core.base.DialogFragmentInterface

internal class BoxFragmentDismissListener : DialogFragmentInterface.DialogDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {

    }
}
