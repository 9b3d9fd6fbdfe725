/*
 * Text watcher that caps an editable label at six characters, trimming the excess after each
 * change.
 */
package com.lannerio.clouddisk.view.resource

import android.text.Editable
import android.text.TextWatcher

class LabelLengthLimitWatcher internal constructor() : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        val editStart: String = s.toString()
        if (editStart.length > 6) {
            // For example, 8 characters delete range 6 to 8, keeping the first 6.
            s.delete(6, editStart.length)
        }
    }
}
