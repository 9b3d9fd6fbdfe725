/*
 * attachToEditText stores the shared target field, and each listener from getOnItemClickListener
 * reads that field only when a tap arrives. The tapped cell's string comes from the adapter and
 * either deletes the character before the cursor or replaces the selection. There is one shared
 * instance, so the field attached last receives every click.
 */
package com.lannerio.clouddisk.view.message

import android.content.Context
import android.view.KeyEvent
import android.widget.AdapterView
import android.widget.EditText

/**
 * Hands clicks on the emotion grid to the chat's text field: an emotion is inserted at the
 * cursor, the delete entry ([DELETE]) removes the character before it.
 */
class GlobalOnItemClickManagerUtils private constructor() {

    companion object {
        const val DELETE = "⌫"

        private val instance = GlobalOnItemClickManagerUtils()

        /**
         * The context is ignored; every call returns the same instance.
         */
        @JvmStatic
        fun getInstance(context: Context): GlobalOnItemClickManagerUtils = instance
    }

    private var editText: EditText? = null

    fun attachToEditText(editText: EditText?) {
        this.editText = editText
    }

    fun getOnItemClickListener(): AdapterView.OnItemClickListener =
        AdapterView.OnItemClickListener { parent, _, position, _ ->
            val et = editText ?: return@OnItemClickListener
            val item = parent.getItemAtPosition(position)?.toString() ?: return@OnItemClickListener
            if (item == DELETE) {
                et.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            } else {
                // A selection of -1 (no selection) is raised to 0, and min/max order the ends, so
                // a selection made backwards (start 5, end 2) replaces characters 2..5.
                val start = maxOf(et.selectionStart, 0)
                val end = maxOf(et.selectionEnd, 0)
                et.text.replace(minOf(start, end), maxOf(start, end), item)
            }
        }
}
