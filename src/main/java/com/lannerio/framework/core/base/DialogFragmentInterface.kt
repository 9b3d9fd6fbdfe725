/*
 * Callback types for dialog fragments; each is a fun interface, so a Kotlin lambda can be passed
 * wherever one is expected.
 */
package com.lannerio.framework.core.base

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * dialog模块接口定义
 */
interface DialogFragmentInterface {

    fun interface DialogCreateListener {
        fun create(savedInstanceState: Bundle?): Dialog?
    }

    fun interface DialogViewCreatedListener {
        fun onViewCreated(view: View?, savedInstanceState: Bundle?)
    }

    fun interface DialogDismissListener {
        fun onDismiss(dialog: DialogInterface?)
    }

    fun interface DialogClickListener {
        /**
         * Receives the dialog, an int and an untyped payload; the select variant below types the
         * payload as T and accepts any DialogFragment.
         */
        fun onClick(dialog: BaseViewModelDialogFragment?, which: Int, data: Any?)
    }

    fun interface DialogSelectListener<T> {
        fun onClick(dialog: DialogFragment?, which: Int, data: T?)
    }
}
