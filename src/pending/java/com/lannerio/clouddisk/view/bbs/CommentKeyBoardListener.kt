/*
 * Moves a comment layout above the soft keyboard by setting its bottom margin to the keyboard
 * offset, and zeroes the margin on hide; the layout is read through its Ref on every call.
 */
package com.lannerio.clouddisk.view.bbs

import android.widget.LinearLayout
import com.lannerio.clouddisk.utils.SoftKeyBoardListener
import com.lannerio.framework.core.ext.setMargins
import kotlin.jvm.internal.Ref

class CommentKeyBoardListener(private val mLayout: Ref.ObjectRef<LinearLayout>, private val fragment: BBSDetailFragment) :
    SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    override fun keyBoardShow(bottomOffset: Int, height: Int) {
        mLayout.element?.setMargins(0, 0, 0, bottomOffset)
        mLayout.element?.postDelayed({
            mLayout.element?.requestLayout()
        }, 300)
    }

    override fun keyBoardHide(height: Int) {
        mLayout.element?.setMargins(0, 0, 0, 0)
        mLayout.element?.postDelayed({
            mLayout.element?.requestLayout()
        }, 300)
        // Hiding drops the pending child-comment reply target.
        fragment.currentChildCommentEntry = null
    }
}
