/*
 * Toggles whether an EditText takes focus, shows a cursor and accepts touch focus, and focuses it
 * when enabled.
 */
package com.lannerio.framework.core.ext

import android.widget.EditText

/**
 * 设置editText是否可编辑
 */
fun EditText.editable(editale:Boolean){
    this.isFocusable = editale
    this.isCursorVisible = editale
    this.isFocusableInTouchMode = editale
    if (editale) {
        this.requestFocus()
    }
}
