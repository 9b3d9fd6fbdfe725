package com.lannerio.clouddisk.view.resource

import android.widget.LinearLayout
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.utils.LogUtils
import kotlin.jvm.internal.Ref

/**
 * Sets the comment dialog layout height to the keyboard height plus a 15dp margin.
 */
internal class CommentDialogKeyboardHeightAction(
    private val fragment: BBSDetailFragment,
    private val layout: Ref.ObjectRef<LinearLayout>
) {
    /**
     * Reads layout.element at call time, so the layout may be assigned to the ref after this
     * action is built.
     */
    operator fun invoke(it: Int) {
        LogUtils.error("Keyboard height is: $it")
        // The height passed in is in pixels; dp2px(15) converts the 15dp gap to pixels so both
        // terms share a unit before adding.
        fragment.setLayoutHeight(layout.element, it + dp2px(15))
    }
}
