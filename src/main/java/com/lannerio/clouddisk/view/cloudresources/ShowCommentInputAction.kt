/*
 * Shows the comment bar and focuses etInput after a 300 ms delay posted to that field, then asks
 * the input method to show the keyboard.
 */
package com.lannerio.clouddisk.view.cloudresources

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.widget.XEditText
import com.lannerio.framework.core.ext.visible

/**
 * Shows the comment input bar and opens the soft keyboard on etInput.
 */
internal class ShowCommentInputAction(private val fragment: CloudResourcesDetailFragment) : () -> Unit {
  override fun invoke() {
    // Reveal the input bar and open the soft keyboard after a short delay
    fragment.requireView().findViewById<XEditText>(R.id.etInput).postDelayed({
      // The fragment may lose its view during the delay; returning here keeps the requireView
      // calls below from throwing.
      if (fragment.view == null) return@postDelayed
      val llInput = fragment.requireView().findViewById<LinearLayout>(R.id.llInput)
      llInput.visible()
      fragment.requireView().findViewById<XEditText>(R.id.etInput).requestFocus()
      // The context is null when the fragment is detached; nothing is shown then.
      val imm = fragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return@postDelayed
      // SHOW_IMPLICIT is only a request, and the system may decline it, so the keyboard is not
      // guaranteed to appear.
      imm.showSoftInput(fragment.requireView().findViewById(R.id.etInput), InputMethodManager.SHOW_IMPLICIT)
    }, 300)
  }
}
