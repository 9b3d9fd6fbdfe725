/*
 * Hook pair that XShareElement calls on a shared view: capture as a transition begins, restore at
 * its end.
 */
package com.lannerio.framework.core.utils.shareelement.transition

import android.view.View

/**
 * Keeps a view's own look across a shared-element transition: captured before the transition
 * moves the view, put back once it has arrived.
 */
interface ViewStateSaver {
    fun capture(view: View)

    fun restore(view: View)
}
