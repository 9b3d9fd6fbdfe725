/*
 * Keeps edited text to six characters by deleting anything past the sixth character after each
 * change.
 */
package com.lannerio.clouddisk.view.resource

import android.text.Editable
import android.text.TextWatcher

/**
 * 限制标签在6个字符以内
 */
class AddEditLabelTextWatcher : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        val limit = 6
        val str = s.toString()
        val len = str.length
        //如果超过限制的长度  
        if (len > limit) {
            // Deleting fires afterTextChanged again, and that pass sees length 6 and stops;
            // pasting 9 characters removes indices 6 to 8.
            s.delete(limit, len)
        }
    }
}
